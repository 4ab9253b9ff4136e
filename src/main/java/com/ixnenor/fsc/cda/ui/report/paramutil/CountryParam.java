/*
 * Supplies country choices for a report parameter. It reads the country list from the country
 * service and builds a ValueOption list and an options string from it, which RefreshableValues
 * caches and reloads on its interval.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.ValueOption;
import com.ixnenor.fsc.cda.services.dat.country.accessor.CountryServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.country.vo.VosCountry;
import com.ixnenor.util.log.Logger;

import java.util.ArrayList;

public class CountryParam extends RefreshableValues
{
	private static final Logger logger = Logger.getInstance(CountryParam.class.getName());
	protected void loadData()
	{
		try
		{
			CountryServiceAccessor accessor = new CountryServiceAccessor();			
			VosCountry[] vos = accessor.getSvcCountryList();
			// A null or empty result clears both caches, so getValues and getOptions then return
			// null.
			if (vos==null || vos.length==0)
			{
				valueOptions = null;
				options = null;
			}
			else
			{
				// The new lists are published only after the loop finishes, so readers never see a
				// half-built list.
				ArrayList values = new ArrayList();
				StringBuffer optionsSB = new StringBuffer();
				for (int i = 0; i < vos.length; i++)
				{
					// Value is the country code; the label is the getCountryCode3 result.
					values.add(new ValueOption(vos[i].getCountryCode(), vos[i].getCountryCode3()));
					addOption(optionsSB, vos[i].getCountryCode(), vos[i].getCountryCode3());
				}
				valueOptions = values;
				options = optionsSB.toString();
			}
		}
		catch(Throwable e)
		{
			// Failures are only logged, and the previous lists stay in place. RefreshableValues
			// still updates lastTime, so a retry waits a full interval.
			logger.error("error", e);
		}
	}
}
