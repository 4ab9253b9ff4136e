package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.ValueOption;

import java.util.ArrayList;

public class PayDilutionReasonParam extends RefreshableValues
{
	protected void loadData()
	{
		valueOptions = new ArrayList();
		options = null;
		StringBuffer optionsSB = new StringBuffer();
		valueOptions.add(new ValueOption("", ""));
		valueOptions.add(new ValueOption("CM", "CM"));
		valueOptions.add(new ValueOption("EP", "EP"));
		valueOptions.add(new ValueOption("SP", "SP"));
		addOption(optionsSB, "", "");
		addOption(optionsSB, "CM", "CM");
		addOption(optionsSB, "EP", "EP");
		addOption(optionsSB, "SP", "SP");
		options = optionsSB.toString();
	}
}
