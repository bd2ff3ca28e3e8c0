/*
 * Checks the time graph of tree diameter against the run record. The helper plants five trees of
 * two species and steps the simulation three years. The first test rebuilds the expected
 * per-species yearly sums from the recorded parameter-change events and compares them with the
 * graph's model. The second saves the run record, resets, reopens it, and builds a model from the
 * reopened data.
 */
package edu.zennemex.forest.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ForestSimMgr;
import edu.zennemex.forest.ParamChangeSimEvent;
import edu.zennemex.forest.ProgramUnderTest;
import edu.zennemex.forest.SimulationEvent;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.SpeciesList;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphWindowTest {

    /**
     * Plants 3 Sugar Maples and 2 Yellow Birches, then steps three times, so the run record holds
     * three years of events.
     */
    static ForestSimMgr runThreeYears() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        mgr.addRandomTrees(SpeciesList.getSpecies("Sugar Maple"), 3);
        mgr.addRandomTrees(SpeciesList.getSpecies("Yellow Birch"), 2);
        for (int year = 0; year < 3; year++)
            mgr.getForestSim().step();
        return mgr;
    }

    @Test
    public void aTimeGraphShowsEachSpeciesSummedByYear() throws Exception {
        ForestSimMgr mgr = runThreeYears();
        GraphWindow graph = new GraphWindow();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Picks the x type and y parameter the way a user would, then redraws. All of this
                // runs on the event thread.
                graph.xTypeChoice.select("Time (line)");
                graph.yParamChoice.select("diameter");
                graph.updateGraph();
            });

            // The chart's data source must be the graph's own model, and it must be a
            // TimeGraphModel.
            TimeGraphModel model = (TimeGraphModel)graph.chart.getDataView(0).getDataSource();
            assertSame(graph.model, model);
            Parameter diameter = ForestApp.getTreeTable().getParameter("diameter");
            Vector species = ForestApp.getSpeciesTable().getObjects();
            // One row per species, in species-table order, and one column per year up to the
            // simulation's current time.
            double[][] expected = new double[species.size()][mgr.getForestSim().getTime()];
            Vector events = mgr.getForestSim().getRunRecord().getEvents();
            // Adds up each new diameter value by the tree's species and the event's year. For
            // example, two Sugar Maples changing to 10.0 and 12.0 in year 1 give 22.0 in that
            // species' row, column 1.
            for (int i = 0; i < events.size(); i++) {
                SimulationEvent event = (SimulationEvent)events.elementAt(i);
                if (event instanceof ParamChangeSimEvent
                    && ((ParamChangeSimEvent)event).getParameter() == diameter) {
                    Species of = ((Tree)((ParamChangeSimEvent)event).getObject()).getSpecies();
                    expected[species.indexOf(of)][event.getYear()] += ((NumberValue)
                        ((ParamChangeSimEvent)event).getNewValue()).numberVal().doubleValue();
                }
            }

            // The model must have one series per species, labelled by the species' toString in
            // table order.
            assertEquals(species.size(), model.getNumSeries());
            for (int s = 0; s < species.size(); s++) {
                assertEquals(species.elementAt(s).toString(), model.getSeriesLabels()[s]);
                assertArrayEquals(expected[s], model.getYSeries(s), 1e-9);
            }
            // Chart type 0 draws lines over x, which matches the "Time (line)" choice.
            assertEquals(0, graph.chart.getDataView(0).getChartType());
        } finally {
            graph.dispose();
        }
    }

    @Test
    public void aTimeGraphOfAnOpenedRunRecordIsBuilt() throws Exception {
        ForestSimMgr mgr = runThreeYears();
        // The current tables are kept so that finally can put them back after the record is
        // opened.
        ParamObjTable trees = mgr.getForestSim().getTreeTable();
        ParamObjTable site = mgr.getForestSim().getSiteTable();
        File record = File.createTempFile("record", ".ser");
        record.deleteOnExit();
        mgr.saveRunRecord(record);
        // Resetting first means the model below can only get its years from the reopened record.
        mgr.getForestSim().reset();
        try {
            mgr.openRunRecord(record);

            TimeGraphModel model = new TimeGraphModel(ForestApp.getTreeTable().getParameter("diameter"));

            // Three x points, one for each year stepped.
            assertEquals(3, model.getXSeries(0).length);
        } finally {
            mgr.setSiteTable(site);
            mgr.setTreeTable(trees);
        }
    }
}
