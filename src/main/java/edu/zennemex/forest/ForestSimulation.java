package edu.zennemex.forest;

import ckc.util.Util;

import edu.zennemex.forest.eq.BooleanValue;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.EquationSetMgr;
import edu.zennemex.forest.eq.EvalCache;
import edu.zennemex.forest.eq.EvalContext;
import edu.zennemex.forest.eq.EvalException;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.Value;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The single point of access to a forest simulation.
 */
public class ForestSimulation {
  /**
   * The constructor sets this through setEquationSet, which rejects null, so step and the compute
   * methods can use it without a null check.
   */
  protected EquationSet equationSet;
  protected Plot plot;
  protected RunRecord runRecord;
  protected ParamObjTable siteParamObjTable;
  protected SpeciesColorMap speciesColorMap;
  protected ParamObjTable speciesParamObjTable;
  /**
   * Every event made in step is stamped with this value. It is advanced only after the step's
   * events are recorded, and reset sets it back to 0.
   */
  protected int time; // # of steps that have been run
  /** The number of intervals into which the vertical space is divided. */
  public static final int HEIGHT_INTERVAL_COUNT = 1000;
  /**
   * The range of heights in a single interval.  So 10 means that values of
   * 0 - 9.999 are in interval 0, values of 10 - 19.999 are in interval 1,
   * etc.
   */
  public static final double HEIGHT_INTERVAL = 10.0;
  /**
   * The amount by which light falls off per unit of shading leaf weight.
   */
  public static final double EXTINCTION_COEFFICIENT = -1.0 / 6000.0;
  /**
   * Leaf weight in each vertical space.  See
   * <code>HEIGHT_INTERVAL_COUNT</code> and <code>HEIGHT_INTERVAL</code>.
   */
  protected double[] leafWeights;
  /**
   * Cleared at the end of every step, so cached equation results are shared within one step but
   * never carried into the next.
   */
  EvalCache evalCache = new EvalCache();
  static final boolean TEST_TIMING = false;

  /**
   * Creates a forest sim with some default stuff.
   */
  public ForestSimulation() {
    this( new Site( "default site" ),
          new Plot(), new ParamObjTable( "Species Table" ));
  }

  /**
   * Creates a forest simulation. All needed stuff is passed in. All args
   * must be non-null.
   *
   * @param site the site for this simulation
   * @param plot the plot for this simulation
   * @param speciesParamObjTable the single, species table for this
   *  simulation
   * @throws IllegalArgumentException if any args are null
   */
  ForestSimulation( Site site, Plot plot, ParamObjTable speciesParamObjTable )
       throws IllegalArgumentException {
    if ( site == null || plot == null || speciesParamObjTable == null )
    {
      throw new IllegalArgumentException(
                    "one or more args were null: " + site + ", " + plot +
                    ", " + speciesParamObjTable );
    }
    
    // Must exist before setSite, which clears and refills it.
    siteParamObjTable = new ParamObjTable( "Site Table" );
    // The run record and reset both use the plot, so setPlot must run before them.
    setPlot( plot );
    setSite( site );
    // Passing true fills the table with every species from SpeciesList and the built-in species
    // parameters. It also builds a color map, which the next line replaces.
    setSpeciesTable( speciesParamObjTable, true );
    speciesColorMap = SpeciesList.makeDefSpeciesColorMap();
    // Set after the plot, site and species tables are in place, since the default set is built
    // with a reference to this simulation.
    setEquationSet( EquationSetMgr.defaultEqSet( this ));
    runRecord = new RunRecord( siteParamObjTable, plot.getTreeTable() );
    // reset uses both the run record and the plot, so it must follow their setup.
    reset();
      // Create the array of leaf weights.  All values are cleared in
      // precomputeLeafWeights below, so there's no need to clear them here.
      leafWeights = new double[ HEIGHT_INTERVAL_COUNT ];
  }
  
