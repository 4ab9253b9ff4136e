<%-- The company reports that the signed-on user may run --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt, com.ixnenor.fsc.cda.ui.report.formbean.ReportViewGridForm" %>
<%
    ReportViewGridForm form = (ReportViewGridForm) request.getAttribute("reportViewGridForm");
    List rows = form.getSearchCriteria().getResults();
%>
<html>
<head><title>Reports</title></head>
<body>
<h2>Reports</h2>
<table border="1">
<tr><th>Report</th><th>Description</th></tr>
<% for (int i = 0; i < rows.size(); i++) {
       VoCompanyRpt companyrpt = (VoCompanyRpt) rows.get(i); %>
<tr>
    <td><a href="<%= request.getContextPath() %>/reportView.do?companyrpt.companyRptId=<%= companyrpt.getCompanyRptId() %>"><%= companyrpt.getVoReport().getReportTitle() %></a></td>
    <td><%= companyrpt.getVoReport().getReportSubtitle() == null ? "" : companyrpt.getVoReport().getReportSubtitle() %></td>
</tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/reportHistViewList.do">Report history</a></p>
</body>
</html>
