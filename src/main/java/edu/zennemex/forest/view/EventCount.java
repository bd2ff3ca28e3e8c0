package edu.zennemex.forest.view;

/**
 * Tiny class to store a count for a specific event class
 */
public class EventCount {
    /**
     * Both fields are set only by the constructor; there are no setters.
     */
    private Class eventClass=null;
    private int eventCount=0;
    
    public EventCount(Class eventClass, int eventCount) {
        this.eventClass = eventClass;
        this.eventCount = eventCount;
    }
    
    public Class eventClass() {
        return eventClass;
    }
    
    public int eventCount() {
        return eventCount;
    }
}
