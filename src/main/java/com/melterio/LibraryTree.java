/*
 * Shows the library folders as a single-selection tree, with each LibraryFolder node drawn by its
 * own name and icon. Both mouse presses and mouse releases go through showNodePopup, because Swing
 * platforms differ in which of the two is the popup trigger. showNodePopup selects the clicked row
 * before the folder's menu is shown. Autoscroll lets a drag near the visible edge move the view
 * one row at a time.
 */
package com.melterio;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of library folders. Its nodes hold LibraryFolders under a hidden root, so row 0 is the
 * first folder. A right click on a row shows that folder's node popup menu, and songs dragged
 * from a folder can be dropped onto another.
 */
@SuppressWarnings("serial")
public class LibraryTree extends JTree implements Autoscroll, Constants {

	public LibraryTree(DefaultMutableTreeNode rootNode) {
		super(new DefaultTreeModel(rootNode));
		setRootVisible(false);
		setShowsRootHandles(false);
		setRowHeight(TREE_ROW_HEIGHT);
		setBackground(COLOR_TREE);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded,
						leaf, row, hasFocus);
				// Any node whose user object is not a LibraryFolder keeps the text and icon that
				// the superclass already set from the node.
				LibraryFolder folder = getLibraryFolder(value);
				if (folder != null) {
					label.setText(folder.getName());
					label.setIcon(folder.getFolderIcon(selected));
				}
				return label;
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				showNodePopup(evt);
			}

			public void mouseReleased(MouseEvent evt) {
				showNodePopup(evt);
			}
		});
		// The handler is built with this tree, and no reference to it is kept here.
		new LibraryTreeDropHandler(this);
	}

	private void showNodePopup(MouseEvent evt) {
		if (!evt.isPopupTrigger())
			return;
		int row = getRowForLocation(evt.getX(), evt.getY());
		// A value of -1 means the click hit no row, so neither the selection nor any menu changes.
		if (row == -1)
			return;
		setSelectionRow(row);
		LibraryFolder folder = getLibraryFolderFromLocation(evt.getX(), evt.getY());
		if (folder != null)
			folder.getNodePopupMenu().show(this, evt.getX(), evt.getY());
	}

	private static LibraryFolder getLibraryFolder(Object node) {
		if (node instanceof DefaultMutableTreeNode) {
			Object folder = ((DefaultMutableTreeNode) node).getUserObject();
			if (folder instanceof LibraryFolder)
				return (LibraryFolder) folder;
		}
		return null;
	}

	/**
	 * @return The folder at the given point, or null.
	 */
	public LibraryFolder getLibraryFolderFromLocation(int x, int y) {
		TreePath path = getPathForLocation(x, y);
		return (path == null) ? null : getLibraryFolder(path.getLastPathComponent());
	}

	public Insets getAutoscrollInsets() {
		Rectangle outer = getBounds();
		// Without a parent, the two rectangles are the same and each inset is just the margin.
		Rectangle inner = getParent() == null ? outer : getParent().getBounds();
		// Each inset is the distance from the tree's edge to the parent's visible edge, plus the
		// margin. For example, a tree 1000 high that is scrolled to y = -200 in a viewport 300
		// high at y = 0 gets a top inset of 200 plus the margin and a bottom inset of 1000 - 300 -
		// 0 - 200 = 500 plus the margin.
		return new Insets(inner.y - outer.y + TREE_SCROLLING_INSETS, inner.x - outer.x + TREE_SCROLLING_INSETS,
				outer.height - inner.height - inner.y + outer.y + TREE_SCROLLING_INSETS,
				outer.width - inner.width - inner.x + outer.x + TREE_SCROLLING_INSETS);
	}

	public void autoscroll(Point point) {
		int row = getClosestRowForLocation(point.x, point.y);
		if (row == -1)
			return;
		Rectangle bounds = getRowBounds(row);
		if (bounds == null)
			return;
		// A point within the margin of the closest row's top edge scrolls to the row above, and a
		// point within the margin of its bottom edge scrolls to the row below. Both targets are
		// clamped to the existing rows, and any other point just keeps the closest row in view.
		if (point.y < bounds.y + TREE_SCROLLING_INSETS)
			row = Math.max(0, row - 1);
		else if (point.y > bounds.y + bounds.height - TREE_SCROLLING_INSETS)
			row = Math.min(getRowCount() - 1, row + 1);
		scrollRowToVisible(row);
	}
}
