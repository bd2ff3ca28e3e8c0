package edu.zennemex.forest.eq;

import java.io.Serializable;

public class Description implements Serializable {

    public Description () {
	super();
    }

    /**
     * Every field goes through its setter, so null arguments replace the non-null defaults.
     */
    public Description (String name, String symbol,
			String meaning, String units, String neededFor) {
        setName(name);
        setSymbol(symbol);
        setMeaning(meaning);
        setUnits(units);
        setNeededFor(neededFor);
    }

    /**
     * new String(null) throws NullPointerException, so name, meaning and neededFor must be
     * non-null to clone. symbol and units may be null.
     */
    public Object clone () {
        return new Description(
            new String(name),
            symbol == null ? null : (new String(symbol)),
            new String(meaning),
            units == null ? null : (new String(units)),
            new String(neededFor));
    }

    public String getMeaning () { return meaning; }
    public String getName () { return name; }
    public String getNeededFor () { return neededFor; }
    public String getSymbol () { return symbol; }
    public String getUnits () { return units; }

    public void setMeaning (String meaning) {
        this.meaning = meaning;
    }

    public void setName (String name) {
        this.name = name;
    }

    public void setNeededFor (String neededFor) {
        this.neededFor = neededFor;
    }

    public void setSymbol (String symbol) {
        this.symbol = symbol;
    }

    public void setUnits (String units) {
        this.units = units;
    }

    /**
     * The symbol line is left out when symbol is null. Null units print as "null".
     */
    public String toString () {
	return (getName() + "\n"
		+ "Description: " + getMeaning() + "\n"
		+ ((getSymbol() != null) ? ("Symbol: " + getSymbol() + "\n") : "")
		+ "Units: " + getUnits());
    }


    /**
     * Name of the property or variable being described.
     */
    protected String name = "";

    /**
     * Optional symbol used to refer to the property or variable (example "bk")
     */
    protected String symbol = null;

    /**
     * Meaning of the property or variable.  A description of what the value refers to
     */
    protected String meaning = "";

    /**
     *  Units in which the value is quantified (example "MBF").
     */
    protected String units = null;

    /**
     * Idea of the future use of the property or variable
     */
    protected String neededFor = "";

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields do not change.
     */
    static final long serialVersionUID = -7904359175821141448L;

}
