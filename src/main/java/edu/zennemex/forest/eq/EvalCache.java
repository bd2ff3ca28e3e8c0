package edu.zennemex.forest.eq;

import java.util.Hashtable;

/**
 * Caches the Value results of evaluating Equations, so that
 * Values can be reused until the cache is cleared.
 */
public class EvalCache
{
 	/**
 	 * When false, putResult stores nothing and getResult always returns null, so every Equation is
 	 * evaluated afresh.
 	 */
 	public static final boolean CACHING_ENABLED = true;

	// maps {Equation} -> {Hashtable}:{Site, Species or Tree} -> {Value}
	Hashtable eqTable = new Hashtable();

	/**
	 * Empty the cache.
	 */
	public void clear() {
		eqTable.clear();
	}
	
	/**
	 * Adds a Value result to the cache for the passed Equation. The result is
	 * keyed by the context's Site if it has no Species, by its Species if its
	 * Tree is the plotless stand-in of a species-only context, and by its Tree otherwise.
	 * @param eq the Equation to add the result to
	 * @param evalContext evalContext that holds the Site, Species, and Tree
	 *                    the result should be cached under.
	 * @param result the result to cache.
	 */
	public void putResult(Equation eq, EvalContext evalContext, Value result) {
		if(!CACHING_ENABLED)
			return;
		
		// Each Equation gets its own inner table, created on the first put. Its keys are Site,
		// Species or Tree objects, depending on the context.
		Hashtable valTable = (Hashtable)eqTable.get(eq);
		if(valTable == null) {
			valTable = new Hashtable();
			eqTable.put(eq, valTable);
		}

		// The species check comes first, so a context without a species is keyed by its Site and
		// its tree is never read. With a species present, getTree() must not be null.
		if(evalContext.getSpecies() == null)
			valTable.put(evalContext.getSite(), result);
		
		else if(evalContext.getTree().getPlot() == null)
			valTable.put(evalContext.getSpecies(), result);
		
		else
			valTable.put(evalContext.getTree(), result);		
	}

	/**
	 * Returns the cached result for the combination of the passed EvalContext and
	 * Equation, or null if no Value for that context/equation pair is cached.
	 * 	
	 * @param eq equation
	 * @param evalContext evalContext.
	 */
	public Value getResult(Equation eq, EvalContext evalContext) {
		if(!CACHING_ENABLED)
			return null;

		Hashtable valTable = (Hashtable)eqTable.get(eq);
		if(valTable == null)
			return null;
			
		// A context missing a tree or a species always misses here. Entries stored under a Site
		// are therefore never returned by this method.
		if(evalContext.getTree() == null || evalContext.getSpecies() == null)
			return null;
		
		// The plotless stand-in trees of a species share the one result stored under that Species.
		if(evalContext.getTree().getPlot() == null)
			return (Value)valTable.get(evalContext.getSpecies());
			
		else
			return (Value)valTable.get(evalContext.getTree());
	}

}
