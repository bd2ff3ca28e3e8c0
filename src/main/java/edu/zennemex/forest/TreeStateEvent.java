package edu.zennemex.forest;

/**
 * SimulationEvent to snapshot the current state of a tree
 *
 */
public class TreeStateEvent extends SimulationEvent {

	/** tracked tree */
	protected Tree tree;

	/** current age */
	protected int age;

	/** current diameter */
	protected float diameter;
	
	/** current height */
	protected float height;
	
	/**
     * Constructor
     * @param simTime simulation year on which to take snapshot
     * @param tree tree to take snapshot for
     */
    public TreeStateEvent(int simTime, Tree tree) {
        // Age, diameter and height are copied now, so later growth leaves this snapshot unchanged.
        // ID, species and location in exportString are read live from the tree.
        super(simTime);
        
        this.tree = tree;
        this.age = tree.getAge();
        this.diameter = (float)tree.getDiameter();
        this.height = (float)tree.getHeight(); 
    }
    
    /**
     * Get the tracked tree
     * @return tracked tree
     */
    public Tree getTree() {
    	return tree;
    }
    
    /**
     * Get tree age in years
     * @return tree age
     */
    public int getTreeAge() {
    	return age;
    }
    
    /**
     * Get tree diameter in cm
     * @return tree diameter
     */
    public float getTreeDiameter() {
    	return diameter;
    }
    
    /**
     * Get tree height in cm
     * @return tree height
     */
    public float getTreeHeight() {	
    	return height;
    }

    /**
     * Method for sending the current state of a tree to a file for export or
     * analysis.
     */
    public String exportString() {
        // One tab-separated line: a constant 0, then year, ID, species name, age, diameter,
        // height, x and y.
        return "0\t"
                                + getYear() + "\t"
                                + getTree().getID() + "\t"
                                + getTree().getSpecies().getName() + "\t"
                                + getTreeAge() + "\t"
                                + getTreeDiameter() + "\t"
                                + getTreeHeight() + "\t"
                                + getTree().getXLocation() + "\t"
                                + getTree().getYLocation();
    }

}
