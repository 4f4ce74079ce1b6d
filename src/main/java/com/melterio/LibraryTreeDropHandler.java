/*
 * Turns a LibraryTree into a drop target for dragged library folders. On every drag event it reads
 * the dragged LibraryFolder from the transferable, finds the folder under the pointer, and accepts
 * or rejects the drag through canPerformAction. Two pairings are allowed. A remote folder dropped
 * on an import folder imports its songs. A local folder dropped on a remote folder whose library
 * can receive songs transfers the local songs to that library. executeDrop repeats the same tests,
 * so drop performs exactly the pairing that canPerformAction approved.
 */
package com.melterio;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

public class LibraryTreeDropHandler implements DropTargetListener {

	private LibraryTree tree;

	protected LibraryTreeDropHandler(LibraryTree tree) {
		this.tree = tree;
		// The new DropTarget attaches itself to the tree, so no field is needed to keep it.
		new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	private LibraryFolder getDropFolder(Point location) {
		return tree.getLibraryFolderFromLocation(location.x, location.y);
	}

	private LibraryFolder getDragFolder(Transferable transferable) {
		LibraryFolder dragFolder = null;
		// Returns null when the flavor is not offered or reading it fails, and canPerformAction
		// then rejects the drag.
		if (transferable.isDataFlavorSupported(TransferableLibraryFolder.LIBRARY_FOLDER_FLAVOR)) {
			try {
				dragFolder = (LibraryFolder) transferable
						.getTransferData(TransferableLibraryFolder.LIBRARY_FOLDER_FLAVOR);
			} catch (IOException | UnsupportedFlavorException ife) {
			}
		}
		return dragFolder;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		int dropAction = dtde.getDropAction();
		if (canPerformAction(getDropFolder(dtde.getLocation()), getDragFolder(dtde.getTransferable())))
			dtde.acceptDrag(dropAction);
		else
			dtde.rejectDrag();
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
		int dropAction = dtde.getDropAction();
		Point point = dtde.getLocation();
		// The tree scrolls while the pointer hovers, before the accept check, so the folder under
		// the point is looked up after scrolling.
		tree.autoscroll(point);
		if (canPerformAction(getDropFolder(point), getDragFolder(dtde.getTransferable())))
			dtde.acceptDrag(dropAction);
		else
			dtde.rejectDrag();
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		int dropAction = dtde.getDropAction();
		if (canPerformAction(getDropFolder(dtde.getLocation()), getDragFolder(dtde.getTransferable())))
			dtde.acceptDrag(dropAction);
		else
			dtde.rejectDrag();
	}

	public void drop(DropTargetDropEvent dtde) {
		int dropAction = dtde.getDropAction();
		if (canPerformAction(getDropFolder(dtde.getLocation()), getDragFolder(dtde.getTransferable()))) {
			executeDrop(getDropFolder(dtde.getLocation()), getDragFolder(dtde.getTransferable()));
			// The songs are imported or transferred before acceptDrop is called, and
			// dropComplete(true) then reports success.
			dtde.acceptDrop(dropAction);
			dtde.dropComplete(true);
		} else {
			dtde.rejectDrop();
			dtde.dropComplete(false);
		}
	}

	/**
	 * A null on either side, meaning no folder under the pointer or no readable folder in the
	 * transferable, always yields false.
	 */
	private boolean canPerformAction(LibraryFolder dropFolder, LibraryFolder dragFolder) {
		if ((dropFolder == null) || (dragFolder == null))
			return false;
		else {
			// Example: a RemoteMusicFolder dragged onto an ImportMusicFolder returns true. The
			// reverse pairing matches neither branch and returns false.
			if ((dropFolder instanceof ImportMusicFolder) && (dragFolder instanceof RemoteMusicFolder))
				return true;
			else if ((dragFolder instanceof LocalMusicFolder) && (dropFolder instanceof RemoteMusicFolder)
					&& ((MusicLibrary) dropFolder.getLibrary()).canReceiveSongs())
				return true;
			return false;
		}
	}

	/**
	 * Mirrors the branches of canPerformAction. The cast to RemoteMusicLibrary relies on a remote
	 * folder's library being of that type.
	 */
	private void executeDrop(LibraryFolder dropFolder, LibraryFolder dragFolder) {
		if ((dropFolder == null) || (dragFolder == null))
			return;
		else {
			if ((dropFolder instanceof ImportMusicFolder) && (dragFolder instanceof RemoteMusicFolder))
				((RemoteMusicFolder) dragFolder).importSongs();
			else if ((dragFolder instanceof LocalMusicFolder) && (dropFolder instanceof RemoteMusicFolder)
					&& ((MusicLibrary) dropFolder.getLibrary()).canReceiveSongs())
				((LocalMusicFolder) dragFolder).transferSongs(
						(RemoteMusicLibrary) dropFolder.getLibrary());
		}
	}
}
