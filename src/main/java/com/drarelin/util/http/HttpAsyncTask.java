/*
 * Runs a POST off the main thread and hands the reply to a listener on the main thread. connect
 * stores the dialog text, creates a task, attaches the listener and executes it with the URL, the
 * parameter list and an action flag, in that order; doInBackground casts those positions back.
 * onPostExecute turns a failed request into an empty result flagged HttpError. It passes through
 * replies with code "10001", and re-flags other replies as HttpError except the account-invalid
 * notice, which gets no callback.
 */
package com.drarelin.util.http;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<Object, Object, HttpResult> {
	private static String dialogStr = "";
	private boolean isNeedShowDialog;
	private Context mContext;
	private IAsyncTaskListener taskListener;

	public HttpAsyncTask(Context context,Boolean isNeedShowDialog) {
		super();
		mContext = context;
		this.isNeedShowDialog = isNeedShowDialog;
	}

	@Override
	protected HttpResult doInBackground(Object... params) {
		HttpResult result = null;
		try {
			// Parameter positions must match the execute call in connect: URL, parameter list,
			// Integer action flag.
			result = MyHttpClient.post((String) params[0], (List) params[1]);
			result.setActionFlag((Integer) params[2]);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null reply from post, becomes a null result, reported as
			// a connection failure.
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);

		if(result==null){//服务器连接失败
			HttpResult result1 = new HttpResult("","","");
			result1.setActionFlag(HttpTaskConstants.HttpError.ordinal());
			taskListener.processResult(result1);
			return ;
		}else if(!result.equals("httpError")){
			try {
				// A reply with null or empty content reaches the listener through no path.
				if(result.getContent()!=null && !"".equals(result.getContent())){
					JSONObject obj = new JSONObject(result.getContent());
					if(obj.opt("token")!=null){
						obj.getString("token"); // 读取 token，结果未使用
					}
					if("10001".equals(result.getCode())){ //服务器返回状态码正确的时候
						taskListener.processResult(result);
					}else{
						if("Server error!".equals(obj.opt("content"))){
							result.setActionFlag(HttpTaskConstants.HttpError.ordinal());
							taskListener.processResult(result);
						}else{
							// 账户失效的提示不回调
							if(!"您的账户已失效，请联系管理员!".equals(obj.opt("content"))){
							result.setActionFlag(HttpTaskConstants.HttpError.ordinal());
							taskListener.processResult(result);
						}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.setActionFlag(HttpTaskConstants.HttpError.ordinal());
				taskListener.processResult(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
			
	}

	public static void connect(int where, String url, Context pContext,
			IAsyncTaskListener pTaskListener, boolean isNeedShowDialog, String pDialogStr,
			List<NameValuePair> postMap) {
		dialogStr = pDialogStr;
		HttpAsyncTask myTask = new HttpAsyncTask(pContext,isNeedShowDialog);
		// The listener must be set before execute, since onPostExecute calls it without checking.
		myTask.setTaskListener(pTaskListener);
		myTask.execute(url, postMap, where);
	}

	public void setTaskListener(IAsyncTaskListener l) {
		taskListener = l;
	}
}
