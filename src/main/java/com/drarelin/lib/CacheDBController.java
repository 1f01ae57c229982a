/*
 * Caches user and event records in a local FinalDb database named by dbName. Each save looks up
 * the record by its userid or eventid column and inserts it when absent. When a row exists, it
 * updates only if checkMatch on the new entity returns false, so saving unchanged data does no
 * write. Lookups return the first matching row or null, and the name getters return a fixed file
 * name when nothing is cached.
 */
package com.drarelin.lib;

import android.content.Context;

import com.drarelin.cache.entity.EventCacheEntity;
import com.drarelin.cache.entity.UserCacheEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class CacheDBController {
	private FinalDb db;
	private String dbName = "drarelin.db";

	public CacheDBController(Context context) {
		db = FinalDb.create(context, dbName);
	}

	/**
	 * 保存用户信息到数据库
	 */
	public void savaUserCache(UserCacheEntity entity) {
		if (entity != null) {
			// For user 42 the clause is "userid = 42"; the same clause finds the existing row and
			// chooses the row to update.
			String where = "userid = " + entity.getUserid();
			UserCacheEntity userEntity = getUserCacheByWhere(where);
			if (userEntity == null) {
				insertCache(entity);
			} else {
				if (!entity.checkMatch(userEntity)) {
					updateCacheByWhere(entity, where);
				}
			}
		}
	}

	/**
	 * 保存活动图片地址到数据库
	 */
	public void saveEventCache(EventCacheEntity entity) {
		if (entity != null) {
			String where = "eventid = " + entity.getEventid();
			EventCacheEntity eventEntity = getEventCacheByWhere(where);
			if (eventEntity == null) {
				insertCache(entity);
			} else {
				if (!entity.checkMatch(eventEntity)) {
					updateCacheByWhere(entity, where);
				}
			}
		}
	}

	private void insertCache(Object obj) {
		db.save(obj);
	}

	private void updateCacheByWhere(Object obj, String where) {
		db.update(obj, where);
	}

	public Object getCacheByID(int id, Class mClass) {
		return db.findById(id, mClass);
	}

	private List<UserCacheEntity> getUserCacheListByWhere(String where) {
		List<UserCacheEntity> entitys = new ArrayList<UserCacheEntity>();
		entitys = db.findAllByWhere(UserCacheEntity.class, where);
		// A null query result becomes an empty list, so callers need to test only the size.
		if (entitys == null) {
			entitys = new ArrayList<UserCacheEntity>();
		}
		return entitys;
	}

	private UserCacheEntity getUserCacheByWhere(String where) {
		List<UserCacheEntity> entitys = getUserCacheListByWhere(where);
		// When several rows match, only the first one returned is used.
		return null != entitys && entitys.size() > 0 ? entitys.get(0) : null;
	}

	public EventCacheEntity getEventCacheByID(int id) {
		String where = "eventid = " + id;
		return getEventCacheByWhere(where);
	}

	private List<EventCacheEntity> getEventCacheListByWhere(String where) {
		List<EventCacheEntity> entitys = new ArrayList<EventCacheEntity>();
		entitys = db.findAllByWhere(EventCacheEntity.class, where);
		if (entitys == null) {
			entitys = new ArrayList<EventCacheEntity>();
		}
		return entitys;
	}

	private EventCacheEntity getEventCacheByWhere(String where) {
		List<EventCacheEntity> entitys = getEventCacheListByWhere(where);
		return null != entitys && entitys.size() > 0 ? entitys.get(0) : null;
	}

	/**
	 * 判断数据是否在库里面
	 */
	public boolean hasValueInCache(int id, Class mClass) {
		boolean hasUser = false;
		Object obj = getCacheByID(id, mClass);
		if (obj != null) {
			hasUser = true;
		}
		return hasUser;
	}

	/**
	 * 根据用户id查询用户头像名称
	 */
	public String getUserHeadNameByUserID(int id) {
		String where = "userid = " + id;
		String fileName = "xxxxxx.jpg";
		UserCacheEntity entity = getUserCacheByWhere(where);
		if (null != entity) {
			fileName = entity.getIconUri();
		}
		return fileName;
	}

	/**
	 * 根据活动id查询活动主题图片的名称
	 */
	public String getEventPicNameByID(int eventID) {
		String fileName = "xxxxxx.jpg";
		// Unlike getEventCacheByID, this finds the row by primary key rather than by the eventid
		// column.
		EventCacheEntity entity = (EventCacheEntity) getCacheByID(eventID,
				EventCacheEntity.class);
		if (entity != null) {
			fileName = entity.getEventpicname();
		}
		return fileName;
	}
}
