/*
 * Sends a caller-built multipart entity, POST by default. The Content-Type header and the body
 * bytes both come from that entity, and the request's string params are added to it as extra parts
 * when the body is built.
 */
package com.pinguo.Camera360Lib.network;

import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class HttpMultipartRequest extends HttpStringRequest {

	private MultipartEntity mEntity;

	public HttpMultipartRequest(String url, MultipartEntity entity) {
		this(Method.POST, url, entity);
	}

	public HttpMultipartRequest(int method, String url, MultipartEntity entity) {
		super(method, url);
		mEntity = entity;
	}

	@Override
	public String getBodyContentType() {
		return mEntity.getContentType().getValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	public byte[] getBody() {
		// getParams must yield String keys and values; each pair becomes one part on the entity
		// before it is serialized.
		for (Map.Entry<String, String> entry : ((Map<String, String>) getParams()).entrySet()) {
			mEntity.addPart(entry.getKey(), entry.getValue());
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mEntity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
			return null;
		}
		return bos.toByteArray();
	}

}
