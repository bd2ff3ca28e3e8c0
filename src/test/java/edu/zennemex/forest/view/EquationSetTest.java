/*
 * Tests three things about equation sets: that a saved set reopens and compiles, that the
 * top-level window can choose the recruitment equation of an opened set, and that text export
 * needs a set. Each test calls ProgramUnderTest.start() and works on the global set held by
 * ForestApp. Whatever a test adds to that set, or swaps in for it, is undone in a finally block,
 * so later tests find the same set.
 */
package edu.zennemex.forest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ProgramUnderTest;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.EquationSetMgr;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class EquationSetTest {

    /**
     * Writes the set to a new temporary file, which is deleted when the JVM exits, and returns
     * that file so a test can open it again.
     */
    static File saved(EquationSet set) throws Exception {
        File file = File.createTempFile("equations", ".ser");
        file.deleteOnExit();
        EquationSetMgr.saveEquationSet(set, file);
        return file;
    }

    @Test
    public void aSetWithAnEquationWithoutFunctionOpensAndCompiles() throws Exception {
        ProgramUnderTest.start();
        EquationSet set = ForestApp.getEquationSet();
        // As Equation > New makes it: a name and a symbol, no function.
        Equation unfinished = new Equation();
        unfinished.getDescription().setName("Unfinished");
        unfinished.getDescription().setSymbol("Unfinished");
        set.addEquation(unfinished);
        File file;
        // The unfinished equation is taken out of the shared set in finally, even if saving
        // throws, while the written file still holds it.
        try {
            file = saved(set);
        } finally {
            set.removeEquation(unfinished);
        }

        // Reading the file back makes both equations go through serialization rather than reusing
        // the objects in memory.
        EquationSet opened = EquationSetMgr.openEquationSet(file);

        // The equation with no function stays uncompiled, and "Site Quality" from the same file
        // still compiles, so one unfinished equation does not stop the rest of the set.
        assertFalse(opened.getEquation("Unfinished").isCompiled());
        assertTrue(opened.getEquation("Site Quality").isCompiled());
    }

    @Test
    public void theTopLevelWindowSetsTheRecruitmentEquationOfAnOpenedSet() throws Exception {
        ProgramUnderTest.start();
        EquationSet original = ForestApp.getEquationSet();
        // invokeAndWait makes sure the window exists before topLevelFrame is read on the next
        // line.
        SwingUtilities.invokeAndWait(ForestWindowMenu::showTopLevelWindow);
        EqSetTopLevelJFrame topLevel = (EqSetTopLevelJFrame)ForestWindowMenu.topLevelFrame;
        try {
            // Opening the saved copy replaces ForestApp's set, so the choice below comes from the
            // opened set and not from original.
            ForestWindowMenu.simWindow.openEquationSet(saved(original));
            EquationSet opened = ForestApp.getEquationSet();
            Equation choice = opened.getEquation("Site Quality");

            // invokeLater frees this thread to go on and find the chooser with
            // EqEditorJFrameTest.showing, rather than waiting for the click handler to return.
            SwingUtilities.invokeLater(() -> topLevel.handleEqClick(EqSetTopLevelJFrame.RECRUIT_SIZE_EQ));
            EquationChooser chooser = EqEditorJFrameTest.showing(EquationChooser.class);
            SwingUtilities.invokeAndWait(() -> {
                chooser.eqList.setSelectedValue(choice, false);
                chooser.okButton.doClick();
            });
            // Waits until the events queued by the OK click have run before the result is read.
            SwingUtilities.invokeAndWait(() -> {});

            // assertSame needs the very object picked in the list, not an equal copy.
            assertSame(choice, ForestApp.getEquationSet().getRecruitmentSizeEquation());
        } finally {
            ForestApp.getSimMgr().getForestSim().setEquationSet(original);
            SwingUtilities.invokeAndWait(() -> topLevel.setEquationSet(original));
        }
    }

    @Test
    public void exportTextIsOfferedOnlyWithASetAndWritesEveryEquation() throws Exception {
        ProgramUnderTest.start();
        EquationSet original = ForestApp.getEquationSet();
        SwingUtilities.invokeAndWait(ForestWindowMenu::showEquationList);
        EqSetEditorJFrame list = ForestWindowMenu.getEquationList();
        try {
            // After the list's set is closed, the export item must be disabled.
            SwingUtilities.invokeAndWait(() -> list.closeEqSet(false));
            assertFalse(list.exportMenuItem.isEnabled());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                list.setEquationSet(original);
                list.update();
            });
        }

        // A fresh set, not the shared one, so adding to it needs no cleanup.
        EquationSet set = new EquationSet();
        Equation undescribed = new Equation();
        undescribed.setDescription(null);
        set.addEquation(undescribed);
        set.addEquation(original.getEquation("Site Quality"));
        // Counts separators as pieces minus one. For example "-----A-----B" splits into "", "A",
        // "B", which gives 3 - 1 = 2. String.split drops trailing empty pieces, so a separator at
        // the very end adds nothing. The expected 2 means the equation with a null description is
        // written as well.
        assertEquals(2, set.getTextExport().split("-----").length - 1);
    }
}
