/*
 * Holds one map point with its coordinates, its event count and its events. Equality and hashing
 * use the position alone, so points from several responses collapse into one in hash sets and in
 * list lookups.
 */
package com.drarelin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: EventAroundEntity
 * @Description: 地图上一个位置点及其活动（getaroundevent）
 */
public class EventAroundEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private int count;// 该点的活动数
	private List<EventEntity> eventList;// 该点的活动，第一个用作标记的头像和封面

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getCount() {
		return count;
	}

	public List<EventEntity> getEventList() {
		return eventList;
	}

	/**
	 * 同一位置视为同一个点，地图合并时据此去掉已标记的点
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EventAroundEntity)) {
			return false;
		}
		EventAroundEntity other = (EventAroundEntity) o;
		// Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
		// matches doubleToLongBits in hashCode, so equal points always hash alike.
		return Double.compare(latitude, other.latitude) == 0
				&& Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		// Mixes the bit patterns of both coordinates, then folds the 64-bit result to 32 bits by
		// XORing its high half into its low half.
		long bits = Double.doubleToLongBits(latitude) * 31
				+ Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}
}
