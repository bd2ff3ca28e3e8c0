/*
 * Builds and wires the main Swing window of a forest simulation: a sidebar with a species list,
 * planting and cutting tabs and a simulation control panel, a central plot view with a core-sample
 * strip, and File, Edit, simulation and Help menus. Button and menu handlers read the text fields,
 * the slider and the species selection, hand them to one ForestSimMgr, and then repaint the plot
 * view. The window, the watch window, the control panel and the plot view are all registered as
 * listeners on that manager. noteStateChange lets the plant and cut buttons work only while the
 * simulation is stopped or paused. Table and equation-set methods pass loads and installs to the
 * manager and then refresh the species list or the equation views, and closing the window ends the
 * process through exitApplication.
 */
package edu.zennemex.forest.view;

import ckc.awt.ColoredSquare;

import edu.zennemex.forest.CoreSample;
import edu.zennemex.forest.CoreSampleView;
import edu.zennemex.forest.ForestException;
import edu.zennemex.forest.ForestSimListener;
import edu.zennemex.forest.ForestSimMgr;
import edu.zennemex.forest.ForestSimulation;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.SpeciesColorMap;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.EquationCompiler;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.EquationSetMgr;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.SimulationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultEditorKit;

/**
 * Main simulation frame; it also listens to its own manager, so it receives state changes, steps
 * and errors from the simulation.
 */
public class ForestSimWindow extends JFrame implements ForestSimListener {
	/**
	 * Created in the field initializer, so the manager exists before the constructor body
	 * registers listeners on it; it is handed this window while the window's other fields are
	 * still unset.
	 */
	protected ForestSimMgr forestSimMgr = new ForestSimMgr(this);
	
	/**
	 * Stays null until near the end of the constructor; the handlers that repaint it run only
	 * after construction has finished.
	 */
	protected PlotPlanView			plotPlanView;
	/**
	 * Registered as the first simulation listener, at the top of the constructor.
	 */
	protected ParameterWatchWindow	watchWindow = new ParameterWatchWindow();
	
	/**
	 * Also a listener on the manager; the Open Run Record handler calls its noteStateChange
	 * directly after loading.
	 */
	SimControlPanel	controlJPanel;
	JPanel			mainJPanel;
	JPanel			topViewJPanel;
	
	JPanel			addOneJPanel;
	JPanel			plantSeveralPanel;
	JPanel			selectiveCutJPanel;
	JPanel			speciesListPanel;
	
	JScrollPane		speciesJScrollPane;
	JScrollPane		coreSampleJScrollPane;
	JTabbedPane		actionJTabbedPane;
	
	JList			speciesJList;
	
	JLabel			speciesJLabel;
	JLabel			timeJLabel;
	JLabel			stateJLabel;
	JLabel			siteJLabel;
	JLabel			plantXLabel;
	JLabel			plantYLabel;
	JLabel			plantDiameterLabel;
	JLabel			plantSeveralNumberLabel;
	JLabel			cutPercentageLabel;
	
	JButton			stepJButton;
	JButton			runJButton;
	JButton			stopJButton;
	JButton			pauseResumeJButton;
	JButton			coreSampleJButton;
	JButton			addOneJButton;
	JButton			plantSeveralButton;
	JButton			selectiveCutJButton;
	JButton			resetJButton;
	JButton			replayJButton;
	JButton			speciesColorButton;
	
	JTextField		plantXField;
	JTextField		plantYField;
	JTextField		plantDiameterField;
	JTextField		plantSeveralNumberField;
	
	JCheckBox		randomSpeciesJCheckBox;
	JCheckBox		selectiveCutJCheckBox;
	JSlider			selectiveCutJSlider;
	
	JMenuBar	menuBar;
	JMenu		fileMenu;
	JMenu		editMenu;
	
	JMenu		simJMenu;
	JMenu		helpMenu;
	
	JMenuItem	openSnapshotJMenuItem;
	JMenuItem	saveSnapshotJMenuItem;
	JMenuItem	openRunRecordJMenuItem;
	JMenuItem	saveRunRecordJMenuItem;
	JMenuItem	exportItem;
	JMenuItem	exitItem;
	JMenuItem	cutItem;
	JMenuItem	copyItem;
	JMenuItem	pasteItem;
	JMenuItem	aboutItem;
	
	TitledBorder	controlPanelBorder;
	BevelBorder		plotViewBorder;

//--------------------------------------------------------------
// Constructors
//--------------------------------------------------------------

