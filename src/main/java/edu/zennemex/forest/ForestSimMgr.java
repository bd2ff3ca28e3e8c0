package edu.zennemex.forest;

import ckc.util.Util;

import edu.zennemex.forest.eq.EvalException;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.SimulationException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/** ForestSimMgr controls a simulation by accepting user input.
  */
public class ForestSimMgr {
	protected ForestSimulation forestSim = new ForestSimulation();
	protected Vector listeners = new Vector();
	protected boolean isPaused = false;
	protected boolean pauseRequested = false;
	protected boolean stopRequested = false;
	protected volatile Thread runThread = null;

	public ForestSimMgr (ForestSimListener forestSimListener) {
		if (forestSimListener == null) {
			throw new IllegalArgumentException ("null forestSimListener");
		}
		addSimListener(forestSimListener);
	}
	public void addSimListener (ForestSimListener listener) { listeners.addElement(listener); }
	public void removeSimListener (ForestSimListener listener) { listeners.removeElement(listener); }

	// These notify the listeners of steps, state changes and errors
	public void fireStep (Vector events) {
		for (int i = 0; i < listeners.size(); i++) {
			ForestSimListener currentListener = (ForestSimListener) listeners.elementAt(i);
			currentListener.noteStep(events);
		}
	}
	public void fireStateChange () {
		for (int i = 0; i < listeners.size(); i++) {
			ForestSimListener currentListener = (ForestSimListener) listeners.elementAt(i);
			currentListener.noteStateChange();
		}
	}
	public void fireError (Exception exc) {
		for (int i = 0; i < listeners.size(); i++) {
			ForestSimListener currentListener = (ForestSimListener) listeners.elementAt(i);
			currentListener.noteError(exc);
		}
	}

	// Convenience functions for running the simulation
	public void addDroughtEvent () {
		// TODO: Not yet
		JOptionPane.showMessageDialog(null, "addDroughtEvent(): Broken!") ;
	}
	public void addRandomTrees (Species speciesToUse, int numTrees) {
		Vector trees = new Vector();
		for (int treeNum = 0; treeNum < numTrees; treeNum++) {
			Tree newTree;

			if (speciesToUse != null) {
				// pick species
				newTree = (forestSim.getPlot()).addNewTree(speciesToUse);
			} else {
				// don't pick species
				newTree = (forestSim.getPlot()).addNewTree();
			}

			trees.addElement(newTree);
		}
		
		// add appropriate plantrecruit simevent(s)
		if (isRunning()) {
			addTreePlantBirthEvents(trees);
		}
	}
	void addTreePlantBirthEvents (Vector trees) {
		if (trees.size() == 0) {
			return;
		}

		int simTime = forestSim.getTime();
		PlantTreesSimEvent plantEvent = new PlantTreesSimEvent(simTime, trees);
		forestSim.getRunRecord().addSimEvent(plantEvent);
		Enumeration treeEnum = trees.elements();
		while (treeEnum.hasMoreElements()) {
			Tree tree = (Tree) treeEnum.nextElement();
			try {
				forestSim.getRunRecord().addSimEvent(new TreeRecruitSimEvent(tree, simTime, plantEvent));
			} catch (ParameterException exc) {
				System.err.println("addTreePlantBirthEvents(): " + exc);
			}
		}
	}
	public void addTreeSelectedSpecies (Species selectedSpecies, float xLoc, float yLoc, float initDiameter) {
		Tree newTree = forestSim.getPlot().addNewTree(selectedSpecies, xLoc, yLoc, initDiameter);
		Vector newTrees = new Vector();
		newTrees.addElement(newTree);
		if (isRunning()) {
			addTreePlantBirthEvents(newTrees);
		}
	}
	
	public ForestSimulation getForestSim() { return forestSim; }
	
	void genParamNewObjSimEvents (ParamObjTable paramObjTable) throws ParameterException {
		Enumeration objEnum = paramObjTable.getObjectEnum();
		while (objEnum.hasMoreElements()) {
			Parametrizable object = (Parametrizable) objEnum.nextElement();
			forestSim.getRunRecord().addSimEvent(new ParamNewObjSimEvent(forestSim.getTime(), object, null, paramObjTable));
		}
	}
	
