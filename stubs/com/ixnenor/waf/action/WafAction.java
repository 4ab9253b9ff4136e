// Stand-in for the maker's framework class WafAction: base Struts action that hands messages to the views.
package com.ixnenor.waf.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;

import com.ixnenor.util.messagebundle.MessagesInfo;
import com.ixnenor.waf.common.AcknowledgeInfo;

public class WafAction extends Action {
	protected void setMessages(HttpServletRequest request, MessagesInfo messages) {
		request.setAttribute("WAF_MESSAGES", messages);
	}

	protected void setAcknowledgeMessages(HttpServletRequest request, AcknowledgeInfo ackInfo) {
		request.setAttribute("WAF_ACKNOWLEDGE", ackInfo);
	}
}
