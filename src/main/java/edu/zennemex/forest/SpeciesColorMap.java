package edu.zennemex.forest;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A mapping of Species objects to their respective colors, for use in displays.
 * @see Species
 */
public class SpeciesColorMap {

    /**
     * Pairs Species objects with their Color objects.
     * Key is Species, value is Color.
     */
    protected Hashtable speciesColorHT = new Hashtable(50);

    /** An arbitrary list of colors for use in the image. */
    public final static Color FALSE_COLORS[] =
        { Color.green, Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
          Color.lightGray, Color.magenta, new Color(255, 175, 0), Color.pink, Color.red, Color.yellow,
          new Color(150, 150, 255), new Color(150, 0, 150), new Color(0, 125, 0), new Color(125, 125, 0) };

    /** A list of green colors, ideal for making the image look grassy. */
    public final static Color GREEN_COLORS[] =
        { new Color(0.0f, 1.0f, 0.0f), new Color(0.0f, 0.66f, 0.0f), new Color(0.0f, 0.33f, 0.0f),
          new Color(0.66f, 1.0f, 0.0f), new Color(0.66f, 1.0f, 0.33f), new Color(0.33f, 1.0f, 0.66f),
          new Color(0.33f, 0.66f, 0.0f), new Color(0.0f, 0.66f, 0.33f), new Color(0.33f, 0.66f, 0.33f) };

    /**
     * Constructs an empty SpeciesColorMap.
     * You will need to use setSpeciesColor to add species to this table; until you do that,
     * the getColor() method will always return null.
     * @see #setSpeciesColor
     */
    public SpeciesColorMap() {
    }

    /**
     * Constructs a SpeciesColorMap using the specified vector of Species objects and
     * the FALSE_COLORS list.
     * @param allSpecies contains Species objects
     * @see #FALSE_COLORS
     */
    public SpeciesColorMap(Vector allSpecies) {
        // FALSE_COLORS has 16 entries, so the 17th species without a preferred color gets green
        // again.
        this(allSpecies, FALSE_COLORS);
    }

    /**
     * Constructs a SpeciesColorMap using the specified list of Species objects and
     * an array of Color objects from which to assign Colors to the species.
     * This method will check the Species for a preferred color. If it is non-null,
     * it is used for that species. Otherwise, the species is assigned the color at its
     * position in the colors array. If there are more Species objects than colors, it will
     * simply recycle through the array repeatedly until all of the species are assigned.
     * @param allSpecies Vector containing Species objects
     * @param colors an array of colors to use in the table
     * @see #FALSE_COLORS
     * @see #GREEN_COLORS
     */
    public SpeciesColorMap(Vector allSpecies, Color colors[]) {
        this();
        for (int i = 0; i < allSpecies.size(); ++i) {
            Species species = (Species) allSpecies.elementAt(i);
            Color color = (species.getPreferredColor() != null)
                ? species.getPreferredColor()
                : colors[i % colors.length];
            // A species listed twice keeps the color of its last position.
            setSpeciesColor(species, color);
        }
    }

    /**
     * Gets the Color for the specified Species.
     * @param species we need the color of
     * @return the species's Color, or null if species is null or has no color
     * @see #setSpeciesColor
     */
    public Color getColor(Species species) {
        // Checked here because Hashtable.get throws NullPointerException for a null key.
        if (species == null) return null;
        return (Color) speciesColorHT.get(species);
    }

    /**
     * Sets the Color for a specified Species.
     * @param species the species to set the color of
     * @param color the species's new color
     * @see #getColor
     */
    public void setSpeciesColor(Species species, Color color) {
        // Hashtable rejects null keys and values, so a null species or color throws
        // NullPointerException. An existing entry is replaced.
        speciesColorHT.put(species, color);
    }
}