	public ForestSimWindow() {
		super("Forest Simulation");
	
		// The watch window must be registered here, before any simulation activity, so it hears
		// every state change and step.
		forestSimMgr.addSimListener(watchWindow);
		
		// Let the sim menu find this window
		
		ForestWindowMenu.setSimWindow(this);
	
		//Panels
		mainJPanel   = new JPanel();
		speciesJScrollPane = new JScrollPane();
		speciesJList = new JList();
		// The control panel gets both this window and the manager, and is then registered so it
		// hears the manager's events.
		controlJPanel = new SimControlPanel(this, forestSimMgr);
		forestSimMgr.addSimListener(controlJPanel);
		topViewJPanel = new JPanel();
		coreSampleJScrollPane = new JScrollPane();
		
		// Tabbed pane
		actionJTabbedPane = new JTabbedPane();
		
		// Add one panel
		addOneJPanel = new JPanel();
		plantXField = new JTextField(5);
		plantYField = new JTextField(5);
		plantDiameterField = new JTextField(5);
		
		// Plant several panel
		plantSeveralPanel = new JPanel();
		plantSeveralNumberField = new JTextField(5);
		
		// Selective cut tab panel
		selectiveCutJPanel = new JPanel();
		selectiveCutJSlider = new JSlider();
	
		//Menu bar
		menuBar   = new JMenuBar();
	
		// The cast works only if the factory hands back a BevelBorder instance; the declared
		// return type is the general Border.
		plotViewBorder = (BevelBorder)BorderFactory.createLoweredBevelBorder();
	
		// Now that they've all been made, set up the window
		
		setJMenuBar(menuBar);
		setTitle("Forest Simulation");
		// With DO_NOTHING_ON_CLOSE the frame is not hidden or disposed by the close box; the
		// window listener below routes closing to exitApplication instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	
		// A single GridBag cell with fill BOTH and both weights at 1.0 makes mainJPanel stretch
		// with the frame, keeping an 8-pixel margin on every side.
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(8,8,8,8);
			gbc.weightx = 1.0;
			gbc.weighty =1.0;
			gbc.fill = GridBagConstraints.BOTH;
	
		mainJPanel.setLayout(new BorderLayout(8, 8));
		getContentPane().add(mainJPanel, gbc);
		
		// ----------------------------------------------------------------
	
		// West is the sidebar panel: species list, add-controls, sim-controls.
		JPanel sidePanel = new JPanel();
		// GridLayout(0,1) is one column with as many rows as needed, so the species list, the
		// tabbed pane and the control panel each get an equal share of the sidebar height.
		sidePanel.setLayout(new GridLayout(0,1,8,8));
	
		speciesListPanel = new JPanel();
		speciesListPanel.setLayout(new BorderLayout());
		speciesJScrollPane.setOpaque(true);
		speciesJScrollPane.getViewport().add(speciesJList);
		speciesJList.setSize(120,93);
		speciesJLabel = new JLabel("Species");
	
		speciesColorButton = new JButton("Set Color");
		speciesListPanel.add(speciesJScrollPane, BorderLayout.CENTER);
		speciesListPanel.add(speciesJLabel, BorderLayout.NORTH);
		speciesListPanel.add(speciesColorButton, BorderLayout.SOUTH);
		
		sidePanel.add(speciesListPanel);
		
		// ----------------------------------------------------------------
	
		// Center is the top view of the plot and the core sample display
		
		JPanel centerJPanel = new JPanel();
		centerJPanel.setLayout(new BorderLayout(4,4));
	
		topViewJPanel.setBorder(plotViewBorder);
		topViewJPanel.setLayout(new BorderLayout(0,0));
	
		siteJLabel = new JLabel("Site: site name");
		centerJPanel.add(siteJLabel, BorderLayout.NORTH);		
		centerJPanel.add(topViewJPanel, BorderLayout.CENTER);
	
		// Set up the core sample display
	
		JPanel coreSamplePanel = new JPanel();
		coreSampleJButton = new JButton("Core Sample");
			// The preferred size gives the core sample strip a fixed 192 by 48 viewport; larger
			// core views scroll inside it.
			coreSampleJScrollPane.setPreferredSize(new Dimension(192, 48));
		coreSamplePanel.add(coreSampleJScrollPane);
		JPanel coreSampleButtonPanel = new JPanel();
		coreSampleButtonPanel.add(coreSampleJButton);
		coreSamplePanel.add(coreSampleButtonPanel);
	
		centerJPanel.add(coreSamplePanel, BorderLayout.SOUTH);
	
		// Fixes the tab area at 144 by 144 so the three small forms fit in one sidebar row.
		actionJTabbedPane.setPreferredSize(new Dimension(144, 144));
		Font smallFont = new Font("SansSerif", Font.PLAIN, 9);

		//Add One Tree Panel
		
		Box addOneBox = Box.createVerticalBox();
		
		JPanel plantXPanel = new JPanel();
		plantXLabel = new JLabel("x:");
			plantXLabel.setFont(smallFont);
		// The defaults 10.0, 10.0 and 0.1 must stay parseable as floats, because the Plant handler
		// reads them through getFloatJTextField without catching errors.
		plantXField.setText("10.0");
			plantXField.setFont(smallFont);
		plantXPanel.add(plantXLabel);
		plantXPanel.add(plantXField);
		addOneBox.add(plantXPanel);
		
		JPanel plantYPanel = new JPanel();
		plantYLabel = new JLabel("y:");
			plantYLabel.setFont(smallFont);
		plantYField.setText("10.0");
			plantYField.setFont(smallFont);
		plantYPanel.add(plantYLabel);
		plantYPanel.add(plantYField);
		addOneBox.add(plantYPanel);
		
		JPanel plantDiamPanel = new JPanel();
		plantDiameterLabel = new JLabel("diam.:");
			plantDiameterLabel.setFont(smallFont);
		plantDiameterField.setText("0.1");
			plantDiameterField.setFont(smallFont);
		plantDiamPanel.add(plantDiameterLabel);
		plantDiamPanel.add(plantDiameterField);
		addOneBox.add(plantDiamPanel);
	
		JPanel plantButtonPanel = new JPanel();
		addOneJButton = new JButton("Plant");
		plantButtonPanel.add(addOneJButton);
		addOneBox.add(plantButtonPanel);
	
		addOneJPanel.add(addOneBox);
		actionJTabbedPane.add(addOneJPanel);
	
		// Plant several panel
		
		Box plantSeveralBox = Box.createVerticalBox();
		
		JPanel plantSeveralNumberPanel = new JPanel();
		plantSeveralNumberLabel = new JLabel("Number:");
			plantSeveralNumberLabel.setFont(smallFont);
			plantSeveralNumberPanel.add(plantSeveralNumberLabel);
		// Parsed as a float and then truncated to an int by the Plant Several handler, so "20"
		// plants 20 trees.
		plantSeveralNumberField.setText("20");
			plantSeveralNumberField.setFont(smallFont);
		plantSeveralNumberPanel.add(plantSeveralNumberField);
		plantSeveralBox.add(plantSeveralNumberPanel);
	
		// When checked, Plant Several uses the species selected in the list; when unchecked it
		// passes null to the manager.
		randomSpeciesJCheckBox = new JCheckBox("Selected species");
			randomSpeciesJCheckBox.setSelected(true);
			randomSpeciesJCheckBox.setFont(smallFont);
		plantSeveralBox.add(randomSpeciesJCheckBox);
		
		plantSeveralButton = new JButton("Plant");
		JPanel plantSeveralButtonPanel = new JPanel();
		plantSeveralButtonPanel.add(plantSeveralButton);
		plantSeveralBox.add(plantSeveralButtonPanel);
	
		plantSeveralPanel.add(plantSeveralBox);
	
		actionJTabbedPane.add(plantSeveralPanel);
	
		// Selective cut tab
		
		Box selectiveCutBox = Box.createVerticalBox();
	
		JPanel cutSliderPanel = new JPanel();
		cutSliderPanel.setLayout(new BorderLayout());
			cutPercentageLabel = new JLabel("Percentage:");
			cutPercentageLabel.setFont(smallFont);
		cutSliderPanel.add(cutPercentageLabel, BorderLayout.WEST);
			// A no-argument JSlider runs from 0 to 100 and starts at 50; major ticks every 50 give
			// painted labels at 0, 50 and 100, read as a cut percentage.
			selectiveCutJSlider.setPaintLabels(true);
			selectiveCutJSlider.setMajorTickSpacing(50);
			selectiveCutJSlider.setFont(smallFont);
		cutSliderPanel.add(selectiveCutJSlider, BorderLayout.CENTER);
	
		selectiveCutBox.add(cutSliderPanel);
			selectiveCutJSlider.setPreferredSize(new Dimension(72, 36));
		
		selectiveCutJCheckBox = new JCheckBox("Selected species");
			selectiveCutJCheckBox.setSelected(true);
			selectiveCutJCheckBox.setFont(smallFont);
		selectiveCutBox.add(selectiveCutJCheckBox);
	
		selectiveCutJButton = new JButton("Cut");
		selectiveCutBox.add(selectiveCutJButton);
	
		selectiveCutJPanel.add(selectiveCutBox);
	
		actionJTabbedPane.add(selectiveCutJPanel);
	
		// Make sure we've got the Plant tab showing.
		actionJTabbedPane.setSelectedIndex(0);
		actionJTabbedPane.setSelectedComponent(addOneJPanel);
		actionJTabbedPane.setTitleAt(0, "Plant");
		actionJTabbedPane.setTitleAt(1, "Plant Several");
		actionJTabbedPane.setTitleAt(2, "Cut");
	
		// ----------------------------------------------------------------
	
		// Add tabbed pane and then sim controls to side panel
		
		sidePanel.add(actionJTabbedPane);
	
		sidePanel.add(controlJPanel);
		
		// ----------------------------------------------------------------

		mainJPanel.add(sidePanel, BorderLayout.WEST);
		mainJPanel.add(centerJPanel, BorderLayout.CENTER);

		// pack runs before the menus are filled, so the frame size is taken from the panels built
		// so far.
		pack();
	
		// ----------------------------------------------------------------
	
		//File Menu
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);
	
