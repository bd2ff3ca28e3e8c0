/*
 * Tests of the simulation's behaviour and of compiled equations, each on the reset program state
 * from ProgramUnderTest. Some step the simulation directly and check tree growth and recruitment;
 * others compare an equation's compiled value with the value of its function tree in the same
 * EvalContext. The test that adds a parameter and an equation to the shared tables removes both in
 * its finally block.
 */
package edu.zennemex.forest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.zennemex.forest.eq.BooleanValue;
import edu.zennemex.forest.eq.Constant;
import edu.zennemex.forest.eq.Equals;
import edu.zennemex.forest.eq.EvalCache;
import edu.zennemex.forest.eq.EvalContext;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.GetSpeciesParam;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.StringValue;
import edu.zennemex.forest.eq.UserParameter;

import java.util.Vector;

import org.junit.Test;

public class SimulationTest {

    @Test
    public void plantedTreesGrowAsTheSimulationSteps() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        ForestSimulation sim = mgr.getForestSim();
        mgr.addRandomTrees(SpeciesList.getSpecies("Yellow Birch"), 5);
        Vector trees = sim.getPlot().getTrees();
        // Diameters are recorded first because stepping changes the same Tree objects.
        double[] before = new double[trees.size()];
        for (int i = 0; i < before.length; i++)
            before[i] = ((Tree)trees.elementAt(i)).getDiameter();

        // Three steps from a reset simulation should leave the time at 3.
        for (int year = 0; year < 3; year++)
            sim.step();

        assertEquals(3, sim.getTime());
        int grown = 0;
        for (int i = 0; i < before.length; i++) {
            Tree tree = (Tree)trees.elementAt(i);
            // Only living trees must have grown; grown above zero makes sure at least one was
            // checked.
            if (tree.isAlive()) {
                assertTrue(tree.getDiameter() > before[i]);
                grown++;
            }
        }
        assertTrue(grown > 0);
    }

    @Test
    public void compiledEquationsGiveTheValuesOfTheirFunctionTrees() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        ForestSimulation sim = mgr.getForestSim();
        Tree tree = sim.getPlot().addNewTree(SpeciesList.getSpecies("Sugar Maple"), 30f);
        sim.step();
        EquationSet equations = ForestApp.getEquationSet();

        int compared = 0;
        for (int i = 0; i < equations.size(); i++) {
            Equation eq = equations.getEquationAt(i);
            assertTrue(eq + " is compiled", eq.isCompiled());
            // A random draw of the equation's own differs between two evaluations.
            if (eq.getFunction().toString().contains("rand"))
                continue;
            // One cache for both, so the equations they call give both the same values.
            EvalContext context = new EvalContext(sim.getSite(), tree, new EvalCache());
            // Values are compared through toString, so both sides need the same printed form.
            assertEquals(eq.toString(), eq.getFunction().getValue(context).toString(),
                eq.getValue(context).toString());
            compared++;
        }
        // More than ten comparisons, so skipping the random equations cannot leave the test almost
        // empty.
        assertTrue(compared > 10);
    }

    @Test
    public void newTreesOfOneSpeciesGrowByTheirOwnSize() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        ForestSimulation sim = mgr.getForestSim();
        // Two trees of one species with sizes 1 and 20.
        Tree small = sim.getPlot().addNewTree(SpeciesList.getSpecies("Yellow Birch"), 1f);
        Tree large = sim.getPlot().addNewTree(SpeciesList.getSpecies("Yellow Birch"), 20f);

        sim.step();

        // After one step the gap must still exceed 10.
        assertTrue(large.getDiameter() - small.getDiameter() > 10);
    }

    @Test
    public void shadeIntermediateSpeciesRecruitsInLightShade() throws Exception {
        ForestSimMgr mgr = ProgramUnderTest.start();
        ForestSimulation sim = mgr.getForestSim();
        Species intermediate = SpeciesList.getSpecies("Yellow Birch");
        // The test relies on Yellow Birch having a light value of 2.
        assertEquals(2, intermediate.light);
        // A single maple makes the shade.
        sim.getPlot().addNewTree(SpeciesList.getSpecies("Sugar Maple"), 30f);

        int recruits = 0;
        // Steps for up to ten years, stopping at the first year with a birch on the plot.
        for (int year = 0; year < 10 && recruits == 0; year++) {
            sim.step();
            recruits = sim.getPlot().getTrees(new TreeFilter() {
                public boolean acceptTree(Tree tree) { return tree.getSpecies() == intermediate; }
            }).size();
        }
        // The light at index 0 must exceed the birch's minimum sapling light.
        assertTrue(sim.getAvailableLight(0) > intermediate.minSaplingLight);
        assertTrue(recruits > 0);
    }

    @Test
    public void aCompiledTextComparisonIgnoresCaseAsTheInterpretedOneDoes() throws Exception {
        ForestSimulation sim = ProgramUnderTest.start().getForestSim();
        ParamObjTable speciesTable = ForestApp.getSpeciesTable();
        Species maple = SpeciesList.getSpecies("Sugar Maple");
        // A new species parameter whose value for the maple is its name in capitals.
        UserParameter label = speciesTable.addParam("Label");
        label.setValue(maple, new StringValue("SUGAR MAPLE"));
        GetSpeciesParam name = new GetSpeciesParam();
        name.addArg(new Constant(speciesTable.getParameter("name")));
        GetSpeciesParam labelArg = new GetSpeciesParam();
        labelArg.addArg(new Constant(label));
        // Compares the maple's name with its label, which differ only in case.
        Equals equals = new Equals();
        equals.addArg(name);
        equals.addArg(labelArg);
        Equation eq = new Equation();
        eq.getDescription().setName("Label Is Name");
        eq.setFunction(equals);
        // The equation is in the set while compiled; finally removes it and the parameter.
        ForestApp.getEquationSet().addEquation(eq);
        try {
            eq.compile();

            assertTrue(eq.isCompiled());
            EvalContext context = new EvalContext(sim.getSite(), maple, new EvalCache());
            // The interpreted comparison is true, and the compiled one must agree.
            assertTrue(((BooleanValue)equals.getValue(context)).booleanVal());
            assertTrue(((BooleanValue)eq.getValue(context)).booleanVal());
        } finally {
            ForestApp.getEquationSet().removeEquation(eq);
            speciesTable.removeParam(label);
        }
    }
}
