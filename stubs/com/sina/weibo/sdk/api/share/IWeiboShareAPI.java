// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: only declared by the app, never called.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
