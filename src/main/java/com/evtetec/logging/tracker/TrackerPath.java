/*
 * Records one hop in a tracked message's route as an application id and a host name, both null
 * until set; Tracker keeps these in its path list.
 */
package com.evtetec.logging.tracker;

import java.io.Serializable;

public class TrackerPath implements Serializable {
	
	private static final long serialVersionUID = -20040202L;

	private String appId;
	
	private String hostName;

	public final String getAppId() {
		return appId;
	}

	public final String getHostName() {
		return hostName;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void setHostName(String hostName) {
		this.hostName = hostName;
	}

}
