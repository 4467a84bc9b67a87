/*
 * Describes one end of a tracked message as a role plus a list of parties; setPartyList copies the
 * list in, addParty grows it, and getPartyList returns it as a new array.
 */
package com.evtetec.logging.tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackerAddress implements Serializable {

	private static final long serialVersionUID = -20040202L;
	
	private List partyList = new ArrayList();
	
	private String role = null;

	public final TrackerParty[] getPartyList() {
		return (TrackerParty[]) partyList.toArray(new TrackerParty[partyList.size()]);
	}

	public final String getRole() {
		return role;
	}

	public final void setRole(String role) {
		this.role = role;
	}
	
	/**
	 * Prints the role and then each party through the list's toString, so role "sender" with one
	 * empty party gives <<Address Role:'sender' PartyList:[<<Party Type:'null' Id:'null'>>]>>.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer("<<Address Role:'");
		buff.append( role);

		buff.append( "' PartyList:");
		buff.append( partyList);

		buff.append( ">>");
		
		return buff.toString(); 
	}
	
	public void setPartyList(TrackerParty[] in)
	{
		this.partyList = new ArrayList(Arrays.asList(in));
	}
	
	public void addParty(TrackerParty in)
	{
		this.partyList.add(in);
	}	
}
