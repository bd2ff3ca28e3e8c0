package edu.zennemex.forest;

/**
 * Starts the program once per JVM, as a user starts it, and hands tests a stopped, empty
 * simulation.
 */
public class ProgramUnderTest {

    public static synchronized ForestSimMgr start() {
        if (ForestApp.simWindow == null)
            ForestApp.main(new String[] {"-splash", "false"});
        ForestSimMgr mgr = ForestApp.getSimMgr();
        mgr.stopSimulation();
        mgr.getForestSim().reset();
        return mgr;
    }
}
