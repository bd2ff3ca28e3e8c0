/*
 * Base window that shows a ParamObjTable's parameters in a table and lets the user manage them
 * through buttons and menus. The constructor builds the buttons and menus and wires each item to a
 * method here, while subclasses supply the JTable, the selection, opening, pasting and the title.
 * Most actions end in updateTable, which rebuilds the table model but keeps the scroll position,
 * and updateInterface enables menu items from the current selection. Copy and cut put a
 * TableParameterSelection on one static clipboard that all table windows share, and simulation
 * callbacks also refresh the table.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestSimListener;
import edu.zennemex.forest.eq.BuiltInParameter;
import edu.zennemex.forest.eq.Description;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Superclass for some window components that display all of the parameters of a given collection of objects in
	a tabular format, and allow user interaction.
	
	@see ParamObjTable
*/		

public abstract class TableFrame extends JFrame 
	implements ForestSimListener {

	/**
	 * Owning main window; its watchWindow backs the watch, remove-watch and watched checks.
	 */
	protected ForestSimWindow parent;
	/**
	 * Table whose parameters are shown, added, removed, saved and exported.
	 */
	protected ParamObjTable paramTable;
	/**
	 * updateTable reads both jTable and scrollPane, and neither is assigned in this class, so a
	 * subclass sets them before any refresh runs.
	 */
	protected JTable jTable;
	/**
	 * Equations offered by the chooser in setParameterEquation.
	 */
	protected EquationSet equationSet;
	/**
	 * Stays null until Open or Save As succeeds; while it is null, Save does nothing and
	 * updateInterface disables its menu item.
	 */
	protected File savedFile = null;

	protected JButton refreshJButton;
	protected JButton newParamJButton;
	protected JButton newObjectJButton;
	protected JPanel buttonPanel;

	protected JMenuBar menuBar;
	protected JMenu fileMenu, editMenu, parameterMenu, windowMenu;
	protected JMenuItem saveMenuItem, saveAsMenuItem, openMenuItem, exportMenuItem,
		pasteMenuItem, copyParameterMenuItem, cutParameterMenuItem,
		newParameterMenuItem, editParamDescriptionMenuItem, parameterDescriptionMenuItem,
		deleteParameterMenuItem, setEqMenuItem, showEqMenuItem, watchMenuItem;

	protected JScrollPane scrollPane;
	protected Parameter selectedParameter;
	// One clipboard of the program's own, shared by every table window: the selections hold live
	// objects, and the system clipboard hands back only a wrapper of them.
	protected static Clipboard clipboard = new Clipboard("Forest tables");

	/* (non-javadoc)
		Creates a new TableFrame for the given ParamObjTable and EquationSet.
	*/
	public TableFrame(String title, ParamObjTable pot, EquationSet eqSet, ForestSimWindow par) {
		// The title passed here can later be replaced by the subclass's updateTitle.
		super(title);
		Container contentPane;

		paramTable = pot;
		equationSet = eqSet;
		parent = par;

		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		refreshJButton = new JButton("Refresh");
		newParamJButton = new JButton("New Parameter");
		buttonPanel = new JPanel();
		buttonPanel.add(newParamJButton);
		buttonPanel.add(refreshJButton);
		contentPane.add(buttonPanel, "South");
		
		menuBar = new JMenuBar();

		fileMenu = new JMenu("File");
		openMenuItem = new JMenuItem("Open...");
		fileMenu.add(openMenuItem);
		saveMenuItem = new JMenuItem("Save");
		fileMenu.add(saveMenuItem);
		saveAsMenuItem = new JMenuItem("Save As...");
		fileMenu.add(saveAsMenuItem);
		exportMenuItem = new JMenuItem("Export Text...");
		fileMenu.add(exportMenuItem);
		
		menuBar.add(fileMenu);

		editMenu = new JMenu("Edit");
		pasteMenuItem = new JMenuItem("Paste");
		editMenu.add(pasteMenuItem);
		menuBar.add(editMenu);

		parameterMenu = new JMenu("Parameter");
		newParameterMenuItem = new JMenuItem("New...");
		parameterMenu.add(newParameterMenuItem);
		cutParameterMenuItem = new JMenuItem("Cut");
		parameterMenu.add(cutParameterMenuItem);
		copyParameterMenuItem = new JMenuItem("Copy");
		parameterMenu.add(copyParameterMenuItem);
		deleteParameterMenuItem = new JMenuItem("Delete...");
		parameterMenu.add(deleteParameterMenuItem);
		parameterMenu.addSeparator();
		parameterDescriptionMenuItem = new JMenuItem("Description...");
		parameterMenu.add(parameterDescriptionMenuItem);
		editParamDescriptionMenuItem = new JMenuItem("Edit Description...");
		parameterMenu.add(editParamDescriptionMenuItem);
		setEqMenuItem = new JMenuItem("Set From Equation...");
		parameterMenu.add(setEqMenuItem);
		showEqMenuItem = new JMenuItem("Go To Equation");
		parameterMenu.add(showEqMenuItem);
		watchMenuItem = new JMenuItem("Watch");
		parameterMenu.add(watchMenuItem);
		menuBar.add(parameterMenu);

		windowMenu = new ForestWindowMenu(this);

		setJMenuBar(menuBar);

		// The button and New... both lead to makeNewParameter, so the two entry points behave the
		// same.
		refreshJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateTable();
			}
		});
		
		newParamJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				makeNewParameter();
			}
		});

		openMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				File file = getUserFile("Choose a saved " + paramTable.getName() + " to open.",
					FileDialog.LOAD);
				// A null file means the dialog was cancelled, and nothing is opened.
				if (file != null) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						openTable(file);
						// savedFile and the title change only after openTable returns without an
						// exception, so a failed open leaves the previous file as the save target.
						savedFile = file;
						updateTitle();
					} catch (IOException exc) {
						JOptionPane.showMessageDialog(TableFrame.this,
							"Error opening table: " + exc);
					} catch (ClassNotFoundException exc) {
						JOptionPane.showMessageDialog(TableFrame.this,
							"Error opening table: " + exc);
					}
					// Both caught exceptions fall through to here, so the wait cursor is reset
					// whether or not the open succeeded.
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// With no saved file yet, Save is a no-op and the user must pick a location
				// through Save As.
				if (savedFile != null) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						saveTable(savedFile);
					} catch (IOException exc) {
						JOptionPane.showMessageDialog((Frame)null,
							"Error saving table: " + exc);
					}
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		saveAsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				File file = getUserFile("Choose a location to save the " + paramTable.getName() + ".", FileDialog.SAVE);
				if (file != null) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						// As with Open, the new file becomes the save target only if writing it
						// succeeded.
						saveTable(file);
						savedFile = file;
						updateTitle();
					} catch (IOException exc) {
						JOptionPane.showMessageDialog((Frame)null,
							"Error saving table: " + exc);
					}
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		exportMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				File file = getUserFile("Choose a location to export a text form of the " + paramTable.getName() + ".", FileDialog.SAVE);
				if (file != null) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						// Export writes a text form and leaves savedFile untouched, so later Saves
						// still go to the serialized file.
						exportTable(file);
					} catch (IOException exc) {
						JOptionPane.showMessageDialog((Frame)null,
							"Error exporting table: " + exc);
					}
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		pasteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// paste is abstract, so what it adds depends on the subclass; the table is rebuilt
				// afterwards so any new columns or rows appear.
				paste();
				updateTable();
			}
		});

		cutParameterMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cutSelectedParameter();
			}
		});

		copyParameterMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copySelectedParameter();
			}
		});

		newParameterMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				makeNewParameter();
			}
		});

		deleteParameterMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This menu item is enabled only when the selection is a UserParameter (see
				// updateInterface), which is what makes the cast hold.
				deleteParameter((UserParameter)getSelectedParameter());
			}
		});

		parameterDescriptionMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showParameterInfo(getSelectedParameter());
			}
		});

		editParamDescriptionMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editParameterInfo(getSelectedParameter());
			}
		});

		setEqMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setParameterEquation(getSelectedParameter());
			}
		});

		showEqMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// updateInterface enables this item only when a parameter is selected and has a
				// value equation.
				ForestWindowMenu.showEquation(getSelectedParameter().getValueEq());
			}
		});

		watchMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Watch toggles: a parameter already watched is removed from the watch window,
				// otherwise it is added.
				if (hasWatch(getSelectedParameter())) {
					removeWatch(getSelectedParameter());
				} else {
					watchParameter(getSelectedParameter());
				}
			}
		});
		
		// The window opens at the fixed 630 by 150 size from getPreferredSize.
		setSize(getPreferredSize());
	}

	public Dimension getPreferredSize() {
		return new Dimension(630, 150);
	}
	
	/**
	 * Asks for confirmation first; the parameter is removed and the table rebuilt only on Yes, and
	 * No or closing the dialog changes nothing.
	 */
	void deleteParameter(UserParameter p) {
		int reply = JOptionPane.showConfirmDialog(this, "Really delete parameter '" + p.getDescription().getName() + "'?",
			"Delete Parameter", JOptionPane.YES_NO_OPTION);
		if (reply == JOptionPane.YES_OPTION) {
			paramTable.removeParam(p);
			updateTable();
		}
	}

	void editParameterInfo(Parameter p) {
		if (p != null) {
			// The flag tells the editor whether the parameter is user-defined; the table is
			// refreshed once show returns, so any renamed description appears in it.
			DescriptionEditor de = new DescriptionEditor(this, p.getDescription(),
				(p instanceof UserParameter));
			de.show();
			updateTable();
		}
	}

	protected void setParameterEquation(Parameter p) {
		if (p != null) {
			// The chooser starts at the parameter's current equation; a null result removes the
			// parameter's equation instead of setting one.
			Equation e = EquationChooser.showEquationChooser(this,
				equationSet, true, p.getValueEq());
			if (e == null) {
				p.removeValueEq();
			} else {
				p.setValueEq(e);
			}
		}
	}

	protected void makeNewParameter() {
		// A cancelled dialog returns null and creates nothing; a name the table rejects with
		// ParameterException is reported in a dialog, and the table is then left unchanged.
		String newName =
			JOptionPane.showInputDialog("Enter the new parameter's name.");
		if (newName != null) {
			try {
				paramTable.addParam(newName);
				updateTable();
			} catch (ParameterException exc) {
				JOptionPane.showMessageDialog((Frame)null,
					"<html>Error creating new parameter '" + newName + "'<p>Details: " + exc + "</html>");
			}
		}
	}
	
	protected void showParameterInfo(Parameter p) {
		if (p != null) {
			Description descr = p.getDescription();
			String descrStr = descr.toString();
			// The equation line is added only when one is set, so a parameter without an equation
			// shows just its description text.
			if (p.hasValueEq()) descrStr += "\nEquation: " + p.getValueEq().toString();
			JOptionPane.showMessageDialog(this, descrStr, "Description", 
				JOptionPane.INFORMATION_MESSAGE);
		}
	}

	protected void watchParameter(Parameter p) {
		if (p != null) {
			parent.watchWindow.addWatch(p);
		}
	}
	
	protected void removeWatch(Parameter p) {
		if (p != null) {
			parent.watchWindow.removeWatch(p);
		}
	}

	/**
	 * Null is treated as not watched, so updateInterface can call this with no selection and show
	 * the label "Watch".
	 */
	protected boolean hasWatch(Parameter p) {
		if (p == null) return false;
		return parent.watchWindow.isWatched(p);
	}
	
	protected void updateTable() {
		// Any edit in progress is committed first, so that rebuilding the model does not drop the
		// value being typed.
		if (jTable.isEditing())
			jTable.getCellEditor().stopCellEditing();
		// fireTableStructureChanged rebuilds the columns and can move the view, so the viewport
		// position is saved and then restored to keep the user's place.
		Point p = scrollPane.getViewport().getViewPosition();
		((AbstractTableModel)jTable.getModel()).fireTableStructureChanged();
		scrollPane.getViewport().setViewPosition(p);
	}

	public void updateInterface() {
		Parameter p = getSelectedParameter();
		
		parameterDescriptionMenuItem.setEnabled(p != null);
		setEqMenuItem.setEnabled(p != null);
		editParamDescriptionMenuItem.setEnabled(p != null);
		// Delete and Cut need a UserParameter; other parameters can be described, copied and given
		// equations, but not removed.
		deleteParameterMenuItem.setEnabled(p instanceof UserParameter);
		watchMenuItem.setEnabled(p != null && p.hasValueEq());
		showEqMenuItem.setEnabled(p != null && p.hasValueEq());

		if (hasWatch(p)) {
			watchMenuItem.setText("Remove Watch");
		} else {
			watchMenuItem.setText("Watch");
		}
		
		// Paste availability is decided by the subclass from the shared clipboard's contents.
		pasteMenuItem.setEnabled(canPaste());
		copyParameterMenuItem.setEnabled(p != null);
		cutParameterMenuItem.setEnabled(p instanceof UserParameter);

		saveMenuItem.setEnabled(savedFile != null);
		
		updateTitle();
	}

	protected abstract void updateTitle();
	
	protected File getUserFile(String prompt, int loadOrSave) {
		FileDialog fd = new FileDialog(this, prompt, loadOrSave);
		fd.show();
		String path = fd.getDirectory() + fd.getFile();
		// When the dialog is cancelled, both getDirectory and getFile return null, and string
		// concatenation then gives "nullnull", which is caught here and turned into a null result.
		if (path == null || path.equals("nullnull")) return null;
		return new File(path);
	}

	public void saveTable(File file) throws IOException {
		// Saving uses Java serialization of the whole ParamObjTable, which the subclass's
		// openTable reads back; the finally block closes the stream even when writing fails.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		try {
			oos.writeObject(paramTable);
			oos.flush();
		} finally {
			oos.close();
		}
	}

	public void exportTable(File file) throws IOException {
		FileWriter out = new FileWriter(file);
		try {
			// The text comes from the table's own getTextExport; the writer is closed even if
			// writing throws.
			out.write(paramTable.getTextExport());
			out.flush();
		} finally {
			out.close();
		}
	}

	public abstract void openTable(File file) throws IOException, ClassNotFoundException;
	
	public abstract Parameter getSelectedParameter();
	public abstract Parametrizable getSelectedObject();

	public abstract void select(Parametrizable p);
	public abstract void select(Parameter p);
	
	/** Adds the contents of the clipboard, if possible, to this table. */
	public abstract void paste();
	public abstract boolean canPaste();

	/** Copies the selected parameter to the clipboard. */
	public void copySelectedParameter() {
		Parameter p = getSelectedParameter();
		if (p != null) {
			TableParameterSelection selection = null;
			if (p instanceof BuiltInParameter) {
				selection = new TableParameterSelection((BuiltInParameter)p);
			} else if (p instanceof UserParameter) {
				selection = new TableParameterSelection((UserParameter)p);
			}
			clipboard.setContents(selection, selection);
		}
	}

	/** Cuts the selected parameter, and all of its values for contained objects, to the clipboard. */
	public void cutSelectedParameter() {
		// The parameter is copied first; only a UserParameter is then removed, so cutting a
		// built-in parameter behaves like a copy.
		copySelectedParameter();
		if (getSelectedParameter() instanceof UserParameter) {
			paramTable.removeParam((UserParameter)getSelectedParameter());
			updateTable();
		}
	}

	public void resolveNameConflict(Parameter p) {
		// Appends the smallest integer suffix, from 1 up, that gives a name not yet in the table.
		// If "dbh" and "dbh1" both exist, the loop tries "dbh1" (taken) and then "dbh2" (free),
		// and the parameter is renamed "dbh2". A name that is not yet taken is left as it is.
		if (paramTable.getParameter(p.getDescription().getName()) != null) {
			int i = 1;
			while (paramTable.getParameter(p.getDescription().getName() + i) != null) {
				i++;
			}
			p.getDescription().setName(p.getDescription().getName() + i);
		}
	}
	
	/* Implemented for ForestSimListener interface */
	public void noteStep(Vector events) { updateTable(); }
	/**
	 * Each simulation step and state change rebuilds the table so values stay current; errors are
	 * ignored here.
	 */
	public void noteStateChange() { updateTable(); }
	public void noteError(Exception e) {}
}
