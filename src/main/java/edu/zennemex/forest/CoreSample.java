/*
 * Holds a core sample as an ordered Vector of Ring objects, appended by addRing, and reports the
 * sample's length as the sum of the ring thicknesses.
 */
package edu.zennemex.forest;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class CoreSample implements Serializable {

   static final long serialVersionUID = 82203256880841971L;
   
   protected Vector rings = new Vector();
   
   /**
    * This returns the live vector, so rings added or removed through it change length() and what
    * views show.
    */
   public Vector getRings(){
      
      return rings;
      
   }
   
   
   public Ring addRing(float thicknessCM){
      
      Ring ring = new Ring(thicknessCM);
      rings.addElement(ring);
      return ring;
      
   }
   
   public float length(){
      
      // A sample with no rings has length 0.
      float length = 0.0f;
      Enumeration e = rings.elements();
      while(e.hasMoreElements()){
         
         Ring ring = (Ring)e.nextElement();
         length += ring.getThickness();
         
      }
      
      return length;
      
   }
   
}
