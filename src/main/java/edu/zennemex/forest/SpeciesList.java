package edu.zennemex.forest;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads in a file with Species information and makes a Species
 * for each entry.
 *
 *@see Species
 */
final public class SpeciesList{

    /**
     * the name of the file containing species data
     */
    final private static String SPECIES_DAT_FILE = "species.dat";

    /**
     * a vector full of Species objects read in from the
     * species.dat file
     */
    protected static Vector speciesVector = makeSpeciesVector();

    /**
     * Parses one comma-separated line of fifteen fields in the order read below. Too few fields
     * throws NoSuchElementException and a non-numeric field throws NumberFormatException. Extra
     * fields are ignored. StringTokenizer skips empty fields, so ",," shifts every later value one
     * place.
     */
    static Species makeSpecies(String line)
         throws NoSuchElementException, NumberFormatException {
       StringTokenizer strTokenizer = 
            new StringTokenizer(line, ",");
        String name = strTokenizer.nextToken();   
        int maxAge = new Integer(strTokenizer.nextToken()).intValue();   
        int maxDiameter = new Integer(strTokenizer.nextToken()).intValue();
        int maxHeight = new Integer(strTokenizer.nextToken()).intValue();
        double b2 = new Double(strTokenizer.nextToken()).doubleValue();
        double b3 = new Double(strTokenizer.nextToken()).doubleValue();
        double g = new Double(strTokenizer.nextToken()).doubleValue();
        double c = new Double(strTokenizer.nextToken()).doubleValue();
        int light = new Integer(strTokenizer.nextToken()).intValue();  
        int nitrogen = new Integer(strTokenizer.nextToken()).intValue();
        int degDaysMax = new Integer(strTokenizer.nextToken()).intValue();
        int degDaysMin = new Integer(strTokenizer.nextToken()).intValue();
        double dtMin = new Double(strTokenizer.nextToken()).doubleValue();
        double wlMax = new Double(strTokenizer.nextToken()).doubleValue();
        int maxSaplings = new Integer(strTokenizer.nextToken()).intValue();

        return new Species(name, maxAge, maxDiameter, maxHeight, 
                           b2, b3, g, c, light, nitrogen, degDaysMax, 
                           degDaysMin, dtMin, wlMax, maxSaplings);
    }

    /**
     * Construct a vector of Species by reading it in from a file.
     * The first line of the file is a header and is skipped.
     *
     * @return  the vector of Species
     */
    static Vector makeSpeciesVector(){
        Vector result = new Vector();
        int lineNum=0;

        // The resource is resolved relative to this class's package, not the working directory.
        URL fileURL = SpeciesList.class.getResource(SPECIES_DAT_FILE);

        // Any error stops reading, but species parsed before the bad line stay in the result. No
        // exception leaves this method. lineNum is zero-based with the header at 0.
        InputStream fileInputStream = null;
        try{
            if(fileURL == null) 
                throw new FileNotFoundException("resource not found: "+
                                                SPECIES_DAT_FILE);
            fileInputStream = fileURL.openStream();
            
            BufferedReader bufRead = 
                new BufferedReader(new InputStreamReader(fileInputStream));

            while(true){
                String line= bufRead.readLine();
                if (line==null) break;
                // Line 0 is the header and is skipped.
                if(lineNum!=0){
                    Species species=makeSpecies(line);
                    result.addElement(species);
                }
                lineNum++;
            }
        } catch(FileNotFoundException fnfExc){
            System.err.println("main(): Couldn't find file: " + fnfExc);
       } catch(IOException ioExc){
            System.err.println("main(): Couldn't read text at line " + lineNum + ": " + ioExc);
        } catch(NoSuchElementException nseExc){
            System.err.println("main(): Ran out of data on line " + lineNum + ": " + nseExc);
        } catch(NumberFormatException nfExc){
            System.err.println("main(): Bad number at line " + lineNum + ": " + nfExc);
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                // nothing more to do: the species read so far stay
            }
        }
        return result;
    }

    /**
     * Return an Enumeration with the Species in it
     *
     * @return the Enumeration
     * @see Species
     */
    public static Enumeration getSpeciesEnum(){
        return speciesVector.elements();
    }

    /**
     * Return a Species from the species table with the given name,
     * compared ignoring case.
     *
     * @param name the name of the species
     * @return the species or null if not found
     */
    public static Species getSpecies(String name){
        Species candidate;
        // Searches the application's species table, not speciesVector, and the first
        // case-insensitive match wins. A null name matches nothing and returns null.
        Vector allSpecies=ForestApp.getSpeciesTable().getObjects();

        for(int i=0; i< allSpecies.size(); i++){
          candidate = (Species)allSpecies.elementAt(i);
          if(candidate.getName().equalsIgnoreCase(name)){
            return candidate;
          }
        }
        // if it didn't find it
        return null;
    }

    /**
     * @return a default SpeciesColorMap
     *
     * @see Species
     * @see SpeciesColorMap
     */
    public static SpeciesColorMap makeDefSpeciesColorMap(){
        return new SpeciesColorMap(speciesVector);
    }
}
