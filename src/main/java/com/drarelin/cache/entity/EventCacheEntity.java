/*
 * Cached summary of an event, stored in the eventcache table through afinal's annotations, with id
 * as the key column. The name and cover-name getters return an empty string when StringUtil.isSet
 * rejects the stored value. This lets checkMatch compare them with equals.
 */
package com.drarelin.cache.entity;

import com.drarelin.util.StringUtil;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "eventcache")
public class EventCacheEntity {

	/**
	 * Row key of the cache table, distinct from eventid.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * 活动id
	 */
	private int eventid;
	/**
	 * 活动名称
	 */
	private String eventname;
	/**
	 * 封面图名称
	 */
	private String eventpicname;
	/**
	 * 创建人id
	 */
	private int createuserid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEventid() {
		return eventid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}

	public String getEventname() {

		return StringUtil.isSet(eventname) ? eventname : "";
	}

	public void setEventname(String eventname) {
		this.eventname = eventname;
	}

	public String getEventpicname() {
		return StringUtil.isSet(eventpicname) ? eventpicname : "";
	}

	public void setEventpicname(String eventpicname) {
		this.eventpicname = eventpicname;
	}

	public int getCreateuserid() {
		return createuserid;
	}

	public void setCreateuserid(int createuserid) {
		this.createuserid = createuserid;
	}

	/**
	 * True only when event ID, name, cover name and creator ID all agree; the row id is not
	 * compared, and a null argument gives false.
	 */
	public boolean checkMatch(EventCacheEntity entity) {
		boolean result = false;
		if (entity != null && eventid == entity.getEventid()
				&& getEventname().equals(entity.getEventname())
				&& getEventpicname().equals(entity.getEventpicname())
				&& getCreateuserid() == entity.getCreateuserid()) {
			result = true;
		}
		return result;
	}

}
