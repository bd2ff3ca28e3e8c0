/*
 * Draws a run record as a strip of stacked vertical bars, one per simulated year, whose colored
 * segments show how many events of each kind that year held. The constructor tallies events once
 * into yearStacks. paintComponent then places each stack at the x from xFromYear and stacks its
 * segments upward from the bottom edge. setHighlightForYear stores a year that is outlined in XOR
 * mode over the bars.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ParamChangeSimEvent;
import edu.zennemex.forest.ParamNewObjSimEvent;
import edu.zennemex.forest.RunRecord;
import edu.zennemex.forest.RunRecordEventIterator;
import edu.zennemex.forest.SimulationEvent;
import edu.zennemex.forest.TreeDeathSimEvent;
import edu.zennemex.forest.TreeGrowthSimEvent;
import edu.zennemex.forest.TreeRecruitSimEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

public class SimpleRREventView extends JPanel {

    /**
     * Filled once by the constructor with one YearStack per year, in iteration order; its size
     * sets the horizontal spacing in xFromYear.
     */
    protected Vector yearStacks = new Vector();
    /**
     * Year to outline on the next paint; null means no outline is drawn.
     */
    Integer yearInt = null;

    public SimpleRREventView ( RunRecord runRecord ) {
        super();
        setBackground( Color.black );
        computeYearStacks( runRecord );
    }

    /**
     * Compares exact class objects, matching the keys that computeYearStacks passes to
     * addEventCount; events tallied as other are keyed by SimulationEvent.class and so draw red.
     */
    Color colorFromEventClass( Class simEventClass ) {
        if ( simEventClass == TreeDeathSimEvent.class ) {
            return Color.gray;
        } else if ( simEventClass == TreeGrowthSimEvent.class ) {
            return Color.green;
        } else if ( simEventClass == TreeRecruitSimEvent.class ) {
            return Color.yellow;
        } else if ( simEventClass==ParamChangeSimEvent.class ) {
            return Color.magenta;
        } else if ( simEventClass==ParamNewObjSimEvent.class ) {
            return Color.pink;
        } else {
            return Color.red;
        }
    } // colorFromEventClass
    
    void computeYearStacks( RunRecord runRecord ) {
        RunRecordEventIterator eventIterator = new RunRecordEventIterator(runRecord);
        while ( eventIterator.nextYear() ) {
            int year = eventIterator.currentYear();
            YearStack yearStack = new YearStack(year);
            // Tallies reset for each year; the instanceof tests below put a subclass of a listed
            // event type into its parent's tally.
            int numTreeDeath=0, 
                numTreeGrowth=0, 
                numTreeRecruit=0, 
                numParamChange=0, 
                numParamNewObj=0, 
                numOther=0;
            Enumeration eventEnum = eventIterator.currentSimEventEnum();
            while ( eventEnum.hasMoreElements() ) {
                SimulationEvent simEvent = (SimulationEvent) eventEnum.nextElement();
                if ( simEvent instanceof TreeDeathSimEvent ) {
                    ++numTreeDeath;
                } else if ( simEvent instanceof TreeGrowthSimEvent ) {
                    ++numTreeGrowth;
                } else if ( simEvent instanceof TreeRecruitSimEvent ) {
                    ++numTreeRecruit;
                } else if ( simEvent instanceof ParamChangeSimEvent ) {
                    ++numParamChange;
                } else if ( simEvent instanceof ParamNewObjSimEvent ) {
                    ++numParamNewObj;
                } else {
                    ++numOther;
                }
            }

            // Zero tallies are skipped, so a stack carries only segments at least one pixel long.
            if ( numTreeDeath!=0 )
                yearStack.addEventCount( TreeDeathSimEvent.class, numTreeDeath );
            if ( numTreeGrowth!=0 )
                yearStack.addEventCount( TreeGrowthSimEvent.class, numTreeGrowth );
            if ( numTreeRecruit!=0 )
                yearStack.addEventCount( TreeRecruitSimEvent.class, numTreeRecruit );
            if ( numParamChange!=0 )
                yearStack.addEventCount( ParamChangeSimEvent.class, numParamChange );
            if ( numParamNewObj!=0 )
                yearStack.addEventCount( ParamNewObjSimEvent.class, numParamNewObj );
            if ( numOther!=0 )
                yearStack.addEventCount( SimulationEvent.class, numOther );

            yearStacks.addElement( yearStack );
        }
    } 

    void invertHighlightForYear( Graphics g, int year ) {
        int rectHalfWidth = 2;
        int x = xFromYear( year );
        // XOR against the background keeps the outline visible over any bar color, and the outline
        // is drawn after the bars so it lands on top.
        g.setXORMode( getBackground() );
        g.drawRect( x - rectHalfWidth, 0, 2*rectHalfWidth, getHeight()-1 );
    }

    public void paintComponent( Graphics g ) {
        super.paintComponent( g );
        paintYearStacks( g );
        if ( yearInt!=null )
            invertHighlightForYear( g, yearInt.intValue() );
    }

    void paintYearStack( Graphics g, YearStack yearStack ) {

        int year = yearStack.getYear();

        // Segments start at the bottom row at one pixel per event, and y moves up to each
        // segment's end; if a stack yields 3 deaths then 5 growth events at height 100, gray runs
        // from y 99 to 96, then green from 96 to 91.
        int y = getHeight() - 1;
        Enumeration eventCountEnum = yearStack.eventCountEnum();
        while ( eventCountEnum.hasMoreElements() ) {
            EventCount eventCount = (EventCount) eventCountEnum.nextElement();
            Color color = colorFromEventClass( eventCount.eventClass() );
            int count = eventCount.eventCount();

            int x = xFromYear( year );
            int startY = y, endY = y - count;
            g.setColor( color );
            g.drawLine( x, startY, x, endY );
            y = endY;
        }
    }

    void paintYearStacks( Graphics g ) {
        Enumeration yearStackEnum = yearStacks.elements();
        while ( yearStackEnum.hasMoreElements() ) {
            YearStack yearStack = (YearStack) yearStackEnum.nextElement();
            paintYearStack( g, yearStack );
        }
    }

    /**
     * Spreads the year values 0 to size-1 across the width, less a 4-pixel inset per side; with
     * width 108 and 11 stacks that is 100/10 = 10 pixels per year, so year 3 maps to 30 + 4 = 34.
     */
    int xFromYear( int year ) {
        int inset = 4;
        int numYears = yearStacks.size();
        return (int) (year * ((double) (getWidth() - 2*inset)/(numYears-1))) + inset;
    }


    /**
     * Passing null clears the outline; repaint schedules paintComponent to redraw with the new
     * year.
     */
    public void setHighlightForYear( Integer yearInt ) {
        this.yearInt = yearInt;
        repaint();
    }

}
