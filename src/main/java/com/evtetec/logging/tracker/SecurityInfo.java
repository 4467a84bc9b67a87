/*
 * Carries a user name, role and certificate URI as a serializable value that a ServiceTracker can
 * hold. Each field starts as null and is set one by one through the final setters. equals and
 * hashCode both use the same three fields and treat null safely, so two instances holding equal
 * strings, or the same nulls, are equal and hash alike.
 */
package com.evtetec.logging.tracker;

import java.io.Serializable;

/**
 * The caller's security identity carried by a ServiceTracker. validate() requires all three fields.
 */
public class SecurityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName = null;

	private String userRole = null;

	private String uriCertificate = null;

	/**
	 * Only null counts as missing, so an empty string still passes.
	 */
	public boolean validate() {
		return userName != null && userRole != null && uriCertificate != null;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String s) {
		this.userName = s;
	}

	public final String getUserRole() {
		return userRole;
	}

	public final void setUserRole(String s) {
		this.userRole = s;
	}

	public final String getUriCertificate() {
		return uriCertificate;
	}

	public final void setUriCertificate(String s) {
		this.uriCertificate = s;
	}

	/**
	 * A field that is unset prints as the text null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("userName=").append(userName)
								.append(" userRole=").append(userRole)
								.append(" uriCertificate=").append(uriCertificate);
		return sb.toString();
	}

	/**
	 * Combines uriCertificate, userName and userRole in that order with multiplier 31, where a
	 * null field adds 0; with all three null, 31*1 = 31, 31*31 = 961, 961*31 = 29791.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((uriCertificate == null) ? 0 : uriCertificate.hashCode());
		result = PRIME * result + ((userName == null) ? 0 : userName.hashCode());
		result = PRIME * result + ((userRole == null) ? 0 : userRole.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes, not instanceof, means an instance of a subclass never equals a
		// SecurityInfo, even when all three fields match.
		if (getClass() != obj.getClass())
			return false;
		final SecurityInfo other = (SecurityInfo) obj;
		if (uriCertificate == null) {
			if (other.uriCertificate != null)
				return false;
		} else if (!uriCertificate.equals(other.uriCertificate))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		if (userRole == null) {
			if (other.userRole != null)
				return false;
		} else if (!userRole.equals(other.userRole))
			return false;
		return true;
	}
}
