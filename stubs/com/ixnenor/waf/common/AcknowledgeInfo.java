// Stand-in for the maker's framework class AcknowledgeInfo: a titled group of messages for the acknowledge page.
package com.ixnenor.waf.common;

import com.ixnenor.util.messagebundle.MessageInfo;
import com.ixnenor.util.messagebundle.MessagesInfo;

public class AcknowledgeInfo {
	private final MessageInfo title;
	private final MessagesInfo messages;

	public AcknowledgeInfo(MessageInfo title, MessagesInfo messages) {
		this.title = title;
		this.messages = messages;
	}

	public MessageInfo getTitle() {
		return title;
	}

	public MessagesInfo getMessages() {
		return messages;
	}
}
