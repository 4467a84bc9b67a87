/*
 * Carries the routing and identity header of a tracked message: sender and receiver addresses,
 * service name, type and action, message id, timing, and lists of referenced message ids, hops,
 * sessions and principals. The four lists grow through the add methods or are replaced wholesale
 * by the array setters. The getters hand out freshly built arrays, so editing a returned array
 * does not change the tracker. Identity rests solely on messageId.
 */
package com.evtetec.logging.tracker;

import com.evtetec.logging.audit.MessageTracker;
import com.evtetec.util.NullSafeUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Tracker implements MessageTracker, Serializable
{
	private final static long serialVersionUID = -20040115L;
	
	private TrackerAddress from;
	
	private TrackerAddress to;
	
	private String serviceName;
	
	private String serviceType;
	
	private String serviceAction;
	
	private String messageId;
	
	private Date timestamp;
	
	private Date timeToLive;
	
	/**
	 * The four raw lists receive elements only through typed add methods and typed array setters,
	 * which keeps the casts in the array getters valid.
	 */
	private List referenceMessageIdList = new ArrayList();
	
	private List pathList = new ArrayList();
	
	private String conversationId;
	
	private List sessionList = new ArrayList();
	
	private List principalList = new ArrayList();

	public final String getConversationId() {
		return conversationId;
	}

	public final TrackerAddress getFrom() {
		return from;
	}

	public final String getMessageId() {
		return messageId;
	}

	/**
	 * toArray into an array sized to the list returns a new array of that exact type on each call;
	 * an empty list yields a zero-length array, not null.
	 */
	public final TrackerPath[] getPathList() {
		return (TrackerPath[]) pathList.toArray(new TrackerPath[pathList.size()]);
	}
	
	public final TrackerPrincipal[] getPrincipalList() {
		return (TrackerPrincipal[]) principalList.toArray(new TrackerPrincipal[principalList.size()]);
	}

	public final String[] getReferenceMessageIdList() {
		return (String[]) referenceMessageIdList.toArray(new String[referenceMessageIdList.size()]);
	}

	public final String getServiceAction() {
		return serviceAction;
	}

	public final String getServiceName() {
		return serviceName;
	}

	public final String getServiceType() {
		return serviceType;
	}

	public final TrackerSession[] getSessionList() {
		return (TrackerSession[]) sessionList.toArray(new TrackerSession[sessionList.size()]);
	}

	public final Date getTimestamp() {
		return timestamp;
	}

	public final Date getTimeToLive() {
		return timeToLive;
	}

	public final TrackerAddress getTo() {
		return to;
	}

	public final void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public final void setFrom(TrackerAddress address) {
		this.from = address;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final void setServiceAction(String serviceAction) {
		this.serviceAction = serviceAction;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public final void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public final void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public final void setTimeToLive(Date timeToLive) {
		this.timeToLive = timeToLive;
	}

	public final void setTo(TrackerAddress to) {
		this.to = to;
	}
	
	/**
	 * Copies the elements into a new ArrayList, so later changes to the caller's array do not
	 * reach the tracker and addPath can still grow the list; a null array throws
	 * NullPointerException from Arrays.asList.
	 */
	public void setPathList(TrackerPath[] in)
	{
		this.pathList = new ArrayList(Arrays.asList(in));
	}
	
	public void setPrincipalList(TrackerPrincipal[] in)
	{
		this.principalList = new ArrayList(Arrays.asList(in));
	}
	
	public void setReferenceMessageIdList(String[] in)
	{
		this.referenceMessageIdList = new ArrayList(Arrays.asList(in));
	}
	
	public void setSessionList(TrackerSession[] in)
	{
		this.sessionList = new ArrayList(Arrays.asList(in));
	}
	
	public void addPath(TrackerPath in)
	{
		this.pathList.add(in);
	}
	
	public void addSession(TrackerSession in)
	{
		this.sessionList.add(in);
	}
	
	public void addPrincipal(TrackerPrincipal in)
	{
		this.principalList.add(in);
	}
	
	public void addReferenceMessageId(String in)
	{
		this.referenceMessageIdList.add(in);
	}
	
	/**
	 * Two trackers are equal when their messageId values match as decided by
	 * NullSafeUtility.equals; every other field, including the lists and addresses, is ignored,
	 * and a Tracker subclass instance can match.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		
		if (obj != null && obj instanceof Tracker) {
			Tracker t = (Tracker) obj;
			equals = NullSafeUtility.equals(this.messageId, t.messageId);
		}
		return equals;
	}

	/**
	 * Falls back to the identity hash when messageId is null; otherwise it uses the messageId
	 * hash, in line with equals for trackers that have an id.
	 */
	public int hashCode() {
		return messageId == null ? super.hashCode() : messageId.hashCode();
	}
}
