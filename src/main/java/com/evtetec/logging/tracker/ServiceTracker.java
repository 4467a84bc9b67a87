/*
 * Holds the identifiers that tie a service call to a conversation, work unit and interaction, plus
 * the requestor, service version, creation time and optional security details. Callers fill it
 * through setters, then call validate to check the required fields before use. Equality and hash
 * codes cover the same six fields and leave out the creation timestamp, so two trackers created at
 * different times but with matching ids compare equal.
 */
package com.evtetec.logging.tracker;

import com.evtetec.logging.audit.MessageTracker;

import java.io.Serializable;
import java.util.Date;

public class ServiceTracker implements MessageTracker, Serializable {

	private static final long serialVersionUID = -1889486504709823139L;

	private String conversationId = null;
	
	private String workUnitId = null;
	
	private String interactionId = null;
	
	private String requestorName = null;
	
	private String serviceVersion = null;	
	
	private Date creationTimestamp = null;
	
	private SecurityInfo securityInfo = null;
	
	/**
	 * Returns true only when conversationId, workUnitId, interactionId, requestorName and
	 * serviceVersion are all non-null; creationTimestamp is not checked. A null securityInfo is
	 * accepted, but a present one must itself pass validate, so a tracker with all five ids set
	 * still fails if its security details are incomplete.
	 */
	public boolean validate()
	{		
		boolean isValid = false;
				
		if (conversationId != null && workUnitId != null && interactionId != null && 
				requestorName != null && serviceVersion != null && (securityInfo == null || securityInfo.validate()) )
		{
			isValid = true;
		}
		
		return isValid;
	}
			
	public final String getConversationId() {
		return conversationId;
	}
	
	public final void setConversationId(String s) {
		this.conversationId = s;
	}
	
	public final String getWorkUnitId() {
		return workUnitId;
	}
	
	public final void setWorkUnitId(String s) {
		this.workUnitId = s;
	}
	
	public final String getInteractionId() {
		return interactionId;
	}
	
	public final void setInteractionId(String s) {
		this.interactionId = s;
	}
			
	public final String getRequestorName()
	{
		return this.requestorName;
	}	
	
	public Date getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}
	
	public final SecurityInfo getSecurityInfo()	{
		return this.securityInfo;
	}
	
	public final void setRequestorName(String s)
	{
		this.requestorName = s;
	}	
	
	public final String getServiceVersion() {
		return serviceVersion;
	}

	public final void setServiceVersion(String s) {
		this.serviceVersion = s;
	}

	public void setSecurityInfo(SecurityInfo info) {
		this.securityInfo = info;		
	}

	
	/**
	 * Null fields print as "null" because StringBuffer.append writes that text; securityInfo is
	 * rendered through its own toString inside parentheses, and creationTimestamp is not printed.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("conversationId=").append(conversationId)
								.append(" workUnitId=").append(workUnitId)
								.append(" interactionId=").append(interactionId)
								.append(" requestorName=").append(requestorName)
								.append(" serviceVersion=").append(serviceVersion)
								.append(" securityInfo (").append(securityInfo)
								.append(")");								
		
		return sb.toString();
	}
		
	/**
	 * Folds the six compared fields in a fixed order, multiplying by 31 at each step and using 0
	 * for a null field, so equal trackers always produce the same hash.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((conversationId == null) ? 0 : conversationId.hashCode());
		result = PRIME * result + ((interactionId == null) ? 0 : interactionId.hashCode());
		result = PRIME * result + ((requestorName == null) ? 0 : requestorName.hashCode());
		result = PRIME * result + ((securityInfo == null) ? 0 : securityInfo.hashCode());
		result = PRIME * result + ((serviceVersion == null) ? 0 : serviceVersion.hashCode());
		result = PRIME * result + ((workUnitId == null) ? 0 : workUnitId.hashCode());
		return result;
	}
	
	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a plain
	 * ServiceTracker; each field pair matches when both are null or when equals holds.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ServiceTracker other = (ServiceTracker) obj;
		if (conversationId == null) {
			if (other.conversationId != null)
				return false;
		} else if (!conversationId.equals(other.conversationId))
			return false;
		if (interactionId == null) {
			if (other.interactionId != null)
				return false;
		} else if (!interactionId.equals(other.interactionId))
			return false;
		if (requestorName == null) {
			if (other.requestorName != null)
				return false;
		} else if (!requestorName.equals(other.requestorName))
			return false;
		if (securityInfo == null) {
			if (other.securityInfo != null)
				return false;
		} else if (!securityInfo.equals(other.securityInfo))
			return false;
		if (serviceVersion == null) {
			if (other.serviceVersion != null)
				return false;
		} else if (!serviceVersion.equals(other.serviceVersion))
			return false;
		if (workUnitId == null) {
			if (other.workUnitId != null)
				return false;
		} else if (!workUnitId.equals(other.workUnitId))
			return false;
		return true;
	}
}