		openSnapshotJMenuItem = new JMenuItem("Open Snapshot...");
			fileMenu.add(openSnapshotJMenuItem);
		saveSnapshotJMenuItem = new JMenuItem("Save Snapshot...");
			fileMenu.add(saveSnapshotJMenuItem);
		
		fileMenu.addSeparator();
	
		openRunRecordJMenuItem = new JMenuItem("Open Run Record...");
			fileMenu.add(openRunRecordJMenuItem);
		saveRunRecordJMenuItem = new JMenuItem("Save Run Record...");
			fileMenu.add(saveRunRecordJMenuItem);
	
		fileMenu.addSeparator();
	
		exportItem = new JMenuItem("Export Data...");
		fileMenu.add(exportItem);

		fileMenu.addSeparator();
		
		exitItem = new JMenuItem("Quit");
			exitItem.setMnemonic(KeyEvent.VK_X);
		fileMenu.add(exitItem);
		
		//Edit Menu
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic(KeyEvent.VK_E);
		menuBar.add(editMenu);
	
		cutItem = new JMenuItem("Cut");
		// Ctrl+X, Ctrl+C and Ctrl+V act through DefaultEditorKit actions, which work on whichever
		// text component has focus, such as the plant coordinate fields.
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
																			InputEvent.CTRL_MASK));
			cutItem.setMnemonic(KeyEvent.VK_T);
		cutItem.addActionListener(new DefaultEditorKit.CutAction());
		editMenu.add(cutItem);
	
		copyItem = new JMenuItem("Copy");
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
																			InputEvent.CTRL_MASK));
			copyItem.setMnemonic(KeyEvent.VK_C);
		copyItem.addActionListener(new DefaultEditorKit.CopyAction());
		editMenu.add(copyItem);
	
		pasteItem = new JMenuItem("Paste");
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
																			InputEvent.CTRL_MASK));
			pasteItem.setMnemonic(KeyEvent.VK_P);
		pasteItem.addActionListener(new DefaultEditorKit.PasteAction());
		editMenu.add(pasteItem);
	
		// Forest sim menu
		simJMenu = new ForestWindowMenu(this);
			menuBar.add(simJMenu);
		
		// ----------------------------------------------------------------
	
		// Help menu
		helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(helpMenu);
	
		aboutItem = new JMenuItem("About...");
		aboutItem.setMnemonic(KeyEvent.VK_A);
		helpMenu.add(aboutItem);
	
		// ----------------------------------------------------------------
	
		// Event processing

		//Listeners for screen components
		addWindowListener(
			new WindowAdapter(){
				public void windowClosing(WindowEvent event){
					// Only closing events from this frame itself end the application.
					if(event.getSource() == ForestSimWindow.this){
							exitApplication();
					}
				}
			});
	
		exitItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					exitApplication();
				}
			});

		aboutItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// JOptionPane renders a string starting with <html> as HTML, so each <p>
					// becomes a paragraph break in the dialog.
					String aboutMessage =
						"<html>Forest Glass Box Simulation.<p>" +
						"<a href=\"http://simforest.example/\"" +
						">http://simforest.example/</a><p>" +
						"Developed by Alex Doe.  " +
						"Early Java version by Sam Roe. " +
						"Director prototype created by Pat Poe." +
						"<p>Supported by the National Science Foundation " +
						"under grant number DUE-9972486.<p>" +
						"Principal investigators: Chris Kay, Dana Fox.<p>" +
						"Email: &lt;ckay@simforest.example&gt;" +
						", &lt;dfox@simforest.example&gt;<p>" +
						"Phone: (555) 555-0100<p>" +
						"</html>";
					// A null parent centres the dialog on the screen rather than on the window.
					JOptionPane.showMessageDialog(null, aboutMessage);
					}
			});
	
		coreSampleJButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					coreSampleSelectedTree();
				}
			});
	
		addOneJButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// A tree can be planted only with a species chosen in the list; otherwise the
					// user is prompted and nothing is sent to the manager.
					Species selectedSpecies = getSelectedSpecies();
					if (selectedSpecies == null) {
						JOptionPane.showMessageDialog(null,
							"You must select a species before adding a tree.");
						return;
					}
	
					float xLoc, yLoc, initDiameter;
					// Text that is not a number throws NumberFormatException out of this handler
					// before the manager is called, so no tree is planted.
					xLoc = getFloatJTextField(plantXField);
					yLoc = getFloatJTextField(plantYField);
					initDiameter = getFloatJTextField(plantDiameterField);
					// Coordinates and diameter go to the manager as floats; with the defaults this
					// plants at (10.0, 10.0) with diameter 0.1.
					forestSimMgr.addTreeSelectedSpecies(selectedSpecies,
						xLoc, yLoc, initDiameter);
					// Repainting is needed so the new tree shows up, because the plot view is not
					// repainted here by the manager call itself.
					updatePlot();
				}
			});
	
		plantSeveralButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// With the box unchecked, null is passed as the species and the manager
					// decides how species are chosen.
					Species speciesToUse =
						(randomSpeciesJCheckBox.isSelected()) ?
							(getSelectedSpecies()) : (null);
					// The float is truncated, so "2.7" plants 2 trees and "20" plants 20.
					int numTrees = (int)getFloatJTextField(plantSeveralNumberField);
					forestSimMgr.addRandomTrees(speciesToUse, numTrees);
					updatePlot();
				}
			});

		selectiveCutJButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The slider value is taken as the percentage to cut, from 0 to 100; at the
					// default 50 half is requested.
					int percentToCut = selectiveCutJSlider.getValue();
					Species speciesToUse =
						(selectiveCutJCheckBox.isSelected()) ?
							(getSelectedSpecies()) : (null);
					forestSimMgr.selectiveCut(speciesToUse, percentToCut);
					updatePlot();
				}
			});
	
		speciesColorButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The color can be set only for a selected species; otherwise an error dialog
					// asks the user to pick one first.
					Species s = getSelectedSpecies();
					if (s != null) {
						SpeciesColorMap colorMap =
							forestSimMgr.getForestSim().getSpeciesColorMap();
						// The chooser opens with the species name as its title and the current map
						// color as the start value; it returns null when cancelled.
						Color newColor = JColorChooser.showDialog(ForestSimWindow.this,
							s.getName(), colorMap.getColor(s));
						
						if (newColor != null) {
							// The color is stored both in the simulation's color map and on the
							// species itself, then both views repaint so the plot and the list's
							// colored square icons show it.
							colorMap.setSpeciesColor(s, newColor);
							s.setPreferredColor(newColor);
							plotPlanView.repaint();
							speciesJList.repaint();
						}
					} else {
						JOptionPane.showMessageDialog(null,
							"<html>No species is selected. <p><font size=\"-2\">"
							+ "Please select the species whose color you'd"
							+ " like to set, then try again.</font></html>",
							"No Species Selected",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		
		saveSnapshotJMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Both flags start true and are cleared by the choice below, so "Trees and
					// Site" keeps both set.
					boolean saveTrees = true;
					boolean saveSite = true;
					String[] optionStrings = { "Trees", "Site", "Trees and Site" };
					
					// The dialog preselects "Site", index 1; cancelling returns null and nothing
					// is saved.
					Object result = JOptionPane.showInputDialog(ForestSimWindow.this,
						"Save what data?", "Save Snapshot",
						JOptionPane.PLAIN_MESSAGE, null, optionStrings,
						optionStrings[1]);
					
					if (result == null) {
						return;
					}
					
					// The file is asked for only after a data choice is made; cancelling the file
					// dialog also saves nothing.
					File file = getUserFile(false);
					if (file == null) return;

					String resultStr = (String)result;
					// "Trees" clears saveSite and "Site" clears saveTrees; any other answer leaves
					// both true.
					if (resultStr.equals(optionStrings[0])) {
						saveSite = false;
					} else if (resultStr.equals(optionStrings[1])) {
						saveTrees = false;
					}
					
					try {
						// All three failure types show the same message with the exception text in
						// a dialog owned by this window.
						forestSimMgr.saveSnapshot(file, saveTrees, saveSite);
					} catch (SimulationException exc) {
						JOptionPane.showMessageDialog(ForestSimWindow.this, "Error saving snapshot: " + exc);
					} catch (IOException exc) {
						JOptionPane.showMessageDialog(ForestSimWindow.this, "Error saving snapshot: " + exc);
					} catch (ClassNotFoundException exc) {
						JOptionPane.showMessageDialog(ForestSimWindow.this, "Error saving snapshot: " + exc);
					}
				}
			});
		
		saveRunRecordJMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Cancelling the save dialog gives a null file, and the run record is then not
					// written.
					File file = getUserFile(false);

					if (file != null) {
						try {
							forestSimMgr.saveRunRecord(file);
						} catch (ForestException exc) {
							JOptionPane.showMessageDialog(null,
								"Error saving: " + exc);
						}
					}
				}
			});

		exportItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					File file = getUserFile(false);
					if (file != null) {
						// The wait cursor stays up during the export and is set back to default
						// after the export finishes or after the error dialog closes.
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						try {
							forestSimMgr.exportAnalysisData(file);
						} catch (IOException exc) {
							JOptionPane.showMessageDialog(ForestSimWindow.this, "Error exporting: " + exc);
						}
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}
			});
		
		openSnapshotJMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					File file = getUserFile(true);
					if (file != null) {
						try {
							// After loading a snapshot only the plot is repainted; the species
							// list and the control panel are not refreshed here.
							forestSimMgr.openSnapshot(file);
							plotPlanView.repaint();
						} catch (IOException exc) {
							JOptionPane.showMessageDialog(null,
								"There was an error opening the snapshot.");
							// The exception is printed to standard output, because the dialog
							// shows only a general message.
							System.out.println(exc);
						} catch (ClassNotFoundException exc) {
							JOptionPane.showMessageDialog(null,
								"There was an error opening the snapshot.");
							System.out.println(exc);
						}
					}
				}
			});
		
		openRunRecordJMenuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					File file = getUserFile(true);
					if (file != null) {
						try {
							// A loaded run record also changes the simulation state, so the
							// control panel is told to update its buttons as well as the plot
							// being repainted.
							forestSimMgr.openRunRecord(file);
							plotPlanView.repaint();
							controlJPanel.noteStateChange();
						} catch (IOException exc) {
							JOptionPane.showMessageDialog(null,
								"There was an error opening the run record.");
							System.out.println(exc);
						} catch (ClassNotFoundException exc) {
							JOptionPane.showMessageDialog(null,
								"There was an error opening the run record.");
							System.out.println(exc);
						}
					}
				}
			});

		// -------------------------------------------------------------

		// Set up more or less complete simForest now.
	
		ForestSimulation forestSim = forestSimMgr.getForestSim();
		
		// Single selection keeps getSelectedSpecies to one value; selecting index 0 lets the Plant
		// button work at once without the user choosing a species.
		speciesJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		updateSpeciesList();
		speciesJList.setSelectedIndex(0);
	
		// Plot
		
		plotPlanView = new PlotPlanView(forestSim.getPlot());
		topViewJPanel.add(plotPlanView);
		forestSimMgr.addSimListener(plotPlanView);

		// Update it all
		
		noteStateChange();
	
		siteJLabel.setText("Site: " + forestSim.getSite().getName());

		// One label is reused for every cell; it is made opaque so the selection background
		// actually shows.
		speciesJList.setCellRenderer(new ListCellRenderer() {
			JLabel jLabel;
			{
				jLabel = new JLabel();
				jLabel.setOpaque(true);
			}
	
			public Component getListCellRendererComponent(JList jList,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				jLabel.setFont(jList.getFont());
				if (isSelected) {
					jLabel.setBackground(jList.getSelectionBackground());
					jLabel.setForeground(jList.getSelectionForeground());
				} else {
					jLabel.setBackground(jList.getBackground());
					jLabel.setForeground(jList.getForeground());
				}
				// Species entries show their name with a colored square taken from the color map
				// at paint time, so color changes appear on repaint; any other value shows its
				// toString text with no icon.
				jLabel.setText((value instanceof Species)
					? ((Species)value).getName() : (value.toString()));
				jLabel.setIcon((value instanceof Species)
					? new ColoredSquare(forestSim.getSpeciesColorMap().
						getColor((Species)value)) : (null));
				return jLabel;
			}
		}
		);
	}

	/**
	 * Runs the full default setup, then replaces the fixed title with the caller's.
	 */
	public ForestSimWindow(String sTitle) {
		this();
		setTitle(sTitle);
	}

