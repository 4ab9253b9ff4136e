/*
 * Base class for option generators whose lists come from loadData and are cached per instance.
 * getValues and getOptions reload when more than refreshInterval milliseconds have passed since
 * the last load. init sets the interval and performs the first load.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.BaseValueGenerator;
import com.ixnenor.util.exception.AppException;

import java.util.ArrayList;
import java.util.Map;

public abstract class RefreshableValues extends BaseValueGenerator
{
	protected RefreshableValues()
	{
	}
	protected volatile ArrayList valueOptions = null;
	protected volatile String options = null;
	/**
	 * Default of one day in milliseconds, used when init gets no usable setting.
	 */
	protected long refreshInterval = 24*60*60*1000; // a day
	protected long lastTime = 0;

    public final ArrayList getValues() throws AppException
    {
    	checkTime();
    	return valueOptions;
	}

	public final String getOptions() throws AppException
 	{
    	checkTime();
    	return options;
	}

	public void init(Map params)
	{
		try
		{
			if (params!=null)
			{
				// The setting is in minutes; for example, 300 gives 18,000,000 ms. Values under
				// 240 minutes are raised to four hours. A missing or non-numeric value throws, is
				// ignored, and keeps the one-day default.
				refreshInterval = Long.parseLong((String)params.get("refreshInterval")) * 60l * 1000l;
				if (refreshInterval<4*60*60*1000) // 4 hours
				{
					refreshInterval = 4*60*60*1000; 
				}
			}
		}
		catch(Throwable e)
		{
		}
		
		checkTime();
	}
	private void checkTime()
	{
		// Double-checked: the outer test avoids the lock on most calls, and the inner one stops
		// waiting threads from reloading again. Because lastTime starts at 0, the first call
		// always loads.
		if (System.currentTimeMillis()-lastTime > refreshInterval)
		{
			synchronized (this)
			{
				if (System.currentTimeMillis()-lastTime > refreshInterval)
				{
					loadData();
					// This is stamped even when loadData failed, so a failed load is not retried
					// until the interval passes.
					lastTime = System.currentTimeMillis();
				}
			}
		}
	}
	protected abstract void loadData();
}
