// Stand-in for the maker's framework class SQLUtil: turns an SQLException into message parameters.
package com.ixnenor.fsc.common.sql;

import java.sql.SQLException;

public class SQLUtil {
	public static Object[] getSQLExceptionParams(SQLException e) {
		return new Object[] { Integer.valueOf(e.getErrorCode()), e.getSQLState(), e.getMessage() };
	}
}
