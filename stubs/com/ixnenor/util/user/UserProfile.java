// Stand-in for the maker's framework class UserProfile: holds the signed-on user in the session.
package com.ixnenor.util.user;

import java.io.Serializable;

public class UserProfile implements Serializable {
	private final User user;

	public UserProfile(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
