package com.drarelin.entity;

import com.drarelin.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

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
		VersionEntity entity = null;
		if (StringUtil.isSet(_json)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<VersionEntity>() {
				}.getType();
				entity = gson.fromJson(_json, type);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
		}
		return entity;
	}
}
