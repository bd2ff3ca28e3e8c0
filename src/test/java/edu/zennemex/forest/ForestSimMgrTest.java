/*
 * Tests of ForestSimMgr against the whole running program, each starting from the stopped, reset
 * simulation that ProgramUnderTest hands out. They cover saving and opening tree tables, snapshots
 * and run records, run-thread behaviour on finishing, pausing, stepping and stopping, selective
 * cutting, and random planting. Because the program is shared by all tests in the JVM, tests that
 * replace tables or add listeners restore them in finally blocks. HeldStep and pausedThenStepping
 * keep the run thread inside a step's noteStep so a test can act while that step is in progress.
 */
package edu.zennemex.forest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.eq.ParamObjTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

public class ForestSimMgrTest {

    /**
     * Each file is removed when the JVM exits.
     */
    static File tempFile() throws Exception {
        File file = File.createTempFile("forest", ".ser");
        file.deleteOnExit();
        return file;
    }

    static Species species(String name) {
        return SpeciesList.getSpecies(name);
    }

    @Test
    public void saveSnapshotWritesTheTreeTableOpenedLast() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        ParamObjTable original = mgr.getForestSim().getTreeTable();
        // The original table gets four maples, and it is this table that is written to tableFile.
        mgr.addRandomTrees(species("Sugar Maple"), 4);
        File tableFile = tempFile();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tableFile));
        out.writeObject(original);
        out.close();
        mgr.getForestSim().reset();
        // After the reset the open table holds a single maple, so a snapshot of the wrong table
        // would show 1 tree instead of 4.
        mgr.addRandomTrees(species("Sugar Maple"), 1);
        try {
            mgr.openTreeTable(tableFile);
            File snapshot = tempFile();
            mgr.saveSnapshot(snapshot, true, true);

            ObjectInputStream in = new ObjectInputStream(new FileInputStream(snapshot));
            RunRecord saved = (RunRecord)in.readObject();
            in.close();
            // Four trees show that the snapshot took the table loaded from tableFile.
            assertEquals(4, saved.getTreeTable().getObjects().size());
        } finally {
            // Puts the program's own tree table back for later tests.
            mgr.setTreeTable(original);
        }
    }

    @Test
    public void aRunThatReachesTheLastYearEndsStopped() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        // An array so the anonymous listener can count into it.
        final int[] stateChanges = {0};
        ForestSimListener listener = new ForestSimListener() {
            public void noteStateChange() { stateChanges[0]++; }
            public void noteStep(Vector trees) { }
            public void noteError(Exception error) { }
        };
        mgr.addSimListener(listener);
        try {
            // Starts one year before the maximum time, so the run has one year left to go.
            mgr.getForestSim().time = mgr.getForestSim().getMaximumTime() - 1;
            mgr.startSimulation();
            // Waits up to 30 seconds, 300 sleeps of 100 ms, for the run to end.
            for (int wait = 0; wait < 300 && mgr.isRunning(); wait++)
                Thread.sleep(100);

            assertFalse(mgr.getForestSim().canStep());
            assertFalse(mgr.isRunning());
            // The test expects exactly two state changes for the whole one-year run.
            assertEquals(2, stateChanges[0]);
        } finally {
            mgr.removeSimListener(listener);
        }
    }

    @Test
    public void cuttingAllSpeciesKillsLivingTreesAndKeepsThemInTheTable() {
        ForestSimMgr mgr = ProgramUnderTest.start();
        mgr.addRandomTrees(species("Sugar Maple"), 6);
        mgr.addRandomTrees(species("Yellow Birch"), 6);
        Vector trees = mgr.getForestSim().getPlot().getTrees();
        ((Tree)trees.elementAt(0)).isAlive = false;
        ((Tree)trees.elementAt(1)).isAlive = false;

        // With null species and 50, the ten living trees are cut to 5 while the two dead ones
        // stay, giving 12 trees in the plot.
        mgr.selectiveCut(null, 50);

        assertEquals(12, mgr.getForestSim().getPlot().getTrees().size());
        assertEquals(5, mgr.getForestSim().getPlot().getLivingTrees().size());
    }

    @Test
    public void treesPlantedAfterLoadingARunRecordGetNewNumbers() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        ParamObjTable originalTrees = mgr.getForestSim().getTreeTable();
        ParamObjTable originalSite = mgr.getForestSim().getSiteTable();
        mgr.addRandomTrees(species("Sugar Maple"), 2);
        Tree last = (Tree)mgr.getForestSim().getPlot().getTrees().lastElement();
        // Raises the last tree's ID so the saved IDs are not consecutive; the planted tree must
        // differ from every loaded ID, the raised one included.
        last.setID(last.getID() + 100);
        File record = tempFile();
        mgr.saveRunRecord(record);
        try {
            mgr.openRunRecord(record);
            mgr.addRandomTrees(species("Sugar Maple"), 1);

            Vector trees = mgr.getForestSim().getPlot().getTrees();
            Tree planted = (Tree)trees.lastElement();
            for (int i = 0; i < trees.size() - 1; i++)
                assertTrue(planted.getID() != ((Tree)trees.elementAt(i)).getID());
        } finally {
            // Opening the run record replaced the site and tree tables, so both are put back.
            mgr.setSiteTable(originalSite);
            mgr.setTreeTable(originalTrees);
        }
    }

    @Test
    public void savingIntoAMissingFolderFails() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        // The parent folder does not exist, so neither save can create the file.
        File missing = new File(tempFile().getParentFile(), "no such folder/forest.ser");

        // A run record failure is reported as ForestException, a snapshot failure as IOException.
        assertThrows(ForestException.class, () -> mgr.saveRunRecord(missing));
        assertThrows(IOException.class, () -> mgr.saveSnapshot(missing, true, true));
    }

    @Test
    public void treesPlantedWithoutASpeciesAreSpreadEvenlyOverTheSpecies() {
        ForestSimMgr mgr = ProgramUnderTest.start();
        Vector allSpecies = mgr.getForestSim().getSpeciesTable().getObjects();
        // 300 trees per species; a species passes when its count is strictly within 75 of that,
        // that is between 226 and 374.
        int perSpecies = 300;
        mgr.addRandomTrees(null, perSpecies * allSpecies.size());

        for (int i = 0; i < allSpecies.size(); i++) {
            Species species = (Species)allSpecies.elementAt(i);
            int planted = mgr.getForestSim().getPlot().getTrees(new TreeFilter() {
                // Matches by identity with the Species object from the species table.
                public boolean acceptTree(Tree tree) { return tree.getSpecies() == species; }
            }).size();
            assertTrue(species + ": " + planted, Math.abs(planted - perSpecies) < perSpecies / 4);
        }
    }

    /** Holds the first step it is told of until released; an interrupt does not end the hold. */
    static class HeldStep implements ForestSimListener {
        volatile boolean held, released, returned;

        public void noteStep(Vector events) {
            // Only the first step is held; later calls return at once.
            if (held)
                return;
            held = true;
            while (!released) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exc) {
                }
            }
            // Lets a test tell that the held step ran to its end.
            returned = true;
        }
        public void noteStateChange() { }
        public void noteError(Exception error) { }
    }

    /** Starts a run and pauses it as the Start and Pause buttons do, then steps as Step does. */
    static Thread pausedThenStepping(ForestSimMgr mgr, HeldStep step, int years) throws Exception {
        mgr.startSimulation();
        mgr.requestPause();
        // Waits up to 5 seconds, 100 sleeps of 50 ms, for the pause to take effect and the run
        // thread to be gone.
        for (int wait = 0; wait < 100 && !(mgr.isPaused() && mgr.runThread == null); wait++)
            Thread.sleep(50);
        // Added only after the pause, so the step started below is the first one it holds.
        mgr.addSimListener(step);
        mgr.stepSimulation(years);
        // Read just after stepSimulation, this is the thread taking the step.
        Thread runner = mgr.runThread;
        for (int wait = 0; wait < 100 && !step.held; wait++)
            Thread.sleep(50);
        assertTrue(step.held);
        return runner;
    }

    @Test
    public void aStepAskedForWhileOneRunsIsIgnored() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        HeldStep step = new HeldStep();
        try {
            // Holds a one-year step inside its noteStep.
            Thread runner = pausedThenStepping(mgr, step, 1);
            // The time while the first step is held.
            int time = mgr.getForestSim().getTime();
            mgr.stepSimulation(1);
            // Time enough for a second step to be taken, if one was started.
            Thread.sleep(300);
            step.released = true;
            runner.join(5000);

            // Equal time afterwards shows that the second stepSimulation started no step of its
            // own.
            assertEquals(time, mgr.getForestSim().getTime());
            assertFalse(runner.isAlive());
            assertTrue(mgr.isPaused());
        } finally {
            step.released = true;
            mgr.removeSimListener(step);
        }
    }

    @Test
    public void stopDuringAStepEndsItAfterItsYear() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        HeldStep step = new HeldStep();
        try {
            Thread runner = pausedThenStepping(mgr, step, 5);
            int time = mgr.getForestSim().getTime();
            // Asked while the first of five years is held.
            mgr.requestStop();
            step.released = true;
            runner.join(5000);

            assertTrue(step.returned);
            assertFalse(runner.isAlive());
            assertFalse(mgr.isRunning());
            // No year after the held one was taken.
            assertEquals(time, mgr.getForestSim().getTime());
        } finally {
            step.released = true;
            mgr.removeSimListener(step);
        }
    }
}
