/*
 * Receives WeChat SDK results for both login and sharing, and uses the application's wx type to
 * tell them apart: 1 means login and 2 means share. A share result only shows a toast and
 * finishes. A login result goes through a chain of steps: onResp builds the token URL from the
 * auth code, GetOpenId fetches openid and access_token, GetUnionid fetches unionid, and then the
 * app's third-party login is called. Its reply reaches onHttpResult, which saves the user and
 * requests user details. The next reply stores those details and opens MainActivity. Each step
 * reads fields that the step before it set, so the order is fixed.
 */
package com.drarelin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.ThirdPartLoginController;
import com.drarelin.lib.user.UserController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.user.LoginActivity;
import com.drarelin.utils.SPUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler , HttpCallBack.onHttpResultListener {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * The auth code from SendAuth.Resp, used only to build the token-exchange URL.
     */
    private String mCode;

    /**
     * Supplies getWxType, which decides whether a callback belongs to a login or a share.
     */
    private MyApplication myApplication;

    /**
     * 获取Access_token.
     */
    private String urlString;
    /**
     * Both background tasks write this field, so it holds only the most recent response.
     */
    private HttpResponse httpResponse = null;
    /**
     * Set by GetOpenId, then read by GetUnionid and passed to the third-party login call.
     */
    private String openid, accesstoken;

    /**
     * 第三方网络请求接口.
     */
    private ThirdPartLoginController controller = new ThirdPartLoginController();

    private UserController userController = new UserController();

    /**
     * 登录对象.
     */
    private UserEntity userEntity;

    /**
     * 用户信息对象.
     */
    private UserInfoEntity userInfoEntity;

    /**
     * The ordinals serve as the act request codes: Wechat is 0 and UserInfo is 1. onHttpResult
     * maps them back with values()[act], so reordering the constants changes which case handles
     * each reply.
     */
    private enum WXEntryActivityAction{
        Wechat,         //微信登陆
        UserInfo        //用户信息
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication)getApplication();
        // The API object must be created and registered before handleIntent, which dispatches the
        // incoming intent to onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than these three match no case, so the activity is not finished here.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                TS.Show(this, "用户拒绝授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A wx type other than 1 or 2 shows no toast but still finishes.
                switch (myApplication.getWxType()){
                    case 1:
                        //登录取消
                        TS.Show(this, "用户拒绝授权");
                        break;
                    case 2:
                        //分享回调
                        TS.Show(this, "取消分享");
                        break;
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (myApplication.getWxType()) {
                    case 1:
                        // 获取到了微信客户端传过来的code
                        mCode = ((SendAuth.Resp) resp).code;
                        urlString = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + mCode + "&grant_type=authorization_code";
                        new GetOpenId().execute();
                        break;
                    case 2:
                        TS.Show(this, "分享成功");
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 网络请求返回数据处理.
     *
     * @param act   请求标示
     * @param entity 返回对象
     */
    @Override
    public void onHttpResult(int act, HttpResultEntity entity) {
        // An act of -1 is ignored.
        if (-1 != act) {
            // For example, act 1 maps to UserInfo. An act outside 0 to 1 would throw
            // ArrayIndexOutOfBoundsException.
            WXEntryActivityAction action = WXEntryActivityAction.values()[act];
            switch (action) {
                case Wechat:
                    userEntity = new UserEntity().getUserByGson(entity.getContent());
                    // If parsing gives null, the chain stops and the activity stays open.
                    if (userEntity != null) {
                        boolean savePwsStatus = false;
                        // The save-password flag is read from the login screen only while it is
                        // registered; otherwise it stays false.
                        if (MyApplication.getLoginActivity() != null) {
                            savePwsStatus = ((LoginActivity) MyApplication.getLoginActivity()).getSavePwdState();
                            Log.e("wx_auto_login_log", savePwsStatus+"");
                        }
                        new SPUtil(this).SaveState(userEntity, savePwsStatus);
                        // Tagging this request with the UserInfo ordinal sends its reply to the
                        // UserInfo case below.
                        userController.UserInfoDetail(userEntity, new HttpCallBack(this, WXEntryActivityAction.UserInfo.ordinal(), this));
                    }
                    break;
                case UserInfo:
                    userInfoEntity = new UserInfoEntity().getUserByGson(entity.getContent());
                    // Relies on userEntity, which the Wechat case set earlier, to copy the login
                    // token onto the user details.
                    userInfoEntity.setToken(userEntity.getToken());
                    ((MyApplication) getApplication()).setUserInfoEntity(userInfoEntity);
                    // Closes the other open activities before MainActivity starts, and then this
                    // activity finishes itself.
                    MyApplication.finishAll();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                    break;
            }
        }
    }


    /**
     * Exchanges the code for a token off the main thread. It reads the urlString that onResp set.
     */
    private class GetOpenId extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            HttpGet hg = new HttpGet(urlString);
            String strResult = null;
            try {
                httpResponse = new DefaultHttpClient().execute(hg);
                // A non-200 status or an exception leaves the result null, and onPostExecute then
                // finishes the activity.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                finish();
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // A missing key throws JSONException, which is logged without finishing the
                // activity.
                openid = jsonObject.getString("openid");//这个是用户身份的标示
                accesstoken = jsonObject.getString("access_token");
                // urlString is reused for the userinfo request that GetUnionid reads.
                urlString = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accesstoken + "&openid=" + openid;
                new GetUnionid().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same fetch pattern as GetOpenId, but against the userinfo URL, to obtain unionid.
     */
    private class GetUnionid extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            HttpGet hg = new HttpGet(urlString);
            String strResult = null;
            try {
                httpResponse = new DefaultHttpClient().execute(hg);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                finish();
                return;
            }
            JSONObject jsonObject = null;
            String unionid = null;
            try {
                jsonObject = new JSONObject(result);
                // If unionid is missing, the activity finishes and no login call is made.
                unionid = jsonObject.getString("unionid");
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
                return;
            }
            // The JPush registration ID is sent to the login request as mmid. That request is
            // tagged with the Wechat ordinal, so its reply reaches the Wechat case of
            // onHttpResult.
            String mmid = JPushInterface.getRegistrationID(WXEntryActivity.this);
            //第三方登录接口.
            controller.ThirdPartLoginInfo(ThirdPartLoginController.ThirdPartKey.WeiXin, openid, unionid, accesstoken, mmid, new HttpCallBack(WXEntryActivity.this, WXEntryActivityAction.Wechat.ordinal(), WXEntryActivity.this));
        }
    }


}