	public boolean isRunning () { return ((runThread != null) || this.isPaused()); }
	public boolean isPaused () { return isPaused; }
	public void requestPause () {
		if (this.isRunning()) {
			synchronized (this) {
				pauseRequested = true;
			}
		}
	}
	public void requestStop () {
		if (this.isRunning() && !this.isPaused()) {
			synchronized (this) {
				pauseRequested = true;
				stopRequested = true;
			}
		} else if (this.isPaused()) {
			stopSimulation(true);
		}
	}
	public synchronized boolean isPauseRequested () { return pauseRequested; }
	public synchronized boolean isStopRequested () { return stopRequested; }
	
	void printRunRecordInfo (RunRecord runRecord) {
		System.out.print(runRecord + ": ");
		// print out how many sites we have
		if (runRecord.getSiteTable() == null) {
			System.out.print("<null siteParamObjTable>, ");
		} else {
			long numSites = Util.numItemsEnumeration(runRecord.getSiteTable().getObjectEnum());
			long numSiteParams = Util.numItemsEnumeration(runRecord.getSiteTable().getParamEnum());
			System.out.print(numSites + " sites (" + numSiteParams + " params), ");
		}
		// how many trees?
		if (runRecord.getTreeTable() == null) {
			System.out.print("<null treeParamObjTable>, ");
		} else {
			long numTrees = Util.numItemsEnumeration(runRecord.getTreeTable().getObjectEnum());
			long numTreeParams = Util.numItemsEnumeration(runRecord.getTreeTable().getParamEnum());
			System.out.print(numTrees + " trees (" + numTreeParams + " params), ");
		}
		// how many events?
		long numEvents = runRecord.getEvents().size();		
		System.out.println(numEvents + " events.");
	}

	public void resumeSimulation () throws ForestException {
		if (this.isPaused()) {
			isPaused = false;
			startSimulation(false); // Don't notify when we startSimulation
			fireStateChange();
		}
	}
	
