/*
 * Helpers for MyBatis Generator plugins that inspect a table's primary key: one tests whether a
 * column belongs to it, the other finds its first auto-increment column.
 */
package net.oblabex.mybatis.util;

import java.util.List;
import java.util.Objects;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;

public class PluginUtils {

    /**
     * Returns false for a null column, a column with no table, or a table with no primary key.
     */
    public static boolean isPrimaryKey(IntrospectedColumn column) {
        if (Objects.isNull(column)) {
            return false;
        }
        IntrospectedTable introspectedTable = column.getIntrospectedTable();
        if (Objects.isNull(introspectedTable)) {
            return false;
        }
        List<IntrospectedColumn> primaryKeyColumns = introspectedTable.getPrimaryKeyColumns();
        if (Objects.isNull(primaryKeyColumns) || primaryKeyColumns.size() == 0) {
            return false;
        }
        for (IntrospectedColumn introspectedColumn : primaryKeyColumns) {
            // Compares actual column names rather than object identity, so a separate instance
            // describing the same column still matches.
            if (Objects.equals(column.getActualColumnName(), introspectedColumn.getActualColumnName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first auto-increment key column in key order, or null when none exists; the
     * table itself must not be null.
     */
    public static IntrospectedColumn getAutoIncrementPrimaryKeyColumn(IntrospectedTable introspectedTable) {
        List<IntrospectedColumn> primaryKeyColumns = introspectedTable.getPrimaryKeyColumns();
        if (Objects.nonNull(primaryKeyColumns) && primaryKeyColumns.size() > 0) {
            for (IntrospectedColumn column : primaryKeyColumns) {
                if (column.isAutoIncrement()) {
                    return column;
                }
            }
        }
        return null;
    }

}
