<%-- Generator page of reportData.jsp: runs the report of the data page --%><%@ page import="com.ixnenor.fsc.cda.ui.report.ReportViewHelper, com.ixnenor.fsc.cda.ui.report.formbean.ReportViewForm" trimDirectiveWhitespaces="true" %><%
    ReportViewForm form = (ReportViewForm) request.getAttribute("reportViewForm");
    ReportViewHelper.generateOnlineReport(request, response, form);
    if ("E".equals(form.getActionType())) {
        out.print("The report has been sent by e-mail.");
    }
%>