//-----------------------------------------------------------------------
// Gui Administrivia
//-----------------------------------------------------------------------

	/* exitApplication: Shuts down the program */
	void exitApplication() {
		// The window is hidden first, the equation compiler is cleaned up, and only then does
		// System.exit end the JVM, so cleanup always runs before exit.
		setVisible(false);
	
		EquationCompiler.cleanUp();
	
		System.exit(0);
	}

	/* getFloatJTextField: returns float of the text in a JTextField */
	float getFloatJTextField(JTextField jTextField) 
											throws NumberFormatException {
		// Float.valueOf throws NumberFormatException on text that is not a number, and callers let
		// it propagate; for example "10.0" gives 10.0f.
		String floatStr = jTextField.getText();
		return Float.valueOf(floatStr).floatValue();
	}

	/* getUserFile(isOpen):
		If isOpen is true, puts up an 'open' gui.  Otherwise show a 'save' gui.
	*/
	File getUserFile(boolean isOpen) {
		// LOAD and SAVE modes pick the open or save style of the native dialog; the title tells
		// the user which it is.
		FileDialog fd;
		if (isOpen) {
			fd =
				new FileDialog(this, "Choose a data file to open", FileDialog.LOAD);
		} else {
			fd = new FileDialog(this, "Choose a location to save this data file", FileDialog.SAVE);
		}
		
		// show blocks until the user picks a file or cancels, because FileDialog is modal.
		fd.show();
	
		// Concatenating two nulls gives the text "nullnull", which is how a cancelled dialog is
		// detected below; for example directory "data/" and file "run.dat" give "data/run.dat".
		String path = fd.getDirectory() + fd.getFile();
	
		if (path == null || path.equals("nullnull")) {
			return null;
		}
		
		return new File(path);
	}

