package edu.zennemex.forest;

/**
 * An interface to generalize filtering a list of trees that satisfy a
 * condition.
 */
public interface TreeFilter{

    /**
     * accept a Tree only if it satisfies a certain condition.
     * @return true to accept, false to reject
     */
    public boolean acceptTree(Tree tree);
}
