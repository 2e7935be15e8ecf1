package com.belroren.mcommons.controller.datahandling;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.model.PhotoParentInfo;
import com.belroren.mcommons.model.User;

import app.m1x.consumer.M1xWebServiceConsumer;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Session Base Class.
 */
public abstract class Session implements Serializable {
	/**
	 * Saved sessions are read back only while this value matches.
	 */
	public static final long serialVersionUID = 7L;

	/** The id. */
	public String id = null;
	/** The current activity class. */
	public Class<?> currentActivityClass = null;

	/** The start time. */
	public long startTime;
	/** The invalid. */
	public boolean invalid = false;
	/** The expired. */
	public boolean expired = false;
	
	@Deprecated
	public PhotoParentInfo photoParent;
	
	public User user = null;
	public PropertyChangeSupport pCSupport;

	/**
	 * Instantiates a new session.
	 * 
	 * @param id
	 *            the id
	 * @param startTime
	 *            the start time
	 * @param user
	 *            the user
	 */
	public Session(String id, long startTime, User user) {
		this.id = id;
		this.startTime = startTime;
		this.user = user;
		this.currentActivityClass = null;
		// The session is the source of all property change events.
		this.pCSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Checks if is expired. A session lasts 18 hours.
	 * 
	 * @return true, if is expired
	 */
	public boolean isExpired() {
		// 64800000 ms is 18 h (18 × 3600 × 1000). The session also expires when flagged, or when
		// its user's or the web-service user's session has expired. user must not be null.
		M1xWebServiceUser currentUser = M1xWebServiceConsumer.currentUser;
		return expired || System.currentTimeMillis() > startTime + 64800000L
				|| user.isSessionExpired() || (currentUser != null && currentUser.isSessionExpired());
	}

	/**
	 * Checks if is invalid.
	 * 
	 * @return true, if is invalid
	 */
	public boolean isInvalid() {
		M1xWebServiceUser currentUser = M1xWebServiceConsumer.currentUser;
		// user must not be null. The web-service user is checked only when one is set.
		return invalid || !user.valid || (currentUser != null && !currentUser.valid);
	}

	@Override
	public String toString() {
		return "Session{" +
				"id='" + id + '\'' +
				", startTime=" + startTime +
				", endTime=" + (startTime + 64800000L) +
				", invalid=" + invalid +
				", expired=" + expired +
				", user=" + user +
				", currentActivityClass=" + currentActivityClass +
				'}';
	}
}
