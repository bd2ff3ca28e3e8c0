package edu.zennemex.forest;

import edu.zennemex.forest.eq.ParamObjTable;

import java.io.Serializable;
import java.util.Vector;

/**
 * A RunRecord holds the events that result from a simulation run, together with
 * the site and tree parameter tables.
 * @see SimulationEvent
 */
public class RunRecord implements Serializable {

    /**
     * Changing this value makes RunRecords serialized under the old value unreadable.
     */
    static final long serialVersionUID = -3875854562778425522L;

    /**
     * The collection of simulation events.
     */
    protected Vector simEvents = new Vector();

    /**
     * The parameters of the tree objects.
     */
    protected ParamObjTable treeParamObjTable;

    /**
     * The parameters of the site object.
     */
    protected ParamObjTable siteParamObjTable;

    /**
     * Constructs an empty RunRecord.
     */
    public RunRecord() {
        // Both tables stay null until setSiteTable and setTreeTable are called, so the getters may
        // return null.
        this.siteParamObjTable = null;
        this.treeParamObjTable = null;
    }

    /**
     * Constructs a RunRecord.
     * @param siteParamObjTable the site's ParamObjTable
     * @param treeParamObjTable the trees' ParamObjTable
     * @throws IllegalArgumentException if siteParamObjTable or treeParamObjTable is null
     */
    public RunRecord(ParamObjTable siteParamObjTable, ParamObjTable treeParamObjTable) {
        // Only this constructor rejects null tables; the setters accept null.
        if (siteParamObjTable == null || treeParamObjTable == null)
            throw new IllegalArgumentException("null arg(s): " + siteParamObjTable + ", " + treeParamObjTable);
        this.siteParamObjTable = siteParamObjTable;
        this.treeParamObjTable = treeParamObjTable;
    }

    /**
     * Adds a SimulationEvent to this RunRecord.
     * @param simEvent to add
     * @see SimulationEvent
     */
    protected void addSimEvent(SimulationEvent simEvent) {
        // Events are kept in insertion order with no sorting. RunRecordEventIterator walks them in
        // that order and expects ascending years.
        this.simEvents.addElement(simEvent);
    }

    /**
     * Removes all simulation events from this RunRecord.
     */
    protected void removeAllSimEvents() {
        // The parameter tables are kept.
        this.simEvents.removeAllElements();
    }

    /**
     * Sets the site parameter table.
     * @param pot the site parameter table
     */
    protected void setSiteTable(ParamObjTable pot) {
      this.siteParamObjTable = pot;
    }

    /**
     * Sets the tree parameter table.
     * @param pot the tree parameter table
     */
    protected void setTreeTable(ParamObjTable pot) {
      this.treeParamObjTable = pot;
    }

    /**
     * Gets the site parameter table.
     * @return the site parameter table
     */
    public ParamObjTable getSiteTable() {
      return this.siteParamObjTable;
    }

    /**
     * Gets the tree parameter table.
     * @return the tree parameter table
     */
    public ParamObjTable getTreeTable() {
      return this.treeParamObjTable;
    }

    /**
     * Gets all the simulation events, regardless of the year.
     * @return a Vector of SimulationEvent objects
     */
    public Vector getEvents() { return this.simEvents; }

    /**
     * Gets a subset of the simulation events.
     * @param filter the filter the events must satisfy
     * @return a Vector of SimulationEvent objects that satisfy the filter
     */
    public Vector getEvents(SimEventFilter filter) {
        if (filter == null) throw new IllegalArgumentException("null simEventFilter");
        // A new Vector is built on every call and keeps the stored order. It is empty when nothing
        // passes the filter.
        Vector selectEvents = new Vector();
        for (int i = 0; i < simEvents.size(); i++) {
            SimulationEvent simEvent = (SimulationEvent) simEvents.elementAt(i);
            if (filter.acceptSimEvent(simEvent)) selectEvents.addElement(simEvent);
        }
        return selectEvents;
    }
}
