package edu.zennemex.forest;

import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.Value;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An event generated when a new instance of a parametrizable object is
 * created (e.g. a tree or a species).
 */
public class ParamNewObjSimEvent extends ParamSimEvent {
  /**
   * Holds one ParamValPair per parameter in the table, in the table's enumeration order. A
   * parameter with no value on the object gets a pair with null data.
   */
  protected Vector paramValPairs;

  /**
   * Creates a param-new-object sim event. The <CODE>object</CODE>
   * and <CODE>paramObjTable</CODE> must be non-null, and
   * <CODE>paramObjTable</CODE> must contain the
   * <CODE>object</CODE>. <CODE>causeSimEvent</CODE> may be null,
   * since new objects may be created directly by the simulation manager.
   *
   * @param simTime the time at which this event occurred
   * @param object the new object
   * @param causeSimEvent the sim event that caused this object
   *  to be created
   * @param paramObjTable the object-table to which the new
   *  object is being added.
   * @throws IllegalArgumentException if <CODE>object</CODE>
   *  or <CODE>paramObjTable</CODE> is <CODE>null</CODE>, or
   *  <CODE>paramObjTable</CODE> does not contain
   *  <CODE>object</CODE>
   */
  public ParamNewObjSimEvent( int simTime, Parametrizable object,
                              SimulationEvent causeSimEvent,
                              ParamObjTable paramObjTable )
                throws IllegalArgumentException, ParameterException {
    super( simTime, object, causeSimEvent );

    if ( paramObjTable == null ) {
      throw new IllegalArgumentException( "null table" );
    }
    // Guarantees the parameters enumerated below belong to the table that holds this object.
    if ( ! paramObjTable.contains( object ) ) {
      throw new IllegalArgumentException(
              "table doesn't contain object: " +
              paramObjTable + ", " + object );
    }

    // Copy all the parameter values in the new object
    paramValPairs = new Vector();
    for ( Enumeration paramEnum = paramObjTable.getParamEnum() ;
               paramEnum.hasMoreElements() ; ) {
      Parameter param = (Parameter)paramEnum.nextElement();
      // Note: this is a direct reference to the value, so don't
      // change it!!
      Value value = param.getValue( object );
      if ( value != null ) {
        // Only the data from getData is kept, not the Value wrapper.
        Object valData = value.getData();
        paramValPairs.addElement( new ParamValPair( param, valData ));
      } else {
          paramValPairs.addElement( new ParamValPair( param, null ));
      }
    }
  }

  /**
   * Gets the enumeration of parameter-value pairs assigned to the
   * object affected in this sim event.
   * @return the enumeration of parameter-value pairs
   */
  public Enumeration paramValPairEnum() {
    // Each call returns a fresh enumeration over the same stored pairs.
    return paramValPairs.elements();
  }
}
