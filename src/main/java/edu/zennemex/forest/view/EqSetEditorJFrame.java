/*
 * Shows one equation set as a three-column table of name, recruitment flag and "symbol =
 * function", and lets the user create, open, save and export sets, set the set's author and
 * description, and add, edit or delete equations. The current set and its file live in the
 * equationSet and eqSetFile fields. Every action that replaces them calls the same update helpers
 * to refresh the table, column widths, title, menu enablement and description text. A table
 * selection change enables the per-equation menu items, syncs the Recruitment check boxes and
 * fills the two "linked items" Choices. Choosing an entry in a Choice opens that parameter or
 * equation.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ForestSimulation;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.EquationSetMgr;
import edu.zennemex.forest.eq.Parameter;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class EqSetEditorJFrame extends JFrame {
	// Data
	protected File eqSetFile = null; // if this is null, assume not saved yet
	protected EquationSet equationSet; // if this is null, there's no equation set

	// These are containers of Parameter Objects
	protected Vector paramObjTables;

	// Components
	protected JTextArea descrJTextArea;
	protected JTable eqListTable;
	protected AbstractTableModel eqListTableModel;

	// Menu Items
	JMenuItem openMenuItem, closeMenuItem, saveMenuItem, saveAsMenuItem,
		exportMenuItem, newEqMenuItem, delEqMenuItem, editEqMenuItem,
		setDescriptionMenuItem, setAuthorMenuItem;
	JCheckBoxMenuItem recruitMenuItem, recruitSizeMenuItem;
	Choice callerChoice, calledItemChoice;

	// EqSetEditorJFrame Constructor
	public EqSetEditorJFrame(Vector paramObjTables) {
		// Starts with no set, so the table model reports zero rows and every set-dependent menu
		// item starts disabled.
		this(null, paramObjTables);
	}


	// EqSetEditorJFrame Constructor
	public EqSetEditorJFrame(EquationSet equationSet, Vector paramObjTables) {
		// Not read here; it is handed unchanged to each EqEditorJFrame opened from this window.
		this.paramObjTables = paramObjTables;

		this.equationSet = equationSet;

		getContentPane().setLayout(new BorderLayout());
		// The menu bar must exist before update() runs at the end of the constructor, because the
		// update helpers read the menu item fields.
		setJMenuBar(makeMenuBar());

		eqListTable = makeEqListTable();
		JScrollPane eqListScrollPane =
			new JScrollPane(eqListTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(eqListScrollPane, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		descrJTextArea = new JTextArea();
		descrJTextArea.setEditable(false);
		descrJTextArea.setLineWrap(true);
		descrJTextArea.getFont();
		descrJTextArea.setFont(new Font("Serif", Font.PLAIN, 12));
		bottomPanel.add(new JScrollPane(descrJTextArea), BorderLayout.CENTER);

		JPanel choicePanel = new JPanel();
		JLabel choiceLabel = new JLabel("Go to linked items: ");
		choiceLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
		choicePanel.add(choiceLabel);
		callerChoice = new Choice();
		callerChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// Index 0 is the "Used by:" header that updateChoices always adds first, so
				// entries are offset by one. Selecting index 3 shows getCallers().elementAt(2).
				// Entries that are neither Parameter nor Equation open nothing.
				if(callerChoice.getSelectedIndex() >= 1) {
					Object thingToShow =
						getSelectedEquation().
							getCallers().
								elementAt(callerChoice.getSelectedIndex() - 1);
					if(thingToShow instanceof Parameter) // edit parameters
						ForestWindowMenu.showParameter((Parameter) thingToShow);
					else if(thingToShow instanceof Equation) // edit equations
						ForestWindowMenu.showEquation((Equation) thingToShow);
				}
			}
		});
		choicePanel.add(callerChoice);
		calledItemChoice = new Choice();
		calledItemChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// Same one-item offset as the caller Choice, for the "Uses:" header. Selecting
				// index 1 shows getCalledItems().elementAt(0).
				if(calledItemChoice.getSelectedIndex() >= 1) {
					Object thingToShow =
						getSelectedEquation().
							getCalledItems().
								elementAt(calledItemChoice.getSelectedIndex() - 1);
					if(thingToShow instanceof Parameter) // edit parameters
						ForestWindowMenu.showParameter((Parameter) thingToShow);
					else if(thingToShow instanceof Equation) // edit equations
						ForestWindowMenu.showEquation((Equation) thingToShow);
				}
			}
		});
		choicePanel.add(calledItemChoice);
		bottomPanel.add(choicePanel, BorderLayout.SOUTH);

		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exit();
			}
		});

		// Runs only after the table, text area and both Choices exist, since the update helpers
		// touch them all. Column widths are set again after setSize so they are based on the final
		// frame.
		update();
		setSize(getPreferredSize());
		setColumnWidths();
	}


	///////////////////////////////
	// PROTECTED/PRIVATE METHODS //
	///////////////////////////////


	// EqSetEditorJFrame Constructor Helper - make MenuBar
	protected JMenuBar makeMenuBar() {
		JMenuBar jMenuBar = new JMenuBar();
		jMenuBar.add(makeFileJMenu());
		jMenuBar.add(makeEquationJMenu());
		jMenuBar.add(makeInfoJMenu());
		// The window menu is built with a reference to this frame.
		jMenuBar.add(new ForestWindowMenu(this));
		return jMenuBar;
	}


	// EqSetEditorJFrame Constructor Helper - make Equation menu
	protected JMenu makeEquationJMenu() {
		JMenu jMenu = new JMenu("Equation");

		newEqMenuItem = new JMenuItem("New");
		// Both File and Equation have an item labelled "New"; their action commands differ so the
		// two can be told apart.
		newEqMenuItem.setActionCommand("New Equation");
		newEqMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newEquation();
			}
		});
		jMenu.add(newEqMenuItem);

		editEqMenuItem = new JMenuItem("Edit");
		editEqMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editSelectedEquation();
			}
		});
		jMenu.add(editEqMenuItem);

		delEqMenuItem = new JMenuItem("Delete");
		delEqMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteSelectedEquation();
			}
		});
		jMenu.add(delEqMenuItem);

		jMenu.add(new JSeparator());

		// Its checked state is not stored here. updateJCheckBoxMenuItems resets it from the set
		// whenever the selection changes.
		recruitMenuItem = new JCheckBoxMenuItem("Recruitment");
		recruitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setSpecialEquation(recruitMenuItem);
			}
		});
		jMenu.add(recruitMenuItem);

		recruitSizeMenuItem = new JCheckBoxMenuItem("Recruitment Size");
		recruitSizeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setSpecialEquation(recruitSizeMenuItem);
			}
		});
		jMenu.add(recruitSizeMenuItem);

		return jMenu;
	}


	// EqSetEditorJFrame Constructor Helper - make File menu
	protected JMenu makeFileJMenu() {
		JMenu jMenu = new JMenu("File");

		JMenuItem newFileMenuItem = new JMenuItem("New");
		newFileMenuItem.setActionCommand("New File");
		newFileMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newEqSet();
			}
		});
		jMenu.add(newFileMenuItem);

		JMenuItem newDefaultMenuItem = new JMenuItem("New Default");
		newDefaultMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newDefaultEquationSet();
			}
		});
		jMenu.add(newDefaultMenuItem);

		openMenuItem = new JMenuItem("Open...");
		openMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openEqSet();
			}
		});
		jMenu.add(openMenuItem);

		jMenu.add(new JSeparator());

		saveMenuItem = new JMenuItem("Save");
		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Writes to the current eqSetFile without asking. updateJMenuItemsEnabled keeps
				// this item disabled until both a set and a file exist.
				saveEqSet(false);
			}
		});
		jMenu.add(saveMenuItem);

		saveAsMenuItem = new JMenuItem("Save As...");
		saveAsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveEqSet(true);
			}
		});
		jMenu.add(saveAsMenuItem);

		exportMenuItem = new JMenuItem("Export Text...");
		exportMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exportEqSet();
			}
		});
		jMenu.add(exportMenuItem);

		jMenu.add(new JSeparator());

		JMenuItem exitMenuItem = new JMenuItem("Close");
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exit();
			}
		});
		jMenu.add(exitMenuItem);

		return jMenu;
	}


	// EqSetEditorJFrame Constructor Helper - make Eq-Set menu
	protected JMenu makeInfoJMenu() {
		JMenu jMenu = new JMenu("Eq-Set");

		setDescriptionMenuItem = new JMenuItem("Set Description...");
		setDescriptionMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The strings passed here must be exactly "description" or "author", the only two
				// values setInfo accepts.
				setInfo("description");
			}
		});
		jMenu.add(setDescriptionMenuItem);

		setAuthorMenuItem = new JMenuItem("Set Author...");
		setAuthorMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setInfo("author");
			}
		});
		jMenu.add(setAuthorMenuItem);

		return jMenu;
	}


	protected JTable makeEqListTable() {
		eqListTableModel = new AbstractTableModel() {
			public int getColumnCount() {
				// The column order here must match the index checks in getColumnName, getValueAt
				// and setColumnWidths.
				return 3; // name, flags, equation
			}

			public int getRowCount() {
				// A null set gives zero rows, so JTable never calls getValueAt, which reads
				// equationSet without a null check.
				return (equationSet == null ? 0 : equationSet.size());
			}

			public String getColumnName(int column) {
				if(column == 0)
					return "Name";
				else if(column == 1)
					return ""; // for R and RS
				else if(column == 2)
					return "Equation";
				else
					return "Unknown Column!";
			}

			public Object getValueAt(int row, int column) {
				Equation equation = equationSet.getEquationAt(row);
				String result;
				if(equation != null) {
					if(column == 0) {
						// An equation with an empty or null name is listed by its toString() text
						// instead.
						result = equation.getDescription().getName();
						if(result == null || result.length() == 0)
							result = equation.toString();
					} else if(column == 1) {
						// Compares by identity. An equation that is both the recruitment and the
						// recruitment-size equation shows only "(R)".
						if(equationSet.getRecruitmentEquation() == equation)
							result = "(R)";
						else if(equationSet.getRecruitmentSizeEquation() == equation)
							result = "(RS)";
						else
							result = "";
					} else if(column == 2) {
						StringBuffer sb = new StringBuffer();
						String symbol = equation.getDescription().getSymbol();
						// Falls back from symbol to name to toString(). For example, an empty
						// symbol, the name "Growth" and a non-empty function f show "Growth = f".
						// A null or empty function text shows just "Growth".
						if(symbol == null || symbol.length() == 0) {
							symbol = equation.getDescription().getName();
							if(symbol == null || symbol.length() == 0)
								symbol = equation.toString();
						}
						String function = null;
						if(equation.getFunction() != null)
							function = equation.getFunction().toString();
						sb.append(symbol);
						if(function != null && function.length() != 0)
							sb.append(" = "+function);
						result = sb.toString(); 
					} else {
						result = "unknown column!";
					}
				} else {
					result = "null equation!";
				}
				return result;
			}
		};
		JTable listTable = new JTable(eqListTableModel);
		listTable.setFont(new Font("SansSerif", Font.PLAIN, 10));
		listTable.setSelectionBackground(SystemColor.textHighlight);
		listTable.setSelectionForeground(SystemColor.textHighlightText);
		listTable.getTableHeader().setFont(new Font("SansSerif", Font.ITALIC, 9));
		listTable.getTableHeader().setReorderingAllowed(false);
		// Single selection lets getSelectedRow() name the one equation that every per-equation
		// action works on.
		listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listTable.setRowSelectionAllowed(true);
		listTable.setColumnSelectionAllowed(false);
		listTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2)
					editSelectedEquation(); 
			}
		});
		// Each selection change refreshes menu enablement, the description text, both Choices and
		// the check-box states.
		listTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				noteChangedSelection();
				updateJCheckBoxMenuItems();
			}
		});
		listTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// Fires on key release of Delete or Backspace. The user is still asked to confirm
				// through deleteSelectedEquation.
				if(keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE) {
					deleteSelectedEquation();
				}
			}
		});
		return listTable;
	}


	// EqSetEditorJFrame Method
	protected void closeEqSet(boolean isConfirm) {
		// Passing false skips the dialog; openEqSet does this after a failed load, so the partly
		// set file is cleared without asking. A confirmed close resets both fields and refreshes
		// everything.
		if(! isConfirm || isUserConfirm("Close set and discard changes?") ) {
			this.equationSet = null;
			this.eqSetFile = null;
			updateEquationList();
			updateTitle();
			updateJMenuItemsEnabled();
			updateDescrJTextArea();
		}
	}


	// EqSetEditorJFrame Method
	protected void deleteSelectedEquation() {
		Equation selectedEq = getSelectedEquation();
		if(selectedEq != null) {
			// Only a Yes reply removes the equation. Refreshing the list rebuilds the table and
			// recomputes the column widths.
			if(isUserConfirm("Delete Equation?")) {
				equationSet.removeEquation(selectedEq);
				updateEquationList();
			}
		}
	}


	// EqSetEditorJFrame Method
	protected void editSelectedEquation() {
		Equation selectedEq = getSelectedEquation();
		if(selectedEq != null) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			JFrame jFrame;
			// The editor gets the same set and parameter tables. The wait cursor covers only its
			// construction, since setVisible returns without waiting for the editor to close.
			jFrame = new EqEditorJFrame(selectedEq, equationSet, paramObjTables);
			jFrame.setVisible(true);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}


	// EqSetEditorJFrame Method
	protected void exit() {
		// A null set or a null result from findRecursion means no warning is shown.
		Vector recursiveEqs = (equationSet == null ? null : equationSet.findRecursion());

		// let em know about recursion
		if(recursiveEqs != null) {
			// A single entry means one equation refers to itself. Any other count lists the names,
			// joined by commas and wrapped in HTML quote entities. Two entries A and B give
			// &quot;A&quot;, &quot;B&quot;.
			if(recursiveEqs.size() != 1) {
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < recursiveEqs.size(); i++) {
					if(i > 0)
						sb.append(", ");
					sb.append("&quot;"+recursiveEqs.elementAt(i)+"&quot;");
				}

				JOptionPane.showMessageDialog(this,
					"<html>"+
					"Your equation set is recursive!<p>"+
					"<font size=\"-2\">"+
					"The equations "+sb.toString()+" are mutually recursive: "+
					"they depend upon one another's return values to compute their own.<br>"+
					"This may cause problems with the simulation."+
					"</font>"+
					"</html>",
					"Recursion Warning",
					JOptionPane.WARNING_MESSAGE);
			} else { // cycle is only one link: an eq refers to itself
				JOptionPane.showMessageDialog(this,
					"<html>"+
					"Your equation set is recursive!<p>"+
					"<font size=\"-2\">"+
					"The equation &quot;"+recursiveEqs.elementAt(0)+"&quot; refers to itself.<br>"+
					"This may cause problems with the simulation."+
					"</font>"+
					"</html>",
					"Recursion Warning",
					JOptionPane.WARNING_MESSAGE);
			}

		}
		// Only hides the frame. The set and file stay in the fields, so showing the window again
		// restores the same state.
		setVisible(false);
	}


	// EqSetEditorJFrame Method
	public Dimension getPreferredSize() {
		// Fixed size that the constructor applies with setSize.
		return new Dimension(460, 300);
	}


	// EqSetEditorJFrame Method
	protected File getUserFile(boolean isOpen) {
		FileDialog fd;
		if(isOpen) { // open
			fd = new FileDialog(this,
				"Choose an equation set to open", FileDialog.LOAD);
		} else { // save
			fd = new FileDialog(this,
				"Choose a location to save this equation set", FileDialog.SAVE);
		}
		// FileDialog is modal, so this blocks until the user picks a file or cancels.
		fd.show();
		String path = fd.getDirectory() + fd.getFile();
		// On cancel both getDirectory() and getFile() return null, and string concatenation turns
		// them into "nullnull".
		if(path == null || path.equals("nullnull"))
			return null;

		return new File(path);
	}


	// EqSetEditorJFrame Method
	protected boolean isUserConfirm(String message) {
		// The dialog offers Yes, No and Cancel. Only Yes returns true; No, Cancel or closing the
		// dialog return false.
		int reply = JOptionPane.showConfirmDialog(this, message);
		return reply == JOptionPane.YES_OPTION;
	}


	// EqSetEditorJFrame Method
	public void setColumnWidths() {
		// All widths come from the table's own font, so they follow any change to the table's
		// font.
		FontMetrics fm = eqListTable.getFontMetrics(eqListTable.getFont());

		//////////////////////////
		// (1) 'Name' column
		TableColumn nameCol = eqListTable.getColumnModel().getColumn(0);

		// set column width to MAX{firstColWidth, stringWidth}
		int maxWidth = fm.stringWidth("Some Equation"); // initialize to minimum
		// The name column starts at the width of "Some Equation" and grows to the widest equation
		// name in the set.
		for(int i = 0; equationSet != null && i < equationSet.size(); i++) {
			int currentWidth =
				fm.stringWidth(equationSet.
					getEquationAt(i).
						getDescription().
							getName());
			if(currentWidth > maxWidth)
				maxWidth = currentWidth;
		}

		// maximum maxWidth
		if(maxWidth > fm.charWidth('X') * 50)
			maxWidth = fm.charWidth('X') * 50;

		// Before this, the width is capped at 50 widths of 'X'. With 'X' 7 pixels wide the cap is
		// 350, and the final width is 350 plus the width of two spaces.
		nameCol.setPreferredWidth(maxWidth + (fm.stringWidth("  "))); // two-space buffer
		//////////////////////////

		//////////////////////////
		// (2) 'Flags' column
		TableColumn specialCol = eqListTable.getColumnModel().getColumn(1);
		// Wide enough for " (RS) ", the longest flag text. After the fit the column is fixed so
		// the user cannot resize it.
		specialCol.setPreferredWidth(fm.stringWidth(" (RS) ")); // some minimum
		// This first fit uses the table's current auto-resize mode, before AUTO_RESIZE_OFF is set
		// below.
		eqListTable.sizeColumnsToFit(-1); // make good for specialCols, below
		// Once this runs, the flag column cannot be dragged to another width.
		specialCol.setResizable(false);
		//////////////////////////

		//////////////////////////
		// (3) 'Eq' column
		TableColumn equationCol = eqListTable.getColumnModel().getColumn(2);

		// set to maximum x values
		equationCol.setPreferredWidth(fm.charWidth('X') * 100);
		//////////////////////////

		// resize them (AUTO_RESIZE_OFF style)
		eqListTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The equation column gets 100 'X' widths. Because auto-resize is off, columns keep their
		// preferred widths and the scroll pane adds a horizontal scrollbar when they overflow.
		eqListTable.sizeColumnsToFit(-1);
	}


	// EqSetEditorJFrame Method
	protected void newDefaultEquationSet() {
		// Only asks for confirmation when a set is already open.
		if(equationSet == null || isUserConfirm("Close set and discard changes?")) {
			// The default set is built from a fresh ForestSimulation made just for this call.
			ForestSimulation forestSim = new ForestSimulation();
			this.equationSet = EquationSetMgr.defaultEqSet(forestSim);
			// A null file makes the title read "not saved" and keeps Save disabled until Save As
			// picks a file.
			this.eqSetFile = null;
			updateEquationList();
			updateTitle();
			updateJMenuItemsEnabled();
			updateDescrJTextArea();
		}
	}


	// EqSetEditorJFrame Method
	protected void newEqSet() {
		if(this.equationSet == null || isUserConfirm("Close set and discard changes?")) {
			equationSet = new EquationSet();
			eqSetFile = null;
			updateEquationList();
			updateTitle();
			updateJMenuItemsEnabled();
			updateDescrJTextArea();
		}
	}


	// EqSetEditorJFrame Method
	protected void newEquation() {
		Object newVal =
			JOptionPane.showInputDialog(this,
				"New Equation Name",
				"Equation Name",
				JOptionPane.PLAIN_MESSAGE);
		// A cancelled dialog returns null; otherwise the dialog's text field gives a String.
		if(newVal == null) // dialog was cancelled
			return;
		String name = (String) newVal; // should never fail

		// validate name
		if(name.length() == 0) {
			JOptionPane.showMessageDialog(this,
				"Your equation must have a name.");
		} else if(equationSet.getEquation(name) != null) {
			// Names must be unique in the set, checked with getEquation(name). An empty name is
			// rejected first.
			JOptionPane.showMessageDialog(this,
				"<html>That name is already taken by another equation.<p>"+
				"Please choose another.</html>");
		} else {

			// name validation passed: make the new equation
			Equation newEq = new Equation();
			// The new equation's symbol starts equal to its name, so the Equation column shows
			// just the name until a function is set.
			newEq.getDescription().setName(name);
			newEq.getDescription().setSymbol(name);
			equationSet.addEquation(newEq);
			updateEquationList();
		}
	}


	// EqSetEditorJFrame Method
	protected void noteChangedSelection() {
		Equation selectedEq = getSelectedEquation();
		boolean selectionExists = (selectedEq != null);
		// Edit, Delete and both Recruitment check boxes work only on a selected row, so they are
		// disabled without one.
		editEqMenuItem.setEnabled(selectionExists);
		delEqMenuItem.setEnabled(selectionExists);
		recruitMenuItem.setEnabled(selectionExists);
		recruitSizeMenuItem.setEnabled(selectionExists);
		updateDescrJTextArea();
		updateChoices();
	}


	// EqSetEditorJFrame Method
	protected void openEqSet() {
		// Confirmation is skipped when no set is open. A cancelled file dialog returns before any
		// state changes.
		if(equationSet == null || isUserConfirm("Close this set and discard changes?")) {
			try {
				File newFile = getUserFile(true);
				if(newFile == null)
					return;

				// Set before loading, so if the load fails, closeEqSet(false) clears the file
				// again along with the set.
				eqSetFile = newFile;

				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Goes through setEquationSet, which also passes the loaded set to the running
				// simulation and the top-level frame.
				setEquationSet(EquationSetMgr.openEquationSet(eqSetFile));

				updateEquationList();
				updateTitle();
				updateJMenuItemsEnabled();
				updateDescrJTextArea();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			} catch(ClassNotFoundException exc) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, "Error opening set: "+exc);
				closeEqSet(false);
			} catch(IOException exc) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, "Error opening set: "+exc);
				closeEqSet(false);
			}
		}
	}

	protected void setEquationSet(EquationSet eqSet) {
		this.equationSet = eqSet;

		// let ForestSimulation know about it
		ForestApp.getSimMgr().getForestSim().setEquationSet(eqSet);
		// When a top-level frame exists, it is treated as an EqSetTopLevelJFrame and given the
		// same set.
		if(ForestWindowMenu.topLevelFrame != null)
			((EqSetTopLevelJFrame) ForestWindowMenu.topLevelFrame).setEquationSet(eqSet);
	}


	// EqSetEditorJFrame Method
	protected void saveEqSet(boolean isSaveAs) {
		// Save As replaces the file with the dialog's choice. On cancel the file becomes null, so
		// nothing is written, the title reads "not saved" and Save is disabled.
		if(isSaveAs) {
			eqSetFile = getUserFile(false);
			updateTitle();
			updateJMenuItemsEnabled();
		}
		if(eqSetFile != null) {
			try {
				// An IOException is shown in a dialog; the set and file fields stay unchanged.
				EquationSetMgr.saveEquationSet(equationSet, eqSetFile);
			} catch(IOException exc) {
				JOptionPane.showMessageDialog(this, "Error saving set: "+exc);
			}
		}
	}


	// EqSetEditorJFrame Method
	protected void exportEqSet() {
		File exportFile = getUserFile(false);
		if(exportFile != null) {
			try {
				// The finally block closes the writer even when the write fails. An IOException
				// from opening, writing or closing is reported in the same dialog.
				FileWriter out = new FileWriter(exportFile);
				try {
					out.write(equationSet.getTextExport());
					out.flush();
				} finally {
					out.close();
				}
			} catch(IOException exc) {
				JOptionPane.showMessageDialog(this, "Error exporting equation set: "+exc);
			}
		}
	}


	// EqSetEditorJFrame Method
	protected Equation getSelectedEquation() {
		int selectedIndex = eqListTable.getSelectedRow();
		// No selection gives -1, and a row index at or beyond the set's size also gives null.
		if(selectedIndex >= 0 && selectedIndex < equationSet.size()) {
			return equationSet.getEquationAt(selectedIndex);
		} else {
			return null;
		}
	}


	// EqSetEditorJFrame Method
	protected void setInfo(String type) {
		// Any other type string is logged to standard error and ignored.
		if(! (type.equals("author") || type.equals("description"))) {
			System.err.println("setInfo(): unknown type:" + type);
			return;
		}
		String initialVal = "";
		if(type.equals("author"))
			initialVal = equationSet.authorName();
		else if(type.equals("description"))
			initialVal = equationSet.getDescription();

		// The dialog is prefilled with the current value. A cancelled dialog returns null and
		// leaves the set unchanged.
		Object newVal =
			JOptionPane.showInputDialog(this,
				"Change "+type,
				"Set "+type,
				JOptionPane.PLAIN_MESSAGE,
				null, null, initialVal);

		if(newVal == null)
			return;

		String newValStr = (String) newVal;
		if(type.equals("author"))
			equationSet.setAuthorName(newValStr);
		else if(type.equals("description"))
			equationSet.setDescription(newValStr);

		updateDescrJTextArea();
	}


	// EqSetEditorJFrame Method
	protected void setSpecialEquation(JCheckBoxMenuItem specialMenuItem) {
		boolean isSelected = specialMenuItem.isSelected();
		Equation selectedEq = getSelectedEquation();
		// Unchecking the box, or having no selection, passes null and clears that special
		// equation.
		Equation newEq = (isSelected && selectedEq != null ? selectedEq : null);

		// After the change, every row is redrawn, not just the selected one, because the (R) or
		// (RS) flag may move off another row. An empty set gives the range 0 to -1.
		if(specialMenuItem == recruitMenuItem)
			equationSet.setRecruitmentEquation(newEq);
		else if(specialMenuItem == recruitSizeMenuItem)
			equationSet.setRecruitmentSizeEquation(newEq);
		else
			System.err.println("setSpecialEquation(): "+
				"unknown specialMenuItem:"+specialMenuItem);
		// The (R) and (RS) flags column shows the change.
		eqListTableModel.fireTableRowsUpdated(0, equationSet.size() - 1);
	}


	// EqSetEditorJFrame Method
	protected void update() {
		// Runs each refresh helper once. updateJMenuItemsEnabled also calls noteChangedSelection,
		// which refreshes the description and Choices again.
		updateDescrJTextArea();
		updateEquationList();
		updateJCheckBoxMenuItems();
		updateJMenuItemsEnabled();
		updateTitle();
		updateChoices();
	}


	// EqSetEditorJFrame Method
	protected void updateDescrJTextArea() {
		String eqSetInfo = "";
		String selectedEqInfo = "";
		if(equationSet != null)
			eqSetInfo =
				"Equation Set Author: "+equationSet.authorName()+"\n"+
				"Equation Set Description: "+equationSet.getDescription();
		// The selected-equation part stays empty when nothing is selected, so the text ends with
		// the "Selected Equation:" heading.
		if(getSelectedEquation() != null)
			selectedEqInfo = (getSelectedEquation()).getDescriptionString();

		String descriptionText =
			eqSetInfo +"\n\n"+
			"Selected Equation:\n"+
			selectedEqInfo;

		descrJTextArea.setText(descriptionText);
	}


	// EqSetEditorJFrame Method
	protected void updateChoices() {
		// Each Choice is rebuilt from scratch with its header at index 0, which is why the item
		// listeners subtract one from the selected index.
		if(getSelectedEquation() == null) {
			callerChoice.removeAll();
			callerChoice.addItem("Used by:");
			callerChoice.setEnabled(false);
			calledItemChoice.removeAll();
			calledItemChoice.addItem("Uses:");
			calledItemChoice.setEnabled(false);
		} else {
			callerChoice.removeAll();
			callerChoice.addItem("Used by:");
			Vector callers = getSelectedEquation().getCallers();
			for(int i = 0; i < callers.size(); i++)
				callerChoice.addItem(callers.elementAt(i).toString());
			callerChoice.setEnabled(true);
			calledItemChoice.removeAll();
			calledItemChoice.addItem("Uses:");
			Vector called = getSelectedEquation().getCalledItems();
			for(int i = 0; i < called.size(); i++)
				calledItemChoice.addItem(called.elementAt(i).toString());
			calledItemChoice.setEnabled(true);
		}
	}


	// EqSetEditorJFrame Method
	protected void updateEquationList() {
		// A structure change makes JTable rebuild its columns and drop their widths, so the widths
		// must be computed again right after.
		eqListTableModel.fireTableStructureChanged();
		setColumnWidths();
	}


	// EqSetEditorJFrame Method
	protected void updateJCheckBoxMenuItems() {
		Equation selectedEq = getSelectedEquation();
		if(selectedEq != null) {
			// Identity comparison, matching the flag column, so each box is checked only when the
			// selected equation is that exact object.
			recruitMenuItem.setSelected(
				selectedEq == equationSet.getRecruitmentEquation());
			recruitSizeMenuItem.setSelected(
				selectedEq == equationSet.getRecruitmentSizeEquation());
		} else {
			recruitMenuItem.setSelected(false);
			recruitSizeMenuItem.setSelected(false);
		}
	}


	// EqSetEditorJFrame Method
	protected void updateJMenuItemsEnabled() {
		// Refreshes the per-equation items first, then the items that depend on the set and file.
		noteChangedSelection();

		boolean isOpenFile = (eqSetFile != null);
		// Open is enabled only while no file is loaded; closing the set clears the file and
		// enables it again.
		openMenuItem.setEnabled(! isOpenFile);

		boolean isEqSetAvail = (equationSet != null);
		saveAsMenuItem.setEnabled(isEqSetAvail);
		newEqMenuItem.setEnabled(isEqSetAvail);
		setDescriptionMenuItem.setEnabled(isEqSetAvail);
		setAuthorMenuItem.setEnabled(isEqSetAvail);
		exportMenuItem.setEnabled(isEqSetAvail);

		// Save needs both a set and a known file, because saveEqSet(false) never asks for a
		// location.
		saveMenuItem.setEnabled(isEqSetAvail && isOpenFile);
	}


	// EqSetEditorJFrame Method
	protected void updateTitle() {
		// Shows only the file's name without its directory, or "not saved" when no file is set.
		String eqSetFileStr = (eqSetFile != null ? eqSetFile.getName() : "not saved");
		setTitle("Equation List: "+eqSetFileStr);
	}
}
