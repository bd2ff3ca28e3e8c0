package edu.zennemex.forest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ForestSimulation;
import edu.zennemex.forest.ProgramUnderTest;
import edu.zennemex.forest.SpeciesList;
import edu.zennemex.forest.eq.Equation;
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
        return (EqEditorJFrame)ForestWindowMenu.openWindows.lastElement();
    }

    /** Selects the equation's whole function and the palette's tool for functionClass. */
    static void select(EqEditorJFrame editor, Class functionClass) {
        editor.eqJTree.setSelectionRow(0);
        ListModel tools = editor.toolJList.getModel();
        for (int i = 0; i < tools.getSize(); i++)
            if (tools.getElementAt(i) instanceof FunctionToolItem
                && ((FunctionToolItem)tools.getElementAt(i)).functionClass == functionClass)
                editor.toolJList.setSelectedIndex(i);
    }

    static void apply(EqEditorJFrame editor, Class functionClass, JMenuItem action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(editor, functionClass);
            action.doClick();
        });
    }

    @Test
    public void editedEquationIsCompiledAndUsedAtOnce() throws Exception {
        ForestSimulation sim = ProgramUnderTest.start().getForestSim();
        Equation eq = ForestApp.getEquationSet().getEquation("Recruitment Size");
        FunctionArg original = eq.getFunction();
        EqEditorJFrame editor = openEditor(eq);
        try {
            apply(editor, Sum.class, editor.replaceMenuItem);
            apply(editor, GetAvailLight.class, editor.insertMenuItem);
            apply(editor, GetAvailLight.class, editor.insertMenuItem);

            assertEquals(2, ((Function)eq.getFunction()).getArguments().size());
            assertTrue(eq.isCompiled());
            EvalContext context = new EvalContext(sim.getSite(),
                SpeciesList.getSpecies("Sugar Maple"), new EvalCache());
            assertEquals(2 * sim.getAvailableLight(0),
                ((NumberValue)eq.getValue(context)).numberVal().doubleValue(), 1e-9);
        } finally {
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
            SwingUtilities.invokeLater(editor.insertMenuItem::doClick);
            JDialog message = null;
            for (int wait = 0; wait < 100 && message == null; wait++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing())
                        message = (JDialog)window;
            }
            assertNotNull(message);
            SwingUtilities.invokeAndWait(message::dispose);

            assertEquals(before, eq.getFunction().toString());
            assertEquals(2, ((Function)eq.getFunction()).getArguments().size());
        } finally {
            editor.dispose();
        }
    }
}
