/*
 * Holds the newest version number and its download address, parsed from JSON by getVersionByGson,
 * which returns null for empty or malformed input.
 */
package com.drarelin.entity;

import com.drarelin.util.GsonUtil;

/**
 * @ClassName: VersionEntity
 * @Description: 最新版本信息
 */
public class VersionEntity {

	private String Content;// 最新版本号
	private String DownUrl;// 安装包下载地址

	public String getContent() {
		return Content;
	}

	public String getDownUrl() {
		return DownUrl;
	}

	/**
	 * 把json转换成版本信息，空或错误的json返回null
	 */
	public VersionEntity getVersionByGson(String _json) {
		return GsonUtil.fromJson(_json, VersionEntity.class);
	}
}
