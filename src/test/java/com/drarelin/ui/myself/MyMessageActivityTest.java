/*
 * Sends a private message to the signed-in user and checks that MyMessageActivity lists it with
 * the sender's name and text. It then checks that a reused row bound to a message without those
 * fields shows neither. The reply button opens CommentActivity for the sender, and an empty reply
 * is refused while a written one reaches the sender's message list. Last, Back starts MainActivity
 * and finishes this screen. editText finds the comment box by searching the view tree depth-first.
 */
package com.drarelin.ui.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.adapt.MyMessageAdapter;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.user.MessageController;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.event.picture.CommentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 23 (part): my private messages and replying to one. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	@Test
	public void readAndReplyToAPrivateMessage() {
		UserInfoEntity me = People.signIn(TestBackend.newUser()), sender = TestBackend.newUser();
		// The sender is passed as a user and the recipient only as an id.
		TestBackend.call(cb -> new MyXXController().sendMessageToUser(sender, me.getUserID(), "周六一起去吗", cb));

		MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.my_msg_listview)).getRefreshableView();
		People.rows(list, 1);
		// Index 1 is the first message row after the header; the row is kept so its reply button
		// can be clicked later.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(sender.getNickName(), People.text(list, 0, R.id.my_message_name_txt));
		assertEquals("周六一起去吗", People.text(list, 0, R.id.my_message_content));
		// A message without text or name bound to that row (recycled) shows neither of this one's.
		View reused = new MyMessageAdapter(page, new MyMessageEntity().getMessageList("[{\"IsRead\":1}]"), null).getView(0,
				list.getAdapter().getView(1, null, list), list);
		// The JSON message carries only IsRead, so both text fields must come out empty instead of
		// keeping what the reused row showed.
		assertEquals("", ((TextView) reused.findViewById(R.id.my_message_content)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.my_message_name_txt)).getText().toString());

		row.findViewById(R.id.my_message_reply_btn).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(CommentActivity.class.getName(), reply.intent.getComponent().getClassName());
		// The reply screen learns who to write to from the FocusUserID extra.
		assertEquals(sender.getUserID(), reply.intent.getIntExtra("FocusUserID", 0));
		// Built from the captured intent so CommentActivity gets the same extras.
		CommentActivity write = Robolectric.buildActivity(CommentActivity.class, reply.intent).setup().get();
		View send = write.getActionBar().getCustomView().findViewById(R.id.btn_actionbar_menu);
		send.performClick();
		// With the box still empty, the tap is refused with a toast before anything is sent.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The reply box is found as the first EditText under the content view, not by id.
		editText(write.findViewById(android.R.id.content)).setText("好的，一起去");
		send.performClick();
		// The sender's messages are read only after the reply screen has finished.
		TestBackend.idleUntil(write::isFinishing);
		String inbox = TestBackend.call(cb -> new MessageController().MyMessageList(sender, 0, cb)).content();
		// Matching NickName and MessageContent side by side ties the reply text to the signed-in
		// user; the inbox is the failure message.
		assertTrue(inbox, inbox.contains("\"NickName\":\"" + me.getNickName() + "\",\"MessageContent\":\"好的，一起去\""));

		// The Me page closed the main screen before opening this one: Back returns to the Me page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// A missing extra would read as the default 0 and fail this check.
		assertEquals(2, back.getIntExtra("fragmentslip", 0));
		assertTrue(page.isFinishing());
	}

	private static EditText editText(View v) {
		// Depth-first: returns the first EditText in child order, or null when the subtree has
		// none; for a leaf that is not a ViewGroup the loop never runs.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}
}