  /**
   * True while time is at most 500, so a fresh simulation allows 501 steps, stamped 0 through 500.
   */
  public boolean canStep() {
    return time <= getMaximumTime();
  }
  
  public EquationSet getEquationSet() {
    return equationSet;
  }

  /**
   * The age (in simulated years) of the current simulation.
   * @return The age
   */
  public int getTime(){
    return time;
  }

  /**
   * This is the maximum time in simulated years that the simulation can run -
   * it decides when canStep() returns false.
   * @return The maximum time in years
   */
  public int getMaximumTime() {
      return 500;
    }
  /**
   * Gets the plot for this simulation.
   *
   * @return the plot
   */
  public Plot getPlot() {
    return plot;
  }

  /**
   * Clears recorded events and trees and sets time to 0. The site, the species tables and the
   * equation set are kept. Leaf weights are left as they are, because step rebuilds them before
   * use.
   */
  public void reset() {
    runRecord.removeAllSimEvents();
    plot.removeAllTrees();
    time = 0;
  }

  /**
   * Gets the run-record for this simulation.
   *
   * @see RunRecord
   * @return the run-record
   */
  public RunRecord getRunRecord() {
    return runRecord;
  }
  
  /**
   * Sets the equation set to be used in the simulation.
   * @param equationSet the desired equation set
   * @throws IllegalArgumentException if <CODE>equationSet</CODE> is
   * <CODE>null</CODE>.
   */
  public void setEquationSet( EquationSet equationSet )
       throws IllegalArgumentException {
    if ( equationSet == null ) {
      throw new IllegalArgumentException( "null equationSet" );
    }   
    this.equationSet = equationSet;
  }
  
  
  /**
   * Also points the plot back at this simulation. A null plot throws NullPointerException here.
   */
  public void setPlot( Plot plot ) {
    this.plot = plot;
    plot.setForestSim( this );
  }
  
  void setRunRecord( RunRecord runRecord ) {
    this.runRecord = runRecord;
  }
  
  /**
   * The site table always ends up holding exactly this one site, followed by the built-in site
   * parameters. A null site throws NullPointerException before the table is touched.
   */
  public void setSite( Site site ) {
    site.setForestSim( this );
    siteParamObjTable.removeAllObjects();
    siteParamObjTable.addObject( site );
    Site.addBuiltInParams( siteParamObjTable );
  }
  
  void setSiteTable( ParamObjTable siteParamObjTable, boolean addBuiltInParams ) {
    this.siteParamObjTable = siteParamObjTable;
  }
  
  void setSpeciesTable( ParamObjTable speciesParamObjTable,
                        boolean addBuiltInParams ) {
    this.speciesParamObjTable = speciesParamObjTable;
    // The color map is built from the objects in the table before any built-in species are added
    // below.
    speciesColorMap = new SpeciesColorMap( speciesParamObjTable.getObjects() );

    if ( addBuiltInParams ) {
      for ( Enumeration speciesEnum = SpeciesList.getSpeciesEnum() ;
            speciesEnum.hasMoreElements() ; ) {
        Species species = (Species)speciesEnum.nextElement();
        speciesParamObjTable.addObject( species );
      }
      Species.addBuiltInParams( speciesParamObjTable );
    }
  }
  
  /**
   * Returns the first object in the site table, or null when it is empty. setSite keeps exactly
   * one site there.
   */
  public Site getSite() {
    for ( Enumeration objEnum = siteParamObjTable.getObjectEnum() ;
          objEnum.hasMoreElements() ; ) {
      return (Site)objEnum.nextElement();
    }
    return null;
  }
    
  public ParamObjTable getSiteTable() {
    return siteParamObjTable;
  }
  
  public Enumeration getSpeciesEnum() {
    return speciesParamObjTable.getObjectEnum();
  }
  
  public ParamObjTable getSpeciesTable() {
    return speciesParamObjTable;
  }
  
  public ParamObjTable getTreeTable() {
    return getPlot().getTreeTable();
  }
  
