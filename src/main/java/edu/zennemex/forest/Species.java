package edu.zennemex.forest;

import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parametrizable;

import java.awt.Color;
import java.io.Serializable;

/**
 * The parameters of one tree species. Field names match the names registered in addBuiltInParams.
 */
public class Species extends Parametrizable implements Serializable {

    /**
     * Changing this value makes Species serialized under the old value unreadable.
     */
    static final long serialVersionUID = -5796964687437399551L;

    public String name;
    public int maximumAge,
        maxDiameter,
        maxHeight;
    public double b2,
        b3,
        g,
        c;
    /**
     * light and nitrogen are classes from 1 (intolerant) to 3 (most tolerant).
     */
    public int light,
        nitrogen,
        degDaysMax,
        degDaysMin;
    public double dtMin,
        wlMax;
    public int maxSaplings;

    /**
     * The minimum light required for a sapling of this species.
     */
    public double minSaplingLight = 0.5;

    /**
     * The minimum growth rate, used in the death computation.
     */
    public double minGrowthRate = 0.01;

    /**
     * True if this species can seed in to the plot.
     */
    public boolean inSeedPool = true;

    /**
     * The preferred color for displaying this species. If non-null, it will actually be used
     * by SpeciesColorMap.
     */
    protected Color preferredColor = null;

    /**
     * Constructs a Species object.
     * @param name Name of Species.
     * @param maximumAge maximum age, in years
     * @param maxDiameter maximum diameter, in centimeters
     * @param maxHeight maximum height, in centimeters
     * @param b2 constant relating diameter to height
     * @param b3 constant relating diameter to height
     * @param g growth rate under ideal conditions
     * @param c shading leaf weight constant
     * @param light light response (shade tolerance)
     * @param nitrogen nitrogen response
     * @param degDaysMax maximum degree days
     * @param degDaysMin minimum degree days
     * @param dtMin minimum water table depth
     * @param wlMax wilt tolerance
     * @param maxSaplings maximum new saplings recruited
     */
    public Species(String name, int maximumAge, int maxDiameter, int maxHeight,
        double b2, double b3, double g, double c, int light, int nitrogen,
        int degDaysMax, int degDaysMin, double dtMin, double wlMax, int maxSaplings)
    {
        this.name = name;
        this.maximumAge = maximumAge;
        this.maxDiameter = maxDiameter;
        this.maxHeight = maxHeight;
        this.b2 = b2;
        this.b3 = b3;
        this.g = g;
        this.c = c;
        this.light = light;
        this.nitrogen = nitrogen;
        this.degDaysMax = degDaysMax;
        this.degDaysMin = degDaysMin;
        this.dtMin = dtMin;
        this.wlMax = wlMax;
        this.maxSaplings = maxSaplings;
    }

    /**
     * Clones this Species object.
     */
    public Object clone() {
        Species copy = new Species(name, maximumAge, maxDiameter, maxHeight, b2, b3, g, c, light,
            nitrogen, degDaysMax, degDaysMin, dtMin, wlMax, maxSaplings);
        copy.minSaplingLight = minSaplingLight;
        copy.minGrowthRate = minGrowthRate;
        copy.inSeedPool = inSeedPool;
        copy.preferredColor = preferredColor;
        return copy;
    }

    /**
     * Gets the name of this Species.
     * @return the species's name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Adds the built-in parameters of this class to the specified ParamObjTable.
     * @param pot ParamObjTable to add to
     */
    public static void addBuiltInParams(ParamObjTable pot) {
        // Each name string matches a public field of this class, such as "maxSaplings", and the
        // helper used matches that field's type.
        Parametrizable.addStringBuiltInParam(
            "name", pot, "Name", "No computation", "None"
        );
        Parametrizable.addBooleanBuiltInParam(
            "inSeedPool", pot, "True if this species can seed in to the plot", "Recruitment", "boolean"
        );
        Parametrizable.addNumberBuiltInParam(
            "maximumAge", pot, "Maximum age", "Growth and death", "years"
        );
        Parametrizable.addNumberBuiltInParam(
            "maxDiameter", pot, "Maximum diameter", "Growth and death", "cm"
        );
        Parametrizable.addNumberBuiltInParam(
            "maxHeight", pot, "Maximum height", "Growth and death", "cm"
        );
        Parametrizable.addNumberBuiltInParam(
            "b2", pot, "Constant relating diameter to height", "Misc. computations", "None"
        );
        Parametrizable.addNumberBuiltInParam(
            "b3", pot, "Constant relating diameter to height", "Misc. computations", "None"
        );
        Parametrizable.addNumberBuiltInParam(
            "g", pot, "Growth rate under ideal conditions", "Growth", "cm/year"
        );
        Parametrizable.addNumberBuiltInParam(
            "c", pot, "Shading leaf weight constant: relates diameter to leaf weight", "Light computations", "None"
        );
        Parametrizable.addNumberBuiltInParam(
            "light", pot, "Light response (shade tolerance)", "Recruitment, growth, and death", "Three classes: 1 is intolerant, 3 is most tolerant"
        );
        Parametrizable.addNumberBuiltInParam(
            "nitrogen", pot, "Nitrogen response", "Recruitment and growth", "Three classes: 1 is intolerant, 3 is most tolerant"
        );
        Parametrizable.addNumberBuiltInParam(
            "degDaysMax", pot, "Maximum degree days", "Recruitment and growth", "degree days"
        );
        Parametrizable.addNumberBuiltInParam(
            "degDaysMin", pot, "Minimum degree days", "Recruitment and growth", "degree days"
        );
        Parametrizable.addNumberBuiltInParam(
            "dtMin", pot, "Minimum water table depth (flood tolerance)", "Nothing (yet)", "m"
        );
        Parametrizable.addNumberBuiltInParam(
            "wlMax", pot, "Wilt tolerance", "Recruitment and growth", "???"
        );
        Parametrizable.addNumberBuiltInParam(
            "maxSaplings", pot, "Maximum new saplings recruited", "Recruitment", "Trees"
        );
        // minSaplingLight and minGrowthRate are registered even though the constructor does not
        // take them, so values set for them are lost on clone().
        Parametrizable.addNumberBuiltInParam(
            "minSaplingLight", pot, "Minimum light required by saplings", "Recruitment", "???"
        );
        Parametrizable.addNumberBuiltInParam(
            "minGrowthRate", pot, "Minimum growth rate", "Death", "cm/year"
        );
    }

    /**
     * Gets the maximum age.
     * @return the maximum age of trees of this species, in years
     */
    public int getMaximumAge() { return maximumAge; }

    /**
     * Gets the color we'd like to be displayed in.
     */
    public Color getPreferredColor() {
        // null means SpeciesColorMap falls back to its palette.
        return preferredColor;
    }

    /**
     * Sets the color we'd like to be displayed in.
     * @param preferredColor new color
     */
    public void setPreferredColor(Color preferredColor) {
        // This is read only when a SpeciesColorMap is built; maps built earlier keep the old
        // color.
        this.preferredColor = preferredColor;
    }

    public String toString() {
        return "[Species " + getName() + "]";
    }
}
