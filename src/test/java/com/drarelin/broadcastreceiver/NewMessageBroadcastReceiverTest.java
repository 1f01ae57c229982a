/*
 * Checks that a NewMessageBroadcastReceiver built for one group id passes only that group's chat
 * messages to its listener. Three messages go in through the Easemob chat manager. Idling the main
 * looper delivers the broadcasts, and the listener's record is then compared.
 */
package com.drarelin.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Looper;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The event chat hears only the group messages of its own event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewMessageBroadcastReceiverTest {

	/**
	 * Builds an incoming text message marked as a group chat, with the group id set as its
	 * receipt.
	 */
	private static EMMessage groupMessage(String group, String from, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.setReceipt(group);
		m.setFrom(from);
		m.addBody(new TextMessageBody(text));
		return m;
	}

	@Test
	public void onlyMessagesOfTheWatchedGroupReachTheListener() {
		Application app = RuntimeEnvironment.getApplication();
		// The chat SDK is initialised on the test application before its manager is used.
		EMChat.getInstance().init(app);
		final List<String> heard = new ArrayList<String>();
		NewMessageBroadcastReceiver receiver = new NewMessageBroadcastReceiver("group-7");
		receiver.setOnGetNewChatListener(new NewMessageBroadcastReceiver.onGetNewChatListener() {
			public void onGetNewChat(EMMessage message) {
				heard.add(message.getFrom() + ":" + message.getBody().getMessage());
			}
		});
		app.registerReceiver(receiver, new IntentFilter(EMChatManager.NEW_MESSAGE_ACTION));
		EMChatManager.getInstance().receiveMessage(groupMessage("group-7", "12", "到了吗"));
		EMChatManager.getInstance().receiveMessage(groupMessage("group-8", "13", "别的活动"));
		// This message carries the watched group id but is never marked GroupChat and has no body,
		// so it must not be heard either.
		EMMessage direct = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		direct.setReceipt("group-7");
		direct.setFrom("14");
		EMChatManager.getInstance().receiveMessage(direct);
		// Broadcasts reach the receiver only when the paused main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		// Entries are recorded as sender:text.
		assertEquals("12:到了吗", heard.get(0));
	}
}
