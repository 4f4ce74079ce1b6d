/*
 * Turns a library folder's table into a drag source. The constructor registers a default gesture
 * recognizer on folder.getTable() for copy or move. Each recognized gesture starts a drag that
 * carries a TransferableLibraryFolder wrapping that folder. This same object then receives the
 * drag-source callbacks and switches the cursor between copy-drop and no-drop according to the
 * current drop action.
 */
package com.melterio;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;

public class LibraryFolderDragHandler extends DragSourceAdapter implements DragGestureListener {

	private LibraryFolder folder;
	private DragSource dragSource;

	public LibraryFolderDragHandler(LibraryFolder folder) {
		this.folder = folder;
		dragSource = new DragSource();
		// This object is passed as the gesture listener, so dragGestureRecognized runs for each
		// gesture. The recognizer is not kept in a field.
		dragSource
				.createDefaultDragGestureRecognizer(folder.getTable(), DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	public final void dragGestureRecognized(DragGestureEvent dge) {
		Transferable transferable = new TransferableLibraryFolder(this.folder);
		// The drag starts with the no-drop cursor and no drag image. Passing this as the source
		// listener routes dragEnter, dragOver, dropActionChanged and dragExit back here.
		dragSource.startDrag(dge, DragSource.DefaultCopyNoDrop, null, null, transferable, this);
	}

	@Override
	public final void dragEnter(DragSourceDragEvent dsde) {
		int action = dsde.getDropAction();
		// Only plain COPY or MOVE shows the drop cursor. ACTION_NONE, or a combined value such as
		// ACTION_COPY_OR_MOVE, equals neither constant and gets no-drop.
		if ((action == (DnDConstants.ACTION_COPY)) || (action == DnDConstants.ACTION_MOVE))
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		else
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}

	@Override
	public final void dragOver(DragSourceDragEvent dsde) {
		int action = dsde.getDropAction();
		if ((action == DnDConstants.ACTION_COPY) || (action == DnDConstants.ACTION_MOVE))
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		else
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}

	@Override
	public final void dropActionChanged(DragSourceDragEvent dsde) {
		int action = dsde.getDropAction();
		if ((action == DnDConstants.ACTION_COPY) || (action == DnDConstants.ACTION_MOVE))
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		else
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}

	@Override
	public final void dragExit(DragSourceEvent dse) {
		// Leaving a target always resets the cursor to no-drop, the same cursor the drag starts
		// with.
		dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}
}
