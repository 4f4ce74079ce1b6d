package com.melterio;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renders the column headers of a folder's table and sorts its Model when a header is clicked:
 * the first click sorts ascending, the next descending, the next clears the sort. The header
 * marks the sorted column and its direction.
 */
@SuppressWarnings("serial")
public class SortedHeaderRenderer extends DefaultTableCellRenderer implements Constants {

	private Model model;
	private int sortColumn;
	private boolean ascending;
	private JTableHeader header;

	public SortedHeaderRenderer(Model model) {
		this.model = model;
		sortColumn = -1;
		ascending = false;
		setHorizontalAlignment(JLabel.CENTER);
		setHorizontalTextPosition(JLabel.LEADING);
	}

	/**
	 * Called when a header is clicked.
	 * 
	 * @param column The column clicked, -1 for a click outside any column.
	 */
	public void columnSelected(int column) {
		if (column == -1)
			return;
		if (column != sortColumn) {
			sortColumn = column;
			ascending = true;
			model.sort(column, true);
		} else if (ascending) {
			ascending = false;
			model.sort(column, false);
		} else {
			sortColumn = -1;
			ascending = false;
			model.clearSort();
		}
		if (header != null)
			header.repaint();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (table != null)
			header = table.getTableHeader();
		setText(value == null ? EMPTY_STRING : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		if (header != null) {
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		if (column == sortColumn)
			setIcon(UIManager.getIcon(ascending ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		else
			setIcon(null);
		return this;
	}
}
