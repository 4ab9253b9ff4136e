// Stand-in for the maker's framework class WafException: a web-layer error carrying one message.
package com.ixnenor.waf;

import com.ixnenor.util.messagebundle.MessageInfo;
import com.ixnenor.util.messagebundle.MessagesInfo;

public class WafException extends Exception {
	private final MessageInfo messageInfo;

	public WafException(MessageInfo messageInfo) {
		this.messageInfo = messageInfo;
	}

	public WafException(String code, String arg) {
		this(new MessageInfo(code, arg));
	}

	public MessagesInfo getMessagesInfo() {
		return new MessagesInfo(messageInfo);
	}

	public String getMessage() {
		return messageInfo == null ? null : messageInfo.getMessage();
	}
}
