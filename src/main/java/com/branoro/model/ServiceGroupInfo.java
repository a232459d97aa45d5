/*
 * Pairs a group name with one ServiceSubscribeInfo as a plain serializable holder; unlike the
 * subscription it wraps, it has no database mapping.
 */
package com.branoro.model;

import java.io.Serializable;

public class ServiceGroupInfo implements Serializable {

	private String groupName;

	private ServiceSubscribeInfo subscribe;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ServiceSubscribeInfo getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(ServiceSubscribeInfo subscribe) {
		this.subscribe = subscribe;
	}
	
	
}
