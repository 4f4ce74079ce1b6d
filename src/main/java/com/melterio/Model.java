package com.melterio;

import java.beans.Expression;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * The Table Model used in the main application's Folder windows.
 * 
 */
@SuppressWarnings("serial")
class Model extends AbstractTableModel implements Constants {

    // the folder for which this model was instantiated
    private LibraryFolder folder;

    // the array of JavaBeans represented by this model
    private Bean[] beans;

    // the row and column count and column names for this model
    private int rowCount;
    private int columnCount;
    private String[] columnNames;

    // the index of the column on which this model is soprted and 
    // an indiocation of whether or not the sort is in ascending order.
    private int sortColumn;
    private boolean sortAscending;

    /**
     * Constructor for creating a model for the given library folder.
     *
     * @param   folder              the library folder for which to create a
     *                              model.
     */
    public Model(LibraryFolder folder) {

        // setup some initial conditions for the JavaBeans, rows, and columns
        this.folder = folder;
        this.beans = null;
        this.rowCount = 0;
        this.columnCount = 0;
        this.columnNames = null;
        // A sortColumn of -1 means unsorted; match and refreshRow re-sort only when it is set.
        this.sortColumn = -1;
        this.sortAscending = false;

        // get the JavaBeans associated with the folder
        if (folder != null) {
            this.beans = folder.getBeans();
            if (beans != null) {
                rowCount = beans.length;
                String[] visibleProperties = null;

                // invoke static method to get the visible bean properties
                Class beansClass = folder.getBeansClass();
                try {
                    // getVisibleProperties is looked up on the beans class and invoked as a static
                    // method with a null target; the empty array supplies zero arguments.
                    Method method = 
                        beansClass.getMethod(Bean.METHOD_GET_VISIBLE_PROPERTIES);
                    visibleProperties = 
                        (String[])method.invoke(null, new Class[0]);
                }
                catch (NoSuchMethodException nsme) {
                    Utils.logSevereException(nsme);
                }
                catch (InvocationTargetException ite) {
                    Utils.logSevereException(ite);
                }
                catch (IllegalAccessException iae) {
                    Utils.logSevereException(iae);
                }
                
                // create the column names (capitalizing the names)
                if (visibleProperties != null) {
                    // If the lookup failed, columnCount stays 0 and the table shows no columns.
                    columnCount = visibleProperties.length;
                    columnNames = new String[columnCount];
                    for (int i=0; i<columnNames.length; i++) {
                        // Each property name must be non-empty; "artist" becomes "Artist", which
                        // getValueAt later calls as getArtist and sort passes to getBeanSorter.
                        columnNames[i] = 
                            Character.toUpperCase(
                            visibleProperties[i].charAt(0)) + 
                                visibleProperties[i].substring(1);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the model by attempting to re-query the underlying library.
     */
    public void refresh() {

        // match with same filter as currently used
        match(folder.getStr(), folder.getTabIndex());
    }

    /**
     * Refreshes a single row in the model after an entry's data has been updated.
     * @param rowIndex
     */
    public void refreshRow(int rowIndex) {
        this.beans = folder.getBeans();
        // A fresh bean array is fetched unsorted, so an active sort is applied again before the
        // row is redrawn; rowCount is not changed here.
        if (sortColumn != -1) sort(sortColumn, sortAscending);
        
        fireTableRowsUpdated(rowIndex, rowIndex);
    }    
    
    /**
     * Re-executes the search performed by the model against its underlying
     * libary.
     *
     * @param   str                 the query pattern.
     * @param   tabIndex            the tab selected in the folder window in
     *                              which the model is used (-1 for unchanged).
     */
    public void match(String str, int tabIndex) {

        // get JavaBeans that match search string
        folder.setStr(str);
        // A negative tabIndex keeps the folder's current tab.
        if (tabIndex >= 0) folder.setTabIndex(tabIndex);
        beans = folder.getBeans();

        // calculate the rows
        rowCount = (beans != null) ? beans.length : 0;
        
        // Without a sort, redraw events are only fired when this folder is the one selected; with
        // a sort, sort fires them unconditionally.
        if (sortColumn == -1) {

            // update table rows (redraw events for all rows)
            if (folder == folder.getControllable().getSelectedFolder()) 
                fireTableDataChanged();
        }
        else
            // resort the table
            sort(sortColumn, sortAscending);
    }

    /**
     * Turns off any sorting currently in effect for the model (and for
     * the table).
     */
    public void clearSort() {
        
        // Resetting the sort state before refetching makes later match and refreshRow calls leave
        // the folder's order untouched.
        this.sortColumn = -1;        
        this.sortAscending = false;
        
        beans = folder.getBeans();

        fireTableDataChanged();
    }
    
    /**
     * Sorts the model (and the table) based on the given column in the
     * given order.
     *
     * @param   column              the column in the model on which to sort
     *                              (based on its index).
     * @param   ascending           true if sort in should be in ascending
     *                              order; false otherwise.
     */
    public void sort(int column, boolean ascending) {

        // With no beans nothing happens and the requested sort column is not remembered.
        if (beans != null) {
            sortColumn = column;
            sortAscending = ascending;

            // get a Comparator
            Class beansClass = folder.getBeansClass();
            Comparator comparator = null;
            try {
                // getBeanSorter(String, boolean) is called statically with the capitalized column
                // name and the requested order.
                Method method = beansClass.getMethod(Bean.METHOD_GET_BEAN_SORTER, 
                    new Class[] {String.class, boolean.class});
                comparator = 
                    (Comparator)method.invoke(null, 
                        new Object[] {columnNames[column], new Boolean(ascending)});
            }
            catch (NoSuchMethodException nsme) {
                Utils.logSevereException(nsme);
            }
            catch (InvocationTargetException ite) {
                Utils.logSevereException(ite);
            }
            catch (IllegalAccessException iae) {
                Utils.logSevereException(iae);
            }

            // sort JavaBeans using comparator
            Arrays.sort(beans, comparator);

            // invoke notification for rows having been reordered
            fireTableDataChanged();
        }
    }

    /**
     * Returns the number of rows (JavaBeans) in this model.
     *
     * @return                      the number of JavaBeans in this model.
     */
    public int getRowCount() {
        // rowCount is set in the constructor and in match; refreshRow, clearSort and sort leave it
        // unchanged.
        return rowCount;
    }

    /**
     * Returns the number of columns (JavaBeans properties) in this model.
     *
     * @return                      the number of properties in the JavaBeans
     *                              represented by this model.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Returns the JavaBean at the given row index.
     *
     * @param   rowIndex            the row index for which to get the JavaBean.
     * @return                      the JavaBean at the given row index.
     */
    public Bean getBeanAt(int rowIndex) {
        Bean result = null;

        try {
            // An index outside the array yields null instead of an exception; callers check for
            // null.
            result = beans[rowIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return result;
    }

    /**
     * Returns the value of the JavaBean's property at the given row and column.
     *
     * @param   rowIndex            the row index for which to get the value.
     * @param   columnIndex         the column index for which to get the value.
     * @return Object               the value of the JavaBean's property at the
     *                              the given row and column.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;

        // query the JavaBean property value at the given row and column
        Expression expr = 
            new Expression(beans[rowIndex], 
                Bean.METHOD_GET + columnNames[columnIndex], new Object[0]);
        try {
            expr.execute();
            value = expr.getValue();
        }
        catch (Exception e) {
            Utils.logSevereException(e);
        }

        return value;
    }

    /**
     * Returns the title of the column identified by the given index
     * (and executed the static version of the method represented by
     * the model's folder beans class).
     *
     * @param   column              the column index for which to determine
     *                              the column title.
     * @return                      the title of the column.
     */
    public String getColumnName(int column) {
        String columnName = null;

        // invoke static method to get the name of the column
        Class beansClass = folder.getBeansClass();
        try {
            // The title comes from the beans class's static getColumnName(int), not from
            // columnNames built in the constructor.
            Method method = beansClass.getMethod(Bean.METHOD_GET_COLUMN_NAME, 
                new Class[] {int.class});
            columnName = 
                (String)method.invoke(null, 
                    new Object[] {new Integer(column)});
        }
        catch (NoSuchMethodException nsme) {
            Utils.logSevereException(nsme);
        }
        catch (InvocationTargetException ite) {
            Utils.logSevereException(ite);
        }
        catch (IllegalAccessException iae) {
            Utils.logSevereException(iae);
        }
        
        return columnName;
    }

    /**
     * Returns the Class of the data in the column identified by the given index
     * (and executed the static version of the method represented by
     * the model's folder beans class).
     *
     * @param   column              the column index for which to determine
     *                              the Class of the data in the column.
     * @return                      the Class of the data in the column.
     */
    public Class getColumnClass(int column) {
        
        // invoke static method to get the class of the column's data
        Class columnClass = null;
        Class beansClass = folder.getBeansClass();
        try {
            Method method = beansClass.getMethod(Bean.METHOD_GET_COLUMN_CLASS, 
                new Class[] {int.class});
            // Returns null if the static getColumnClass(int) lookup or call fails.
            columnClass = 
                (Class)method.invoke(null, 
                    new Object[] {new Integer(column)});
        }
        catch (NoSuchMethodException nsme) {
            Utils.logSevereException(nsme);
        }
        catch (InvocationTargetException ite) {
            Utils.logSevereException(ite);
        }
        catch (IllegalAccessException iae) {
            Utils.logSevereException(iae);
        }

        return columnClass;
    }

    /**
     * Returns true if a cell identified by the given row and column is editable.
     *
     * @param   row                 the row index of the cell checked for
     *                              editability.
     * @param   column              the column index of the cell checked for
     *                              editability.
     * @return                      true if the given cell is editable;
     *                              false otherwise.
     */
    public boolean isCellEditable(int row, int column) {

        // cells are never editable
        return false;
    }
}
