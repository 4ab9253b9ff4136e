// Stand-in for the maker's framework class DBConnectionPool: opens JDBC connections from the pool settings and runs the set-up scripts once.
package com.ixnenor.util.pool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import com.ixnenor.util.application.ApplicationConfig;

public class DBConnectionPool {
	private final String name;
	private final String driver;
	private final String url;
	private final String user;
	private final String password;
	private final String scripts;
	private boolean initialized;

	DBConnectionPool(String name) {
		ApplicationConfig cfg = ApplicationConfig.getApplicationConfig();
		String prefix = "pool." + name + ".";
		this.name = name;
		this.driver = cfg.getProperty(prefix + "driver");
		this.url = cfg.getProperty(prefix + "url");
		this.user = cfg.getProperty(prefix + "user");
		this.password = cfg.getProperty(prefix + "password");
		this.scripts = cfg.getProperty(prefix + "scripts");
	}

	public Connection getConnection() throws SQLException {
		if (url == null) {
			throw new SQLException("pool." + name + ".url is not set");
		}
		if (driver != null && driver.length() > 0) {
			try {
				Class.forName(driver);
			}
			catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver not found: " + driver, e);
			}
		}
		Connection conn = DriverManager.getConnection(url, user, password);
		synchronized (this) {
			if (!initialized) {
				initialized = true;
				try {
					runScripts(conn);
				}
				catch (SQLException e) {
					conn.close();
					throw e;
				}
			}
		}
		return conn;
	}

	private void runScripts(Connection conn) throws SQLException {
		if (scripts == null || scripts.length() == 0) {
			return;
		}
		String[] names = scripts.split(",");
		for (int i = 0; i < names.length; i++) {
			String script = names[i].trim();
			if (script.length() == 0) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			String[] lines = readScript(script).split("\r?\n");
			for (int j = 0; j < lines.length; j++) {
				if (!lines[j].trim().startsWith("--")) {
					sb.append(lines[j]).append('\n');
				}
			}
			String[] sqls = sb.toString().split(";[ \t]*(\n|$)");
			try (Statement stmt = conn.createStatement()) {
				for (int j = 0; j < sqls.length; j++) {
					if (sqls[j].trim().length() > 0) {
						stmt.execute(sqls[j].trim());
					}
				}
			}
		}
	}

	private String readScript(String script) throws SQLException {
		try (InputStream in = DBConnectionPool.class.getResourceAsStream(script)) {
			if (in == null) {
				throw new SQLException("SQL script not found: " + script);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new SQLException("cannot read SQL script " + script, e);
		}
	}
}
