<%-- Error and acknowledge view: the messages that a WafAction set --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.ixnenor.util.messagebundle.*, com.ixnenor.waf.common.AcknowledgeInfo" %>
<%
    AcknowledgeInfo ack = (AcknowledgeInfo) request.getAttribute("WAF_ACKNOWLEDGE");
    MessagesInfo msgs = ack != null ? ack.getMessages() : (MessagesInfo) request.getAttribute("WAF_MESSAGES");
%>
<html>
<head><title>Report</title></head>
<body>
<h2><%= ack != null ? ack.getTitle().getMessage() : "Error" %></h2>
<ul>
<% for (Iterator it = msgs == null ? Collections.EMPTY_LIST.iterator() : msgs.getMessages().iterator(); it.hasNext();) { %>
    <li><%= ((MessageInfo) it.next()).getMessage() %></li>
<% } %>
</ul>
</body>
</html>