  public SpeciesColorMap getSpeciesColorMap() {
    return speciesColorMap;
  }

  /**
   * Steps the simulation.  This does things like killing trees and growing
   * trees, and logging everything that happens.
   *
   * @return the list of sim events from this step
   * @throws EvalException if an exception is thrown while trying to get a
   *  new parameter value
   * @throws ParameterException if one of the parameter values produced is
   *  not a legal value for that parameter
   */
  public Vector step() throws EvalException, ParameterException {
      // Tell the leaf weights what's happening, for light levels
      precomputeLeafWeights();

      // Computed before the recruitment and parameter equations of this step are evaluated.
      getSite().computeWaterStress();
    
    Equation.time = 0;

    // Recruits join the tree table here, before the scripted pass, so tree equations later in this
    // same step evaluate them as living trees. Leaf weights were built before this call, so
    // recruits don't shade anything until the next step.
    Vector newSimEvents = computeTreeSimEvents();

    // This pass also assigns the new parameter values, so the tree snapshots below see post-step
    // values.
    Vector scriptedEvents = computeNewScriptedSimEvents();
    Util.mergeFromToVector( scriptedEvents, newSimEvents );
    for ( int i = 0 ; i < newSimEvents.size() ; i++ ) {
      runRecord.addSimEvent( (SimulationEvent)newSimEvents.elementAt( i ));
    }

    // One state snapshot for each tree still alive after this step's deaths. Trees that died this
    // step get none. The snapshots go into the run record only and are not part of the returned
    // vector.
    Vector trees = getPlot().getTreeTable().getObjects();
    for ( int i = 0 ; i < trees.size() ; i++ ) {
      Tree tree = (Tree)trees.elementAt( i );
      if ( tree.isAlive() ) {
        runRecord.addSimEvent( new TreeStateEvent( time, tree ) );
      }
    }
    
    // Advanced only after all events have been stamped with the old value, so every event from one
    // step shares the same time.
    time++;
    evalCache.clear();
    return newSimEvents;
  }
  
