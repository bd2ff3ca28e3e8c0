package edu.zennemex.forest;

import ckc.util.Util;

import edu.zennemex.forest.eq.ParamObjTable;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A forest plot: its size and its table of trees.
 */
public class Plot {
  /** A table of Tree objects for this plot */
  protected ParamObjTable treeParamObjTable;
  /**
   * The plot is 20 by 20, so random tree positions fall in [0, 20) on each axis.
   */
  protected Dimension size = new Dimension( 20, 20 );
  /**
   * The simulation that this plot is part of, or null if this plot isn't part
   * of a sim.
   */
  protected ForestSimulation forestSim = null;
  
  /**
   * Creates a Plot with an empty tree table that has the built-in tree
   * parameters.
   */
  public Plot() {
    // The tree table always starts with the built-in tree parameters.
    setTreeTable( new ParamObjTable( "Tree Table" ), true );
  }
  
  /**
   * Creates a Plot for the given <code>ForestSimulation</code>.
   * @param forestSim the simulation for this Plot
   */
  public Plot( ForestSimulation forestSim ) {
    this();
    // Only this side of the link is set; the simulation's own plot is unchanged.
    // ForestSimulation.setPlot links both sides.
    this.forestSim = forestSim;
  }
  
  /**
   * Adds a new tree of a random species of the simulation at a random
   * location.
   * @return The new tree
   */
  public Tree addNewTree() {
    // Requires a simulation. A plot made with the no-argument constructor and never attached
    // throws NullPointerException here.
    Vector allSpecies = forestSim.getSpeciesTable().getObjects();

    Species species = (Species)Util.randomElement( allSpecies );
    return addNewTree( species );
  }

  /**
   * Adds a new tree of the given species at a random location.
   * @param species the species of the new tree
   * @return the new tree
   */
  public Tree addNewTree( Species species ) {
    // Math.random is in [0, 1), so positions stay strictly below the width and height.
    float xLoc = (float)( Math.random() * size.width );
    float yLoc = (float)( Math.random() * size. height );
    // Default diameter when none is given.
    float initDiameter = 0.1f;
    return addNewTree( species, xLoc, yLoc, initDiameter );
  }

  /**
   * Adds a new tree of the given species and diameter at a random location.
   * @param species the species of the new tree
   * @return the new tree
   */
  public Tree addNewTree( Species species, float initDiameter ) {
    float xLoc = (float)( Math.random() * size.width );
    float yLoc = (float)( Math.random() * size. height );
    return addNewTree( species, xLoc, yLoc, initDiameter );
  }

  /**
   * Creates a new tree of the given species at the given location.
   *
   * @param species the species of the new tree
   * @param xLoc the X position of the tree trunk, in meters
   * @param yLoc the Y position of the tree trunk, in meters
   * @return the new tree
   */
  public Tree addNewTree( Species species, float xLoc, float yLoc,
                          float initDiameter ) {
    // The tree goes into the table right away, with no duplicate check made here.
    Tree tree = new Tree( this, species, xLoc, yLoc, initDiameter );
    treeParamObjTable.addObject( tree );
    return tree;
  }

  /**
   * Creates a new tree of the given species at the given location, and
   * an age specified in the given initAge.
   *
   * @param species the species of the new tree
   * @param xLoc the X position of the tree trunk, in meters
   * @param yLoc the Y position of the tree trunk, in meters
   * @return the new tree
   */
  public Tree addNewTree( Species species, float xLoc, float yLoc,
                          float initDiameter, int initAge ) {
    Tree tree =
      new Tree( this, species, xLoc, yLoc, initDiameter, initAge );
    treeParamObjTable.addObject( tree );
    return tree;
  }

  /**
   * Gets the ForestSimulation associated with this Plot. May be null.
   */
  public ForestSimulation getForestSim() {
    return forestSim;
  }

