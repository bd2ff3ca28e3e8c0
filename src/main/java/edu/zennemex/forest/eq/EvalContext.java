package edu.zennemex.forest.eq;

import edu.zennemex.forest.Site;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.Tree;

/**
 * Describes the context in which an equation should
 * be evaluated.
 * For instance, if the climate for a site should be returned, the
 * EvalContext should contain the Site for which that climate is to
 * be returned.
 * 
 */
public class EvalContext
{
	protected Site site;
	protected Species species;
	protected Tree tree;
	protected EvalCache evalCache;

	public EvalContext(Site site, Species species, EvalCache cache)
	{
		// Builds a new Tree for the species so that getTree() is not null. EvalCache.getResult
		// returns null for any context whose tree is null.
		this(site, species, new Tree(null, species, -1, -1, 0, 0), cache);
	}

	public EvalContext(Site site, Tree tree, EvalCache cache)
	{
		// The species is taken from the tree, so the tree must not be null.
		this(site, tree.getSpecies(), tree, cache);
	}
	
	/**
	 * Species and tree are both null here. GetSpeciesParam and GetTreeParam then get null from
	 * getParametrizable.
	 */
	public EvalContext(Site site, EvalCache cache)
	{
		this(site, null, null, cache);
	}
	
	public EvalContext(Site site, Species species, Tree tree, EvalCache cache)
	{
		this.site = site;
		this.species = species;
		this.tree = tree;
		this.evalCache = cache;
	}

	public Site getSite() {return site;}
	public Species getSpecies() {return species;}
	public Tree getTree() {return tree;}
	public EvalCache getEvalCache() {return evalCache;}
}
