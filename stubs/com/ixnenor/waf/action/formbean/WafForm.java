// Stand-in for the maker's framework class WafForm: base Struts form that can take yyyy-MM-dd dates.
package com.ixnenor.waf.action.formbean;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.struts.action.ActionForm;

public class WafForm extends ActionForm {
	static {
		DateConverter converter = new DateConverter(null);
		converter.setPattern("yyyy-MM-dd");
		ConvertUtils.register(converter, java.util.Date.class);
	}

	private String originUrl;

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}
}
