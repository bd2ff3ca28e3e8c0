/*
 * Drives the tree table, species table, equation chooser and replay windows through their Swing
 * widgets. Each test calls ProgramUnderTest.start() and shows a window through ForestWindowMenu.
 * It clicks or edits on the event thread with invokeAndWait, then checks the tables held by
 * ForestApp. Added parameters, pasted rows, changed figures and replaced tables are undone in
 * finally, so the shared tables look the same to the next test.
 */
package edu.zennemex.forest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ForestSimMgr;
import edu.zennemex.forest.ProgramUnderTest;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.SpeciesList;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowsTest {

    /**
     * Plants one Sugar Maple, shows the tree table and refreshes it on the event thread, so the
     * tree is at row 0 when a test starts.
     */
    static TreeTableFrame treeTableWithOneTree() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        mgr.addRandomTrees(SpeciesList.getSpecies("Sugar Maple"), 1);
        ForestWindowMenu.showTreeTable();
        TreeTableFrame frame = (TreeTableFrame)ForestWindowMenu.treeTableFrame;
        SwingUtilities.invokeAndWait(() -> frame.updateTable());
        return frame;
    }

    @Test
    public void aNumberCellOfTheTreeTableTakesAnEdit() throws Exception {
        TreeTableFrame frame = treeTableWithOneTree();
        Tree tree = (Tree)ForestApp.getTreeTable().getObjects().elementAt(0);
        // The column is looked up by its parameter, not by a fixed index, so the test does not
        // depend on column order.
        int column = frame.model.columnNumOfParam(ForestApp.getTreeTable().getParameter("diameter"));

        SwingUtilities.invokeAndWait(() -> {
            // editCellAt returns true only when editing has started. stopCellEditing then commits
            // the typed text through the table model to the tree.
            assertTrue(frame.jTable.editCellAt(0, column));
            ((JTextField)frame.jTable.getEditorComponent()).setText("12.5");
            frame.jTable.getCellEditor().stopCellEditing();
        });

        assertEquals(12.5, tree.getDiameter(), 1e-9);
    }

    @Test
    public void afterOpenTheTreeTableWindowActsOnTheOpenedTable() throws Exception {
        TreeTableFrame frame = treeTableWithOneTree();
        ParamObjTable original = ForestApp.getTreeTable();
        File file = File.createTempFile("trees", ".ser");
        file.deleteOnExit();
        // Writes the tree table with Java serialization, so openTable has a file to read.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(original);
        out.close();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // Runnable cannot throw checked exceptions, so they are wrapped to fail the
                    // invokeAndWait call.
                    frame.openTable(file);
                } catch (Exception exc) {
                    throw new RuntimeException(exc);
                }
                // Selecting a cell gives getSelectedParameter and getSelectedObject something to
                // return.
                frame.jTable.changeSelection(0, 1, false, false);
            });

            // Both selections must belong to the table ForestApp now holds, which is the opened
            // one.
            assertSame(ForestApp.getTreeTable(), frame.getSelectedParameter().getTable());
            assertSame(ForestApp.getTreeTable().getObjects().elementAt(0), frame.getSelectedObject());
        } finally {
            // Puts the original table back in the simulation manager and in the frame, with a new
            // model for the JTable.
            ForestApp.getSimMgr().setTreeTable(original);
            frame.paramTable = original;
            frame.jTable.setModel(frame.model = new ParamObjTableModel(original));
        }
    }

    @Test
    public void copyingATreeWithAnUnsetUserParameterPutsItOnTheClipboard() throws Exception {
        TreeTableFrame frame = treeTableWithOneTree();
        // The new parameter has no value set for the existing tree, which is the case being
        // copied.
        UserParameter unset = ForestApp.getTreeTable().addParam("Copy Test");
        try {
            SwingUtilities.invokeAndWait(() -> {
                // updateTable runs first so the table shows the added column before row 0 is
                // selected and copied.
                frame.updateTable();
                frame.jTable.changeSelection(0, 0, false, false);
                frame.copySelectedObject();
            });

            // The copy must offer both the object flavor and the value flavor.
            assertTrue(frame.clipboard.getContents(this)
                .isDataFlavorSupported(ParametrizableSelection.parametrizableFlavor));
            assertTrue(frame.clipboard.getContents(this)
                .isDataFlavorSupported(ParametrizableSelection.valueFlavor));
        } finally {
            ForestApp.getTreeTable().removeParam(unset);
        }
    }

    @Test
    public void speciesNewShowsANewRow() throws Exception {
        ProgramUnderTest.start();
        ForestWindowMenu.showSpeciesTable();
        SpeciesTableFrame frame = (SpeciesTableFrame)ForestWindowMenu.speciesTableFrame;
        int rows = frame.jTable.getRowCount();
        // A one-element array lets the listener lambda change the count, since captured locals
        // must be effectively final.
        int[] tableChanges = {0};
        frame.jTable.getModel().addTableModelListener(event -> tableChanges[0]++);
        try {
            SwingUtilities.invokeAndWait(() -> frame.newObjectMenuItem.doClick());

            assertEquals(rows + 1, frame.jTable.getRowCount());
            // The table shows the new row only once its model says it changed.
            assertTrue(tableChanges[0] > 0);
        } finally {
            // Removes the last species, which is where the check above found the added row.
            SwingUtilities.invokeAndWait(() -> frame.deleteObject(
                (Parametrizable)ForestApp.getSpeciesTable().getObjects().lastElement()));
        }
    }

    /**
     * Depth-first search of the component tree that returns the first SimpleRREventView it finds,
     * or null. When a child subtree holds one, that subtree is searched again to return it.
     */
    static SimpleRREventView findEventView(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof SimpleRREventView)
                return (SimpleRREventView)child;
            if (child instanceof Container && findEventView((Container)child) != null)
                return findEventView((Container)child);
        }
        return null;
    }

    @Test
    public void theReplayWindowsEventStripFollowsTheReplayedYear() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        mgr.addRandomTrees(SpeciesList.getSpecies("Yellow Birch"), 3);
        // Four steps give years 0 to 3 in the record.
        for (int year = 0; year < 4; year++)
            mgr.getForestSim().step();

        ReplayWindow replay = new ReplayWindow(ForestWindowMenu.simWindow, mgr);
        try {
            SimpleRREventView strip = findEventView(replay.getContentPane());
            assertNotNull(strip);
            // reset(false) must move the strip to the last year, 3, and reset(true) back to year
            // 0.
            SwingUtilities.invokeAndWait(() -> replay.reset(false));
            assertEquals(Integer.valueOf(3), strip.yearInt);
            SwingUtilities.invokeAndWait(() -> replay.reset(true));
            assertEquals(Integer.valueOf(0), strip.yearInt);
        } finally {
            // Leaves the replay at its last year before the window is disposed.
            SwingUtilities.invokeAndWait(() -> replay.reset(false));
            replay.dispose();
        }
    }

    @Test
    public void aCopiedTreePastesAsANewTree() throws Exception {
        TreeTableFrame frame = treeTableWithOneTree();
        Tree copied = (Tree)ForestApp.getTreeTable().getObjects().elementAt(0);
        SwingUtilities.invokeAndWait(() -> {
            frame.jTable.changeSelection(0, 0, false, false);
            // Copies the tree in row 0 through the Edit menu, as a user would.
            frame.copyObjectMenuItem.doClick();
            // A new selection brings the Edit menu up to date.
            frame.jTable.changeSelection(0, 1, false, false);
            // Pasting with the tree still selected must add a second tree, not overwrite the
            // first.
            frame.pasteMenuItem.doClick();
        });

        assertEquals(2, ForestApp.getTreeTable().getObjects().size());
        Tree pasted = (Tree)ForestApp.getTreeTable().getObjects().elementAt(1);
        // The pasted tree gets its own ID but keeps the diameter, to within 1e-3.
        assertNotEquals(copied.getID(), pasted.getID());
        assertEquals(copied.getDiameter(), pasted.getDiameter(), 1e-3);
    }

    @Test
    public void exportTextAfterNewParameterWritesOneLinePerSpecies() throws Exception {
        ProgramUnderTest.start();
        ForestWindowMenu.showSpeciesTable();
        SpeciesTableFrame frame = (SpeciesTableFrame)ForestWindowMenu.speciesTableFrame;
        // The parameter is added before export, so the header line must name it.
        UserParameter added = ForestApp.getSpeciesTable().addParam("Export Test");
        File file = File.createTempFile("species", ".txt");
        file.deleteOnExit();
        try {
            frame.exportTable(file);

            List<String> lines = Files.readAllLines(file.toPath());
            // One header line plus one line for each species.
            assertEquals(1 + ForestApp.getSpeciesTable().getObjects().size(), lines.size());
            assertTrue(lines.get(0).contains("Export Test"));
        } finally {
            ForestApp.getSpeciesTable().removeParam(added);
        }
    }

    @Test
    public void theRefreshButtonShowsTreesPlantedSinceTheWindowWasShown() throws Exception {
        TreeTableFrame frame = treeTableWithOneTree();
        // The button must be placed in the button panel, not just created.
        assertTrue(Arrays.asList(frame.buttonPanel.getComponents()).contains(frame.refreshJButton));
        int[] tableChanges = {0};
        frame.jTable.getModel().addTableModelListener(event -> tableChanges[0]++);
        // These two trees are planted after the table was shown, so only the refresh click can
        // bring the rows up to 1 + 2 = 3.
        ForestApp.getSimMgr().addRandomTrees(SpeciesList.getSpecies("Sugar Maple"), 2);

        SwingUtilities.invokeAndWait(frame.refreshJButton::doClick);

        assertTrue(tableChanges[0] > 0);
        assertEquals(3, frame.jTable.getRowCount());
    }

    @Test
    public void aCopiedSpeciesPastesWithAllItsFigures() throws Exception {
        ProgramUnderTest.start();
        ForestWindowMenu.showSpeciesTable();
        SpeciesTableFrame frame = (SpeciesTableFrame)ForestWindowMenu.speciesTableFrame;
        Species copied = (Species)ForestApp.getSpeciesTable().getObjects().elementAt(0);
        // These values are set away from 0.5 and true, the values restored in finally, so the
        // paste must really carry them over.
        copied.minSaplingLight = 0.3;
        copied.inSeedPool = false;
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.jTable.changeSelection(0, 0, false, false);
                frame.copyObjectMenuItem.doClick();
                frame.jTable.changeSelection(0, 1, false, false);
                frame.pasteMenuItem.doClick();
            });

            Species pasted = (Species)ForestApp.getSpeciesTable().getObjects().lastElement();
            // The pasted species must be a new object with the same figures.
            assertNotEquals(copied, pasted);
            assertEquals(0.3, pasted.minSaplingLight, 1e-9);
            assertFalse(pasted.inSeedPool);
        } finally {
            copied.minSaplingLight = 0.5;
            copied.inSeedPool = true;
            SwingUtilities.invokeAndWait(() -> frame.deleteObject(
                (Parametrizable)ForestApp.getSpeciesTable().getObjects().lastElement()));
        }
    }

    @Test
    public void closingTheEquationChooserKeepsTheParametersEquation() throws Exception {
        TreeTableFrame frame = treeTableWithOneTree();
        UserParameter parameter = ForestApp.getTreeTable().addParam("Chooser Test");
        Equation equation = ForestApp.getEquationSet().getEquation("Site Quality");
        // The parameter is tied to an equation before the chooser opens, so keeping it can be
        // checked.
        parameter.setValueEq(equation);
        try {
            // invokeLater frees this thread to find the chooser while setParameterEquation is
            // still being handled.
            SwingUtilities.invokeLater(() -> frame.setParameterEquation(parameter));
            EquationChooser chooser = EqEditorJFrameTest.showing(EquationChooser.class);
            SwingUtilities.invokeAndWait(() ->
                chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING)));
            SwingUtilities.invokeAndWait(() -> {});

            // Closing without a choice must leave the parameter's equation unchanged.
            assertSame(equation, parameter.getValueEq());
        } finally {
            ForestApp.getTreeTable().removeParam(parameter);
        }
    }

    @Test
    public void pausingAReplayLetsItsThreadEndOnItsOwn() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        mgr.addRandomTrees(SpeciesList.getSpecies("Yellow Birch"), 3);
        for (int year = 0; year < 4; year++)
            mgr.getForestSim().step();
        ReplayWindow replay = new ReplayWindow(ForestWindowMenu.simWindow, mgr);
        // The old default handler is saved and a collecting one is installed. An exception on the
        // replay thread is then recorded and fails the test instead of being lost. finally puts
        // the old handler back.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A Vector, because the handler runs on whichever thread failed.
        List<Throwable> uncaught = new Vector<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        // A one-element array carries the replay thread out of the lambda.
        Thread[] replayer = {null};
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Starts from year 0 so the replay has years left to play when it is stopped.
                replay.reset(true);
                try {
                    replay.replay(true);
                    replayer[0] = replay.replayThread;
                    // The replay shows its first year on this thread, so it waits for the pause.
                    Thread.sleep(200);
                    // Pausing must let the replay thread finish by itself, which the join below
                    // then checks.
                    replay.stop();
                } catch (Exception exc) {
                    throw new RuntimeException(exc);
                }
            });
            // Waits at most five seconds, so the test fails rather than hangs if the thread keeps
            // running.
            replayer[0].join(5000);

            assertFalse(replayer[0].isAlive());
            // The message lists any collected exceptions when the check fails.
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertFalse(replay.isReplaying());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            SwingUtilities.invokeAndWait(() -> replay.reset(false));
            replay.dispose();
        }
    }
}
