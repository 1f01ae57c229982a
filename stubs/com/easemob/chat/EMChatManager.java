// Working replacement of the Easemob chat SDK's EMChatManager: conversations and messages kept in memory; arriving messages broadcast.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * sendMessage stores the message and reports success; it is not echoed back to this device.
 * receiveMessage takes a message that arrives for this device, stores it in its conversation and
 * sends the broadcast NEW_MESSAGE_ACTION with the extras "msgid", "from" and "type" (the Type
 * ordinal); a receiver gets the message back with getMessage(msgid).
 */
public class EMChatManager {
	/** Action of the broadcast of an arriving message (register NewMessageBroadcastReceiver for it). */
	public static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** The conversation with a user, or of a group by its id; made on first use. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (message.getTo() == null) {
			if (callback != null) {
				callback.onError(-1, "no receiver");
			}
			return;
		}
		store(message, message.getTo());
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** A message arrives for this device: stored (by group id for a group chat, else by sender) and broadcast. */
	public void receiveMessage(EMMessage message) {
		store(message, message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom());
		Context context = EMChat.getInstance().getContext();
		if (context != null) {
			Intent intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			intent.putExtra("type", message.type.ordinal());
			context.sendBroadcast(intent);
		}
	}

	private synchronized void store(EMMessage message, String conversation) {
		if (message.msgId == null) {
			message.msgId = String.valueOf(nextId.incrementAndGet());
		}
		messages.put(message.msgId, message);
		getConversation(conversation).addMessage(message);
	}
}
