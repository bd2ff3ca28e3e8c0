package edu.zennemex.forest;

import java.io.Serializable;

/**
 * Represents an event that occurred in the simulation.
 */
public abstract class SimulationEvent implements Serializable {

    /**
     * Changing this value makes events serialized under the old value unreadable.
     */
    static final long serialVersionUID = 1098598911280957590L;

    /**
     * The year that we happened.
     */
    protected int simTime;

    /**
     * Constructs a SimulationEvent.
     * @param year the year that this event occurred in
     */
    public SimulationEvent(int year) {
        this.simTime = year;
    }

    /**
     * Gets the year that this event occurred in.
     * @return the event's year
     */
    public int getYear() {
        return simTime;
    }

    /**
     * Gets a human-readable form of the event.
     * The returned string starts with the year, followed by a colon, followed by the
     * super class's String representation, all enclosed in brackets.
     * @return the event in human-readable form
     */
    public String toString() {
        // super is Object here, so a year-5 event prints as "[5: " plus class name, "@", hash code
        // and "]".
        return "[" + this.simTime + ": " + super.toString() + "]";
    }
}
