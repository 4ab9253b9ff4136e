// Stand-in for the maker's framework class FormatInfo: hands out date formats.
package com.ixnenor.util.format;

import java.text.SimpleDateFormat;

public class FormatInfo {
	public SimpleDateFormat getDateFormatDate() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		fmt.setLenient(false);
		return fmt;
	}

	public SimpleDateFormat getDateFormatObject0(String pattern) {
		return new SimpleDateFormat(pattern);
	}
}
