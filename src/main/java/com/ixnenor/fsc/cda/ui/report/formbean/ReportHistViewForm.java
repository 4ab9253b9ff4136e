package com.ixnenor.fsc.cda.ui.report.formbean;

import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.waf.action.formbean.WafForm;

/**
 * Form for one report-history record, with a flag for whether that record should be downloaded.
 */
public class ReportHistViewForm extends WafForm 
{
    
    /**
     * Starts as an empty object, so the getter returns null only if null is set.
     */
    private VoReporthist reportHist = new VoReporthist();
    
    /**
     * Off unless set.
     */
    private boolean needDownload = false;
    
    public ReportHistViewForm()
    {
        super();
    }

    /**
     * @return Returns the reportHist.
     */
    public VoReporthist getReportHist()
    {
        return reportHist;
    }
    /**
     * @param reportHist The reportHist to set.
     */
    public void setReportHist(VoReporthist reportHist)
    {
        this.reportHist = reportHist;
    }

    /**
     * @return Returns the needDownload.
     */
    public boolean getNeedDownload()
    {
        return needDownload;
    }

    /**
     * @param needDownload The needDownload to set.
     */
    public void setNeedDownload(boolean needDownload)
    {
        this.needDownload = needDownload;
    }
}
