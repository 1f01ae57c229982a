// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: the text and picture of a share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