	public void exportAnalysisData (File file) throws IOException {
		synchronized (forestSim.getRunRecord()) {
			try {
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file))));
				Vector events = forestSim.getRunRecord().getEvents();
				for (int i = 0; i < events.size(); i++) {
					SimulationEvent event = (SimulationEvent) events.elementAt(i);
					if (event instanceof TreeStateEvent) {
						TreeStateEvent stateEvent = (TreeStateEvent) event;
						// Write out the snapshot information.
						out.println(stateEvent.exportString());
					}
				}
				out.flush();
				out.close();
			} catch (IOException exc) {
				System.err.println("exportAnalysisData(): Couldn't write to file: " + exc);
				throw exc;
			}
		}
	}
	
	public void saveRunRecord (File file) throws ForestException {
		RunRecord runRecord = forestSim.getRunRecord();
		try {
			saveRunRecord(runRecord, file);
		} catch (IOException exc) {
			throw new ForestException("Couldn't save the run record: " + exc);
		}
	}
	void saveRunRecord (RunRecord runRecord, File file) throws IOException {
		// now write them out! ahoy!
		FileOutputStream fileOutStream = null;
	
		try {
			fileOutStream = new FileOutputStream(file);
			ObjectOutputStream objOutStream = new ObjectOutputStream(fileOutStream);
			objOutStream.writeObject(runRecord);
			objOutStream.flush();
			fileOutStream.close();
		} catch (IOException ioExc) {
			// The caller is told, so a failed save is not taken for a saved file.
			System.err.println("saveRunRecord(): Couldn't open file: " + ioExc);
			throw ioExc;
		} finally {
			try {
				if (fileOutStream != null) { fileOutStream.close(); }
			} catch (IOException e) {
				// do nothing; file will close automatically?
			}
		}
	}
	
	public void saveSnapshot (File file, boolean saveTrees, boolean saveSite) throws SimulationException, IOException, ClassNotFoundException {
		if (!(saveTrees || saveSite)) {
			throw new SimulationException("both saveTrees and saveSite were false");
		}
		RunRecord runRecord = forestSim.getRunRecord();
		RunRecord newRunRecord = new RunRecord();
		if (saveSite) {
			newRunRecord.setSiteTable(runRecord.getSiteTable());
		}
		if (saveTrees) {
			// save a copy of the tree table holding only the living trees
			ParamObjTable newTreeTable = (ParamObjTable) Util.cloneObject(runRecord.getTreeTable());
			Vector trees = newTreeTable.getObjects();
			for (int i = trees.size() - 1; i >= 0; i--) {
				Tree tree = (Tree) trees.elementAt(i);
				if (!tree.isAlive()) {
					newTreeTable.removeObject(tree);
				}
			}			
			newRunRecord.setTreeTable(newTreeTable);
		}
		saveRunRecord(newRunRecord, file);
	}
	public void openSnapshot (File file) throws IOException, ClassNotFoundException {
		openRunRecord(file);
	}
	public void openRunRecord (File file) throws IOException, ClassNotFoundException {
		FileInputStream fileInStream = null;
		try {
			fileInStream = new FileInputStream(file);
			ObjectInputStream objInStream = new ObjectInputStream(fileInStream);

			RunRecord runRecord = (RunRecord) objInStream.readObject();
			fileInStream.close();

			forestSim.setRunRecord(runRecord);
			
			// we want to make sure that there's a site and a plot, basically.
			if (runRecord.getSiteTable() != null) {
				forestSim.setSiteTable(runRecord.getSiteTable(), false);
				Site site = (Site) runRecord.getSiteTable().getObjects().elementAt(0);
				site.setForestSim(forestSim);
			} else {
				runRecord.setSiteTable(forestSim.getSiteTable());
			}
			
			if (runRecord.getTreeTable() != null) {
				Plot plot = forestSim.getPlot();
				plot.setTreeTable(runRecord.getTreeTable(), false);
				// Make sure all trees have non-null pointer to their plot
				Vector trees = runRecord.getTreeTable().getObjects();
				for (int i = 0; i < trees.size(); i++) {
					Tree currentTree = (Tree) trees.elementAt(i);
					currentTree.setPlot(plot);
				}
			} else {
				runRecord.setTreeTable(forestSim.getTreeTable());
			}
		} finally {
			try {
				if (fileInStream != null) { fileInStream.close(); }
			} catch (IOException e) {
				// do nothing; file will close automatically?
			}
		}
	}
	
	public void openSiteTable (File file) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		ParamObjTable newSiteTable;
		try {
			newSiteTable = (ParamObjTable) ois.readObject();
		} finally {
			ois.close();
		}
		
		// We should check to make sure it really is a site table, since we can't type inference the file.
		// We may not know what objType this is supposed to contain, so we look at the objects.
		// We also will accept one full of versions of some parametrizable class because of 1) our naming scheme and
		//  2) there's no real way around it, anyway!
		if (!newSiteTable.getObjects().isEmpty() &&
		    newSiteTable.getObjects().elementAt(0) instanceof Site) {
			setSiteTable(newSiteTable);
		} else {
			throw new IOException("The saved table was not a Site Table.");
		}
	}
	public void setSiteTable (ParamObjTable newSiteTable) {
		forestSim.setSiteTable(newSiteTable, false);
		forestSim.getRunRecord().setSiteTable(newSiteTable);
			
		Site site = (Site) newSiteTable.getObjects().elementAt(0);
		site.setForestSim(forestSim);
	}
	
	public void openTreeTable (File file) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		ParamObjTable newTreeTable;
		try {
			newTreeTable = (ParamObjTable) ois.readObject();
		} finally {
			ois.close();
		}
		
		// We should check to make sure it really is a tree table, since we can't type inference the file.
		// We may not know what objType this is supposed to contain, so we look at the objects. We require non-empty this time, though.
		// We also will accept one full of versions of some parametrizable class because of 1) our naming scheme and
		//  2) there's no real way around it, anyway!
		if (!newTreeTable.getObjects().isEmpty() &&
		    newTreeTable.getObjects().elementAt(0) instanceof Tree) {
			setTreeTable(newTreeTable);
		} else {
			throw new IOException("The saved table was not a Tree Table, or it was empty.");
		}
	}
	
	public void setTreeTable (ParamObjTable newTreeTable) {
		Plot plot = forestSim.getPlot();
		plot.setTreeTable(newTreeTable, false);
		forestSim.getRunRecord().setTreeTable(newTreeTable);
		// Make sure all trees have non-null pointer to their plot
		Vector trees = newTreeTable.getObjects();
		for (int i = 0; i < trees.size(); i++) {
			Tree currentTree = (Tree) trees.elementAt(i);
			currentTree.setPlot(plot);
		}
	}

	public void openSpeciesTable (File file) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		ParamObjTable newSpeciesTable;
		try {
			newSpeciesTable = (ParamObjTable) ois.readObject();
		} finally {
			ois.close();
		}
		
		// We should check to make sure it really is a species table, since we can't type inference the file.
		// We may not know what objType this is supposed to contain, so we look at the objects. We require non-empty this time, though.
		// We also will accept one full of versions of some parametrizable class because of 1) our naming scheme and
		//  2) there's no real way around it, anyway!
		if (!newSpeciesTable.getObjects().isEmpty() &&
		    newSpeciesTable.getObjects().elementAt(0) instanceof Species) {
			setSpeciesTable(newSpeciesTable);
		} else {
			throw new IOException("The saved table was not a Species Table, or it was empty.");
		}
	}
	
	public void setSpeciesTable (ParamObjTable newSpeciesTable) {
		forestSim.setSpeciesTable(newSpeciesTable, false);
	}

	public void selectiveCut (final Species speciesToUse, int percentToCut) {
		Vector treeCandidates;
		if (speciesToUse == null) {
			// no species filter
			treeCandidates = forestSim.getPlot().getLivingTrees();
		} else {
			treeCandidates = forestSim.getPlot().getTrees(new TreeFilter() { public boolean acceptTree (Tree tree) { return tree.isAlive() && tree.getSpecies() == speciesToUse; } });
		}
		// Look for a percentage of all trees for the given species (or any species).
		int numToCut = (treeCandidates.size() * percentToCut) / 100; // integer division (round down)
		Vector treesToCut = new Vector();
		for (int cutNum = 0; cutNum < numToCut; cutNum++) {
			Tree candidate = (Tree) Util.randomElement(treeCandidates, true);
			treesToCut.addElement(candidate);
		}

		// create death events for them at appropriate time
		int simTime = forestSim.getTime();
		CutTreesSimEvent cutEvent = null;
		
		if (this.isRunning()) {
			cutEvent = new CutTreesSimEvent(simTime, treesToCut); // cut event then tree events as sub-events
			forestSim.getRunRecord().addSimEvent(cutEvent);
		}

		Enumeration treeEnum = treesToCut.elements();
		while (treeEnum.hasMoreElements()) {
			Tree currentTree = (Tree) treeEnum.nextElement();
			try {
				// kill the tree
				currentTree.isAlive = false;
				currentTree.noteDeath();

				if (cutEvent != null) { // we only add these if the sim is running
					// add simevent
					TreeDeathSimEvent deathEvent = new TreeDeathSimEvent(currentTree, simTime, cutEvent);
					forestSim.getRunRecord().addSimEvent(deathEvent);
				}
			} catch (ForestException exc) {
				// shouldn't happen, so not "biggie"
				System.err.println("selectiveCut(): " + exc);
			}
		}
	}
	public void startSimulation () throws ForestException {
		startSimulation(true);
	}
	protected void startSimulation (boolean fireChange) throws ForestException {
		// a fresh start resets the record; a resume just starts a new run thread
		if (!this.isRunning()) {
			if (fireChange) {
				RunRecord runRecord = forestSim.getRunRecord();

				// clear the record and start.
				runRecord.removeAllSimEvents();
				
				// record a new-object event for every site and tree.
				genParamNewObjSimEvents(runRecord.getSiteTable());
				genParamNewObjSimEvents(runRecord.getTreeTable());
			}

			// create runThread
			runThread = new SimRunner(this); // run forever (well let him either pause or receive abort)
			runThread.start();
			
			if (fireChange) {
				fireStateChange();
			}
		}
	}
	
	public void stepSimulation (int years) {
		// A step asked for while the last one still runs is ignored, so one thread steps at a time.
		if (this.isPaused() && runThread == null) {
			runThread = new StepRunner(this, years);
			runThread.start();
		}
	}
	public void stepSimulation () {
		stepSimulation(1);
	}
	
	protected void stopSimulation () { this.stopSimulation(true); }
	protected void stopSimulation (boolean fireChange) {
		if (this.isRunning()) {
			if (runThread != null) {
				// The run thread ends after the step it is on, or at once if it is waiting.
				Thread oldRunThread = runThread;
				runThread = null;
				oldRunThread.interrupt();
			}
			isPaused = false; // just in case
			stopRequested = false;
			pauseRequested = false;
			if (fireChange) {
				fireStateChange();
			}
		}
	}
	
	protected void pauseSimulation () {
		if (this.isRunning()) {
			stopSimulation(false);
			isPaused = true;
			fireStateChange();
		}
	}
	
	/** This should only be called by the simulation run threads, and not controlling GUI.
	  */
	protected void invokePause () {
		try {
			if (!isPauseRequested() && !isStopRequested()) {
				requestPause();
			}
			Thread haltMeThread = new PauseHaltThread(this);
			haltMeThread.start();
			Thread.sleep(10000); // pauseHaltThread interrupts this wait when it stops the run thread
		} catch (InterruptedException exc) {
			// The pause or stop has taken this thread off the run: it ends now.
		}
	}

	/** Steps the simulation until it can't step any more or is no longer the manager's run thread.
	  */
	static final class SimRunner extends Thread {
		private final ForestSimMgr mgr;
		Vector newEvents;

		SimRunner (ForestSimMgr mgr) {
			this.mgr = mgr;
		}

		public void run () {
			while (mgr.forestSim.canStep() && Thread.currentThread().equals(mgr.runThread)) {
				try {
					newEvents = mgr.forestSim.step();
					mgr.fireStep(newEvents);
					if (mgr.isPauseRequested()) {
						mgr.invokePause();
					}
				} catch (EvalException exc) {
					mgr.fireError(exc);
					mgr.invokePause();
				} catch (ParameterException exc) {
					mgr.fireError(exc);
					mgr.invokePause();
				}
			}
			// The simulation can't step any more: come back to stopped and tell the listeners.
			if (Thread.currentThread().equals(mgr.runThread)) {
				mgr.requestStop();
				mgr.invokePause();
			}
		}
	}

	/** Steps the simulation a given number of years, then pauses again.
	  */
	static final class StepRunner extends Thread {
		private final ForestSimMgr mgr;
		private final int years;

		StepRunner (ForestSimMgr mgr, int years) {
			this.mgr = mgr;
			this.years = years;
		}

		public void run () {
			try {
				for (int i = 0; i < years && Thread.currentThread().equals(mgr.runThread); i++) {
					Vector newEvents = mgr.forestSim.step();
					mgr.fireStep(newEvents);
				}
				if (Thread.currentThread().equals(mgr.runThread)) {
					mgr.invokePause();
				}
			} catch (EvalException exc) {
				mgr.fireError(exc);
				mgr.invokePause();
			} catch (ParameterException exc) {
				mgr.fireError(exc);
				mgr.invokePause();
			}
		}
	}

	/** Stops or pauses the simulation from outside the run thread.
	  */
	static final class PauseHaltThread extends Thread {
		private final ForestSimMgr mgr;

		PauseHaltThread (ForestSimMgr mgr) {
			this.mgr = mgr;
		}

		public void run () {
			if (mgr.isStopRequested()) {
				mgr.stopSimulation();
			} else {
				mgr.pauseSimulation();
			}
		}
	}
}
