package edu.zennemex.forest.view;

import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.ParamObjTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
   <P>
   An implementation of the Transferable interface for Trees contained in
   ParamObjTables.
   </P>
   <P>
   See TableParameterSelection documentaion for more details.
   </P>
*/

public class TreeSelection extends ParametrizableSelection
{
    /**
     * treeClass has no initializer and is declared further down, so it is still null here.
     * loadClass runs and stores the class, and a missing Tree class surfaces as an Error while
     * this class initializes.
     */
    public static DataFlavor treeFlavor =
        new DataFlavor( (TreeSelection.treeClass!=null)?TreeSelection.treeClass
                        :(treeClass = loadClass("edu.zennemex.forest.Tree")), "Forest Tree" );

    /**
     * Only stringFlavor is advertised. treeFlavor is still honoured when asked for directly.
     */
    DataFlavor[] flavors
        = { DataFlavor.stringFlavor };

    public TreeSelection( Tree t, ParamObjTable table ){
        super( t, table );
    }

    // implementations of methods from interface Transferable

    public synchronized DataFlavor[] getTransferDataFlavors(){
        return flavors;
    }

    public boolean isDataFlavorSupported( DataFlavor flavor ){
        return flavor.equals(treeFlavor) || super.isDataFlavorSupported(flavor);
    }

    public synchronized Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
    {
	// The held Tree itself is returned; paste clones it before adding.
	if (flavor.equals( treeFlavor ))
	    return (Tree) data;
	else if( flavor.equals( DataFlavor.stringFlavor ) )
	    return ((Tree)data).toString();

	return super.getTransferData(flavor);
    }

    static Class loadClass( java.lang.String className ){
        // unfortunate hack to treat all ClassNotFoundExceptions the same way
        try{
            return Class.forName(className);
        }
        catch(ClassNotFoundException e){
            // Rethrown as an Error so it can be used from a static initializer, which cannot throw
            // checked exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    static Class treeClass;
}
