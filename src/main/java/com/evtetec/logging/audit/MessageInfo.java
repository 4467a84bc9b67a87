/*
 * Holds the seven fields common to logged messages: message and conversation ids, service name and
 * type, action, timestamp and sender. marshal writes them as XML attributes, and equals, hashCode
 * and toString each walk the same seven fields in declaration order. ServiceMessageInfo extends it
 * and repeats that pattern through the getters.
 */
package com.evtetec.logging.audit;

import com.evtetec.util.Converter;
import com.evtetec.xml.XmlException;
import com.evtetec.xml.XmlWriter;

import java.io.Serializable;
import java.util.Date;

/**
 * This class contians basic information common to all messages.
 * It is extended by other MessageInfo classes found within the 
 * parent package.
 */ 

public class MessageInfo
	implements Serializable
{
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -8383801455116537137L;
	/**
	 * Multiplier for the polynomial hash built in hashCode.
	 */
	private static final int HAS_CODE_MULTIPLIER = 127;
	
	private String _MessageId;
	private String _ConversationId;
	private String _ServiceName;
	private String _ServiceType;
	private String _Action;
	private Date _Timestamp;
	private String _From;
	
	public String getMessageId() {
		return _MessageId;
	}
	
	public void setMessageId(String _MessageId) {
		this._MessageId = _MessageId;
	}
	
	public String getConversationId() {
		return _ConversationId;
	}
	
	public void setConversationId(String _ConversationId) {
		this._ConversationId = _ConversationId;
	}
	
	public String getServiceName() {
		return _ServiceName;
	}
	
	public void setServiceName(String _ServiceName) {
		this._ServiceName = _ServiceName;
	}
	
	public String getServiceType() {
		return _ServiceType;
	}
	
	public void setServiceType(String _ServiceType) {
		this._ServiceType = _ServiceType;
	}
	
	public String getAction() {
		return _Action;
	}
	
	public void setAction(String _Action) {
		this._Action = _Action;
	}
	
	public Date getTimestamp() {
		return _Timestamp;
	}
	
	public void setTimestamp(Date _Timestamp) {
		this._Timestamp = _Timestamp;
	}
	
	public String getFrom() {
		return _From;
	}
	
	public void setFrom(String _From) {
		this._From = _From;
	}
	
	
	/**
	 * Writes a MessageInfo element with one attribute per non-null field, except messageId, which
	 * is always written, so it must be set before marshal is called or a NullPointerException is
	 * thrown.
	 */
	public void marshal(XmlWriter w)
		throws XmlException
	{
		w.start("MessageInfo");
		w.attribute("messageId",_MessageId.toString());
		if (_ConversationId != null)
			w.attribute("conversationId",_ConversationId.toString());
		if (_ServiceName != null)
			w.attribute("serviceName",_ServiceName.toString());
		if (_ServiceType != null)
			w.attribute("serviceType",_ServiceType.toString());
		if (_Action != null)
			w.attribute("action",_Action.toString());
		// The timestamp is formatted by Converter.printISODateMS, the same text toString shows.
		if (_Timestamp != null)
			w.attribute("timestamp",Converter.printISODateMS(_Timestamp));
		if (_From != null)
			w.attribute("from",_From.toString());
		w.end("MessageInfo");
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object ob) {
		if (this == ob)
			return true;
		// Only the same class matches, so a ServiceMessageInfo never equals a MessageInfo in
		// either direction.
		if (ob == null || ob.getClass() != getClass())
			return false;
		MessageInfo tob = (MessageInfo)ob;
		// Each field pair matches when both are null or both are non-null and equal; the first
		// mismatch ends the check with false.
		if (_MessageId != null) {
			if (tob._MessageId == null)
				return false;
			if (!_MessageId.equals(tob._MessageId))
				return false;
		} else {
			if (tob._MessageId != null)
				return false;
		}
		if (_ConversationId != null) {
			if (tob._ConversationId == null)
				return false;
			if (!_ConversationId.equals(tob._ConversationId))
				return false;
		} else {
			if (tob._ConversationId != null)
				return false;
		}
		if (_ServiceName != null) {
			if (tob._ServiceName == null)
				return false;
			if (!_ServiceName.equals(tob._ServiceName))
				return false;
		} else {
			if (tob._ServiceName != null)
				return false;
		}
		if (_ServiceType != null) {
			if (tob._ServiceType == null)
				return false;
			if (!_ServiceType.equals(tob._ServiceType))
				return false;
		} else {
			if (tob._ServiceType != null)
				return false;
		}
		if (_Action != null) {
			if (tob._Action == null)
				return false;
			if (!_Action.equals(tob._Action))
				return false;
		} else {
			if (tob._Action != null)
				return false;
		}
		// Dates compare by Date.equals, that is by their millisecond value.
		if (_Timestamp != null) {
			if (tob._Timestamp == null)
				return false;
			if (!_Timestamp.equals(tob._Timestamp))
				return false;
		} else {
			if (tob._Timestamp != null)
				return false;
		}
		if (_From != null) {
			if (tob._From == null)
				return false;
			if (!_From.equals(tob._From))
				return false;
		} else {
			if (tob._From != null)
				return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Builds h = 127 * h + fieldHash over the seven fields in the order equals uses, with 0
		// for null, so equal objects share a hash; int overflow wraps silently. Example: with only
		// Action set, hash 5, the Timestamp and From steps give 5 * 127 * 127 = 80645.
		int h = 0;
		// field: MessageId
		h = HAS_CODE_MULTIPLIER * h + (_MessageId != null ? _MessageId.hashCode() : 0);
		// field: ConversationId
		h = HAS_CODE_MULTIPLIER * h + (_ConversationId != null ? _ConversationId.hashCode() : 0);
		// field: ServiceName
		h = HAS_CODE_MULTIPLIER * h + (_ServiceName != null ? _ServiceName.hashCode() : 0);
		// field: ServiceType
		h = HAS_CODE_MULTIPLIER * h + (_ServiceType != null ? _ServiceType.hashCode() : 0);
		// field: Action
		h = HAS_CODE_MULTIPLIER * h + (_Action != null ? _Action.hashCode() : 0);
		// field: Timestamp
		h = HAS_CODE_MULTIPLIER * h + (_Timestamp != null ? _Timestamp.hashCode() : 0);
		// field: From
		h = HAS_CODE_MULTIPLIER * h + (_From != null ? _From.hashCode() : 0);
		return h;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Lists only non-null fields between <<MessageInfo and >>, e.g. <<MessageInfo messageId=m1
		// action=send>> when just those two are set; with every field null the result is
		// <<MessageInfo>>.
		StringBuffer sb = new StringBuffer("<<MessageInfo");
		if (_MessageId != null) {
			sb.append(" messageId="); 
			sb.append(_MessageId.toString());
		}
		if (_ConversationId != null) {
			sb.append(" conversationId="); 
			sb.append(_ConversationId.toString());
		}
		if (_ServiceName != null) {
			sb.append(" serviceName="); 
			sb.append(_ServiceName.toString());
		}
		if (_ServiceType != null) {
			sb.append(" serviceType="); 
			sb.append(_ServiceType.toString());
		}
		if (_Action != null) {
			sb.append(" action="); 
			sb.append(_Action.toString());
		}
		if (_Timestamp != null) {
			sb.append(" timestamp="); 
			sb.append(Converter.printISODateMS(_Timestamp));
		}
		if (_From != null) {
			sb.append(" from="); 
			sb.append(_From.toString());
		}
		sb.append(">>");
		return sb.toString();
	}
}