  /**
   * Gets the number of living and dead trees in the plot.
   *
   * @return the number of living and dead trees in the plot
   */
  public int numTrees() {
    // Counts dead trees too; use getLivingTrees or a filter to count only live ones.
    return getTrees().size();
  }

  /**
   * Gets the number of living and dead trees in the plot that satisfy the
   * given tree filter.
   * <p>Example:</p>
   * <pre>
   * numTrees( new TreeFilter() {
   *   public boolean acceptTree( Tree tree ) {
   *     return tree.isAlive();
   *   }
   * } )
   * </pre>
   *
   * @param treeFilter the tree filter
   * @return the number of living and dead trees in the plot that satisfy the
   * given tree filter
   * @throws IllegalArgumentException if <code>treeFilter</code> is
   *  <code>null</code>
   */
  public int numTrees( TreeFilter treeFilter ) {
    // A null filter throws IllegalArgumentException from getTrees.
    Vector vector = getTrees( treeFilter );
    return vector.size();
  }

  /**
   * Removes all trees from the plot.
   */
  public void removeAllTrees() {
    treeParamObjTable.removeAllObjects();
  }
  
  /**
   * Sets the ForestSimulation associated with this Plot. May be null.
   */
  void setForestSim( ForestSimulation forestSim ) {
    // Package-private, so only code in this package can rebind it. ForestSimulation.setPlot calls
    // this.
    this.forestSim = forestSim;
  }
  
  /**
   * Sets the tree table, optionally adding the built-in tree parameters
   * to it.
   *
   * @param treeParamObjTable a table of Tree objects
   * @param addBuiltInParams whether to add the built-in tree parameters to
   *  <code>treeParamObjTable</code>
   */
  void setTreeTable( ParamObjTable treeParamObjTable, boolean addBuiltInParams )
  {
    this.treeParamObjTable = treeParamObjTable;
    // Without built-in parameters, the table holds only what the caller already put in it.
    if ( addBuiltInParams) {
          Tree.addBuiltInParams( treeParamObjTable );
    }
  }
  
  /**
   * Gets the plot size.
   *
   * @return the plot size
   */
  public Dimension getSize() {
    return size;
  }
  
  /**
   * Gets the table of trees.
   *
   * @return the table of trees.
   */
  public ParamObjTable getTreeTable() {
    return treeParamObjTable;
  }
  
  /**
   * Gets a Vector of all the trees in this plot.
   *
   * @return a Vector of all the trees in this plot
   */
  public Vector getTrees() {
    return treeParamObjTable.getObjects();
  }

  /**
   * Gets a vector of those trees from the plot that satisfy the given
   * tree filter.
   *
   * @param treeFilter the tree filter used to determine whether or not
   *  a tree will be included in the result vector.
   * @return the vector of trees that satisfy the given tree filter.
   * @throws IllegalArgumentException if <CODE>treeFilter</CODE>
   *    is <CODE>null</CODE>
   */
  public Vector getTrees( TreeFilter treeFilter ) {
    if ( treeFilter == null ) {
      throw new IllegalArgumentException( "null treeFilter" );
    }

    // Returns a new Vector each call, keeping the table's order of trees.
    Vector resultTrees = new Vector();
    for ( Enumeration treeEnum = getTrees().elements() ;
          treeEnum.hasMoreElements() ; ) {
      Tree tree = (Tree)treeEnum.nextElement();
      if ( treeFilter.acceptTree( tree )) {
        resultTrees.addElement( tree );
      }
    }
    return resultTrees;
  }

  /**
   * Gets a vector (possibly empty, but non-null) containing only the
   * living trees.
   *
   * @return a vector of the living trees in the plot
   */
  public Vector getLivingTrees() {
    // Built fresh on every call, so it reflects deaths at once. It may be empty but is never null.
    return getTrees( new TreeFilter() {
      public boolean acceptTree( Tree tree ) {
        return tree.isAlive();
      }
    } );
  }
}
