/*
 * Gives the report UI actions one shared entry point to the company-report, report and
 * report-history services. Each method creates a new service accessor, delegates a single call to
 * it, and returns the result unchanged. Service-specific exceptions are logged and rethrown as
 * WafException carrying the service's message info. RemoteException is logged and rethrown as
 * WafException with the "waf.system.error" key and the remote message. AppSystemException passes
 * through untouched. getCompanyrpts additionally scopes its query to the user profile held in
 * MyObjects.
 */
package com.ixnenor.fsc.cda.ui.report.delegate;

import com.ixnenor.fsc.cda.services.cua.companyrpt.CompanyRptException;
import com.ixnenor.fsc.cda.services.cua.companyrpt.accessor.CompanyRptServiceAccessor;
import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.CompanyRptSearchCriteria;
import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt;
import com.ixnenor.fsc.cda.services.dat.report.ReportException;
import com.ixnenor.fsc.cda.services.dat.report.accessor.ReportServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoAdReportParam;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReportAd;
import com.ixnenor.fsc.cda.services.dat.reporthist.ReporthistException;
import com.ixnenor.fsc.cda.services.dat.reporthist.accessor.ReporthistServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.ReporthistSearchCriteria;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.util.exception.AppSystemException;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.obj.MyObjects;
import com.ixnenor.util.user.User;
import com.ixnenor.util.user.UserProfile;
import com.ixnenor.waf.WafException;

import java.rmi.RemoteException;

/**
 * UI delegate for report view. Provides methods to retrieve/view report
 * information.
 *
 */
public class ReportViewDelegate {

	/**
	 * Created eagerly at class load. The delegate holds no per-call state, so one instance serves
	 * every request.
	 */
	private static ReportViewDelegate instance = new ReportViewDelegate();
	private static Logger logger = Logger.getInstance(ReportViewDelegate.class.getName());

	/**
	 * The private constructor forces callers through getInstance.
	 */
	private ReportViewDelegate() {}

	/**
	 * Gets the singleton report view delegate.
	 * 
	 */
	public static ReportViewDelegate getInstance() {
		return instance;
	}

	/**
	 * Retrieves a specific company report by its id.
	 * 
	 */
	public VoCompanyRpt getCompanyrptById(long aCompanyrptId) throws WafException, AppSystemException, RemoteException {
		try {
			CompanyRptServiceAccessor accessor = new CompanyRptServiceAccessor();
			return accessor.getCompanyRptById(aCompanyrptId);
		} catch (CompanyRptException e) {
			logger.error(e, e);
			// The service's own message info is kept, so the page shows the service's error text.
			throw new WafException(e.getMessageInfo());
		} catch (RemoteException e) {
			logger.error(e, e);
			// Remote failures are reported under a generic system-error key, with the remote
			// message as the argument.
			throw new WafException("waf.system.error", e.getMessage());
		}
	}

	/**
	 * Retrieves a list of accessible reports. This handles the user rights,
	 * company and service as well.
	 * 
	 */
	public CompanyRptSearchCriteria getCompanyrpts(CompanyRptSearchCriteria aCriteria) throws WafException, AppSystemException,
			RemoteException {
		try {
			String[] rights = null;
			String companyCode = null;
			String serviceCode = null;

			// The user profile is read from MyObjects under "WAF_USERPROFILE" rather than from a
			// request. When it is absent, rights, company and service stay null.
			UserProfile up = (UserProfile) MyObjects.getInstance().getObject("WAF_USERPROFILE");
			if (up != null) {
				User user = up.getUser();
				rights = user.getRights();
				companyCode = user.getWorkingCompanyCode();
				serviceCode = user.getServiceCode();
			}

			// Only get enabled items and sites
			aCriteria.setIsEnabled("Y");
			// Besides enabled items, only items on enabled sites are returned.
			aCriteria.setSiteEnabled("Y");
			// Company, service and rights are always written, even when null, so any values the
			// caller put on the criteria are replaced.
			aCriteria.setCompanyCode(companyCode);
			aCriteria.setServiceCode(serviceCode);
			aCriteria.setRequiredRights(rights);

			// The accessor returns the criteria object that carries the results, and callers must
			// use it rather than the one they passed in.
			aCriteria = new CompanyRptServiceAccessor().getCompanyrpts(aCriteria);
			return aCriteria;
		} catch (CompanyRptException e) {
			logger.error(e, e);
			throw new WafException(e.getMessageInfo());
		} catch (RemoteException e) {
			logger.error(e, e);
			throw new WafException("waf.system.error", e.getMessage());
		}
	}

	/**
	 * Retrieves a specific report accessed history.
	 * 
	 */
	public VoReporthist getReportHistById(long aReportId) throws WafException, AppSystemException, RemoteException {
		try {
			ReporthistServiceAccessor accessor = new ReporthistServiceAccessor();
			// The id is passed to the accessor's history-view lookup, and its result, possibly
			// null, is returned as is.
			return accessor.getReportHistViewById(aReportId);
		} catch (ReporthistException e) {
			logger.error(e, e);
			throw new WafException(e.getMessageInfo());
		} catch (RemoteException e) {
			logger.error(e, e);
			throw new WafException("waf.system.error", e.getMessage());
		}
	}

	/**
	 * Retrieves a list of report history records matching the given
	 * search criteria.
	 * 
	 */
	public ReporthistSearchCriteria getReportHistList(ReporthistSearchCriteria aCriteria) throws WafException, AppSystemException,
			RemoteException {
		try {
			ReporthistServiceAccessor accessor = new ReporthistServiceAccessor();
			// The caller's criteria, already scoped by site and company, are passed through
			// unchanged.
			return accessor.getReporthistList(aCriteria);
		} catch (ReporthistException e) {
			logger.error(e, e);
			throw new WafException(e.getMessageInfo());
		} catch (RemoteException e) {
			logger.error(e, e);
			throw new WafException("waf.system.error", e.getMessage());
		}
	}

	/**
	 * Retrieves the ad hoc report information for a report code.
	 * 
	 */
	public VoReportAd getReportAdById(String aReportCode) throws WafException, AppSystemException, RemoteException {
		try {
			ReportServiceAccessor accessor = new ReportServiceAccessor();
			// The report code is used as the key of the ad hoc definition.
			return accessor.getReportAdById(aReportCode);
		} catch (ReportException e) {
			logger.error(e, e);
			throw new WafException(e.getMessageInfo());
		} catch (RemoteException e) {
			logger.error(e, e);
			throw new WafException("waf.system.error", e.getMessage());
		}
	}

	/**
	 * Retrieves the parameters of an ad hoc report.
	 * 
	 */
	public VoAdReportParam[] getAdReportParamsByCode(String aAdReportCode) throws WafException, AppSystemException, RemoteException {
		try {
			ReportServiceAccessor accessor = new ReportServiceAccessor();
			// This takes the ad hoc report code from the definition, not the company report code.
			return accessor.getAdReportParamsByCode(aAdReportCode);
		} catch (ReportException e) {
			logger.error(e, e);
			throw new WafException(e.getMessageInfo());
		} catch (RemoteException e) {
			logger.error(e, e);
			throw new WafException("waf.system.error", e.getMessage());
		}
	}
}
