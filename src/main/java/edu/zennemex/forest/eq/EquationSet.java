/*
 * Keeps an ordered, duplicate-free list of equations, plus two designated recruitment equations
 * that are also members of that list. Equations are looked up by name without regard to case.
 * getCallers scans every equation's reliesOn, and findRecursion walks that caller relation to find
 * a cycle. compileAll asks each equation to compile itself in list order.
 */
package edu.zennemex.forest.eq;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class EquationSet implements Serializable
{
	static final long serialVersionUID = 6852436159638250955L;	// For serialization
	
	protected Vector equations = new Vector();	// Contains Equations
	/**
	 * A non-null recruitment equation is also added to the list, and removeEquation clears the
	 * slot it occupies.
	 */
	protected Equation recruitEq = null, recruitSizeEq = null;
	
	protected String description = "", authorName = "";
	
	/*========================================================================*/
	
	public void addEquation(Equation equation)
	{
		// An equation already present is skipped, so adding it twice leaves one entry.
		if (!equations.contains(equation))
			equations.addElement(equation);
	}
	public String authorName() { return authorName; }
	public String getDescription() { return description; }
	public Enumeration getEquationEnum()
	{
		return equations.elements();
	}
	public Vector getEquations() { return equations; }
	public Equation getEquation(String name)
	{
		Equation eq;

		for (Enumeration e = getEquationEnum(); e.hasMoreElements();)
		{
			eq = (Equation)e.nextElement();
			// The first match in list order wins, so "Growth" finds an equation named "growth"; if
			// nothing matches, the method returns null.
			if (eq.getDescription() != null && eq.getDescription().getName().equalsIgnoreCase(name))
				return eq;
		}

		return null;	// Not found
	}
	public Equation getEquationAt(int i) { return (Equation)equations.elementAt(i); }
	public int size() { return equations.size(); }
	/**
	 * Only direct callers are returned, meaning the equations whose reliesOn reports this one.
	 */
	public Vector getCallers(Equation eq)
	{
		Vector result = new Vector();
		
		for (int i = 0; i < size(); i++)
		{
			if (getEquationAt(i).reliesOn(eq))
			{
				result.addElement(getEquationAt(i));	
			}
		}
		
		return result;
	}
	
	public Equation getRecruitmentEquation() { return recruitEq; }
	public Equation getRecruitmentSizeEquation() { return recruitSizeEq; }
	
	/*========================================================================*/
	
	public void removeEquation(Equation equation)
	{
		equations.removeElement(equation);
		// Identity checks release a recruitment slot that held the removed equation.
		if (equation == recruitEq)
			recruitEq = null;
		if (equation == recruitSizeEq)
			recruitSizeEq = null;
	}
	
	/*========================================================================*/
	
	public void setAuthorName(String authorName) { this.authorName = authorName; }
	public void setDescription(String description) { this.description = description; }
	public void setRecruitmentEquation(Equation equation)
	{
		recruitEq = equation;
		if (equation != null)
			addEquation(equation);
	}
	public void setRecruitmentSizeEquation(Equation equation)
	{
		recruitSizeEq = equation;
		if (equation != null)
			addEquation(equation);
	}
	
	/*========================================================================*/
	
	public boolean contains(Equation eq)
	{
		return equations.contains(eq);
	}
	
	public void compileAll()
	{
		for (int i = 0; i < size(); i++)
			getEquationAt(i).compile();
	}
	
	// Recursion: the same Equation is called from a branch of itself.
	// Tricky to find the source, because an item can be called by multiple callers.
	public Vector findRecursion()
	{
		// For each equation, the method walks outward through callers using unchecked as a stack.
		// Meeting the starting equation as a caller proves a cycle: if A calls B and B calls A,
		// checking A pushes B, B's caller is A, and the method returns [A, B]. An equation that
		// calls itself returns only [A]. If no cycle exists, it returns null.
		Equation checkingEq, currentEq, currentCaller;
		Vector checked, unchecked;
		Vector callers, result;
		
		for (int i = 0; i < size(); i++)
		{
			checkingEq = getEquationAt(i);
			
			checked = new Vector();
			unchecked = new Vector();
			
			unchecked.addElement(checkingEq);
			
			while (!unchecked.isEmpty())
			{
				currentEq = (Equation)unchecked.elementAt(unchecked.size() - 1);
				unchecked.removeElementAt(unchecked.size() - 1);
				
				// Marking the equation as checked stops callers that were already visited from
				// being pushed again, so the walk ends even when there are cycles that do not pass
				// through the starting equation.
				checked.addElement(currentEq);
				
				callers = getCallers(currentEq);
				
				for (int j = 0; j < callers.size(); j++)
				{
					currentCaller = (Equation)callers.elementAt(j);
					
					if (currentCaller == checkingEq)
					{
						result = new Vector();
						result.addElement(checkingEq);
						if (currentEq != checkingEq)
							result.addElement(currentEq);
						return result;
					}
					else if (!checked.contains(currentCaller))
					{
						unchecked.addElement(currentCaller);
					}
				}
			}
		}
		
		return null;
	}


	
	public String getTextExport()
	{
		StringBuffer sb = new StringBuffer();
		Equation currentEq;
		
		for ( int i = 0; i < size(); i++ )
		{
			// Each equation's block starts with a dashed line, then its description, then its
			// function text when a function is set.
			sb.append( "-----\n" );
			currentEq = getEquationAt( i );
			sb.append( currentEq.getDescription() + "\n" );
			if (currentEq.getFunction() != null)
				sb.append(currentEq.getFunction().toString() + "\n");
		}
		
		return sb.toString();
	}
}
