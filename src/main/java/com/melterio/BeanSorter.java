/*
 * Orders beans by one named column: it reads each bean's property through a getter named "get"
 * plus the column name, compares the two values with the first bean's compare rule, and flips the
 * sign for descending order.
 */
package com.melterio;

import java.beans.Expression;
import java.util.Comparator;

public class BeanSorter implements Comparator, Constants {

    private String columnName;
    private boolean ascending;

    BeanSorter(String columnName, boolean ascending)
    {
        this.columnName = columnName;
        this.ascending = ascending;
    }

    public int compare(Object a, Object b)
    {
        Bean beanA = (Bean)a;
        Bean beanB = (Bean)b;

        Object o1 = null,o2 = null;
        int result;

        // For a column named Name the getter called is getName with no arguments.
        Expression exA = new Expression(beanA, Bean.METHOD_GET + columnName, new Object[] {});
        Expression exB = new Expression(beanB, Bean.METHOD_GET + columnName, new Object[] {});

        // Each value is read on its own, so a getter failing on one bean leaves the other's value.
        try {
            exA.execute();
            o1 = exA.getValue();
        } catch (Exception e) {
            Utils.logSevereException(e);
        }
        try {
            exB.execute();
            o2 = exB.getValue();
        } catch (Exception e) {
            Utils.logSevereException(e);
        }
        result = beanA.compare(this.columnName, o1, o2);
        // Negating reverses the order, so empty values, which the base Bean compare sorts last,
        // come first when descending.
        return ascending ? result : -result;
    }
}
