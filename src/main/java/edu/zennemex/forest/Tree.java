package edu.zennemex.forest;

import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Tree is closely related to TreeList. TreeList mostly governs the
 * interaction of Trees with the user interface, whereas Tree does
 * all the individual tree growth calculations and so on.
 *
 *@see TreeList
 */
public class Tree extends Parametrizable implements Serializable{
  /** Needed for serialization (not for export to Access or Excel, but
      for saving and loading simulations). Needs to be kept the same
      in order to keep saved simulations compatible. The value can
      be generated with the serialver tool:
      serialver -classpath <path to>/source/classes edu.zennemex.forest.Tree */
    static final long serialVersionUID = 8099180771079237234L;
    /** Indicates the highest allowable ID number; used to distinguish
        those ID numbers which may have been given out during the current
        simulation from those which may have been given out during previous
        simulations and loaded into this one. */
    protected static int highest_id = 1;
    /** Identifies tree object */
    public int id;
    /** Diameter of stem at breast height (1.3m or 4.5 feet off the ground) */
    public double diameter;
    /** True means it's alive, false means it's dead */
    public boolean isAlive = true;
    /** age of the tree */
    public int age = 0;
    /**
     * Set to null by noteDeath and recreated by noteGrowth.
     */
    protected CoreSample coreSample;
    /** 
        The plot that contains the tree. since plot owns the tree, a
        reference to the plot is ok here since as long as the tree is
        about, the plot will be too.
    */
    transient protected Plot plot;
    /** Species object for this Tree */
    transient protected Species speciesObj;
    /** Name of species */
    public String species; // cache for species.getName()
    /** x location within the plot. */
    public float xLoc;
    /** y location within the plot. */
    public float yLoc;
    /** height of the tree */
    public double height = 0.0;

    protected double hDiam = -1.0;
    /** store intermediate value calculated by this.getLeafWeight() */
    protected double leafWeight = 0.0;
    /** store intermediate value calculated by this.getLeafWeight() */
    protected double lDiam = -1.0;

    /**
     * True only when built with the constructor that takes an initial age.
     */
    protected boolean haveInitAge;

     /**
        Normal constructor for trees that aren't seedlings.
    */
    public Tree(Plot plot, Species species, float xLoc, float yLoc,
                        float initDiam){
        this.plot = plot;

        setSpecies(species);
        this.diameter = initDiam;
        this.xLoc = xLoc;
        this.yLoc = yLoc;
        haveInitAge = false;

        // highest_id advances only for trees with a plot. Plotless trees keep id 0.
        if(plot != null){
            //trees without a plot get no new ID
            this.id = highest_id++;
        }

        coreSample = new CoreSample();
    }

    /**
        Special constructor for recreation of existing trees, including initial ages.
    */
    public Tree(Plot plot, Species species, float xLoc, float yLoc,
                        float initDiam, int initAge){
      this(plot, species, xLoc, yLoc, initDiam);
      haveInitAge = true;
      this.age = initAge;
    }
    
    /**
     * The copy gets a new ID when intoPlot is non-null. It keeps species, location and age, but
     * its diameter is narrowed to float, and its height, isAlive and core sample are not copied.
     */
    public Tree clone(Plot intoPlot) {
      return new Tree(intoPlot, speciesObj, xLoc, yLoc, (float) diameter, age);
    }

    public Object clone(){
      return clone(plot);
    }

    /**
     * retrieve the x location of this tree.
     * @return the x location
     */
    public float getXLocation(){
        return xLoc;
    }
    
    /**
     * retrieve the y location of this tree.
     * @return the y location
     */
    public float getYLocation(){
        return yLoc;
    }

    public int getID() { return id; }

    public void setID(int newID) { id = newID; }

    /** Retrieve the age of the tree
     * @return the age
     */
    public int getAge() {
        return age;
    }

    /** Retrieve the diameter of the tree at breast height
     * (1.3m or 4.5 feet off the ground)
     * @return the diameter in cm
     * @see Species
     */
    public double getDiameter(){
        return diameter;
    }

    public double getHeight(){
        return height;
    }

    /**
     * retrieve the weight of the leaves for this tree.
     * @return the weight of the leaves
     */
    public double getLeafWeight(){
        // Recomputes only when the diameter has changed since the last call. lDiam starts at -1,
        // so the first call always computes for a non-negative diameter. For example, c = 0.5 and
        // diameter 10 gives 0.5 * 100 = 50. A change to the species' c alone does not refresh the
        // cached value.
        if (lDiam != diameter) {
            double leafAreaConstant = getSpecies().c;
            leafWeight = leafAreaConstant * Math.pow(diameter, 2.0);
            lDiam = diameter;
        }
        return leafWeight;
    }

    /** Is the tree alive?
     * @return true if alive, false if dead
     * @see Species
     */
    public boolean isAlive(){
        return isAlive;
    }

    /**
     * retrieve the plot that this tree is in.
     * @return the plot
     */
    public Plot getPlot(){
        return plot;
    }

    /**
     * set the Plot this tree inhabits
     * @param plot the Plot
     */
    public void setPlot(Plot plot){
        this.plot = plot;
    }

    /**
     * retrieve the core sample for the tree.
     * @return the core sample
     */
    public CoreSample getCoreSample(){
        return coreSample;
    }

