package com.ixnenor.fsc.cda.ui.report.formbean;

import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt;
import com.ixnenor.waf.action.formbean.WafForm;

import java.util.Date;

/**
 * Form for viewing one company report: the report, its date, the output format and an action code.
 */
public class ReportViewForm extends WafForm 
{
    /**
     * Stays false until set.
     */
    private boolean dataCollected = false;
    /**
     * Null until set.
     */
    private String generatorUrl = null;
    /**
     * Starts as an empty object, so the getter returns null only if null is set.
     */
    private VoCompanyRpt companyrpt = new VoCompanyRpt();
    /**
     * Defaults to "PDF" when no other format is set.
     */
    private String outputFormat = "PDF";
    /**
     * Null until set.
     */
    private Date reportDate = null;
    /**
     * Defaults to "V" when no other code is set.
     */
    private String actionType = "V";
    
    public ReportViewForm()
    {
        super();
    }

    /**
     * @return Returns the reportDate.
     */
    public Date getReportDate()
    {
        return reportDate;
    }
    /**
     * @param reportDate The reportDate to set.
     */
    public void setReportDate(Date reportDate)
    {
        this.reportDate = reportDate;
    }
    
    /**
     * @return Returns the companyrpt.
     */
    public VoCompanyRpt getCompanyrpt()
    {
        return companyrpt;
    }

    /**
     * @param companyrpt The companyrpt to set.
     */
    public void setCompanyrpt(VoCompanyRpt companyrpt)
    {
        this.companyrpt = companyrpt;
    }

    /**
     * @return Returns the generatorUrl.
     */
    public String getGeneratorUrl()
    {
        return generatorUrl;
    }

    /**
     * @param generatorUrl The generatorUrl to set.
     */
    public void setGeneratorUrl(String generatorUrl)
    {
        this.generatorUrl = generatorUrl;
    }

    /**
     * @return Returns the dataCollected.
     */
    public boolean getDataCollected()
    {
        return dataCollected;
    }

    /**
     * @param dataCollected The dataCollected to set.
     */
    public void setDataCollected(boolean dataCollected)
    {
        this.dataCollected = dataCollected;
    }
    
    /**
     * @return Returns the outputFormat.
     */
    public String getOutputFormat()
    {
        return outputFormat;
    }

    /**
     * @param outputFormat The outputFormat to set.
     */
    public void setOutputFormat(String outputFormat)
    {
        this.outputFormat = outputFormat;
    }

    /**
     *	Get the actionType.
     *	@return the actionType
     */
    public String getActionType()
    {
        return actionType;
    }

    /**
     *	Set the actionType.
     *	@param actionType the actionType to set
     */
    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }
}
