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
    public static DataFlavor treeFlavor = new DataFlavor( Tree.class, "Forest Tree" );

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
	    return data;
	else if( flavor.equals( DataFlavor.stringFlavor ) )
	    return data.toString();

	return super.getTransferData(flavor);
    }
}