  /**
   * Computes new variable parameter values.  This includes scripted
   * changes to site, species, and tree parameter values, and new parameter
   * values that are the result of growth, death, or other automatic or
   * accidental causes.
   *
   * @return the new param-change events that have occurred.
   * @throws EvalException if an exception occurs while evaluating one of the
   *  equations
   */
  Vector computeNewScriptedSimEvents() throws EvalException, ParameterException {
    // Values are only collected here. setValue runs after all three passes, so the equations read
    // parameter values from before this pass. noteDeath and noteGrowth are the exception: they act
    // on the tree as soon as its value is known.
    Vector events = new Vector();
    
    // Handle site parameters
    Vector dynamicSiteParams = new Vector();
    Vector siteParams = getSiteTable().getParams();
    for ( int i = 0 ; i < siteParams.size() ; i++ ) {
      Parameter currentParam = (Parameter)siteParams.elementAt( i );
      // Only parameters with a value equation change each step; the rest keep their set values.
      if ( currentParam.hasValueEq() ) {
        dynamicSiteParams.addElement( currentParam );
      }
    }
    for ( int i = 0 ; i < dynamicSiteParams.size() ; i++ ) {
      Parameter currentParam = (Parameter)dynamicSiteParams.elementAt( i );
      Equation currentEq = currentParam.getValueEq();
      // A null equation is skipped without producing an event.
      if ( currentEq != null ) {
        EvalContext evalContext =
               new EvalContext( getSite(), evalCache );
        Value value = currentEq.getValue( evalContext );
        events.addElement(
                   new ParamChangeSimEvent( time, getSite(), null,
                                            currentParam, value ));
      }
    }
    
    // Handle species parameters
    Vector dynamicSpeciesParams = new Vector();
    Vector speciesParams = getSpeciesTable().getParams();
    for ( int i = 0 ; i < speciesParams.size() ; i++ ) {
      Parameter currentParam = (Parameter)speciesParams.elementAt( i );
      if ( currentParam.hasValueEq() ) {
        dynamicSpeciesParams.addElement( currentParam );
      }
    }
    for ( int i = 0 ; i < dynamicSpeciesParams.size() ; i++ ) {
      Parameter currentParam = (Parameter)dynamicSpeciesParams.elementAt( i );
      Equation currentEq = currentParam.getValueEq();
      if ( currentEq != null ) {
        // Each dynamic species parameter is evaluated once per species, with that species in the
        // context.
        Vector allSpecies = getSpeciesTable().getObjects();
        for ( int j = 0 ; j < allSpecies.size() ; j++ ) {
          Species currentSpecies = (Species)allSpecies.elementAt( j );
          EvalContext evalContext =
                 new EvalContext( getSite(), currentSpecies, evalCache );
          Value value = currentEq.getValue( evalContext );
          events.addElement(
                     new ParamChangeSimEvent( time, currentSpecies, null,
                                              currentParam, value ));
        }
      }
    }
    
    // Handle tree parameters
    Vector dynamicTreeParams = new Vector();
    Vector treeParams = getTreeTable().getParams();
    for ( int i = 0 ; i < treeParams.size() ; i++ ) {
      Parameter currentParam = (Parameter)treeParams.elementAt( i );
      if ( currentParam.hasValueEq() ) {
        dynamicTreeParams.addElement( currentParam );
      }
    }
    // With no dynamic tree parameters, the tree table is not scanned at all.
    if ( dynamicTreeParams.size() > 0 ) {
      Vector trees = getPlot().getTreeTable().getObjects();
      for ( int j = 0 ; j < trees.size() ; j++ ) {
        Tree currentTree = (Tree)trees.elementAt( j );
        // Alive is checked once per tree, before its parameters. If isAlive evaluates to false,
        // that tree's remaining parameters are still evaluated in this loop.
        if ( currentTree.isAlive() ) {
          for ( int i = 0 ; i < dynamicTreeParams.size() ; i++ ) {
            Parameter currentParam = (Parameter)dynamicTreeParams.elementAt( i );
            Equation currentEq = currentParam.getValueEq();
            if ( currentEq != null ) {
              EvalContext evalContext =
                     new EvalContext( getSite(), currentTree, evalCache );
              Value value = currentEq.getValue( evalContext );
              // A false isAlive yields a death event and noteDeath right away. A true isAlive
              // falls through to the generic change event below.
              if ( currentParam.getDescription().getName()
                            .equals( "isAlive" ) &&
                   value instanceof BooleanValue &&
                   ! ((BooleanValue)value).booleanVal() ) {
                events.addElement(
                      new TreeDeathSimEvent( currentTree, time,
                                             (BooleanValue)value, null ));
                currentTree.noteDeath();
              } else {
                // A numeric diameter becomes a growth event passed to noteGrowth. A non-numeric
                // diameter is recorded as a plain parameter change.
                if ( currentParam.getDescription().getName()
                              .equals( "diameter" ) &&
                     value instanceof NumberValue ) {
                  TreeGrowthSimEvent growthEvt =
                        new TreeGrowthSimEvent( currentTree, time,
                                                (NumberValue)value, null );
                  events.addElement( growthEvt );
                  currentTree.noteGrowth( growthEvt );
                } else {
                  events.addElement(
                     new ParamChangeSimEvent( time, currentTree, null,
                                              currentParam, value ));
                }
              }
            }
          }
        }
      }
    }
    
    // Now set all the parameter values.
    for ( int i = 0 ; i < events.size() ; i++ ) {
      // Every event added above must be a ParamChangeSimEvent or a subclass, or this cast throws
      // ClassCastException. Values are assigned in event order: site, then species, then trees.
      ParamChangeSimEvent currentEvent =
             (ParamChangeSimEvent)events.elementAt( i );
      Parametrizable currentObject = currentEvent.getObject();
      Parameter currentParam = currentEvent.getParameter();
      Value value = currentEvent.getNewValue();
      currentParam.setValue( currentObject, value );
    }
    
    return events;
  }

