/*
 * Requests the detail of one event image by posting type Detail, the user's UserID and Token, and
 * the image id as EventImgID to the picture endpoint, handing the callback through.
 */
package com.drarelin.lib;

import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.HttpBase;
import com.drarelin.lib.utils.HttpCallBack;

import net.tsz.afinal.http.AjaxParams;

public class PictureControll extends HttpBase {
	public void PictureActivity(UserInfoEntity entity,int imgID,HttpCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("type", "Detail");
		params.put("UserID", entity.getUserID()+"");
		params.put("Token",entity.getToken());
		params.put("EventImgID", imgID+"");
		getHttp().post("http://203.0.113.10:8088/api/picture/", params, callBack);
	}
}