//==================================================================
// Implementation of ForestSimListener interface
//==================================================================

	/* noteStateChange: When we hear the simulation changed state, decide
			which controls to enable.
	*/
	public void noteStateChange() {
		// Resets any wait cursor left by an earlier operation whenever the state changes.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// True when not running, or running but paused; while running and not paused it is false
		// and planting and cutting are disabled, so the plot is not changed mid-run.
		boolean isStoppedOrPaused = (!forestSimMgr.isRunning()) ||
															(forestSimMgr.isPaused());
	
		addOneJButton.setEnabled(isStoppedOrPaused);
		plantSeveralButton.setEnabled(isStoppedOrPaused);
		selectiveCutJButton.setEnabled(isStoppedOrPaused);
	}
	
	/* noteStep: nothing to do on a step */
	public void noteStep(Vector events) {
	}
		
	/* noteError: Handler for reported errors */
	public void noteError(Exception exc) {
		// The exception text is put inside small HTML type in an error dialog centred on the
		// screen.
		JOptionPane.showMessageDialog(null,
			"<html>A simulation error occurred. <p><font size=\"-2\">"
			+ exc + "</font></html>",
			"Simulation Error",
			JOptionPane.ERROR_MESSAGE);
	}

	Species getSelectedSpecies() {
		// The cast holds because the list is filled only from the species table's objects; it
		// returns null when nothing is selected.
		return (Species)speciesJList.getSelectedValue();
	}
		
	Tree getSelectedTree() {
		// Selection is held by the plot view; null means no tree is picked.
		return plotPlanView.getSelectedTree();
	}
		
	void showCoreSample(CoreSample coreSample) {
		// The old sample view is always removed first, so a null sample leaves the strip empty.
		coreSampleJScrollPane.getViewport().removeAll();
		if (coreSample != null) {
			CoreSampleView coreSampleView = new CoreSampleView(coreSample);
			coreSampleJScrollPane.getViewport().add(coreSampleView);
			// invalidate followed by validate lays out the scroll pane again so the new view
			// appears without waiting for a resize.
			coreSampleJScrollPane.invalidate();
			coreSampleJScrollPane.validate();
		}
	}
		
	/* showReplayDialog: Does just that.  Shows a 'replay window'
			which lets the user move forward and backward in the replay buffer,
			resume the replay, etc.
	*/
	void showReplayDialog() {
		// The wait cursor covers the building of the replay window and is set back once setVisible
		// returns.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		ReplayWindow replayDialog = new ReplayWindow(this, forestSimMgr);
		replayDialog.setVisible(true);
	
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/* coreSampleSelectedTree: If there's a selected tree, run a core sample
			operation on it and show the resulting core sample in the
			core sample view. */
	void coreSampleSelectedTree() {
		// Without a selected tree the user is told to pick one; otherwise the tree's core sample
		// replaces whatever the strip showed.
		Tree selectedTree = getSelectedTree();
		if (selectedTree == null) {
			JOptionPane.showMessageDialog(null,
				"You must select a tree before taking a core sample.");
		} else {
			CoreSample coreSample = selectedTree.getCoreSample();
			showCoreSample(coreSample);
		}
	}
	
// ==============================================================
// Table and plot API
// ==============================================================

	/* updateSpeciesList: fill species list from mgr's species table */
	public void updateSpeciesList() {
		// Rebuilds the list from the current species table, dropping the old selection.
		speciesJList.setListData(forestSimMgr.getForestSim().getSpeciesTable().getObjects());
	}
	
	/* updatePlot:  Makes the plot view update itself.  Typically called
			when trees have been added to or removed from the plot. */
	public void updatePlot() {
		// Only a repaint; tree data is read from the plot when the view paints.
		plotPlanView.repaint();
	}

	/* updateSimControls: Lets sim panel update itself. */
	public void updateSimControls() {
		// Lets the control panel refresh its own controls from the manager's state.
		controlJPanel.updateState();
	}
	
	/* getSiteTable: Returns the site table */
	public ParamObjTable getSiteTable() {
		return forestSimMgr.getForestSim().getSiteTable();
	}
	
	/* setSiteTable: Installs the site table */
	public void setSiteTable(ParamObjTable table) {
		// Only the manager is updated; the site label set in the constructor is not refreshed
		// here.
		forestSimMgr.setSiteTable(table);
	}

	/* openSiteTable: Passes the given table file off to sim mgr. */
	public void openSiteTable(File file) throws IOException,
																							ClassNotFoundException {
		forestSimMgr.openSiteTable(file);
	}
	
	/* getSpeciesTable: Returns the species table */
	public ParamObjTable getSpeciesTable() {
		return forestSimMgr.getForestSim().getSpeciesTable();
	}
	
	/* setSpeciesTable: Installs the species table */
	public void setSpeciesTable(ParamObjTable table) {
		// The list is refilled after installing, so the species shown always match the new table.
		forestSimMgr.setSpeciesTable(table);
		speciesJList.setListData(getSpeciesTable().getObjects());
	}
	
	/* openSpeciesTable: Passes the given table file off to sim mgr
			and refreshes the species list.
	*/
	public void openSpeciesTable(File file) throws IOException,
																								ClassNotFoundException {
		// The file load may throw before updateSpeciesList, in which case the list keeps its old
		// contents.
		forestSimMgr.openSpeciesTable(file);
		updateSpeciesList();
	}
	
	/* getTreeTable: Returns the tree table */
	public ParamObjTable getTreeTable() {
		return forestSimMgr.getForestSim().getPlot().getTreeTable();
	}
	
	/* setTreeTable: Installs the tree table */
	public void setTreeTable(ParamObjTable table) {
		forestSimMgr.setTreeTable(table);
	}
	
	/* openTreeTable: Passes the given table file off to sim mgr. */
	public void openTreeTable(File file) throws IOException,
																							ClassNotFoundException {
		forestSimMgr.openTreeTable(file);
	}
	
	/* getEquationSet: Returns the equation set */
	public EquationSet getEquationSet() {
		return forestSimMgr.getForestSim().getEquationSet();
	}
	
	/* openEquationSet: Loads the given equation set, installs it in the
			simulation and refreshes the equation list and top level window if shown.
	*/
	public void openEquationSet(File file) throws IOException,
																								ClassNotFoundException {
		// The equation set is loaded and installed in the simulation first, then the equation list
		// and the top-level equation frame are refreshed only if they currently exist.
		forestSimMgr.getForestSim().setEquationSet(EquationSetMgr.openEquationSet(file));
		if (ForestWindowMenu.getEquationList() != null) {
			ForestWindowMenu.getEquationList().update();
		}
		// The stored frame is cast to EqSetTopLevelJFrame and given the newly installed equation
		// set.
		if (ForestWindowMenu.topLevelFrame != null) {
			((EqSetTopLevelJFrame) ForestWindowMenu.topLevelFrame).setEquationSet(getEquationSet());
		}
	}
	
//=====================================================================
// Accessors
//=====================================================================
	
	public ForestSimMgr getSimMgr() {
		// Gives menus and dialogs the same manager this window uses, so they act on the same
		// simulation.
		return forestSimMgr;
	}

//=====================================================================
// Debugging administrivia
//=====================================================================

	/* finalize: make sure everything's deleted */
	protected void finalize() throws Throwable {
		// Release our own selection from the system clipboard
	
		Clipboard clipboard;
		
		// If the system clipboard still holds a ForestSelection, it is replaced with an empty
		// StringSelection before the window goes away.
		clipboard = this.getToolkit().getSystemClipboard();
		Object contents = clipboard.getContents(this);
	
		if (contents instanceof ForestSelection) {
			clipboard.setContents(new StringSelection(""), null);
		}
		
		// Equation compiler cleanup runs here as well as in exitApplication, and then the
		// superclass finalize is called.
		EquationCompiler.cleanUp();
	
		super.finalize();
	}
}
