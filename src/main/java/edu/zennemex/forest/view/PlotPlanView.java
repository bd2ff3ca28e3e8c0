/*
 * Draws a plot's living trees as filled circles scaled from plot meters to the component's pixel
 * size, outlines the selected tree in red, and lets a click select the smallest tree under the
 * mouse. Drawing and hit testing both use boundingPixRectFromTree, so a click lands on what is
 * drawn. Clicks flow from processMouseEvent through smallestTreeAt and treesAt, then an ItemEvent
 * goes to the listener chain kept in itemListener. Simulation callbacks call update, which drops a
 * dead selection and repaints; noteStep runs it on the event dispatch thread and waits for it.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestSimListener;
import edu.zennemex.forest.Plot;
import edu.zennemex.forest.Tree;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 *
 * Graphical view of a plot.  Trees are displayed at a size proportional to their diameters and the graphic is updated when the sim changes state.
 */

public class PlotPlanView extends JComponent implements ItemSelectable, ForestSimListener {
    
    protected Plot plot;
    protected Tree selectedTree = null;
    protected ItemListener itemListener = null;
    /**
     * A 30 cm trunk is drawn as a 3 m circle on the plot.
     */
    public static final double TREE_SCALE_FACTOR = 10; // make trees appear 10 to 1 over actual
    protected NumberFormat nf1;
    protected NumberFormat nf2;
    public static final String TOOL_TIP_SEPARATOR = " | ";
    
    public PlotPlanView(Plot plot) {
	super();
	// Any non-null tooltip text registers the component with the ToolTipManager; the shown text is
	// built per mouse position in getToolTipText.
	setToolTipText(""); // so we get tooltips.
	
	// nf1 gives diameters exactly one decimal (12.345 shows as 12.3); nf2 rounds heights to whole
	// centimeters.
	nf1 = NumberFormat.getInstance();
	nf1.setMaximumFractionDigits(1);
	nf1.setMinimumFractionDigits(1);
	
	nf2 = NumberFormat.getInstance();
	nf2.setMaximumFractionDigits(0);
	
	// tooltips show up instantly and stay up for a long time
	ToolTipManager.sharedInstance().setInitialDelay(0);
	ToolTipManager.sharedInstance().setReshowDelay(0);
	final int dismissMinutes = 10;
	// These ToolTipManager settings are shared by every Swing component, so the timing changes
	// application-wide; 1000*60*10 is 600000 ms.
	ToolTipManager.sharedInstance().setDismissDelay(1000*60*dismissMinutes);  // ten minutes
		
	this.plot = plot;
	
	// No MouseListener is added, so mouse events must be enabled here or processMouseEvent would
	// never see them.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK); 
    }
    
    public void setPlot(Plot plot) {
	this.plot = plot;
	repaint(); // make it visible
    }
    
