/*
 * Replays a finished run record by hand, moving a cursor through a copy of the run's events one
 * whole year at a time and repainting the plot view after each move. Going forward, each event's
 * parameter data is written onto its object. Going back, new trees are marked not alive and dead
 * trees are marked alive again. The buttons call reset, replay and stop on the event thread, while
 * a background thread calls processYearEvents, which shares nextSimEvtIdx with them. The volatile
 * replayThread field tells that thread whether to keep going. setForestSimMgr must run before
 * reset, because reset reads the copied event list.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestSimMgr;
import edu.zennemex.forest.ParamChangeSimEvent;
import edu.zennemex.forest.ParamNewObjSimEvent;
import edu.zennemex.forest.ParamValPair;
import edu.zennemex.forest.RunRecord;
import edu.zennemex.forest.SimulationEvent;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.TreeDeathSimEvent;
import edu.zennemex.forest.eq.BooleanValue;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.SimulationException;
import edu.zennemex.forest.eq.StringValue;
import edu.zennemex.forest.eq.Value;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Shows a non-editable PlotPlanView, which shows the plot and
 * trees.
 */
public class ReplayWindow extends JFrame {

	/**
	 * Source of the run record and plot; the event list is copied from it once, in
	 * setForestSimMgr.
	 */
	protected ForestSimMgr forestSimMgr;
	/**
	 * Index of the next event to apply going forward; the event just before it is the one undone
	 * going back. It runs from 0 to simEvents.size().
	 */
	protected int nextSimEvtIdx;
	/**
	 * Non-null only while a replay thread is running; the thread keeps going only while this field
	 * still points to it, so setting it to null stops the replay.
	 */
	protected volatile Thread replayThread = null;
	protected Vector simEvents;
	boolean frameSizeAdjusted = false;
	
	/**
	 * The order matters: delayChoice lists these entries in this order and starts on entry 0, and
	 * delayInMillis matches on the text.
	 */
	final static String[] SPEEDS =
		{"(Full Speed)", "Slow", "Medium", "Fast"};

	protected PlotPlanView  plotPlanView;
	
	Frame parent;
	JPanel controlJPanel = new JPanel();
	JPanel sliderJPanel = new JPanel();
	JPanel buttonJPanel = new JPanel();
	JPanel topViewJPanel = new JPanel();
	SimpleRREventView simpleRREventJPanel;
	Choice delayChoice = new Choice();
	JSlider timeJSlider = new JSlider();
	JLabel timeJLabel = new JLabel("year: xxx");
	JButton toBegJButton = new JButton("|<");
	JButton playBackJButton = new JButton("<");
	JButton pauseJButton = new JButton("| |");
	JButton playForwJButton = new JButton(">");
	JButton toEndJButton = new JButton(">|");

