package edu.zennemex.forest.view;

import java.util.Enumeration;
import java.util.Vector;

/** used to keep track of how may events of each type
  * occur each year
  */
public class YearStack
{
    private int    year;
    private Vector eventCounts = new Vector();

    public YearStack( int year )
    {
        this.year = year;
    }

    public void addEventCount( Class eventClass, int eventCount )
    {
        // Entries stay in insertion order. Adding the same class twice gives two entries, not a
        // sum.
        eventCounts.addElement( new EventCount( eventClass, eventCount ) );
    }

    public Enumeration eventCountEnum()
    {
        return eventCounts.elements();
    }

    public int getYear(){
        return year;
    }
}
