/*
 * Immutable, serializable password rules (a strength-check flag and a minimum length), plus a
 * regex helper and an enum of validation error codes. Fields are public and final and are set only
 * by the constructors.
 */
package com.belroren.mcommons.controller.datahandling;

import java.io.Serializable;
import java.util.regex.Pattern;

public class UserPasswordRules implements Serializable {
	
	public static final long serialVersionUID = 1L;
		
	public final boolean checkStrength;
	public final int minLength;
	
	public static boolean matches(String regex, CharSequence input) {		
		// find() succeeds when any part of the input matches, not the whole string. The pattern is
		// compiled again on every call, and an invalid regex throws PatternSyntaxException.
		return Pattern.compile(regex).matcher(input).find();
		
	}
	
	public UserPasswordRules() {
		this.checkStrength = false;
		// The defaults turn strength checking off and accept any length.
		this.minLength = 0;
	}
	
	public UserPasswordRules(boolean checkStrength, int minLength) {
		super();
		this.checkStrength = checkStrength;
		this.minLength = minLength;
	}
	
	@Override
	public String toString() {
		return "Rules{" +
				"checkStrength=" + checkStrength +
				", minLength=" + minLength +
				'}';
	}
	
	public enum PasswordError {
		PASSWORD_VALIDATION_MIN_SIX_LENGHT("6"),
		PASSWORD_VALIDATION_AT_LEAST_LOWER_CASE("l"),
		PASSWORD_VALIDATION_AT_LEAST_UPPER_CASE("u"),
		PASSWORD_VALIDATION_AT_LEAST_DIGIT("d"),
		PASSWORD_VALIDATION_AT_LEAST_SPECIAL("s"),
		PASSWORD_VALIDATION_REPEATED_DO_NOT_MATCH("m"),
		PASSWORD_VALIDATION_AT_LEAST_NUM_CHARS_MATCH("n"),
		PASSWORD_VALIDATION_ANOTHER_PROBLEM("");
		
		/**
		 * Short code per error, such as "d" for PASSWORD_VALIDATION_AT_LEAST_DIGIT.
		 */
		public String code;
		
		private PasswordError(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return "PasswordError{" +
					"code='" + code + '\'' +
					'}';
		}
	}

}