  /**
   * Computes tree recruitment.  This also adds the new trees to the plot
   * and returns the sim events that have occurred.
   * @return the new tree sim events that have occurred.
   * @throws EvalException if there's an exception while evaluating one of the
   * equations 
   * @throws ParameterException if a legal value can't be assigned to a tree
   * parameter
   */
  Vector computeTreeSimEvents() throws EvalException, ParameterException {
    Vector treeSimEvents = new Vector();

    // Compute how many new trees of each species to add, and add that
    // many to the plot.
    Vector allSpecies = getSpeciesTable().getObjects();
    for ( int i = 0 ; i < allSpecies.size() ; i++  ) {
        Species species = (Species)allSpecies.elementAt( i );
        // A count of zero or less adds no trees for that species.
        int numTrees = computeRecruitment( species );

        for ( int treeNum = 0 ; treeNum < numTrees ; treeNum++ ) {
          // The size equation is evaluated again for each recruit, and the result is narrowed to
          // float for the plot.
          double initSize = computeRecruitmentSize( species );
          // The tree joins the table immediately, so it is visible to the rest of the step.
          Tree tree = plot.addNewTree( species, (float)initSize );
          TreeRecruitSimEvent treeRecruitSimEvent =
                              new TreeRecruitSimEvent( tree, time, null );
          treeSimEvents.addElement( treeRecruitSimEvent );
        }
    }
    
    return treeSimEvents;
  }
  
  /**
   * Computes the number of diametric units of new growth for the given
   * tree in the current time step.
   * @return the number of diametric units of new growth for the tree
   */
  public double computeGrowth( Tree tree ) throws EvalException {    
    EvalContext evalContext =
           new EvalContext( getSite(), tree, evalCache );
    // The equation set must hold an equation named "Growth". A non-numeric result throws
    // EvalException rather than being coerced.
    Value value =
           getEquationSet().getEquation( "Growth" ).getValue( evalContext );
    if ( ! (value instanceof NumberValue) ) {
      throw new EvalException( getEquationSet().getEquation( "Growth" ),
                               "non-numeric Value: " + value );
    }
    return ((NumberValue)value).numberVal().doubleValue();
  }
  
  /**
   * Gets the number of new trees to recruit in the current step, for the
   * given species.
   *
   * @param species the species for which to get the number of recruits
   * @return the number of new trees to recruit in this step
   * @throws EvalException if an exception occurs while evaluating the
   *         recruitment equation
   */
  public int computeRecruitment( Species species ) throws EvalException {
    EvalContext evalContext =
           new EvalContext( getSite(), species, evalCache );
    Value value = getEquationSet().getRecruitmentEquation()
                                  .getValue( evalContext );
    if ( ! (value instanceof NumberValue) ) {
      throw new EvalException( getEquationSet()
                                   .getRecruitmentEquation(),
                               "non-numeric Value: " + value );
    }
    // intValue drops any fraction: for a floating result, 2.7 gives 2 recruits.
    return ((NumberValue)value).numberVal().intValue();
  }

  /**
   * Gets the size (diameter) of new trees, for the given species.
   *
   * @param species the species for which to get the size of recruits
   * @return the size (diameter) of new trees
   * @throws EvalException if an exception occurs while evaluating the tree
   *         recruitment size equation.
   */
  public double computeRecruitmentSize( Species species )
                   throws EvalException {
    EvalContext evalContext =
           new EvalContext( getSite(), species, evalCache );
    Value value = getEquationSet().getRecruitmentSizeEquation()
                                  .getValue( evalContext );
    if ( ! (value instanceof NumberValue) ) {
      throw new EvalException( getEquationSet()
                                   .getRecruitmentSizeEquation(),
                               "non-numeric Value: " + value );
    }
    return ((NumberValue)value).numberVal().doubleValue();
  }
  
