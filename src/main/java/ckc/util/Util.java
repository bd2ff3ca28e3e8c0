/*
 * Static helpers used by other code: a deep copy through Java serialization, a parity test,
 * copying and counting Vector and Enumeration items, uniform random picks from a Vector, a check
 * that throws when a condition fails, and a test that a string begins with a number in the default
 * locale.
 */
package ckc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

public class Util{

   // Deep-copy an object by serializing and deserializing it
   public static Object cloneObject(Object o) throws IOException,ClassNotFoundException {
      
      ByteArrayOutputStream bOut = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bOut);
      // Every object reachable from o must be Serializable, or this throws
      // NotSerializableException, which is an IOException.
      out.writeObject(o);
      
      ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
      ObjectInputStream in = new ObjectInputStream(bIn);
      return in.readObject();
      
   }
   
   // Is the number even?
   public static boolean isEven(int integer){
      
      // Comparing with 0 keeps negatives right, because Java's remainder takes the dividend's
      // sign: -3 % 2 is -1, so the result is false, and -4 % 2 is 0, so it is true.
      return (integer % 2) == 0 ;
      
   }
   
   
   // Append all items of 'fromVector' to 'toVector'
   public static void mergeFromToVector(Vector fromVector, Vector toVector){
      
      Enumeration e = fromVector.elements();
      while(e.hasMoreElements()){
         
         toVector.addElement(e.nextElement());
         
      }
      
   }

   public static long numItemsEnumeration(Enumeration enumeration){
      
      long numItems = 0;
      // This uses up the enumeration, so it has no elements left afterwards.
      while(enumeration.hasMoreElements()){
         
         enumeration.nextElement();
         numItems++;
         
      }
      return numItems;
      
   }

   /**
    * Math.random is in [0,1) and the cast truncates, so for maxInt 3 a draw of 0.7 gives 2.1,
    * which becomes 2, and maxInt 0 always gives 0.
    */
   public static long randIntBet0AndN(int maxInt){
      
      // For maxInt >= 1 this returns 0 to maxInt-1, each equally likely.
      return (long)(Math.random()*maxInt);
      
   }
   
   public static Object randomElement(Vector vector){
      
      return randomElement(vector,false);
      
   }
   
   public static Object randomElement(Vector vector, boolean remove){
      
      // An empty vector gives index 0, and elementAt then throws ArrayIndexOutOfBoundsException.
      int index = (int)randIntBet0AndN(vector.size());
      Object object = vector.elementAt(index);
      if(remove){
         
         vector.removeElementAt(index);
         
      }
      
      return object;
      
   }
   
   public static Vector vectorFromEnum(Enumeration enumeration){
      
      Vector vector = new Vector();
      while(enumeration.hasMoreElements()){
         
         vector.addElement(enumeration.nextElement());
         
      }
      return vector;
      
   }

   /**
    * The condition is given as true-when-valid, so a false value throws with failMessage as the
    * exception message.
    */
   public static void assert_(boolean isTrueCondition, String failMessage) throws IllegalArgumentException {
      
      if(!isTrueCondition){
         
         throw new IllegalArgumentException(failMessage);
         
      }
      
   }


   public static boolean isLegalNumber(String str){
      
      NumberFormat nf = NumberFormat.getInstance();
      try{
         // parse reads only a leading number, so "12abc" counts as legal while "abc" does not.
         nf.parse(str);
      }catch(ParseException parseX){
         return false;
      }
      
      return true;
      
   }

}
