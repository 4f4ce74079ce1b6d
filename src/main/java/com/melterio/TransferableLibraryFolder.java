/*
 * Wraps one LibraryFolder so it can be dragged or copied within the same JVM. It offers a single
 * flavor, and a receiver asking for LIBRARY_FOLDER_FLAVOR gets the stored folder reference back.
 */
package com.melterio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

/**
 * A <code>Transferable</code> that carries a <code>LibraryFolder</code>
 * within the same JVM.
 */
public class TransferableLibraryFolder
	implements Transferable
{
	/**
	 * The JVM-local MIME type hands over the object reference itself, with no serialization.
	 */
	public static final DataFlavor LIBRARY_FOLDER_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "LibraryFolder");
	
	private LibraryFolder			folder;
	
	private DataFlavor[]			flavors = {LIBRARY_FOLDER_FLAVOR};
	
	public TransferableLibraryFolder(final LibraryFolder libFolder)
	{
		folder = libFolder;
	}

	public synchronized Object getTransferData(final DataFlavor flavor)
		throws UnsupportedFlavorException
	{
		// Matches by reference identity, so only this constant instance yields the folder; any
		// other DataFlavor object throws.
		if (flavor == LIBRARY_FOLDER_FLAVOR)
		{
			return folder;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}
	
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}
	
	public boolean isDataFlavorSupported(final DataFlavor flavor)
	{
		return Arrays.asList(flavors).contains(flavor);
	}
}
