package edu.zennemex.forest;

/**
 * Filter for selecting subsets of SimulationEvent objects.
 * @see SimulationEvent
 */
public interface SimEventFilter {

    /**
     * Represents whether the specified simEvent passes the filter.
     * @param simEvent to test
     * @return true if accepted, false if not
     */
    public boolean acceptSimEvent(SimulationEvent simEvent);

}
