/*
 * Lists five qualifier states, each pairing a short code string with a string resource id.
 */
package com.braletix.mobile.crm.model;

import com.coinsglobal.crm.R;

public enum Qualifier {
	ACTIVE("A", R.string.active),
	ACTIVE_SUBMITTED("AS", R.string.active_submitted),
	CLOSED_WON("CW", R.string.closed_won),
	CLOSED_LOST("CL", R.string.closed_lost),
	INACTIVE("I", R.string.inactive);

	public String code;
	public int stringId;

	Qualifier(String code, int stringId) {
		this.code = code;
		this.stringId = stringId;
	}
}
