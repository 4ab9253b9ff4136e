/*
 * Fixed reason codes CM, EP and SP, preceded by a blank entry, with each code as both value and
 * label. No service is called, so every refresh rebuilds the same list.
 */
package com.ixnenor.fsc.cda.ui.report.paramutil;

import com.ixnenor.fsc.cda.common.report.ValueOption;

import java.util.ArrayList;

public class PayDilutionReasonParam extends RefreshableValues
{
	protected void loadData()
	{
		ArrayList values = new ArrayList();
		StringBuffer optionsSB = new StringBuffer();
		values.add(new ValueOption("", ""));
		values.add(new ValueOption("CM", "CM"));
		values.add(new ValueOption("EP", "EP"));
		values.add(new ValueOption("SP", "SP"));
		addOption(optionsSB, "", "");
		addOption(optionsSB, "CM", "CM");
		addOption(optionsSB, "EP", "EP");
		addOption(optionsSB, "SP", "SP");
		valueOptions = values;
		options = optionsSB.toString();
	}
}
