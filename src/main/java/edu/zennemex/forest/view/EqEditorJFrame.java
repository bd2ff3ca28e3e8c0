/*
 * An editor window for one equation of an equation set: the equation's function is shown as a
 * JTree of EquationTreeNode objects, and a palette list offers tool items whose newFunctionArg
 * builds a new argument. The Edit menu takes an argument from the selected tool, from the
 * clipboard, or null, and passes it to insertArg or replaceSelectedArg, which change the Function
 * objects in place. Each accepted change goes through noteChangedEquation, which rebuilds the tree
 * from the equation, recompiles the equation when it has a function, and refreshes the equation
 * list if one is open. The window registers itself with ForestWindowMenu when built and
 * unregisters in dispose.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.eq.And;
import edu.zennemex.forest.eq.Case;
import edu.zennemex.forest.eq.Constant;
import edu.zennemex.forest.eq.DefaultClause;
import edu.zennemex.forest.eq.DegreeDays;
import edu.zennemex.forest.eq.Difference;
import edu.zennemex.forest.eq.Equals;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.Function;
import edu.zennemex.forest.eq.FunctionArg;
import edu.zennemex.forest.eq.GetAvailLight;
import edu.zennemex.forest.eq.GetParam;
import edu.zennemex.forest.eq.GetSiteParam;
import edu.zennemex.forest.eq.GetSpeciesParam;
import edu.zennemex.forest.eq.GetTreeParam;
import edu.zennemex.forest.eq.GreaterThan;
import edu.zennemex.forest.eq.LessThan;
import edu.zennemex.forest.eq.LivingTreeCount;
import edu.zennemex.forest.eq.LivingTreeMean;
import edu.zennemex.forest.eq.LivingTreeSD;
import edu.zennemex.forest.eq.LivingTreeSummation;
import edu.zennemex.forest.eq.Maximum;
import edu.zennemex.forest.eq.Minimum;
import edu.zennemex.forest.eq.Not;
import edu.zennemex.forest.eq.Or;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.Power;
import edu.zennemex.forest.eq.Product;
import edu.zennemex.forest.eq.Quotient;
import edu.zennemex.forest.eq.Random;
import edu.zennemex.forest.eq.SpeciesCount;
import edu.zennemex.forest.eq.SpeciesMean;
import edu.zennemex.forest.eq.SpeciesSD;
import edu.zennemex.forest.eq.SpeciesSummation;
import edu.zennemex.forest.eq.SpeciesTreeCount;
import edu.zennemex.forest.eq.SpeciesTreeMean;
import edu.zennemex.forest.eq.SpeciesTreeSD;
import edu.zennemex.forest.eq.SpeciesTreeSummation;
import edu.zennemex.forest.eq.Sum;
import edu.zennemex.forest.eq.TestClause;
import edu.zennemex.forest.eq.WaterStress;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Edits one equation: its function as a tree, built up from a palette of constants, functions and
 * the set's equations. Every change recompiles the equation, so the simulation uses it at once.
 */
public class EqEditorJFrame extends JFrame {
	// The concrete functions of the palette. The GetXParam functions come from the Parameter tool.
	static final Class[] FUNCTION_CLASSES = {
		Sum.class, Difference.class, Product.class, Quotient.class, Power.class,
		Minimum.class, Maximum.class, Random.class, Equals.class, GreaterThan.class,
		LessThan.class, And.class, Or.class, Not.class, Case.class, TestClause.class,
		DefaultClause.class, GetAvailLight.class, DegreeDays.class, WaterStress.class,
		LivingTreeCount.class, LivingTreeSummation.class, LivingTreeMean.class, LivingTreeSD.class,
		SpeciesCount.class, SpeciesSummation.class, SpeciesMean.class, SpeciesSD.class,
		SpeciesTreeCount.class, SpeciesTreeSummation.class, SpeciesTreeMean.class,
		SpeciesTreeSD.class };

