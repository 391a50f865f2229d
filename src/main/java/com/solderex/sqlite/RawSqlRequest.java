package com.solderex.sqlite;

import java.util.Arrays;

/**
 * One statement sent by the order page's ExecSql bridge: the SQL text, with ? for each value, and
 * the values in order. The values are bound, never spliced into the text.
 */
public class RawSqlRequest {

    public String sql;

    public String[] args;

    @Override
    public String toString() {
        return "RawSqlRequest{" +
                "sql='" + sql + '\'' +
                ", args=" + Arrays.toString(args) +
                '}';
    }
}
