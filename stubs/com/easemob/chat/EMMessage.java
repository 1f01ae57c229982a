// Working replacement of the Easemob chat SDK's EMMessage: one chat message (type, chat type, text, sender, receiver).
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	final Type type;
	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private String to;
	private String from;
	String msgId;
	long msgTime = System.currentTimeMillis();

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A message this device sends. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	/** A message that arrives for this device (handed to EMChatManager.receiveMessage). */
	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type);
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** The receiver: a user name, or a group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	/** The sender's user name (the user id). */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
