// Stand-in for the maker's framework class FormatManager: gives the display and internal format settings.
package com.ixnenor.util.format;

public class FormatManager {
	private static final FormatInfo formatInfo = new FormatInfo();
	private static final FormatInfo internalFormatInfo = new FormatInfo();

	public static FormatInfo getFormatInfo() {
		return formatInfo;
	}

	public static FormatInfo getInternalFormatInfo() {
		return internalFormatInfo;
	}
}
