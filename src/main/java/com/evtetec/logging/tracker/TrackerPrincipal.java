/*
 * Describes a principal attached to a tracked message by identity, uri, method and value, plus a
 * list of role names. setRoleList replaces the list with a copy, addRole extends it, and
 * getRoleList returns it as a new array.
 */
package com.evtetec.logging.tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackerPrincipal implements Serializable {

	private static final long serialVersionUID = -20040202L;
	
	private String identity;

	private String uri;
	
	private String method;
	
	private String value;
	
	private List roleList = new ArrayList();

	public final String getIdentity() {
		return identity;
	}

	public final String getUri() {
		return uri;
	}

	public final void setIdentity(String identity) {
		this.identity = identity;
	}

	public final void setUri(String uri) {
		this.uri = uri;
	}
	
	public final String getMethod() {
		return method;
	}	

	public final String[] getRoleList() {
		return (String[]) roleList.toArray(new String[roleList.size()]);
	}	
	
	public final String getValue() {
		return value;
	}	

	public final void setMethod(String method) {
		this.method = method;
	}

	public final void setValue(String value) {
		this.value = value;
	}	

	/**
	 * Arrays.asList throws NullPointerException on a null array; wrapping its result in a new
	 * ArrayList keeps the list growable for addRole.
	 */
	public void setRoleList(String[] in)	
	{
		this.roleList = new ArrayList(Arrays.asList(in));
	}
	
	public void addRole(String in)
	{
		this.roleList.add(in);
	}	
}
