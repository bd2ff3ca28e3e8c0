package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestSimListener;
import edu.zennemex.forest.ParamChangeSimEvent;
import edu.zennemex.forest.SimulationEvent;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.Parametrizable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * Window class for watching parameters as the simulation runs.  Pass it the parameters (with objects or all objects) that you want to watch.
 */

public class ParameterWatchWindow extends JFrame implements ForestSimListener {

    /**
     * Keys are watched objects and each maps to a Vector of parameters. The Vector is created with
     * the first watch and removed once empty, so a key never maps to null or an empty list.
     */
    protected Hashtable specificWatches = new Hashtable(); // a map from parametrizable to vectors of parameters
    protected Vector generalWatches = new Vector(); // vector of parameters

    protected JPanel mainPanel;
    protected JPanel bottomPanel;
    protected JButton removeWatchesButton;
    protected JTextArea outputTextArea = new JTextArea(20, 60);
    protected JScrollPane outputScrollPane;

    public ParameterWatchWindow() {
	super("Watch Parameters");

	outputTextArea.setFont(new Font("SansSerif", Font.PLAIN, 10));
	outputTextArea.setLineWrap(true);
	outputTextArea.setEditable(true);

	outputScrollPane = new JScrollPane(outputTextArea,
				       JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				       JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	mainPanel = new JPanel(new BorderLayout());
	mainPanel.add(outputScrollPane, BorderLayout.CENTER);

	removeWatchesButton = new JButton("Remove All Watches");
	removeWatchesButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    removeAllWatches();
		}
	    });

	bottomPanel = new JPanel();
	bottomPanel.add(removeWatchesButton);

	mainPanel.add(bottomPanel, BorderLayout.SOUTH);

	getContentPane().add(mainPanel);

	JMenuBar menuBar = new JMenuBar();
	menuBar.add(new ForestWindowMenu(this));
	setJMenuBar(menuBar);

	pack();
    }


    /**
     * @param param the parameter to watch - applies across all objects
     */
    public void addWatch(Parameter param) {
	// Duplicates are not checked. A parameter added twice stays watched until removeWatch has been
	// called twice, since removeElement drops only one occurrence.
	generalWatches.addElement(param);
    }


    /**
     * @param param the parameter to watch - applies only to the single distinct species
     * @param species the species who's parameter we want to watch
     */
    public void addWatch(Parameter param, Species species) {
	addSpecificWatch(param, species);
    }


    /**
     * @param param the parameter to watch - applies only to the single tree
     * @param tree the tree who's parameter we want to watch
     */
    public void addWatch(Parameter param, Tree tree) {
	addSpecificWatch(param, tree);
    }


    public void removeAllWatches() {
	generalWatches.removeAllElements();
	specificWatches.clear();
    }


    public void removeWatch(Parameter param) {
	generalWatches.removeElement(param);
    }


    public void removeWatch(Parameter param, Species species) {
	removeSpecificWatch(param, species);
    }


    public void removeWatch(Parameter param, Tree tree) {
	removeSpecificWatch(param, tree);
    }

    public void removeWatch(Parameter param, Parametrizable obj) {
	removeSpecificWatch(param, obj);
    }


    public void addWatch(Parameter param, Parametrizable obj) {
	addSpecificWatch(param, obj);
    }


    public boolean isWatched(Parameter param) {
	return generalWatches.contains(param);
    }


    public boolean isWatched(Parameter param, Parametrizable obj) {
	// An object with no specific watches is never watched, whatever parameter is asked about.
	if(specificWatches.containsKey(obj)) { // check for the object
	    return ((Vector)specificWatches.get(obj)).contains(param); // and check for the parameter
	} else {
	    return false; // if this object wasn't there we can't be watching this!
	}
    }


    /**
     * The Vector is created here on the first watch, so isWatched and noteStep can cast the map
     * value without a null check.
     */
    protected void addSpecificWatch(Parameter param, Parametrizable obj) {
	if(specificWatches.containsKey(obj)) { // we already have a list of watched parameters for this obj
	    Vector paramsForThisObj = (Vector)specificWatches.get(obj);
	    paramsForThisObj.addElement(param);
	} else { // this is our first watched parameter for this obj - create the vector and add the param
	    Vector paramsForThisObj = new Vector();
	    paramsForThisObj.addElement(param);
	    specificWatches.put(obj, paramsForThisObj);
	}
    }


    protected void removeSpecificWatch(Parameter param, Parametrizable obj) {
	Vector paramsForThisObj = (Vector)specificWatches.get(obj);
	if(paramsForThisObj != null) {
	    paramsForThisObj.removeElement(param);
	    // Dropping the emptied list keeps specificWatches.isEmpty() true exactly when no specific
	    // watches remain, which noteStep uses to skip its heading.
	    if(paramsForThisObj.isEmpty())
		specificWatches.remove(obj);
	}
    }


    /**
     * Every event in the batch is assumed to share one year, taken from the first. A null or empty
     * batch writes nothing, not even the year line. An event matching both a specific and a
     * general watch is printed once in each section.
     */
    public void noteStep(Vector events) {
	if(events == null || events.isEmpty()) return;

	StringBuffer sb = new StringBuffer();

	int year = ((SimulationEvent)events.elementAt(0)).getYear();

	sb.append(" ----- Year " + year + " -----\n");

	if(!specificWatches.isEmpty()) { // there are specific watches - report them
	    sb.append(" -- Specific watches (year " + year + "): \n");

	    for(int i = 0; i < events.size(); i++) {
		SimulationEvent currentEvent = (SimulationEvent)events.elementAt(i);
		if(currentEvent instanceof ParamChangeSimEvent) {
		    ParamChangeSimEvent event = (ParamChangeSimEvent)currentEvent;
		    if(specificWatches.containsKey(event.getObject())) {
			Parametrizable object = event.getObject();
			Vector paramsForThisObj = (Vector)specificWatches.get(object);
			// The parameter must be watched on this very object. Watching a parameter on one tree
			// does not report it for another tree.
			if(paramsForThisObj.contains(event.getParameter())) {
			    sb.append("  " + event.getParameter().toString() + "(" + object.toString() + ") = " + event.getNewValue() + "\n");
			}
		    }
		}
	    }
	}

	if(!generalWatches.isEmpty()) {
	    sb.append(" -- General watches (year " + year + "): \n");
	    for(int i = 0; i < events.size(); i++) {
		SimulationEvent currentEvent = (SimulationEvent)events.elementAt(i);
		if(currentEvent instanceof ParamChangeSimEvent) {
		    ParamChangeSimEvent event = (ParamChangeSimEvent)currentEvent;
		    // General watches match the parameter on any object.
		    if(generalWatches.contains(event.getParameter())) {
			sb.append("  " + event.getParameter().toString() + "(" + event.getObject().toString() + ") = " + event.getNewValue() + "\n");
		    }
		}
	    }
	}

	// Output accumulates across steps. Each step rebuilds the whole text from the old text plus
	// the new lines, and nothing here trims it.
	outputTextArea.setText(outputTextArea.getText() + sb.toString());
	// Using the text area's own height as the y position puts the viewport at the end of the text.
	outputScrollPane.getViewport().setViewPosition(new Point(0, outputTextArea.getHeight())); // scroll to bottom
    }


    public void noteStateChange() {}


    public void noteError(Exception exc) {}

}
