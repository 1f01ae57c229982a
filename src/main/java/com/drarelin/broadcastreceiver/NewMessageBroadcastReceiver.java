/*
 * Filters incoming chat-message broadcasts down to one group. The group ID given to the
 * constructor is compared with the recipient of each received message, and matches go to the
 * listener registered through setOnGetNewChatListener. The full message is looked up by the
 * intent's msgid extra through EMChatManager. Only group-chat messages have a recipient to
 * compare.
 */
package com.drarelin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.drarelin.util.StringUtil;

public class NewMessageBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Group ID to watch; dispatch also requires it to pass StringUtil.isSet.
	 */
	private String toChatusername;

	public NewMessageBroadcastReceiver(String groupid) {
		toChatusername = groupid;
	}

	/**
	 * Callback that receives each message addressed to the watched group.
	 */
	public interface onGetNewChatListener {
		public void onGetNewChat(EMMessage message);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 消息id
		String msgId = intent.getStringExtra("msgid");
		// 发消息的人的username(userid)
		String msgFrom = intent.getStringExtra("from");
		// 消息类型，文本，图片，语音消息等,这里返回的值为msg.type.ordinal()。
		// 所以消息type实际为是enum类型
		int msgType = intent.getIntExtra("type", 0);
		Log.d("WJZHU", "new message id:" + msgId + " from:" + msgFrom + " type:"
				+ msgType);
		// 更方便的方法是通过msgId直接获取整个message
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// 如果是群聊消息，获取到group id
		String toCaht = "";
		// Any other chat type leaves toCaht empty, so the check below stops dispatch.
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			toCaht = message.getTo();
		}
		if (StringUtil.isSet(toCaht) && StringUtil.isSet(toChatusername)
				&& toChatusername.equals(toCaht)) {
			// 消息属于当前群组，通知监听者
			onGetNewChatListener.onGetNewChat(message);
		}
	}

	/**
	 * Set through setOnGetNewChatListener before a matching broadcast arrives, since onReceive
	 * calls it directly.
	 */
	private onGetNewChatListener onGetNewChatListener;

	public void setOnGetNewChatListener(
			NewMessageBroadcastReceiver.onGetNewChatListener onGetNewChatListener) {
		this.onGetNewChatListener = onGetNewChatListener;
	}

}