    protected void processMouseEvent(MouseEvent evt) {
	
	super.processMouseEvent(evt);
	
	if(evt.getID() == MouseEvent.MOUSE_CLICKED) { 
	    
	    // The smallest tree is chosen so a small tree drawn inside a large one can still be
	    // clicked. Clicking empty ground deselects only if something is selected. The event is
	    // sent before the field changes, so a listener calling getSelectedTree still sees the
	    // previous tree.
	    Tree treeUnderMouse = smallestTreeAt(evt.getPoint());
	    if(treeUnderMouse != null) {
		processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, treeUnderMouse, ItemEvent.SELECTED));
		select(treeUnderMouse);
	    } else if(selectedTree != null) {
		processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedTree, ItemEvent.DESELECTED));
		deselect();
	    }
	    
	} // otherwise ignore...
	
    }
    
    public void select(Tree t) {
	selectedTree = t;
	repaint();
    }
    
    public void deselect() {
	selectedTree = null;
	repaint();
    }

    public Tree getSelectedTree() {
	return selectedTree;
    }
    
    /**
     * Always a one-element array, holding null when nothing is selected.
     */
    public Object[] getSelectedObjects() {	    
	Object[] result = new Object[1];
	result[0] = selectedTree;
	return result;
    }
    
    public void addItemListener(ItemListener l) {
        // itemListener is null until the first listener is added and becomes null again once all
        // are removed, which processItemEvent checks.
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }


    public void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    
    protected void processEvent(AWTEvent evt) {
	super.processEvent(evt);
	if (evt instanceof ItemEvent)
	    processItemEvent((ItemEvent)evt);
    }    
    
    protected void processItemEvent(ItemEvent evt) {
	if(itemListener != null) {
	    itemListener.itemStateChanged(evt);
	}
    }
    
    public void paint(Graphics g) {                
	super.paint(g);
	
	// Trees are painted in the plot's vector order, so later trees cover earlier ones; the red
	// outline is drawn after all of them so it stays on top.
	Enumeration treeEnum = plot.getTrees().elements();        
	while(treeEnum.hasMoreElements()) {
	    Tree tree =(Tree) treeEnum.nextElement();	    
	    if(tree.isAlive()) { drawTree(g, tree); } // only living trees are drawn
        }
	
	if(selectedTree != null) {
	    Rectangle treeRect = boundingPixRectFromTree(selectedTree);
	    g.setColor(Color.red);
	    g.drawOval(treeRect.x, treeRect.y, treeRect.width, treeRect.height);
	}
	
	drawGrid(g);
    }
	    
    void drawGrid(Graphics g) {
	// later ...
    }
    
    void drawTree(Graphics g, Tree tree) {                
	
	Rectangle treeRect = boundingPixRectFromTree(tree);
	
	if(tree.getSpeciesColor() != null) {
	    g.setColor(tree.getSpeciesColor());
	} else {
	    g.setColor(Color.green);
	}
	    
	g.fillOval(treeRect.x, treeRect.y, treeRect.width, treeRect.height);      

	g.setColor(Color.black);
	g.drawOval(treeRect.x, treeRect.y, treeRect.width, treeRect.height);      
    }
    
    public JToolTip createToolTip() {
	JToolTip result = new JToolTip();
	result.setFont(new Font("SansSerif", Font.PLAIN, 9));
	return result;
    }
    
    public String getToolTipText(MouseEvent mouseEvent) {
	Tree treeUnderMouse = smallestTreeAt(mouseEvent.getPoint());
	if(treeUnderMouse == null) return null;
	
	return (treeUnderMouse.getSpecies() == null ? "no Species" : treeUnderMouse.getSpecies().getName())
	    + TOOL_TIP_SEPARATOR + "ID: " + treeUnderMouse.getID()
	    + TOOL_TIP_SEPARATOR + "Age: " + treeUnderMouse.getAge() + (treeUnderMouse.getAge() == 1 ? " yr" : " yrs")
	    + TOOL_TIP_SEPARATOR + "Diameter: " + nf1.format(treeUnderMouse.getDiameter()) + " cm"
	    + TOOL_TIP_SEPARATOR + "Height: " + nf2.format(treeUnderMouse.getHeight()) + " cm";
    }
    
    Rectangle boundingPixRectFromTree(Tree tree) {
	
	// convert diameter to meters and make each tree TREE_SCALE_FACTOR times the original diameter
	double adjustedDiamMeters = tree.getDiameter() * .01 *  TREE_SCALE_FACTOR;
	
	double centerXMeters = tree.getXLocation();
	double centerYMeters = tree.getYLocation();		
	
	// Example: a 100 m wide plot in a 500 px wide component gives 0.2 m per pixel; a 20 cm tree
	// becomes 2 m, so 10 px. The larger of the two axis sizes keeps the shape a circle, and 4 px
	// keeps seedlings visible and clickable.
	int diamPix = Math.max(4, Math.max(pixWidthFromMeters(adjustedDiamMeters), pixHeightFromMeters(adjustedDiamMeters))); // minimum diameter of 4 pixels
	int centerXPix = pixWidthFromMeters(centerXMeters);
	// Plot y grows upward while pixel y grows downward, so the value is flipped against the
	// component height.
	int centerYPix = getSize().height - pixHeightFromMeters(centerYMeters);
        
	// (0,0) is the upper left hand corner of this component, so
	// derive the upper left corner of the bounding Rectangle of the Oval 
	// to remember which tree was drawn where
	
	int ulhXPix = centerXPix - diamPix / 2;
	int ulhYPix = centerYPix - diamPix / 2;
        
	return new Rectangle(ulhXPix, ulhYPix, diamPix, diamPix);
    }
    
    int pixHeightFromMeters(double heightMeters) {
	// Scaling is recomputed on every call from the current component size, so resizing the window
	// rescales all trees.
	double metersPerPixels =(double) plot.getSize().height / getSize().height;
	return(int) (heightMeters / metersPerPixels);
    }
    
    int pixWidthFromMeters(double widthMeters) {
	double metersPerPixels =(double) plot.getSize().width / getSize().width;
	return(int) (widthMeters / metersPerPixels);
    }	    
    
    /** Returns any tree which intersects this point, or null if none does.
     */
    public Tree treeAt(Point point) {
	if(plot == null) return null;
	
	Vector trees = plot.getTrees();                
	for(int i = 0; i < trees.size(); i++) {
	    Tree tree =(Tree)trees.elementAt(i);	    
	    Rectangle treeRect = boundingPixRectFromTree(tree);	    
	    if(tree.isAlive() && treeRect.contains(point)) {
		return tree;
	    }
        }
	return null;
    }
    
    public Vector treesAt(Point point) {
	if(plot == null) return null;
	
	Vector result = new Vector();
	Vector trees = plot.getTrees();                
	for(int i = 0; i < trees.size(); i++) {
	    Tree tree =(Tree)trees.elementAt(i);	    
	    Rectangle treeRect = boundingPixRectFromTree(tree);	    
	    if(tree.isAlive() && treeRect.contains(point)) {
		result.addElement(tree);
	    }
        }
	return result;	
    }
    
    /**
     *Returns the smallest tree which intersects this point, or null if none does.
     */
    public Tree smallestTreeAt(Point point) {
	if(plot == null) return null;
	
	Vector trees = treesAt(point);
	Tree result = null;
	
	// The comparison is strict, so among trees of equal diameter the earliest one in the plot's
	// vector wins; an empty vector yields null.
	for(int i = 0; i < trees.size(); i++) { // do it manually...
	    Tree currentTree =(Tree)trees.elementAt(i);
	    if(result == null || currentTree.getDiameter() < result.getDiameter()) {
		result = currentTree;
	    }
	}
	
	return result;	
    }
    
    public void noteStateChange() {
	update();
    }
    
    
    public void noteError(Exception exc) {}
    
    
    public void noteStep(Vector events) {
	try {
	    // invokeAndWait blocks the simulation thread until update has run. When called on the
	    // dispatch thread it throws an Error, which is recognized by its message and ignored, so
	    // update is not run on that path; any other Error is rethrown.
	    SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() { update(); }
		});
	} catch(Error err) {
	    if(err.getMessage().indexOf("from the event dispatcher thread") < 0) { // ignore being called on the event dispatch thread
		throw err;
	    }
	} catch(InterruptedException exc) {
	    System.err.println("noteStep(): " + exc);
	} catch(InvocationTargetException exc) {
	    System.err.println("noteStep(): " + exc);
	}
    }
    
    public void update() {
	// Dead trees are neither drawn nor hit-tested, so the selection is cleared to keep it pointing
	// at a visible tree.
	if(getSelectedTree() != null && !getSelectedTree().isAlive()) {
	    // the selected tree has died
	    deselect();
	}
	repaint(); 
    }
    
}
