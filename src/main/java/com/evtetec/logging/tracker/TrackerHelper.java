/*
 * Builds a ready-to-fill Tracker with a generated message id, current timestamps, one empty party
 * in each of its from and to addresses, and one empty path entry.
 */
package com.evtetec.logging.tracker;

import com.evtetec.util.GUIDFactory;

import java.util.Date;

public class TrackerHelper {
	
	/**
	 * Utility class; not instantiable.
	 */
	private TrackerHelper(){
	}
	
	public static Tracker createTracker(){
		
		Tracker t = new Tracker();
		t.setMessageId( GUIDFactory.createGUID(t));
		t.setTimestamp( new Date());
		// timeToLive also receives the creation time, taken from a separate Date a moment after
		// the timestamp.
		t.setTimeToLive( new Date());
		
		TrackerAddress from = new TrackerAddress();
		TrackerParty fromParty = new TrackerParty();
		from.addParty( fromParty);
		t.setFrom( from);
		
		TrackerAddress to = new TrackerAddress();
		TrackerParty toParty = new TrackerParty();
		to.addParty( toParty);
		t.setTo( to);
		
		TrackerPath path = new TrackerPath();
		t.addPath( path);
		
		return t;
	}
}
