/*
 * Names one session tied to a tracked message by id and uri; both stay null until their setters
 * are called.
 */
package com.evtetec.logging.tracker;

import java.io.Serializable;

public class TrackerSession implements Serializable {

	private static final long serialVersionUID = -20040202L;
	
	private String id;
	
	private String uri;

	public final String getId() {
		return id;
	}

	public final String getUri() {
		return uri;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setUri(String uri) {
		this.uri = uri;
	}
}