  /**
   * Gets whether the given tree should die in the current time step.
   * @param tree the tree in question
   * @return whether it should die
   * @throws EvalException if an exception occurs while evaluating the
   *                       death equation
   */
  public boolean treeShouldDie( Tree tree ) throws EvalException {
    EvalContext evalContext =
           new EvalContext( getSite(), tree, evalCache );
    // Needs an equation named "Death", and only a BooleanValue result is accepted.
    Value value = getEquationSet().getEquation( "Death" ).getValue( evalContext );
    if ( ! (value instanceof BooleanValue) ) {
      throw new EvalException( getEquationSet().getEquation( "Death" ),
                               "non-boolean Value: " + value );
    }
    return ((BooleanValue)value).booleanVal();
  }

  /**
   * Gets the amount of light at the given height.
   *
   * @param height the vertical height of interest
   * @return the fraction of light available at the given height
   */
  public double getAvailableLight( double height ) {    
    // Find the height interval
    int cellNum = (int)( height / HEIGHT_INTERVAL );

    // Heights above the top interval count as the top interval
    double shadingLeafWeight;
    // Division and truncation give the interval: height 25.0 is cell 2, and anything from 10000 up
    // uses cell 999.
    if ( cellNum >= HEIGHT_INTERVAL_COUNT ) {
      shadingLeafWeight = leafWeights[ HEIGHT_INTERVAL_COUNT - 1 ];
    } else {
      shadingLeafWeight = leafWeights[ cellNum ];
    }

    // The cell holds the leaf weight in that cell and all cells above it. With 6000 units of
    // shading weight, light is e^(6000 × -1/6000) = e^-1, about 0.37. With none, light is 1.0.
    double availLight =
        Math.pow( Math.E, shadingLeafWeight * EXTINCTION_COEFFICIENT );

    return availLight;
  }
  
  /**
   * Precomputes the integral of leaf area for all vertical zones in the
   * plot.  This must be done once per time step.
   */
  protected void precomputeLeafWeights() {
      // Just clear the leaf weights
      int i;
      // All cells must be zeroed first, because the loops below add into the array left from the
      // previous step.
      for ( i = 0 ; i < HEIGHT_INTERVAL_COUNT ; i++ ) {
          leafWeights[i] = 0.0;
      }
      // Loop through the living trees in the plot. Add each tree's leaf
      // weight to the cell containing its height.
      Vector livingTrees = plot.getLivingTrees();
      for ( i = 0; i < livingTrees.size(); i++ ) {
          Tree currentTree = (Tree)livingTrees.elementAt( i );
          // Trees at a height of 10000 or more are lumped into the top cell, matching
          // getAvailableLight.
          int cellNum = (int)( currentTree.getHeight() / HEIGHT_INTERVAL );
          // Don't go out of array bounds
          if ( cellNum >= HEIGHT_INTERVAL_COUNT ) {
              leafWeights[ HEIGHT_INTERVAL_COUNT - 1 ] +=
                        currentTree.getLeafWeight();
          } else {
              leafWeights[ cellNum ] += currentTree.getLeafWeight();
          }
      }
      // Now leafWeights[i] represents the leaf weight occupying
      // space i * HEIGHT_INTERVAL to (i + 1) * HEIGHT_INTERVAL. Adjust the
      // values to represent the total leaf weight at and above each level.
      double totalLeafWeight = 0;
      // Running sum from the top down. With 2 units in cell 1 and 5 in cell 3, cells 0 and 1
      // become 7, cells 2 and 3 become 5, and cells above 3 stay 0. A tree's own cell therefore
      // counts against the light it gets.
      for ( i = HEIGHT_INTERVAL_COUNT - 1 ; i >= 0 ; i-- ) {
          totalLeafWeight += leafWeights[i];
          leafWeights[i] = totalLeafWeight;
      }
  }
}
