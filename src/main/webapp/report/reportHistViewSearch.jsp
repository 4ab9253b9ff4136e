<%-- Search page of the report history --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Search report history</title></head>
<body>
<h2>Search report history</h2>
<form method="get" action="<%= request.getContextPath() %>/reportHistViewList.do">
<table>
<tr><td>Report code</td><td><input name="searchCriteria.reportCode"/></td></tr>
<tr><td>Report dates from (yyyy-MM-dd)</td><td><input name="searchCriteria.reportDateFrom"/></td></tr>
<tr><td>to (yyyy-MM-dd)</td><td><input name="searchCriteria.reportDateTo"/></td></tr>
</table>
<input type="submit" value="Search"/>
</form>
</body>
</html>
