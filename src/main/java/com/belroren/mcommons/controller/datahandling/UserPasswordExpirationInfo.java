/*
 * Immutable, serializable holder of a user's password expiry state: whether the password has
 * expired, whether a warning applies, and how many days remain. Fields are public and final, so
 * the values are fixed once a constructor sets them.
 */
package com.belroren.mcommons.controller.datahandling;

import java.io.Serializable;

public class UserPasswordExpirationInfo implements Serializable{
	
	public static final long serialVersionUID = 1L;
		
	public final boolean passwordExpired;
	public final boolean passwordExpiryWarning;
	public final int daysBeforeExpiry;
	
	public UserPasswordExpirationInfo() {
		this.passwordExpired = false;
		this.passwordExpiryWarning = false;
		// The default means not expired and no warning, with Integer.MAX_VALUE days left as an
		// effectively unlimited count.
		this.daysBeforeExpiry = Integer.MAX_VALUE;
	}
	
	public UserPasswordExpirationInfo(boolean passwordExpired, boolean passwordExpiryWarning, int daysBeforeExpiry) {
		super();
		this.passwordExpired = passwordExpired;
		this.passwordExpiryWarning = passwordExpiryWarning;
		this.daysBeforeExpiry = daysBeforeExpiry;
	}

	@Override
	public String toString() {
		return "UserPasswordExpirationInfo{" +
				"passwordExpired=" + passwordExpired +
				", passwordExpiryWarning=" + passwordExpiryWarning +
				", daysBeforeExpiry=" + daysBeforeExpiry +
				'}';
	}
	
}
