/*
 * GUI tests of EqEditorJFrame that click its menu items on the Swing event thread and check the
 * running program's equations. openEditor opens an editor through ForestWindowMenu and takes the
 * newest open window; apply selects the tree's root and a palette function, then clicks a menu
 * item in one event-thread task. Actions that open a blocking dialog are started with invokeLater,
 * so the test thread stays free to find the dialog with showing and close or fill it. Each test
 * restores the equation it changed and disposes the editor in finally.
 */
package edu.zennemex.forest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ForestSimulation;
import edu.zennemex.forest.ProgramUnderTest;
import edu.zennemex.forest.SpeciesList;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.EvalCache;
import edu.zennemex.forest.eq.EvalContext;
import edu.zennemex.forest.eq.Function;
import edu.zennemex.forest.eq.FunctionArg;
import edu.zennemex.forest.eq.GetAvailLight;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.Sum;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EqEditorJFrameTest {

    static EqEditorJFrame openEditor(Equation eq) throws Exception {
        SwingUtilities.invokeAndWait(() -> ForestWindowMenu.showEquation(eq));
        // Relies on showEquation adding the new editor as the last open window.
        return (EqEditorJFrame)ForestWindowMenu.openWindows.lastElement();
    }

    /** Selects the equation's whole function and the palette's tool for functionClass. */
    static void select(EqEditorJFrame editor, Class functionClass) {
        // Row 0 is the root, the equation's whole function.
        editor.eqJTree.setSelectionRow(0);
        ListModel tools = editor.toolJList.getModel();
        for (int i = 0; i < tools.getSize(); i++)
            if (tools.getElementAt(i) instanceof FunctionToolItem
                && ((FunctionToolItem)tools.getElementAt(i)).functionClass == functionClass)
                editor.toolJList.setSelectedIndex(i);
    }

    static void apply(EqEditorJFrame editor, Class functionClass, JMenuItem action) throws Exception {
        // Selection and click run in one event-thread task, so the click sees the selection and
        // the test goes on only after the action returns.
        SwingUtilities.invokeAndWait(() -> {
            select(editor, functionClass);
            action.doClick();
        });
    }

    /** Waits for a modal window of the given type that an action started with invokeLater. */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        // Polls up to 100 times at 100 ms intervals, about 10 seconds.
        for (int wait = 0; wait < 100; wait++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    return type.cast(window);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    @Test
    public void editedEquationIsCompiledAndUsedAtOnce() throws Exception {
        ForestSimulation sim = ProgramUnderTest.start().getForestSim();
        Equation eq = ForestApp.getEquationSet().getEquation("Recruitment Size");
        FunctionArg original = eq.getFunction();
        EqEditorJFrame editor = openEditor(eq);
        try {
            // Replaces the whole function with an empty Sum, then inserts two light lookups into
            // it; select chooses the root again after each rebuild.
            apply(editor, Sum.class, editor.replaceMenuItem);
            apply(editor, GetAvailLight.class, editor.insertMenuItem);
            apply(editor, GetAvailLight.class, editor.insertMenuItem);

            assertEquals(2, ((Function)eq.getFunction()).getArguments().size());
            assertTrue(eq.isCompiled());
            EvalContext context = new EvalContext(sim.getSite(),
                SpeciesList.getSpecies("Sugar Maple"), new EvalCache());
            // The sum of two available-light lookups should be twice the light at index 0.
            assertEquals(2 * sim.getAvailableLight(0),
                ((NumberValue)eq.getValue(context)).numberVal().doubleValue(), 1e-9);
        } finally {
            // Restores and recompiles the shared equation for later tests.
            eq.setFunction(original);
            eq.compile();
            editor.dispose();
        }
    }

    @Test
    public void aRefusedArgumentLeavesTheEquationUnchanged() throws Exception {
        ProgramUnderTest.start();
        Equation eq = ForestApp.getEquationSet().getEquation("Maximum Potential Growth");
        String before = eq.getFunction().toString();
        EqEditorJFrame editor = openEditor(eq);
        try {
            SwingUtilities.invokeAndWait(() -> select(editor, GetAvailLight.class));
            // The Insert attempt on the root ends in a message dialog, which the next line closes.
            SwingUtilities.invokeLater(editor.insertMenuItem::doClick);
            SwingUtilities.invokeAndWait(showing(JDialog.class)::dispose);
            SwingUtilities.invokeAndWait(() -> {
                // Row 1 with no tool selected, so Replace only shows the "select a tool" message.
                editor.eqJTree.setSelectionRow(1);
                editor.toolJList.clearSelection();
            });
            SwingUtilities.invokeLater(editor.replaceMenuItem::doClick);
            SwingUtilities.invokeAndWait(showing(JDialog.class)::dispose);
            // An empty task waits until the earlier clicks' handlers have finished.
            SwingUtilities.invokeAndWait(() -> {});

            assertEquals(before, eq.getFunction().toString());
            // The function must still have its two arguments.
            assertEquals(2, ((Function)eq.getFunction()).getArguments().size());
        } finally {
            editor.dispose();
        }
    }

    @Test
    public void renamingAnEquationKeepsItsCallersWorking() throws Exception {
        ForestSimulation sim = ProgramUnderTest.start().getForestSim();
        EquationSet set = ForestApp.getEquationSet();
        Equation renamed = set.getEquation("Temperature Factor");
        Equation caller = set.getEquation("Site Quality");
        EqEditorJFrame editor = openEditor(renamed);
        try {
            // Started later because the description dialog blocks until closed.
            SwingUtilities.invokeLater(editor.descriptionMenuItem::doClick);
            DescriptionEditor dialog = showing(DescriptionEditor.class);
            SwingUtilities.invokeAndWait(() -> {
                dialog.nameField.setText("Warmth Factor");
                dialog.okButton.doClick();
            });
            // Lets the rest of the menu action, including compileAll, finish before checking.
            SwingUtilities.invokeAndWait(() -> {});

            assertEquals("Warmth Factor", renamed.getDescription().getName());
            EvalContext context = new EvalContext(sim.getSite(),
                SpeciesList.getSpecies("Sugar Maple"), new EvalCache());
            // The caller's compiled value must still match its function tree after the rename.
            assertEquals(caller.getFunction().getValue(context).toString(),
                caller.getValue(context).toString());
        } finally {
            // Restores the name and recompiles every equation that refers to it.
            renamed.getDescription().setName("Temperature Factor");
            set.compileAll();
            editor.dispose();
        }
    }

    @Test
    public void theEquationListShowsAnEditedFormula() throws Exception {
        ProgramUnderTest.start();
        EquationSet set = ForestApp.getEquationSet();
        Equation eq = set.getEquation("Recruitment Size");
        FunctionArg original = eq.getFunction();
        SwingUtilities.invokeAndWait(ForestWindowMenu::showEquationList);
        EqSetEditorJFrame list = ForestWindowMenu.getEquationList();
        // The table row of an equation is its index in the set.
        int row = set.getEquations().indexOf(eq);
        int[] listChanges = {0};
        // Counts table model events to show that the edit reached the list.
        list.eqListTableModel.addTableModelListener(event -> listChanges[0]++);
        EqEditorJFrame editor = openEditor(eq);
        try {
            apply(editor, Sum.class, editor.replaceMenuItem);

            assertTrue(listChanges[0] > 0);
            // Column 2 must end with the equation's new function text.
            assertTrue(list.eqListTable.getValueAt(row, 2).toString().endsWith(" = " + eq.getFunction()));
        } finally {
            eq.setFunction(original);
            eq.compile();
            editor.dispose();
        }
    }
}