	// Data
	protected Equation equation;
	/**
	 * Supplies the palette's equation tools, and is recompiled as a whole after a description
	 * edit.
	 */
	protected EquationSet equationSet;
	/**
	 * Read only by the Parameter tool, which gathers the parameters of every table into one choice
	 * list.
	 */
	protected Vector paramObjTables; // site, species and tree tables, in that order
	/**
	 * The toolkit's system clipboard, so a part copied in one editor window can be pasted in
	 * another.
	 */
	protected Clipboard clipboard = getToolkit().getSystemClipboard();

	// Components
	protected JTree eqJTree;
	/**
	 * Holds the ToolItem objects from makeToolItems; its selection feeds the documentation area
	 * and the Insert and Replace actions.
	 */
	protected JList toolJList;
	/**
	 * Read-only; shows the doc string of the selected palette tool.
	 */
	protected JTextArea docJTextArea;
	/**
	 * Kept so that dispose can take this frame's Window menu out of ForestWindowMenu.
	 */
	protected ForestWindowMenu windowMenu;

	// Menu Items
	JMenuItem insertMenuItem, replaceMenuItem, deleteMenuItem, cutMenuItem, copyMenuItem,
		pasteMenuItem, commentMenuItem, descriptionMenuItem, closeMenuItem;

