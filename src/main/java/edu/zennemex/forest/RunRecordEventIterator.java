package edu.zennemex.forest;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A helper to iterate over the events of a RunRecord, year by year.
 * The developer will instantiate this class with the RunRecord.
 * Each iteration is performed by calling <tt>nextYear()</tt>, after which the events
 * of that year are available through <tt>currentSimEvents()</tt> or
 * <tt>currentSimEventEnum()</tt>.
 * @see RunRecord
 */
public class RunRecordEventIterator {

    /**
     * The simulation events of the current year.
     */
    Vector currSimEventVector;

    /**
     * Our cached next year.
     */
    int nextYear = 0;

    /**
     * Our simEvent enumeration.
     */
    Enumeration simEventEnum;

    /**
     * Our cached next event.
     */
    SimulationEvent nextSimEvent = null;

    /**
     * Filters our events.
     */
    SimEventFilter simEventFilter;

    /**
     * Constructs a RunRecordEventIterator.
     * @param runRecord the RunRecord to iterate over
     */
    public RunRecordEventIterator(RunRecord runRecord) {
        this(runRecord, null);
    }

    /**
     * Constructs a RunRecordEventIterator with a filter.
     * @param runRecord the RunRecord to iterate over
     * @param simEventFilter to filter by; null accepts all events
     */
    public RunRecordEventIterator(RunRecord runRecord, SimEventFilter simEventFilter) {
        this.simEventFilter = simEventFilter;
        // Events are taken in stored order, so years must not decrease from one event to the next.
        this.simEventEnum = runRecord.getEvents().elements();
        // Primes the one-event lookahead that nextYear() compares against.
        saveNextSimEvent();
    }

    /**
     * Gets an enumeration of the current simulation events.
     * @return an enumeration of the current year's events, or null before the first nextYear() call
     */
    public Enumeration currentSimEventEnum() {
        if (currSimEventVector == null) return null;
        return currSimEventVector.elements();
    }

    /**
     * Gets a Vector representing the current simulation events.
     * @return the current year's events, or null before the first nextYear() call
     */
    public Vector currentSimEvents() {
        return currSimEventVector;
    }

    /**
     * Gets the year of the current events.
     * @return the current year
     */
    public int currentYear() {
        // nextYear is already past the year just entered, so this is -1 before the first
        // nextYear() call.
        return nextYear - 1;
    }

    /**
     * Goes to the next year.
     * @return true if there were simulation events left when this year was entered,
     * or false if all events had already been consumed
     */
    public boolean nextYear() {
        // This is checked before consuming. True is therefore also returned for a year with no
        // events, or one whose events the filter rejected; such years yield an empty Vector.
        boolean hasEvents = (nextSimEvent != null);
        currSimEventVector = new Vector();
        // Years start at 0. An event whose year is already behind nextYear is never consumed and
        // stays in the lookahead.
        while(nextSimEvent != null && nextSimEvent.getYear() == nextYear) {
            if (simEventFilter == null || simEventFilter.acceptSimEvent(nextSimEvent))
                currSimEventVector.addElement(nextSimEvent);
            saveNextSimEvent();
        }
    // Advanced even for empty years, so each year is visited once.
    nextYear++;
        return hasEvents;
  }

    /**
     * Saves the next simulation event from the enumeration, or null if there is none.
     * Since nextYear() reads one event past the current year, that event must be kept
     * for the following year.
     */
    void saveNextSimEvent() {
        // null marks the end of the events.
        nextSimEvent = (simEventEnum.hasMoreElements()) ? (SimulationEvent) simEventEnum.nextElement() : null;
    }
}
