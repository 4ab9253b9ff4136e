/*
 * Builds year choices around the current year once, in init, with each year as both value and
 * label. The list is fixed for the instance's lifetime, so it does not shift when the calendar
 * year changes. getValues and getOptions return null until init has run.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.BaseValueGenerator;
import com.ixnenor.fsc.cda.common.report.ValueOption;
import com.ixnenor.util.exception.AppException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class YearParam extends BaseValueGenerator
{
	private int numOfYears = 6;
	private ArrayList valueOptions = null;
	private String options = null;
	
	public void init(Map params)
	{
		try
		{
			if (params!=null)
			{
				// Values below 6 are raised to 6. Missing or non-numeric input throws, is ignored,
				// and keeps the default of 6.
				numOfYears = Integer.parseInt((String)params.get("numOfYears"));
				if (numOfYears < 6)
				{
					numOfYears = 6; 
				}
			}
		}
		catch(Throwable e)
		{
		}
		
		valueOptions = new ArrayList();
		StringBuffer optionsSB = new StringBuffer();
		// Integer division: with the default 6 and current year Y, firstYear is Y-4 and lastYear
		// is Y+8, giving 13 entries. With 9, the list runs from Y-6 to Y+12.
		int firstYear = Calendar.getInstance().get(Calendar.YEAR) - (numOfYears*2/3);
		int lastYear =  firstYear + (numOfYears*2);
		for (int i = firstYear; i <= lastYear; i++)
		{
			String val = String.valueOf(i);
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
