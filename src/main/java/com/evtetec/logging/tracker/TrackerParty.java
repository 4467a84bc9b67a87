/*
 * Identifies one party in a tracked address by type and id, with optional sales channel,
 * communication channel and point of origin; every field starts null and is set independently.
 */
package com.evtetec.logging.tracker;

import java.io.Serializable;

public class TrackerParty implements Serializable {

	private static final long serialVersionUID = -20040202L;

	private String type = null;

	private String id = null;

	private String salesChannel = null;

	private String communicationChannel = null;

	private String pointOfOrigin = null;

	public final String getId() {
		return id;
	}

	public final String getType() {
		return type;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public String getCommunicationChannel() {
		return this.communicationChannel;
	}	

	public void setCommunicationChannel(String communicationChannelIn) {
		this.communicationChannel = communicationChannelIn;
	}	

	public String getPointOfOrigin() {
		return this.pointOfOrigin;
	}	

	public void setPointOfOrigin(String pointOfOriginIn) {
		this.pointOfOrigin = pointOfOriginIn;
	}	

	public String getSalesChannel() {
		return this.salesChannel;
	}	
	
	public void setSalesChannel(String salesChannelIn) {
		this.salesChannel = salesChannelIn;
	}		

	/**
	 * Only type and id are printed, each in single quotes; the channel and origin fields are left
	 * out, so two parties that differ only in those fields print alike. A party with no fields set
	 * prints <<Party Type:'null' Id:'null'>>.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("<<Party Type:'");

		buff.append(type);
		
		buff.append("' Id:'");
		buff.append(id);

		buff.append("'>>");

		return buff.toString();
	}
}
