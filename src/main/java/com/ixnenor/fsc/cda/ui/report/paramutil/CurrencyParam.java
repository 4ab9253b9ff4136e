/*
 * Supplies active currencies for the current user's site as report parameter choices, headed by a
 * blank entry. Each currency code is both value and label. RefreshableValues caches the result per
 * instance and reloads it when the interval has passed.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.ValueOption;
import com.ixnenor.fsc.cda.services.dat.currency.accessor.CurrencyServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.currency.vo.VosCurrency;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.obj.MyObjects;
import com.ixnenor.util.user.UserProfile;

import java.util.ArrayList;

public class CurrencyParam extends RefreshableValues
{
	private static final Logger logger = Logger.getInstance(CurrencyParam.class.getName());
	protected void loadData()
	{
		try
		{
			CurrencyServiceAccessor accessor = new CurrencyServiceAccessor();	
			// The site comes from the profile stored under WAF_USERPROFILE. The cached list is
			// built for whichever user's request triggers the reload and is served to all callers
			// until the next refresh.
			String siteCode = ((UserProfile)MyObjects.getInstance().getObject("WAF_USERPROFILE")).getUser().getSiteCode();
			VosCurrency[] vos = accessor.getSvcActiveCurrencyList(siteCode);
			if (vos==null || vos.length==0)
			{
				valueOptions = null;
				options = null;
			}
			else
			{
				ArrayList values = new ArrayList();
				StringBuffer optionsSB = new StringBuffer();
				// The blank first entry lets the parameter be left unselected. It is added only
				// when the service returned currencies.
				values.add(new ValueOption("", ""));
				addOption(optionsSB, "", "");
				for (int i = 0; i < vos.length; i++)
				{
					values.add(new ValueOption(vos[i].getCcy(), vos[i].getCcy()));
					addOption(optionsSB, vos[i].getCcy(), vos[i].getCcy());
				}
				valueOptions = values;
				options = optionsSB.toString();
			}
		}
		catch(Throwable e)
		{
			// Any failure, including a missing profile, is logged and leaves the earlier lists in
			// place.
			logger.error("error", e);
		}
	}
}
