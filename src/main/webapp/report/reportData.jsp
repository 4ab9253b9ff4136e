<%-- Data page of a report: the report date, the parameters asked of the user, the format and the action --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.ixnenor.fsc.cda.common.report.*, com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt, com.ixnenor.fsc.cda.ui.report.ReportViewHelper, com.ixnenor.fsc.cda.ui.report.formbean.ReportViewForm, com.ixnenor.util.format.FormatManager" %>
<%
    ReportViewForm form = (ReportViewForm) request.getAttribute("reportViewForm");
    VoCompanyRpt companyrpt = form.getCompanyrpt();
    ArrayList params = companyrpt.getVoReport().isAdhoc()
        ? ReportViewHelper.getAdReportParamsForUser(companyrpt.getVoReport())
        : ReportViewHelper.getReportParamsForUser(companyrpt);
    String[] formats = companyrpt.getFormats();
%>
<html>
<head><title><%= companyrpt.getVoReport().getReportTitle() %></title></head>
<body>
<h2><%= companyrpt.getVoReport().getReportTitle() %></h2>
<form method="post" action="<%= request.getContextPath() %>/reportView.do">
<input type="hidden" name="dataCollected" value="true"/>
<input type="hidden" name="companyrpt.companyRptId" value="<%= companyrpt.getCompanyRptId() %>"/>
<table>
<tr><td>Report date</td><td><input name="reportDate" value="<%= FormatManager.getFormatInfo().getDateFormatDate().format(form.getReportDate()) %>"/></td></tr>
<% for (int i = 0; i < params.size(); i++) {
       ReportParameter param = (ReportParameter) params.get(i);
       BaseValueGenerator generator = BaseValueGenerator.getValueGenerator(param.getParamType());
       String options = generator == null ? null : generator.getOptions(); %>
<tr><td><%= param.getParamDesc() %><%= param.isRequired() ? " *" : "" %></td><td>
<% if (generator != null) { %>
    <select name="<%= param.getRequestParamName() %>"><%= options == null ? "" : options %></select>
<% } else { %>
    <input name="<%= param.getRequestParamName() %>" value="<%= param.isHasDefault() ? param.getDefaultValue() : "" %>"/>
<% } %>
</td></tr>
<% } %>
<tr><td>Format</td><td><select name="outputFormat">
<% for (int i = 0; formats != null && i < formats.length; i++) { %>
    <option value="<%= formats[i] %>"><%= formats[i] %></option>
<% } %>
</select></td></tr>
<tr><td>Action</td><td><select name="actionType">
    <option value="V">View</option>
    <option value="D">Download</option>
<% if ("Y".equals(companyrpt.getEmailDeliFlag())) { %>
    <option value="E">E-mail</option>
<% } %>
</select></td></tr>
</table>
<input type="submit" value="Run"/>
</form>
</body>
</html>
