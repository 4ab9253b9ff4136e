/*
 * Form bean holding the search criteria for the report-history grid. Its single field starts as a
 * fresh criteria object, so callers get a usable instance until a setter replaces it.
 */
package com.ixnenor.fsc.cda.ui.report.formbean;

import com.ixnenor.fsc.cda.services.dat.reporthist.vo.ReporthistSearchCriteria;
import com.ixnenor.waf.action.formbean.WafForm;

public class ReportHistViewGridForm extends WafForm 
{
    
    /**
     * Starts non-null, but setSearchCriteria accepts null and stores it as given.
     */
    private ReporthistSearchCriteria searchCriteria = new ReporthistSearchCriteria();
    
    public ReportHistViewGridForm()
    {
        super();
    }

    /**
     * @return Returns the searchCriteria.
     */
    public ReporthistSearchCriteria getSearchCriteria()
    {
        return searchCriteria;
    }

    /**
     * @param searchCriteria The searchCriteria to set.
     */
    public void setSearchCriteria(ReporthistSearchCriteria searchCriteria)
    {
        this.searchCriteria = searchCriteria;
    }
}
