package com.melterio;

import java.io.Serializable;
import java.util.Comparator;

import javax.swing.table.TableCellRenderer;

/**
 * The base class for all melteRio beans. Encapuslates a list of methods
 * providing introspection data for use with melteRio library, view and controller components.
 */ 
public class Bean implements Serializable {

	/**
	 * A fixed value keeps serialized beans readable after recompiling.
	 */
	private static final long serialVersionUID = 3484004388513688633L;

	/**
     * The reflection method for obtaining a list of visible bean property names.
     */
    public final static String METHOD_GET_VISIBLE_PROPERTIES = "getVisibleProperties";

    /**
     * The reflection method for obtaining an appropriate bean comparator.
     */
    public final static String METHOD_GET_BEAN_SORTER = "getBeanSorter";

    /**
     * The reflection method identifying a method that obtains values from a bean.
     */
    public final static String METHOD_GET = "get";

    /**
     * The reflection method used to obtain a localized String column name, for 
     * presentation purposes, given a particular property name. 
     */
    public final static String METHOD_GET_COLUMN_NAME = "getColumnName";

    /**
     * The reflection method used to obtain the class of a table column.
     */
    public final static String METHOD_GET_COLUMN_CLASS = "getColumnClass";

    /**
     * Creates a <code>javax.swing.table.TableCellRenderer</code> according
     * to the content of a column, identified by a property name.
     * @param property The name of the property.
     * @return The <code>javax.swing.table.TableCellRenderer</code> for that column.
     */
    public static TableCellRenderer getTableCellRenderer(String property) 
    {
        return null; 
    }

    /**
     * The default lists no visible columns.
     */
    public static String[] getVisibleProperties() 
    {
        return new String[] {};
    }
 
    /**
     * Obtains a comparator for sorting beans by a column.
     * @param columnName The name of the column.
     * @param ascending Whether the sort order is ascending.
     * @return The comparator.
     */
    public static Comparator getBeanSorter(String columnName, boolean ascending) 
    {
        // The default provides no sorter.
        return null;
    }

    /**
     * Implements the criteria for sorting a column within a library.
     * Empty values sort after non-empty ones.
     * @param columnName The name of the column that will be sorted.
     * @param oc1 A column entry for one bean.
     * @param oc2 A column entry for another bean.
     * @see Comparable#compareTo(java.lang.Object)
     */
    public int compare(String columnName, Object oc1, Object oc2) 
    {
        // Blank strings, even whitespace-only ones, count as null, so they sort after every
        // non-empty value in ascending order. "abc" against "  " gives -1. Two blanks compare
        // equal. Others compare by toString, ignoring case.
        Object o1 = oc1;
        Object o2 = oc2;
        if ((o1 != null) && o1.toString().trim().length() == 0) {
            o1 = null;
        }    
        if ((o2 != null) && o2.toString().trim().length() == 0) {
            o2 = null;
        }
        if ((o1 == null) && (o2 == null)) {
            return 0;
        } else if (o1 == null) {
            return 1;
        } else if (o2 == null) {
            return -1;
        } else {
            return o1.toString().compareToIgnoreCase(o2.toString());
        }
    }

    /**
     * Used to filter the beans in a view table to the text entered in a
     * matching expression. 
     * @param text The text to match.
     * @return If the text is contained within the bean <code>true</code>, 
     * otherwise <code>false</code>.
     */
    public boolean matches(String text) 
    {
        // The default matches any filter text.
        return true;
    }

    public static int getRelativeColumnWidth(int columnId) {
        return 0;
    }

    public static Class getColumnClass(int columnID) {
    		return String.class;
    }

    public static String getColumnName(int columnID) {
        return null;
    }
}