	/**
	 * Constructor
	 */
	public ReplayWindow(Frame myParent,
		String title, ForestSimMgr forestSimMgr)
	{
		super(title);
		
		parent = myParent;
		
		getContentPane().setLayout(new BorderLayout(8, 8));
		getContentPane().add(controlJPanel, BorderLayout.NORTH);
		getContentPane().add(topViewJPanel, BorderLayout.CENTER);

		controlJPanel.setLayout(new BoxLayout(controlJPanel, BoxLayout.Y_AXIS));
		
		sliderJPanel.setLayout(new BoxLayout(sliderJPanel, BoxLayout.X_AXIS));
		controlJPanel.add(sliderJPanel);
		
		sliderJPanel.add(delayChoice);

		timeJSlider.setEnabled(false);
		sliderJPanel.add(timeJSlider);
		
		sliderJPanel.add(timeJLabel);
		
		buttonJPanel.setLayout(new BoxLayout(buttonJPanel, BoxLayout.X_AXIS));
		controlJPanel.add(buttonJPanel);
		
		buttonJPanel.add(toBegJButton);
		buttonJPanel.add(playBackJButton);
		buttonJPanel.add(pauseJButton);
		buttonJPanel.add(playForwJButton);
		buttonJPanel.add(toEndJButton);

		topViewJPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		topViewJPanel.setLayout(new BorderLayout(0, 0));
		
		for (int i = 0; i < SPEEDS.length; i++)
			delayChoice.addItem(SPEEDS[i]);
		delayChoice.select(0);

		setSize(400, 460);

		toBegJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				reset(true);
			}
		});

		toEndJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				reset(false);
			}
		});

		playBackJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					replay(false);
				} catch(SimulationException e) {
				}
			}
		});

		pauseJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					stop();
				} catch(SimulationException e) {
				}
			}
		});

		playForwJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					replay(true);
				} catch(SimulationException e) {
				}
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				reset(false);
				if (parent instanceof ForestSimWindow)
					((ForestSimWindow) parent).updateSimControls();
				dispose();
			}
		});

		// Must come before the views and reset(true) below: those read the run record and the
		// copied event list.
		setForestSimMgr(forestSimMgr);

		// Show scaled view of plot plan
		plotPlanView = new PlotPlanView(forestSimMgr.getForestSim().getPlot());
		topViewJPanel.add(plotPlanView);
		
		// Created before reset(true) runs, because updateEventDisplay highlights the current year
		// in this view.
		simpleRREventJPanel = new SimpleRREventView(forestSimMgr.getForestSim().getRunRecord());
		simpleRREventJPanel.setPreferredSize(new Dimension(400, 60));
		getContentPane().add(simpleRREventJPanel, BorderLayout.SOUTH);

        Dimension sldDim = new Dimension(60, 20);
        timeJLabel.setMinimumSize(sldDim);
        timeJLabel.setMaximumSize(sldDim);
        timeJLabel.setPreferredSize(sldDim);
        
		// Starts at the first event with every tree in the run record marked not alive.
		reset(true);
	}

	/**
	 * Constructor
	 */
	public ReplayWindow(Frame parent, ForestSimMgr forestSimMgr) {
		this(parent, "Replay Window", forestSimMgr);
	}

	/**
	 * Maps the chosen speed to a pause between replayed years: Slow 250 ms, Medium 100 ms, Fast 20
	 * ms. Anything else, including "(Full Speed)", gives 0, and the replay thread then skips
	 * sleeping.
	 */
	int delayInMillis() {
		int delayInMillis;
		String delayStr;
		
		delayStr = delayChoice.getSelectedItem();

		if (delayStr.equals("Slow"))
			delayInMillis = 250;
		else if (delayStr.equals("Medium"))
			delayInMillis = 100;
		else if (delayStr.equals("Fast"))
			delayInMillis = 20;
		else
			delayInMillis = 0;

		return delayInMillis;
	}

	boolean isReplaying() {
		return replayThread != null;
	}

	/**
	 * Steps whole years in one direction until processYearEvents finds no event left, so it always
	 * runs to the end or the start. newSimEvtIdx is not read. A ParameterException ends the move
	 * partway, and the cursor stays after the last year that finished.
	 */
	void moveToNewTime(int newSimEvtIdx, boolean isForward) {
		boolean isNeedingMoving;

		isNeedingMoving = isForward ?
			nextSimEvent() != null : previousSimEvent() != null;
		
		if (!isNeedingMoving)
			return;

		try {
			while (true) {
				if (!processYearEvents(isForward))
					break;
			}
		} catch(ParameterException exc) {
			System.err.println("moveToNewTime(): " + exc);
		}
	}

	SimulationEvent nextSimEvent() {
		if (nextSimEvtIdx >= simEvents.size())
			return null;
		else
			return (SimulationEvent) simEvents.elementAt(nextSimEvtIdx);
	}

	SimulationEvent previousSimEvent() {
		int prevSimEvtIdx = nextSimEvtIdx - 1;

		if (prevSimEvtIdx < 0)
			return null;
		else
			return (SimulationEvent) simEvents.elementAt(prevSimEvtIdx);
	}

	/**
	 * While replaying only Pause is enabled; otherwise the speed choice and every button except
	 * Pause are enabled, which stops the speed from changing during a running replay.
	 */
	void noteReplayStateChange() {
		boolean isReplaying = isReplaying();

		delayChoice.setEnabled(!isReplaying);
		pauseJButton.setEnabled(isReplaying);
		playBackJButton.setEnabled(!isReplaying);
		playForwJButton.setEnabled(!isReplaying);
		toBegJButton.setEnabled(!isReplaying);
		toEndJButton.setEnabled(!isReplaying);
	}

	/**
	 * Note that the replay has taken one step.  Refreshes the event
	 * display on the event dispatch thread.
	 *
	 * @param events not used
	 */
	public void noteStep(final Vector events) {
		// invokeAndWait blocks the replay thread until the display has updated, so the next year
		// is not applied while the labels still show the previous one.
		try {
			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					updateEventDisplay();
				}
			});
		} catch (InterruptedException exc) {
			System.err.println("noteStep(): " + exc);
		} catch (InvocationTargetException exc) {
			System.err.println("noteStep(): " + exc);
		}	
	}

	/**
	 * Mixes raw object data into the object's parameters through setParameterValue. The order of
	 * pairs within a new-object event does not matter, since each one sets a separate parameter.
	 * Death events are checked as ParamChangeSimEvent first, so their parameter value is also
	 * written.
	 */
	void processSimEvent(SimulationEvent simEvent, boolean isForward)
		throws ParameterException
	{
		if (simEvent instanceof ParamNewObjSimEvent) {
			Enumeration paramValPairEnum;
			ParamValPair paramValPair;
			
			/*
			 * Set the new object's parameters - in any order.
			 *
			 * If backward, also remove the object (a new tree is
			 * marked as not alive).
			 */
			paramValPairEnum = ((ParamNewObjSimEvent) simEvent).paramValPairEnum();
			
			while (paramValPairEnum.hasMoreElements()) {
				paramValPair = (ParamValPair) paramValPairEnum.nextElement();
				setParameterValue(paramValPair.getParameter(),
					((ParamNewObjSimEvent) simEvent).getObject(),
					paramValPair.valData());
			}

			if (!isForward
				&& (((ParamNewObjSimEvent) simEvent).getObject())
					instanceof Tree)
			{
				setTreeIsAlive((Tree) ((ParamNewObjSimEvent) simEvent).getObject(),
					false);
			}
		} else if (simEvent instanceof ParamChangeSimEvent) {
			setParameterValue(
				((ParamChangeSimEvent) simEvent).getParameter(),
				((ParamChangeSimEvent) simEvent).getObject(),
				((ParamChangeSimEvent) simEvent).getNewValue());

			/*
			 * If backward, need to un-kill a tree.  Just set is-alive
			 * flag.
			 */
			if (!isForward && (simEvent instanceof TreeDeathSimEvent)) {
				setTreeIsAlive((Tree) ((TreeDeathSimEvent) simEvent).getObject(),
					true);
			}
		}
	}

	/**
	 * Process all events of the next (or, going backward, the previous)
	 * year - in order - by calling processSimEvent() for each.
	 *
	 * @param isForward whether to move forward or backward in time
	 * @return true if any year's events were processed
	 */
	boolean processYearEvents(boolean isForward) throws ParameterException {
		boolean didProcess = false;

		if (isForward) {
			SimulationEvent firstSimEvent = nextSimEvent();
			
			if (firstSimEvent != null) {
				int theYear = firstSimEvent.getYear();
				SimulationEvent nextSimEvent;
				
				didProcess = true;
				
				while ((nextSimEvent = nextSimEvent()) != null
					&& nextSimEvent.getYear() == theYear)
				{
					processSimEvent(nextSimEvent, isForward);

					nextSimEvtIdx++;
				}
			}
		}
		else {
			SimulationEvent lastSimEvent = previousSimEvent();
			
			if (lastSimEvent != null) {
				int theYear = lastSimEvent.getYear();
				SimulationEvent previousSimEvent;
				
				didProcess = true;

				while ((previousSimEvent = previousSimEvent()) != null
					&& previousSimEvent.getYear() == theYear)
				{
					processSimEvent(previousSimEvent, isForward);

					nextSimEvtIdx--;
				}
			}
		}
		
		return didProcess;
	}

	/**
	 * Only one replay runs at a time. The speed is read once here, so changing the choice while a
	 * replay runs has no effect, which is why noteReplayStateChange disables it.
	 */
	void replay(final boolean isForward) throws SimulationException {
		if (isReplaying())
			throw new SimulationException("already replaying");
		else {
			/*
			 * Catch delay, etc. 
			 */

			final int delayInMillis = delayInMillis();

			/* 
			 * Replay the run.
			 */

			replayThread = new Thread() {
				public void run() {
					try {
						// stop() takes this thread off the replay; it then ends after its year.
						while (replayThread == this) {
							// Checked only between years, so a stop request lets the current year
							// finish.
							if (!processYearEvents(isForward))
								break;

							noteStep(null);

							if (delayInMillis != 0)
								Thread.sleep(delayInMillis);
						}
					} catch(ParameterException exc) {
						System.err.println("run(): " + exc);
						exc.printStackTrace();
					} catch(InterruptedException exc) {
						System.err.println("run(): " + exc);
						exc.printStackTrace();
					}

					// The thread clears replayThread only if it still points to this thread, so a
					// replay started after stop() is not cleared by the older thread ending.
					final Thread endedThread = this;
					// The end is noted on the event thread, where stop() runs too.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (replayThread == endedThread) {
								replayThread = null;
								noteReplayStateChange();
							}
						}
					});
				}
			};

			replayThread.start();
			noteReplayStateChange();
		}
	}

	/**
	 * stop() throws when no replay is running, and that case is ignored here. Going to the
	 * beginning does not rewrite any parameters; it only marks every tree in the run record not
	 * alive and puts the cursor at 0. Going to the end applies every remaining year forward.
	 */
	void reset(boolean goToBeginning) {
		try {
			stop();
		} catch(SimulationException e) {
		}

		if (goToBeginning) {
			Enumeration objEnum;

			nextSimEvtIdx = 0;

			objEnum = getRunRecord().getTreeTable().getObjectEnum();

			while (objEnum.hasMoreElements()) {
				Tree tree = (Tree) objEnum.nextElement();
				setTreeIsAlive(tree, false);
			}
		} else
			moveToNewTime(simEvents.size() - 1, true);

		noteReplayStateChange();
		updateEventDisplay();
	}

	RunRecord getRunRecord() {
		return forestSimMgr.getForestSim().getRunRecord();
	}

	/**
	 * Copies the run record's events so replay indexes a list of its own. The slider maximum is
	 * the last index, which is -1 for an empty run.
	 */
	void setForestSimMgr(ForestSimMgr forestSimMgr) {
		Enumeration simEvtEnum;

		this.forestSimMgr = forestSimMgr;
		simEvents = new Vector();

		simEvtEnum = getRunRecord().getEvents().elements();

		while (simEvtEnum.hasMoreElements()) {
			SimulationEvent simEvent = (SimulationEvent) simEvtEnum.nextElement();
			
			simEvents.addElement(simEvent);
		}

		timeJSlider.setMaximum(simEvents.size() - 1);
	}

	/**
	 * Turns raw event data into a Value before handing it to the parameter. For example, an
	 * Integer 5 becomes a NumberValue and a Boolean becomes a BooleanValue, while a Value is used
	 * as it is. Any other type throws ParameterException, and null data reaches that branch, where
	 * paramData.getClass() throws NullPointerException.
	 */
	void setParameterValue(Parameter parameter, Parametrizable object,
		Object paramData) throws ParameterException
	{
		Value value;
		
		if (paramData instanceof Value)
			value = (Value) paramData;
		else if (paramData instanceof Boolean)
			value = new BooleanValue((Boolean) paramData);
		else if (paramData instanceof Number)
			value = new NumberValue((Number) paramData);
		else if (paramData instanceof String)
			value = new StringValue((String) paramData);
		else {
			throw new ParameterException("unknown Value data type: "+
				paramData + " (" + parameter + ") - type " +
				paramData.getClass());
		}

		parameter.setValue(object, value);
	}

	/**
	 * Writes the tree's field directly and returns true in every case.
	 */
	boolean setTreeIsAlive(Tree tree, boolean isAlive) {
		tree.isAlive = isAlive;
		
		return true;
	}

	void stop() throws SimulationException {
		if (!isReplaying())
			throw new SimulationException("not replaying");
		else {
			// The thread finishes the year it is on, so the next step in either direction starts
			// from a whole year.
			replayThread = null;
			noteReplayStateChange();
		}
	}

	/**
	 * The label shows the year of the next event, or of the last event once the cursor is past the
	 * end. It falls back to "t: n/a" only when the run has no events, and then the plot and
	 * highlight are left as they are.
	 */
	void updateEventDisplay() {
		SimulationEvent labelSimEvent;

		timeJSlider.setValue(nextSimEvtIdx);
		labelSimEvent = nextSimEvent() != null ? nextSimEvent() :
			previousSimEvent();

		if (labelSimEvent != null) {
			timeJLabel.setText("t: " + labelSimEvent.getYear());
			updatePlotPlanView();
			simpleRREventJPanel.setHighlightForYear(new Integer(labelSimEvent.getYear()));
		}
		else
			timeJLabel.setText("t: n/a");
	}

	void updatePlotPlanView() {
		plotPlanView.repaint();
	}
}
