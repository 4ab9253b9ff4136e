<%-- The generated report files of the user's site and company, newest first --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, java.text.DateFormat, com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist, com.ixnenor.fsc.cda.ui.report.formbean.ReportHistViewGridForm, com.ixnenor.util.format.FormatManager" %>
<%
    ReportHistViewGridForm form = (ReportHistViewGridForm) request.getAttribute("reportHistViewGridForm");
    List rows = form.getSearchCriteria().getResults();
    DateFormat dateFormat = FormatManager.getFormatInfo().getDateFormatDate();
%>
<html>
<head><title>Report history</title></head>
<body>
<h2>Report history</h2>
<p><a href="<%= request.getContextPath() %>/reportHistViewSearch.do">Search</a></p>
<table border="1">
<tr><th>Report</th><th>Format</th><th>From</th><th>To</th><th>Created</th><th></th></tr>
<% for (int i = 0; i < rows.size(); i++) {
       VoReporthist hist = (VoReporthist) rows.get(i);
       String url = request.getContextPath() + "/reportHistView.do?reportHist.reportId=" + hist.getReportId(); %>
<tr>
    <td><a href="<%= url %>"><%= hist.getReportCode() %></a></td>
    <td><%= hist.getReportFormat() %></td>
    <td><%= hist.getReportDateFrom() == null ? "" : dateFormat.format(hist.getReportDateFrom()) %></td>
    <td><%= hist.getReportDateTo() == null ? "" : dateFormat.format(hist.getReportDateTo()) %></td>
    <td><%= hist.getCreateTime() %></td>
    <td><a href="<%= url %>&needDownload=true">download</a></td>
</tr>
<% } %>
</table>
</body>
</html>