    /**
     * retrieve the species of this tree.
     * @return the species
     */
    public Species getSpecies(){
        // Rebinds speciesObj to the table's current entry. speciesObj is transient and may be
        // stale or null, while the name field survives serialization.
        boolean speciesInTable = ForestApp.getSpeciesTable().contains(speciesObj);
        boolean speciesNameMatch = (speciesObj != null) && speciesObj.getName().equalsIgnoreCase(species);

        if (!speciesInTable || !speciesNameMatch) {
            if (!speciesNameMatch) {
                // The name is still in the table, so rebind by name.
                if (SpeciesList.getSpecies(species) != null) {
                    try {setSpecies(species);} catch (ParameterException pE){} //We already know it won't throw because we just looked it up.
                } else {
                    // The name is gone but the object exists, so adopt the object's current name.
                    if (speciesObj != null) {
                        //Possibility of user having changed species name.
                        //If species has new name, this will now contain the new name.
                        setSpecies(speciesObj);
                    } else {
                        // Falls back to the first table entry. This throws if the species table is
                        // empty.
                        setSpecies((Species) ForestApp.getSpeciesTable().getObjects().elementAt(0)); //trees must hold some species!
                    }
                }
            } else { //name matches, implies contains failed, implies speciesObj out of date, sync speciesObj with current details in table.
                // The object's name matches, but the object is not in the table, so look up the
                // table's current object under that name.
                try {
                    setSpecies(speciesObj.getName());
                } catch (ParameterException pE) {
                    setSpecies((Species) ForestApp.getSpeciesTable().getObjects().elementAt(0)); //fall back to the 1st table species.
                }
            }
        }
        return speciesObj;
    }

    /**
     * Set the species of this tree. Also updates the species name cache.
     * @param s the object to set the species to
     */
    public void setSpecies(Species s){
        // s must be non-null. The name cache is kept in step with the object here.
        speciesObj = s;
        species = s.getName();
    }

    public void setSpecies(String name) throws ParameterException {
        Species s = SpeciesList.getSpecies(name);
        if (s==null) {
            throw new ParameterException("Couldn't find Species named '" + name + "'");
        } else {
            setSpecies(s);
        }
    }

    /**
     * retrieve the species color of this tree.
     * @return the species color
     */
    public Color getSpeciesColor(){
        // plot must be non-null. Returns null when the plot has no simulation.
        ForestSimulation forestSim = plot.getForestSim();
        if (forestSim == null) {
            return null;
        } else {
            return plot.getForestSim().getSpeciesColorMap().
                getColor(getSpecies());
        }
    }

    // ================================================================
    // Parametrizable routines

    public static void addBuiltInParams(ParamObjTable table){
        // TreeDeathSimEvent looks up "isAlive" and TreeGrowthSimEvent looks up "diameter" by these
        // names, so renaming them breaks those events.
        addNumberBuiltInParam("id", table,
                        "Tree ID number", "Not required by simulation", "None");
        addStringBuiltInParam("species", table,
                        "Species name", "Simulation", "None");
        addNumberBuiltInParam("diameter", table,
                        "Diameter", "Simulation", "cm");
        addNumberBuiltInParam("height", table, "Height", "Simulation", "cm");
        addBooleanBuiltInParam("isAlive", table, "True for living trees, false for dead ones", "Simulation", "None");
        addNumberBuiltInParam("xLoc", table, "X location", "Plot display", "m");
        addNumberBuiltInParam("yLoc", table, "Y location", "Plot display", "m");
        addNumberBuiltInParam("age", table, "Age", "Simulation", "years");
    }

    /** Does the bookkeeping for a tree that just died.
     * Specifically, it puts null into the tree's coreSample.
     *
     * @see SimulationEvent
     */
    public void noteDeath(){
        coreSample = null;
    }

    /**
     * Add a growth ring to the tree's coreSample when it has
     * grown a certain width. If the coreSample was null, a
     * new one is created.
     *
     * @param growthEvent the growth event
     */
    public void noteGrowth( TreeGrowthSimEvent growthEvent ){
        if( coreSample==null ) coreSample = new CoreSample();
        // A ring is a radius increment, half the diameter growth. For example, 0.8 cm of diameter
        // growth adds a 0.4 cm ring.
        coreSample.addRing( growthEvent.getDiameterIncrease() / 2.0f );
    }

    public String toString(){
      String stateStr = (this.isAlive() ? "live" : "dead");
        // Calls getSpecies, which may rebind this tree's species.
        return "[Tree #" + id + ": " + age + "-yr-old " + stateStr + " " + getSpecies().getName() + "]";
    }

    // ================================================================
    // Serialization routines
    private void readObject( ObjectInputStream s )
            throws ParameterException,IOException{try{
        s.defaultReadObject();
        // speciesObj is transient and is null after reading. getSpecies restores it from the name.
        // plot stays null until setPlot is called.
        getSpecies(); //to force re-creating object based on name
            // Keeps highest_id, the next ID to hand out, above every loaded ID.
            if (id >= highest_id) {
                highest_id = id + 1;
            }
        }catch(ClassNotFoundException cnfExc){
            throw new IOException(cnfExc.toString());}}
    
}
