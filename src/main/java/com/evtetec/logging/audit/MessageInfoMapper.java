package com.evtetec.logging.audit;

import com.evtetec.logging.tracker.ServiceTracker;
import com.evtetec.logging.tracker.Tracker;

/**
 * The MessageInfoMapper maps information from MessageTracker objects into a standardized MessageInfo object
 */
public abstract class MessageInfoMapper
{
	//the tracker to map into a messageInfo object
	private MessageTracker tracker=null;
	
	//prevent creation, service class only
	protected MessageInfoMapper() {
		
	}
	
	/**
	 * Returns a new MessageInfoMapper properly initialized for the specified MessageTracker
	 * 
	 * @param tracker the MessaageTracker to map to a MessageInfo
	 * @return a new MessageInfoMapper
	 */
	public static MessageInfoMapper getMessageInfoMapper(MessageTracker tracker){
		MessageInfoMapper mapper=null;
		
		// Tracker is checked first, so an object that is both a Tracker and a ServiceTracker gets
		// the Tracker mapper.
		if ( tracker instanceof Tracker ) {
			mapper = new TrackerMessageInfoMapper();
			mapper.setTracker(tracker);
		} else if ( tracker instanceof ServiceTracker ) {
			mapper = new ServiceTrackerMessageInfoMapper();
			mapper.setTracker(tracker);
		} else {
			//Just in case someone extends our interface
			mapper = new UnknownTrackerMessageInfoMapper();
			mapper.setTracker(tracker);
		}
		
		return mapper; 
	}
	
	/**
	 * @return Returns the tracker.
	 */
	protected final MessageTracker getTracker() {
		return tracker;
	}
	/**
	 * @param tracker The tracker to set.
	 */
	protected final void setTracker(MessageTracker tracker) {
		this.tracker = tracker;
	}
	
	/**
	 * Builds the MessageInfo from the tracker set by getMessageInfoMapper.
	 */
	public abstract MessageInfo createMessageInfo();

}
