// Stand-in for the maker's framework class SQLRunner: small JDBC helpers that close quietly.
package com.ixnenor.fsc.common.sql;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.ixnenor.util.log.Logger;

public class SQLRunner {
	private static final Logger logger = Logger.getInstance(SQLRunner.class);
	private static final SQLRunner instance = new SQLRunner();

	public static SQLRunner getInstance() {
		return instance;
	}

	public PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	public ResultSet executeQuery(PreparedStatement stmt) throws SQLException {
		return stmt.executeQuery();
	}

	public InputStream getBlobToStream(ResultSet rs, String column) throws SQLException {
		return rs.getBinaryStream(column);
	}

	public void close(ResultSet rs) {
		if (rs != null) {
			try { rs.close(); } catch (SQLException e) { logger.warn("cannot close result set", e); }
		}
	}

	public void close(Statement stmt) {
		if (stmt != null) {
			try { stmt.close(); } catch (SQLException e) { logger.warn("cannot close statement", e); }
		}
	}

	public void close(Connection conn) {
		if (conn != null) {
			try { conn.close(); } catch (SQLException e) { logger.warn("cannot close connection", e); }
		}
	}
}
