/*
 * Declares an abstract base that is both a Transferable and a ClipboardOwner, so one object can be
 * put on a clipboard and be told when it stops owning it; subclasses must supply all four methods.
 */
package edu.zennemex.forest.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public abstract class ForestSelection implements Transferable, ClipboardOwner {
    public abstract Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException;
    public abstract boolean isDataFlavorSupported(DataFlavor flavor);
    public abstract void lostOwnership(Clipboard clipboard,
                                       Transferable contents);
    public abstract DataFlavor[] getTransferDataFlavors();
}
