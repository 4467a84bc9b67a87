/*
 * Carries service-level message details on top of the seven MessageInfo fields: work unit,
 * interaction, requestor, service version, user name, user role and a certificate URI. Every added
 * field is a nullable string set through plain accessors. marshal, equals, hashCode and toString
 * each cover all fourteen fields, reaching the inherited ones through getters because the parent
 * keeps them private, so a new field has to be added to all four methods.
 */
package com.evtetec.logging.audit;

import com.evtetec.util.Converter;
import com.evtetec.xml.XmlException;
import com.evtetec.xml.XmlWriter;

/**
 * This class contains service related message information.
 * It is an extension of the MessageInfo class.
 */

public class ServiceMessageInfo
	extends MessageInfo
{
	/**
	 * Each added field starts null and stays null until its setter runs; null fields are left out
	 * of both the XML and the string form.
	 */
	private String _WorkUnitId = null;

	private String _InteractionId = null;

	private String _RequestorName = null;
	
	private String _ServiceVersion = null;
	
	private String _UserName = null;
	
	private String _UserRole = null;
	
	private String _UriCertificate = null;
	
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -1276402046131529399L;
	/**
	 * Same multiplier as MessageInfo, so the hash continues one polynomial across inherited and
	 * added fields.
	 */
	private static final int HAS_CODE_MULTIPLIER = 127;
	
	public String getWorkUnitId()
	{
		return _WorkUnitId;
	}	

	public void setWorkUnitId(String workUnitId)
	{
		_WorkUnitId = workUnitId;
	}
	
	public String getInteractionId()
	{
		return _InteractionId;
	}
	
	public void setInteractionId(String interactionId)
	{
		_InteractionId = interactionId;
	}
	
	public String getRequestorName()
	{
		return _RequestorName;
	}
	
	public void setRequestorName(String requestorName)
	{
		_RequestorName = requestorName;
	}
	
	public String getServiceVersion()
	{
		return _ServiceVersion;
	}
	
	public void setServiceVersion(String serviceVersion)
	{
		_ServiceVersion = serviceVersion;
	}
	
	public String getUserName()
	{
		return _UserName;
	}
	
	public void setUserName(String userName)
	{
		_UserName = userName;
	}
	
	public String getUserRole()
	{
		return _UserRole;
	}
	
	public void setUserRole(String role)
	{
		_UserRole = role;
	}
	
	public String getUriCertificate()
	{
		return _UriCertificate;
	}
	
	public void setUriCertificate(String uri)
	{
		_UriCertificate = uri;
	}	


	/**
	 * Writes one ServiceMessageInfo element whose attributes are the non-null fields; unlike
	 * MessageInfo.marshal, messageId is skipped here when null.
	 */
	public void marshal(XmlWriter w)
		throws XmlException
	{
		w.start("ServiceMessageInfo");
		
		if (getMessageId() != null)
			w.attribute("messageId",getMessageId());
		if (getConversationId() != null)
			w.attribute("conversationId",getConversationId());
		if (getServiceName() != null)
			w.attribute("serviceName",getServiceName());
		if (getServiceType() != null)
			w.attribute("serviceType",getServiceType());
		if (getAction() != null)
			w.attribute("action",getAction());
		if (getTimestamp() != null)
			w.attribute("timestamp",Converter.printISODateMS(getTimestamp()));
		if (getFrom() != null)
			w.attribute("from",getFrom());
		if (getWorkUnitId() != null)
			w.attribute("workUnitId",getWorkUnitId());
		// Attribute names are written exactly as given, workUnitId starting lowercase and the
		// other service fields capitalized, so any reader of this XML must match that case.
		if (getInteractionId() != null)
			w.attribute("InteractionId",getInteractionId());
		// ServiceVersion is written before RequestorName, unlike the field order; attribute order
		// follows these lines.
		if (getServiceVersion() != null)
			w.attribute("ServiceVersion",getServiceVersion());
		if (getRequestorName() != null)
			w.attribute("RequestorName",getRequestorName());
		if (getUserName() != null)
			w.attribute("UserName",getUserName());
		if (getUserRole() != null)
			w.attribute("UserRole",getUserRole());
		if (getUriCertificate() != null)
			w.attribute("UriCertificate",getUriCertificate());
		
		w.end("ServiceMessageInfo");
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object ob) {
		if (this == ob)
			return true;
		// instanceof also accepts subclasses of this class, while a plain MessageInfo argument
		// returns false; MessageInfo.equals rejects a ServiceMessageInfo by its exact-class test,
		// so the two agree in both directions.
		if (!(ob instanceof ServiceMessageInfo))
			return false;
		ServiceMessageInfo tob = (ServiceMessageInfo)ob;
		// Each field pair matches when both are null or both are non-null and equal; the first
		// mismatch returns false.
		if (getMessageId() != null) {
			if (tob.getMessageId() == null)
				return false;
			if (!getMessageId().equals(tob.getMessageId()))
				return false;
		} else {
			if (tob.getMessageId() != null)
				return false;
		}
		if (getConversationId() != null) {
			if (tob.getConversationId() == null)
				return false;
			if (!getConversationId().equals(tob.getConversationId()))
				return false;
		} else {
			if (tob.getConversationId() != null)
				return false;
		}
		if (getServiceName() != null) {
			if (tob.getServiceName() == null)
				return false;
			if (!getServiceName().equals(tob.getServiceName()))
				return false;
		} else {
			if (tob.getServiceName() != null)
				return false;
		}
		if (getServiceType() != null) {
			if (tob.getServiceType() == null)
				return false;
			if (!getServiceType().equals(tob.getServiceType()))
				return false;
		} else {
			if (tob.getServiceType() != null)
				return false;
		}
		if (getAction() != null) {
			if (tob.getAction() == null)
				return false;
			if (!getAction().equals(tob.getAction()))
				return false;
		} else {
			if (tob.getAction() != null)
				return false;
		}
		// Timestamps compare by Date.equals, meaning the same millisecond value.
		if (getTimestamp() != null) {
			if (tob.getTimestamp() == null)
				return false;
			if (!getTimestamp().equals(tob.getTimestamp()))
				return false;
		} else {
			if (tob.getTimestamp() != null)
				return false;
		}
		if (getFrom() != null) {
			if (tob.getFrom() == null)
				return false;
			if (!getFrom().equals(tob.getFrom()))
				return false;
		} else {
			if (tob.getFrom() != null)
				return false;
		}
		// The seven service fields follow, checked with the same null-aware test.
		if (getWorkUnitId() != null) {
			if (tob.getWorkUnitId() == null)
				return false;
			if (!getWorkUnitId().equals(tob.getWorkUnitId()))
				return false;
		} else {
			if (tob.getWorkUnitId() != null)
				return false;
		}
		if (getInteractionId() != null) {
			if (tob.getInteractionId() == null)
				return false;
			if (!getInteractionId().equals(tob.getInteractionId()))
				return false;
		} else {
			if (tob.getInteractionId() != null)
				return false;
		}
		if (getServiceVersion() != null) {
			if (tob.getServiceVersion() == null)
				return false;
			if (!getServiceVersion().equals(tob.getServiceVersion()))
				return false;
		} else {
			if (tob.getServiceVersion() != null)
				return false;
		}
		if (getRequestorName() != null) {
			if (tob.getRequestorName() == null)
				return false;
			if (!getRequestorName().equals(tob.getRequestorName()))
				return false;
		} else {
			if (tob.getRequestorName() != null)
				return false;
		}
		if (getUserName() != null) {
			if (tob.getUserName() == null)
				return false;
			if (!getUserName().equals(tob.getUserName()))
				return false;
		} else {
			if (tob.getUserName() != null)
				return false;
		}
		if (getUserRole() != null) {
			if (tob.getUserRole() == null)
				return false;
			if (!getUserRole().equals(tob.getUserRole()))
				return false;
		} else {
			if (tob.getUserRole() != null)
				return false;
		}
		if (getUriCertificate() != null) {
			if (tob.getUriCertificate() == null)
				return false;
			if (!getUriCertificate().equals(tob.getUriCertificate()))
				return false;
		} else {
			if (tob.getUriCertificate() != null)
				return false;
		}

		return true;
	}
	
	/**
	 * Folds all fourteen fields, in the order equals uses, into h = 127 * h + fieldHash with 0 for
	 * null, so equal objects get equal hashes; overflow wraps. Example: with only UserRole set,
	 * hash 3, the UriCertificate step gives 3 * 127 + 0 = 381.
	 */
	public int hashCode()
	{
		int h = 0;
		h = HAS_CODE_MULTIPLIER * h + ((getMessageId() != null) ? getMessageId().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getConversationId() != null) ? getConversationId().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getServiceName() != null) ? getServiceName().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getServiceType() != null) ? getServiceType().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getAction() != null) ? getAction().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getTimestamp() != null) ? getTimestamp().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getFrom() != null) ? getFrom().hashCode() : 0);
		
		h = HAS_CODE_MULTIPLIER * h + ((getWorkUnitId() != null) ? getWorkUnitId().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getInteractionId() != null) ? getInteractionId().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getServiceVersion() != null) ? getServiceVersion().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getRequestorName() != null) ? getRequestorName().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getUserName() != null) ? getUserName().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getUserRole() != null) ? getUserRole().hashCode() : 0);
		h = HAS_CODE_MULTIPLIER * h + ((getUriCertificate() != null) ? getUriCertificate().hashCode() : 0);
		return h;
	}

	public String toString()
	{
		// Output opens with the same <<MessageInfo prefix as the parent's toString, then lists
		// non-null fields under lowercase-first names in marshal's order, e.g. <<MessageInfo
		// messageId=m1 userName=u>> when only those two are set.
		StringBuffer sb = new StringBuffer("<<MessageInfo");

		if (getMessageId() != null)
		{
			sb.append(" messageId=").append(getMessageId());
		}

		if (getConversationId() != null)
		{
			sb.append(" conversationId=").append(getConversationId());
		}

		if (getServiceName() != null)
		{
			sb.append(" serviceName=").append(getServiceName());
		}

		if (getServiceType() != null)
		{
			sb.append(" serviceType=").append(getServiceType());
		}

		if (getAction() != null)
		{
			sb.append(" action=").append(getAction());
		}

		if (getTimestamp() != null)
		{
			// Uses the same Converter call as marshal, so both forms show the same timestamp text.
			sb.append(" timestamp=").append(Converter.printISODateMS(getTimestamp()));
		}

		if (getFrom() != null)
		{
			sb.append(" from=").append(getFrom());
		}

		if (getWorkUnitId() != null)
		{
			sb.append(" workUnitId=").append(getWorkUnitId());
		}

		if (getInteractionId() != null)
		{
			sb.append(" interactionId=").append(getInteractionId());
		}

		if (getServiceVersion() != null)
		{
			sb.append(" serviceVersion=").append(getServiceVersion());
		}

		if (getRequestorName() != null)
		{
			sb.append(" requestorName=").append(getRequestorName());
		}

		if (getUserName() != null)
		{
			sb.append(" userName=").append(getUserName());
		}

		if (getUserRole() != null)
		{
			sb.append(" userRole=").append(getUserRole());
		}

		if (getUriCertificate() != null)
		{
			sb.append(" uriCertificate=").append(getUriCertificate());
		}

		// The closing >> is appended even when every field is null, giving <<MessageInfo>>.
		sb.append(">>");

		return sb.toString();
	}
	
}
