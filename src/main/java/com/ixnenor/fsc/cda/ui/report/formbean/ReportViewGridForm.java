/*
 * Form bean holding the company-report search criteria for the report grid. The default
 * constructor from WafForm applies, and the field begins as an empty criteria object.
 */
package com.ixnenor.fsc.cda.ui.report.formbean;

import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.CompanyRptSearchCriteria;
import com.ixnenor.waf.action.formbean.WafForm;

public class ReportViewGridForm extends WafForm 
{
    /**
     * Stays a usable instance unless a caller sets it to null.
     */
    private CompanyRptSearchCriteria searchCriteria = new CompanyRptSearchCriteria();
    
    
    /**
     * Get the searchCriteria.
     * @return searchCriteria
     */
    public CompanyRptSearchCriteria getSearchCriteria()
    {
        return searchCriteria;
    }

    /**
     *	Set the searchCriteria.
     *	@param searchCriteria
     */
    public void setSearchCriteria(CompanyRptSearchCriteria searchCriteria)
    {
        this.searchCriteria = searchCriteria;
    }
}
