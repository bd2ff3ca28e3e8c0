package edu.zennemex.forest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.eq.ParamObjTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

public class ForestSimMgrTest {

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
        mgr.addRandomTrees(species("Sugar Maple"), 4);
        File tableFile = tempFile();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tableFile));
        out.writeObject(original);
        out.close();
        mgr.getForestSim().reset();
        mgr.addRandomTrees(species("Sugar Maple"), 1);
        try {
            mgr.openTreeTable(tableFile);
            File snapshot = tempFile();
            mgr.saveSnapshot(snapshot, true, true);

            ObjectInputStream in = new ObjectInputStream(new FileInputStream(snapshot));
            RunRecord saved = (RunRecord)in.readObject();
            in.close();
            assertEquals(4, saved.getTreeTable().getObjects().size());
        } finally {
            mgr.setTreeTable(original);
        }
    }

    @Test
    public void aRunThatReachesTheLastYearEndsStopped() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        final int[] stateChanges = {0};
        ForestSimListener listener = new ForestSimListener() {
            public void noteStateChange() { stateChanges[0]++; }
            public void noteStep(Vector trees) { }
            public void noteError(Exception error) { }
        };
        mgr.addSimListener(listener);
        try {
            mgr.getForestSim().time = mgr.getForestSim().getMaximumTime() - 1;
            mgr.startSimulation();
            for (int wait = 0; wait < 300 && mgr.isRunning(); wait++)
                Thread.sleep(100);

            assertFalse(mgr.getForestSim().canStep());
            assertFalse(mgr.isRunning());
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
            mgr.setSiteTable(originalSite);
            mgr.setTreeTable(originalTrees);
        }
    }
}
