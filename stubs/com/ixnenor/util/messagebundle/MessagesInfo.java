// Stand-in for the maker's framework class MessagesInfo: a list of messages for the views.
package com.ixnenor.util.messagebundle;

import java.util.ArrayList;
import java.util.List;

public class MessagesInfo {
	private final List messages = new ArrayList();

	public MessagesInfo() {
	}

	public MessagesInfo(MessageInfo msg) {
		addMessage(msg);
	}

	public void addMessage(MessageInfo msg) {
		messages.add(msg);
	}

	public List getMessages() {
		return messages;
	}
}