	// EqEditorJFrame Constructor
	public EqEditorJFrame(Equation equation, EquationSet equationSet, Vector paramObjTables) {
		// The title uses the equation's toString; a description edit sets it again.
		super("Equation: " + equation);
		this.equation = equation;
		this.equationSet = equationSet;
		this.paramObjTables = paramObjTables;

		// The tree starts with an empty model; updateTree at the end of the constructor fills it
		// from the equation.
		eqJTree = new JTree(new DefaultTreeModel(null));
		// Single selection, so every Edit action has at most one node to work on.
		eqJTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// makeToolItems reads equationSet and paramObjTables, so those fields must be set before
		// this line.
		toolJList = new JList(makeToolItems());
		toolJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		toolJList.setFont(new Font("SansSerif", Font.PLAIN, 10));
		// The listener uses docJTextArea, which is assigned further down; nothing selects a tool
		// before then.
		toolJList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ToolItem tool = (ToolItem) toolJList.getSelectedValue();
				// A cleared selection gives null and an empty text area.
				docJTextArea.setText(tool == null ? "" : tool.getDocString());
				// Moves the caret to the start so a long doc string is shown from its top.
				docJTextArea.setCaretPosition(0);
			}
		});

		docJTextArea = new JTextArea(4, 30);
		docJTextArea.setEditable(false);
		docJTextArea.setLineWrap(true);
		docJTextArea.setWrapStyleWord(true);
		docJTextArea.setFont(new Font("Serif", Font.PLAIN, 12));

		// Tree on the left, palette on the right.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			new JScrollPane(eqJTree), new JScrollPane(toolJList));
		// The tree side takes 60 percent of any extra width when the window is resized.
		splitPane.setResizeWeight(0.6);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(docJTextArea), BorderLayout.SOUTH);
		setJMenuBar(makeMenuBar());

		// Closing goes through the overridden dispose, so the ForestWindowMenu cleanup runs for
		// the close box too.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				dispose();
			}
		});

		// Listed in every Window menu while open; dispose takes it out again.
		ForestWindowMenu.addWindow(this);

		updateTree();
		setSize(new Dimension(560, 420));
	}


	///////////////////////////////
	// PROTECTED/PRIVATE METHODS //
	///////////////////////////////


	// EqEditorJFrame Constructor Helper - make MenuBar
	protected JMenuBar makeMenuBar() {
		// Menus appear in the order Edit, Equation, Window.
		JMenuBar jMenuBar = new JMenuBar();
		jMenuBar.add(makeEditJMenu());
		jMenuBar.add(makeEquationJMenu());
		windowMenu = new ForestWindowMenu(this);
		jMenuBar.add(windowMenu);
		return jMenuBar;
	}


	// EqEditorJFrame Constructor Helper - make Edit menu
	protected JMenu makeEditJMenu() {
		JMenu jMenu = new JMenu("Edit");

		insertMenuItem = new JMenuItem("Insert");
		insertMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// newToolArg gives null when no tool is selected or a constant dialog is
				// cancelled, and insertArg ignores null.
				insertArg(newToolArg());
			}
		});
		jMenu.add(insertMenuItem);

		replaceMenuItem = new JMenuItem("Replace");
		replaceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// This null check matters: replaceSelectedArg treats null as a deletion, so a
				// cancelled dialog would otherwise delete the selected node.
				FunctionArg arg = newToolArg();
				if(arg != null)
					replaceSelectedArg(arg);
			}
		});
		jMenu.add(replaceMenuItem);

		deleteMenuItem = new JMenuItem("Delete");
		deleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Delete is a replacement by null.
				replaceSelectedArg(null);
			}
		});
		jMenu.add(deleteMenuItem);

		jMenu.add(new JSeparator());

		cutMenuItem = new JMenuItem("Cut");
		cutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The node is removed only when copySelectedArg reports that a node was selected
				// and copied.
				if(copySelectedArg())
					replaceSelectedArg(null);
			}
		});
		jMenu.add(cutMenuItem);

		copyMenuItem = new JMenuItem("Copy");
		copyMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copySelectedArg();
			}
		});
		jMenu.add(copyMenuItem);

		pasteMenuItem = new JMenuItem("Paste");
		pasteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// pastedArg gives null when the clipboard holds no equation part, and insertArg
				// then does nothing.
				insertArg(pastedArg());
			}
		});
		jMenu.add(pasteMenuItem);

		jMenu.add(new JSeparator());

		commentMenuItem = new JMenuItem("Edit Comment...");
		commentMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editSelectedComment();
			}
		});
		jMenu.add(commentMenuItem);

		return jMenu;
	}


	// EqEditorJFrame Constructor Helper - make Equation menu
	protected JMenu makeEquationJMenu() {
		JMenu jMenu = new JMenu("Equation");

		descriptionMenuItem = new JMenuItem("Edit Description...");
		descriptionMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The title and the recompiles below read the description as it stands after
				// setVisible returns.
				new DescriptionEditor(EqEditorJFrame.this, equation.getDescription(), true)
					.setVisible(true);
				setTitle("Equation: " + equation);
				// Rebuilds the tree, recompiles this equation and refreshes the equation list
				// before the whole set is compiled.
				noteChangedEquation();
				// Callers' compiled code finds this equation by name, so the whole set is recompiled.
				equationSet.compileAll();
			}
		});
		jMenu.add(descriptionMenuItem);

		jMenu.add(new JSeparator());

		closeMenuItem = new JMenuItem("Close");
		closeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Same path as the window's close box.
				dispose();
			}
		});
		jMenu.add(closeMenuItem);

		return jMenu;
	}


	/**
	 * The palette: the four kinds of constant, the functions, then the set's equations.
	 */
	protected Vector makeToolItems() {
		// Order in the palette: Number, Boolean, String and Parameter constants, then
		// FUNCTION_CLASSES in array order, then the set's equations.
		Vector tools = new Vector();
		tools.addElement(new ConstantToolItem("Number") {
			FunctionArg newFunctionArg() {
				// Null choices make askValue show a free text field.
				String text = askValue("Number:", null);
				try {
					// Trimming accepts surrounding spaces, so " 2.5 " becomes a Constant of 2.5;
					// cancel gives null.
					return (text == null) ? null : new Constant(Double.parseDouble(text.trim()));
				} catch(NumberFormatException exc) {
					// Input such as "abc" shows this message and yields null, so nothing is
					// inserted or replaced.
					JOptionPane.showMessageDialog(EqEditorJFrame.this, "Not a number: " + text);
					return null;
				}
			}
		});
		tools.addElement(new ConstantToolItem("Boolean") {
			FunctionArg newFunctionArg() {
				// Two choices make the dialog offer a selection; Boolean.valueOf turns "true" into
				// true and "false" into false.
				String text = askValue("Boolean:", new Object[] {"true", "false"});
				return (text == null) ? null : new Constant(Boolean.valueOf(text).booleanValue());
			}
		});
		tools.addElement(new ConstantToolItem("String") {
			FunctionArg newFunctionArg() {
				String text = askValue("String:", null);
				return (text == null) ? null : new Constant(text);
			}
		});
		tools.addElement(new ConstantToolItem("Parameter") {
			FunctionArg newFunctionArg() {
				// Parameters are collected table by table in the order of paramObjTables.
				Vector params = new Vector();
				for(int i = 0; i < paramObjTables.size(); i++)
					params.addAll(((ParamObjTable) paramObjTables.elementAt(i)).getParams());
				// Returns the chosen Parameter, or null when the dialog is cancelled.
				Parameter param = (Parameter) JOptionPane.showInputDialog(EqEditorJFrame.this,
					"Parameter:", "Parameter", JOptionPane.PLAIN_MESSAGE, null,
					params.toArray(), null);
				if(param == null) // dialog was cancelled
					return null;
				// The lookup is built as EquationSetMgr builds it, by the table holding the parameter.
				GetParam lookup;
				// Tables are compared by identity with the application's tables; any other table
				// gets a tree lookup.
				if(param.getTable() == ForestApp.getSiteTable())
					lookup = new GetSiteParam();
				else if(param.getTable() == ForestApp.getSpeciesTable())
					lookup = new GetSpeciesParam();
				else
					lookup = new GetTreeParam();
				// The lookup's single argument is a Constant wrapping the chosen Parameter.
				lookup.addArg(new Constant(param));
				return lookup;
			}
		});
		// One FunctionToolItem per class in FUNCTION_CLASSES.
		for(int i = 0; i < FUNCTION_CLASSES.length; i++)
			tools.addElement(new FunctionToolItem(FUNCTION_CLASSES[i]));
		// The equation tools are fixed when the window is built; equations added to the set later
		// do not appear here.
		for(int i = 0; i < equationSet.size(); i++)
			tools.addElement(new EquationToolItem(equationSet.getEquationAt(i)));
		return tools;
	}


	// EqEditorJFrame Method - asks for a constant's value; null when cancelled
	protected String askValue(String message, Object[] choices) {
		// With null choices this shows a text field, with an array a selection; either returns
		// null when cancelled.
		return (String) JOptionPane.showInputDialog(this, message, "Constant",
			JOptionPane.PLAIN_MESSAGE, null, choices, null);
	}


	// EqEditorJFrame Method - a new argument from the selected tool, or null
	protected FunctionArg newToolArg() {
		ToolItem tool = (ToolItem) toolJList.getSelectedValue();
		if(tool == null) {
			JOptionPane.showMessageDialog(this, "Select a tool in the palette first.");
			return null;
		}
		// Can still be null when the tool's own dialog is cancelled or rejects the input.
		return tool.newFunctionArg();
	}


	// EqEditorJFrame Method
	protected EquationTreeNode getSelectedNode() {
		// Null when nothing in the tree is selected.
		return (EquationTreeNode) eqJTree.getLastSelectedPathComponent();
	}


	/**
	 * Makes arg the equation's function when it has none, else the last argument of the selected
	 * function.
	 */
	protected void insertArg(FunctionArg arg) {
		// Covers cancelled dialogs and empty pastes.
		if(arg == null)
			return;
		// An equation with no function takes arg as its whole function, whatever is selected.
		if(equation.getFunction() == null) {
			equation.setFunction(arg);
		} else {
			EquationTreeNode node = getSelectedNode();
			// GetParam nodes are refused although they are Functions, so nothing is inserted into
			// a parameter lookup.
			if(node == null || !(node.getUserObject() instanceof Function)
					|| node.getUserObject() instanceof GetParam) {
				JOptionPane.showMessageDialog(this, "Select a function to insert into.");
				return;
			}
			try {
				((Function) node.getUserObject()).addArg(arg);
			} catch(IllegalArgumentException exc) {
				// A refused argument shows the reason and skips noteChangedEquation.
				JOptionPane.showMessageDialog(this, "Can't insert " + arg + ": " + exc.getMessage());
				return;
			}
		}
		noteChangedEquation();
	}


	/**
	 * Puts arg in the selected node's place, or removes the node when arg is null. A refused
	 * argument leaves the old one where it was.
	 */
	protected void replaceSelectedArg(FunctionArg arg) {
		EquationTreeNode node = getSelectedNode();
		if(node == null) {
			JOptionPane.showMessageDialog(this, "Select a part of the equation first.");
			return;
		}
		// Only the root node has no parent; replacing it with null leaves the equation without a
		// function.
		if(node.getParent() == null) {
			// the equation's whole function
			equation.setFunction(arg);
		} else {
			// By position, since one equation may stand in a function more than once.
			Function function = (Function) ((EquationTreeNode) node.getParent()).getUserObject();
			// Relies on the node's children following the function's argument order, so the tree
			// index is the argument index.
			int position = node.getParent().getIndex(node);
			FunctionArg old = function.getArgumentAt(position);
			// The old argument is removed first so addArg sees the function without it; replacing
			// argument 1 of three removes it, then inserts the new one at 1.
			function.getArguments().removeElementAt(position);
			if(arg != null) {
				try {
					function.addArg(arg, position);
				} catch(IllegalArgumentException exc) {
					// Puts the old argument back at the same position before returning without
					// recompiling.
					function.getArguments().insertElementAt(old, position);
					JOptionPane.showMessageDialog(this, "Can't use " + arg + " here: " + exc.getMessage());
					return;
				}
			}
		}
		noteChangedEquation();
	}


	// EqEditorJFrame Method - equations are shared, everything else is copied
	static FunctionArg copyOf(FunctionArg arg) {
		// An Equation stays the same object, so a pasted equation is another use of it; other
		// parts are cloned so editing the copy leaves the source alone.
		return (arg instanceof Equation) ? arg : (FunctionArg) arg.clone();
	}


	// EqEditorJFrame Method
	protected boolean copySelectedArg() {
		EquationTreeNode node = getSelectedNode();
		if(node == null)
			return false;
		EquationTreeSelection selection =
			new EquationTreeSelection(copyOf((FunctionArg) node.getUserObject()));
		// The selection is passed both as contents and as owner.
		clipboard.setContents(selection, selection);
		return true;
	}


	// EqEditorJFrame Method - a copy of the clipboard's part of an equation, or null
	protected FunctionArg pastedArg() {
		Transferable contents = clipboard.getContents(this);
		try {
			// Any failure while reading the clipboard, such as another flavor or a transfer error,
			// falls through to the message below.
			if(contents != null
					&& contents.isDataFlavorSupported(EquationTreeSelection.equationTreeFlavor))
				return copyOf((FunctionArg)
					contents.getTransferData(EquationTreeSelection.equationTreeFlavor));
		} catch(Exception exc) {
		}
		JOptionPane.showMessageDialog(this, "The clipboard holds no part of an equation.");
		return null;
	}


	// EqEditorJFrame Method
	protected void editSelectedComment() {
		EquationTreeNode node = getSelectedNode();
		if(node == null)
			return;
		FunctionArg arg = (FunctionArg) node.getUserObject();
		// The dialog starts with the current comment.
		String comment = JOptionPane.showInputDialog(this, "Comment:", arg.getComment());
		if(comment != null) { // null when cancelled
			arg.setComment(comment);
			noteChangedEquation();
		}
	}


	/**
	 * Rebuilds the tree and recompiles the equation, whose old compiled method stays in use until
	 * then.
	 */
	protected void noteChangedEquation() {
		updateTree();
		if(equation.getFunction() != null)
			equation.compile();
		// The equation list is refreshed only when one is open.
		if(ForestWindowMenu.getEquationList() != null)
			ForestWindowMenu.getEquationList().update();
	}


	// EqEditorJFrame Method
	protected void updateTree() {
		FunctionArg function = equation.getFunction();
		// A new model each time; an equation without a function shows an empty tree.
		eqJTree.setModel(new DefaultTreeModel(function == null ? null : new EquationTreeNode(function)));
		// getRowCount grows as rows expand, so this loop also reaches and opens nested rows,
		// leaving the whole tree expanded.
		for(int i = 0; i < eqJTree.getRowCount(); i++)
			eqJTree.expandRow(i);
	}


	// EqEditorJFrame Method
	public void dispose() {
		// Unregisters from ForestWindowMenu before the frame itself is disposed.
		ForestWindowMenu.removeWindow(this);
		ForestWindowMenu.removeWindowMenu(windowMenu);
		super.dispose();
	}
}
