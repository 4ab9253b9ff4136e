/*
 * Fixed hour choices 00 to 23, built once in a static initializer and shared by all instances,
 * with identical two-digit value and label.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.BaseValueGenerator;
import com.ixnenor.fsc.cda.common.report.ValueOption;
import com.ixnenor.util.exception.AppException;

import java.util.ArrayList;

public class HourParam extends BaseValueGenerator
{
	protected static ArrayList valueOptions = null;
	protected static String options = null;
	static
	{
		valueOptions = new ArrayList();
		StringBuffer optionsSB = new StringBuffer();
		// The bound is exclusive, so 24 itself is never offered; for example, i=9 gives 09.
		for (int i = 0; i < 24; i++)
		{
			String val = String.valueOf(i);
			if (i < 10)
			{
				val = "0" + val;
			}
			valueOptions.add(new ValueOption(val, val));
			addOption(optionsSB, val, val);
		}
		options = optionsSB.toString();
	}
	public ArrayList getValues() throws AppException
	{
		return valueOptions;
	}
	public String getOptions() throws AppException
 	{
		return options;
	}
}
