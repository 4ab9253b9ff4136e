package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.ValueOption;
import com.ixnenor.fsc.cda.services.dat.industry.accessor.IndustryServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.industry.vo.VosIndustry;
import com.ixnenor.util.log.Logger;

import java.util.ArrayList;

public class IndustryParam extends RefreshableValues
{
	private static final Logger logger = Logger.getInstance(IndustryParam.class.getName());
	protected void loadData()
	{
		try
		{
			IndustryServiceAccessor accessor = new IndustryServiceAccessor();			
			VosIndustry[] vos = accessor.getSvcIndustryList();
			if (vos==null || vos.length==0)
			{
				valueOptions = null;
				options = null;
			}
			else
			{
				ArrayList values = new ArrayList();
				StringBuffer optionsSB = new StringBuffer();
				for (int i = 0; i < vos.length; i++)
				{
					values.add(new ValueOption(vos[i].getIndustryCode(), vos[i].getIndustryDesc()));
					addOption(optionsSB, vos[i].getIndustryCode(), vos[i].getIndustryDesc());
				}
				valueOptions = values;
				options = optionsSB.toString();
			}
		}
		catch(Throwable e)
		{
			logger.error("error", e);
		}
	}
}
