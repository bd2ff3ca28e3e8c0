/*
 * Builds the control panel that drives a ForestSimMgr: start, step, pause or resume, stop, reset
 * and opening a replay window. Button handlers call the manager. The manager calls back
 * noteStateChange and noteStep, which refresh the time and state labels and turn the buttons on
 * and off from the manager's running and paused flags. Step, stop, pause and opening a replay
 * window set a wait cursor, and noteStateChange clears it.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestException;
import edu.zennemex.forest.ForestSimListener;
import edu.zennemex.forest.ForestSimMgr;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A panel with start/stop buttons, status labels, etc., for controlling
 * a ForestSim instance.
 */
public class SimControlPanel extends JPanel
	implements ForestSimListener
{
	ForestSimMgr forestSimMgr;
	JFrame parent;
	/**
	 * Last step length that parsed correctly; it starts at 1 to match the field's first text.
	 */
	int stepYears = 1;
	JPanel controlJPanel;
	JPanel stepTimePanel;
	JLabel timeJLabel;
	JLabel stateJLabel;
	JLabel stepJLabel;
	JButton stepJButton;
	JButton runJButton;
	JButton stopJButton;
	JButton pauseResumeJButton;
	JButton resetJButton;
	JButton replayJButton;
	JTextField stepTimeField;
	TitledBorder controlPanelBorder;

	/**
	 * Constructor
	 */
	public SimControlPanel(JFrame parentFrame, ForestSimMgr simMgr) {
		super(new BorderLayout());

		forestSimMgr = simMgr;
		parent = parentFrame;
		
		controlJPanel = new JPanel(new GridLayout(0, 2, 4, 0));

		timeJLabel = new JLabel("Time: xx");
		timeJLabel.setFont(new Font("SansSerif", Font.BOLD, 9));
		controlJPanel.add(timeJLabel);

		runJButton = new JButton("Start");
		controlJPanel.add(runJButton);

		stateJLabel = new JLabel("State: xx");
		controlJPanel.add(stateJLabel);
		stateJLabel.setFont(new Font("SansSerif", Font.BOLD, 9));

		pauseResumeJButton = new JButton("Resume");
		// Fixes the size while the text still reads "Resume", so switching to "Pause" does not
		// resize the button.
		pauseResumeJButton.setPreferredSize(
			pauseResumeJButton.getPreferredSize());
		controlJPanel.add(pauseResumeJButton);

		stepTimePanel = new JPanel();

		stepJLabel = new JLabel("Step:");
		stepJLabel.setFont(new Font("SansSerif", Font.BOLD, 9));

		stepTimeField = new JTextField("1", 5);
		stepTimeField.setFont(new Font("SansSerif", Font.PLAIN, 9));
		
		stepTimePanel.add(stepJLabel);
		stepTimePanel.add(stepTimeField);
		controlJPanel.add(stepTimePanel);

		stepJButton = new JButton("Step");
		controlJPanel.add(stepJButton);

		// Empty cell that keeps Stop in the right column of the two-column grid.
		controlJPanel.add(new JPanel());
		
		stopJButton = new JButton("Stop");
		controlJPanel.add(stopJButton);

		add(controlJPanel, BorderLayout.CENTER);

		JPanel resetReplayPanel = new JPanel(new GridLayout(0, 2, 4, 4));
		resetJButton = new JButton("Reset");
		resetReplayPanel.add(resetJButton);
		replayJButton = new JButton("Replay...");
		resetReplayPanel.add(replayJButton);
		add(resetReplayPanel, BorderLayout.SOUTH);

		controlPanelBorder = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder());
		controlPanelBorder.setTitle("Sim Controls");
		controlJPanel.setBorder(controlPanelBorder);

		resetJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Reset is enabled only while the simulation is not running, so it never runs
				// during a run; the labels and frame are refreshed by hand here.
				forestSimMgr.getForestSim().reset();
				updateTime();
				updateState();
				noteStateChange();
				parent.repaint();
			}
		});

		stepJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				try {
					// Text that is not a whole number puts back the last good value and steps by
					// that. For example, "abc" after a good "3" shows "3" again and steps 3 years.
					stepYears = Integer.valueOf(
						stepTimeField.getText()).intValue();
				} catch (NumberFormatException e) {
					stepTimeField.setText(
						String.valueOf(stepYears));
				}

				forestSimMgr.stepSimulation(
					stepYears);
			}
		});

		runJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					Vector previousEvents =
						forestSimMgr.getForestSim().
						getRunRecord().getEvents();
					
					// Asks for confirmation only when the run record already holds events;
					// answering No leaves the current record and simulation untouched.
					if (previousEvents != null && previousEvents.size() > 0) {
						int reply = JOptionPane.showConfirmDialog(
							parent,
							"Clear the current Run Record and start a new one?",
							"Start New Run Record",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
						
						if (reply == JOptionPane.YES_OPTION)
							forestSimMgr.startSimulation();
					}
					else	// no previous events
						forestSimMgr.startSimulation();
				} catch(ForestException exc) {
					System.err.println("runJButton_actionPerformed(): " + exc);
				}
			}
		});

		stopJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				forestSimMgr.requestStop();
			}
		});

		pauseResumeJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (forestSimMgr.isPaused()) {
					try {
						forestSimMgr.resumeSimulation();
					} catch(ForestException exc) {
						System.err.println("Error resuming: " + exc);
					}
				}
				else {
					parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

					forestSimMgr.requestPause();
				}
			}
		});

		replayJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showReplayDialog();
			}
		});

		noteStateChange();
	}
	
	/**
	 * Turns off Pause/Resume, Start and Step before the window opens. They stay off until
	 * updateState runs again, for example through a noteStateChange call.
	 */
	void showReplayDialog() {
		parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		pauseResumeJButton.setEnabled(false);
		runJButton.setEnabled(false);
		stepJButton.setEnabled(false);

		ReplayWindow replayDlg = new ReplayWindow(parent,
			forestSimMgr);

		replayDlg.setVisible(true);
		parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Note that the simulation's state has changed.  Update the status
	 * display (time, state, etc.).
	 */
	public void noteStateChange() {
		updateTime();
		updateState();
		parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Note that a simulation has taken one step.  Updates the time
	 * label on the event dispatch thread.
	 */
	public void noteStep(Vector events) {
		try {
			javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					updateTime();
				}
			});
		} catch(Error err) {
			// invokeAndWait throws an Error when called on the event dispatch thread. Only that
			// Error, recognised by its message text, is swallowed, and any other Error is
			// rethrown.
			if (err.getMessage().indexOf("from the event dispatcher thread") < 0)
				throw err;
			/* Else, called on the event dispatch thread; ignore silently. */
		} catch (InterruptedException exc) {
			System.err.println("noteStep(): " + exc);
		} catch (InvocationTargetException exc) {
			System.err.println("noteStep(): " + exc);
		}	
	}

	/**
	 * Errors reported by the ForestSim are ignored.
	 */
	public void noteError(Exception exc) {
	}

	/**
	 * Paused is checked before running, so a paused run reads "Paused". Pause/Resume and Stop work
	 * only while running, Step only while paused, and Start, Reset and Replay only while not
	 * running.
	 */
	void updateState() {
		String stateStr;
		
		if (forestSimMgr.isPaused())
			stateStr = "Paused";
		else if (forestSimMgr.isRunning())
			stateStr = "Running";
		else
			stateStr = "Stopped";
		
		stateJLabel.setText(stateStr);

		pauseResumeJButton.setText(forestSimMgr.isPaused() ? "Resume" : "Pause"); 
		pauseResumeJButton.setEnabled(forestSimMgr.isRunning());
		runJButton.setEnabled(!forestSimMgr.isRunning());
		stepJButton.setEnabled(forestSimMgr.isPaused());
		stopJButton.setEnabled(forestSimMgr.isRunning());
		resetJButton.setEnabled(!forestSimMgr.isRunning());
		replayJButton.setEnabled(!forestSimMgr.isRunning());
	}

	void updateTime() {
		timeJLabel.setText("Time: "+forestSimMgr.getForestSim().getTime()+" Y");
		// Paints the label right away instead of queuing a repaint, so the new time shows even
		// when the event thread stays busy.
		timeJLabel.paintImmediately(0, 0, timeJLabel.getSize().width,
			timeJLabel.getSize().height);
	}
}
