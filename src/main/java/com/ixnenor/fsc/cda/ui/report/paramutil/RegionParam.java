/*
 * Supplies region choices for a report parameter from the region service, using region code as
 * value and region name as label. RefreshableValues caches the lists and reloads them on its
 * interval.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.ValueOption;
import com.ixnenor.fsc.cda.services.dat.region.accessor.RegionServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.region.vo.VosRegion;
import com.ixnenor.util.log.Logger;

import java.util.ArrayList;

public class RegionParam extends RefreshableValues
{
	private static final Logger logger = Logger.getInstance(RegionParam.class.getName());
	protected void loadData()
	{
		try
		{
			RegionServiceAccessor accessor = new RegionServiceAccessor();			
			VosRegion[] vos = accessor.getSvcRegionList();
			// An empty or null result clears both caches, so callers then get null rather than an
			// empty list.
			if (vos==null || vos.length==0)
			{
				valueOptions = null;
				options = null;
			}
			else
			{
				// The lists are built locally and assigned only at the end, so readers never see a
				// partial list.
				ArrayList values = new ArrayList();
				StringBuffer optionsSB = new StringBuffer();
				for (int i = 0; i < vos.length; i++)
				{
					values.add(new ValueOption(vos[i].getRegionCode(), vos[i].getRegionName()));
					addOption(optionsSB, vos[i].getRegionCode(), vos[i].getRegionName());
				}
				valueOptions = values;
				options = optionsSB.toString();
			}
		}
		catch(Throwable e)
		{
			// Errors are only logged; old lists remain, and the next attempt waits a full interval
			// because lastTime is still updated.
			logger.error("error", e);
		}
	}
}
