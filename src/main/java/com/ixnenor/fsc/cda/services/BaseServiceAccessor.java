/*
 * Runs SQL on the report connection pool and maps each result row to a new value object through
 * BeanUtils. query borrows a connection, binds parameters through prepare, copies each non-null
 * column to the property named from its label, and then closes the result set, statement and
 * connection. queryOne reuses query and keeps only the first row.
 */
package com.ixnenor.fsc.cda.services;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.common.sql.SQLRunner;
import com.ixnenor.util.pool.ResourcePoolManager;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Plain JDBC on the report pool for the data services. A row maps to a value object
 * by its columns: REPORT_CODE fills the property reportCode.
 */
public abstract class BaseServiceAccessor {

    protected Connection getConnection() throws SQLException {
        // The pool is looked up by the name in report.properties on each call.
        return ResourcePoolManager.getDBConnectionPool(ReportConfig.getReportConfig().getConnectionPoolName()).getConnection();
    }

    /**
     * Runs a query and maps each row to a new value object of the class.
     */
    protected ArrayList query(String sql, Object[] params, Class voClass) throws SQLException {
        SQLRunner sqlRunner = SQLRunner.getInstance();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = prepare(conn, sql, params);
            rs = sqlRunner.executeQuery(stmt);
            ResultSetMetaData meta = rs.getMetaData();
            ArrayList rows = new ArrayList();
            while (rs.next()) {
                Object vo = voClass.newInstance();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value instanceof Blob) {
                        // A Blob is read whole into a byte array, its length cast to int, so the
                        // object holds plain bytes.
                        value = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
                    }
                    // Null columns are skipped, so the property keeps whatever value the new
                    // object was built with.
                    if (value != null) {
                        BeanUtils.copyProperty(vo, toPropertyName(meta.getColumnLabel(i)), value);
                    }
                }
                rows.add(vo);
            }
            return rows;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            // Instantiation and property-copy failures are wrapped, so callers handle only
            // SQLException.
            throw new SQLException("failed to map a row to " + voClass.getName(), e);
        } finally {
            // Closed in reverse order of opening, after an error as well.
            sqlRunner.close(rs);
            sqlRunner.close(stmt);
            sqlRunner.close(conn);
        }
    }

    /**
     * Runs a query for one value object; null when there is no row.
     */
    protected Object queryOne(String sql, Object[] params, Class voClass) throws SQLException {
        ArrayList rows = query(sql, params, voClass);
        // Only the first row is returned; later rows are still mapped and then dropped.
        return rows.isEmpty() ? null : rows.get(0);
    }

    protected PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = SQLRunner.getInstance().prepareStatement(conn, sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object param = params[i];
            // java.util.Date values, java.sql.Date included, are bound as Timestamp so the full
            // millisecond value is kept; a Timestamp passes unchanged.
            if (param instanceof Date && !(param instanceof Timestamp)) {
                param = new Timestamp(((Date) param).getTime());
            }
            // JDBC indexes start at 1; a null params array binds nothing.
            stmt.setObject(i + 1, param);
        }
        return stmt;
    }

    /**
     * Lower-cases the column, then capitalizes each piece after an underscore: "REPORT_CODE" gives
     * "reportCode", and an empty piece from a double underscore adds nothing.
     */
    private static String toPropertyName(String column) {
        StringBuilder sb = new StringBuilder();
        String[] words = column.toLowerCase().split("_");
        for (int i = 0; i < words.length; i++) {
            sb.append(i == 0 || words[i].length() == 0 ? words[i]
                : Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1));
        }
        return sb.toString();
    }
}
