package edu.zennemex.forest.eq;

/** An aggregator that computes a mean. 
*/
public abstract class Mean extends Aggregator {
	
	public String getSymbol() {
		return "mean";
	}
	/** @return the initial value of the aggregate accumulator.
	*/
	protected double getInitialValue() {
		return 0;
	}
    /** Called for each object, to calculate a new value for the aggregate accumulator.
        @param currentAggregate		the value of the aggregate accumulator.
        @param currentCount			the number of objects counted so far.
        @param currentObjValue		the value of the equation or parameter
                                    for the most recent object.
    */
    protected double processValue(double currentAggregate, int currentCount, 
					double currentObjValue)
	{
		return currentAggregate+currentObjValue;
	}
    /** Called at the end to return a Value.
        @param aggregate	the value of the aggregate accumulator.
        @param count	number of objects.
    */
    protected NumberValue finalValue(double aggregate, int count) {
		if (count == 0)
			return new NumberValue(0);
		else
			return new NumberValue(aggregate/count);
	}
}
