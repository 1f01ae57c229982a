/*
 * Exercises the event page against TestBackend as a visitor, a member and the owner. newEvent
 * creates events with a cover and pictures through the controllers. open signs a user in on the
 * application, builds the page, and waits until both grids show the expected counts. Server state
 * is read back with detail and partners. Results travel by hand with receiveResult between the
 * page and the list that opened it or the screens it opens, using the codes 979 to 982. Every test
 * makes its own users and events, so tests share only the backend.
 */
package com.drarelin.ui.event.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.adapt.ChatListAdapter;
import com.drarelin.entity.ChatListItemEntity;
import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.EventPicEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.user.MessageController;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.event.picture.PictureDetails;
import com.drarelin.ui.user.UserListActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The event page (jobs 13, 14, 24): the event, join/leave, favourite, pictures, members, invitations, settings, chat. */
@RunWith(RobolectricTestRunner.class)
public class HomepageActivity2Test {
	/**
	 * The application, which also holds the signed-in user and the loaded event.
	 */
	private MyApplication app;

	@Before
	public void setUp() {
		// Starts the backend before each test, ahead of any controller call.
		TestBackend.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** An event of the owner on the server, with a cover and the given number of pictures. */
	private int newEvent(UserInfoEntity owner, int pictures) throws Exception {
		EventEntity e = new EventEntity();
		e.setEventName("湖边野餐");
		e.setAddress("西湖");
		e.setLatitude(30.25);
		e.setLongitude(120.15);
		e.setCreateDate("2030-05-01");
		e.setLastTime(7);
		e.setEventType(1);
		e.setTitleImg(jpeg("cover"));
		// The cover's file name differs on each call because of nanoTime.
		e.setCover(System.nanoTime() + ".jpg");
		int id = new JSONObject(TestBackend.call(cb -> new EventBaseController().CreateActivity(owner, e, cb)).content()).getInt("id");
		for (int i = 0; i < pictures; i++) {
			EventDealPicEntity p = new EventDealPicEntity();
			p.setImgFile(jpeg("p" + i));
			p.setPicWidth(200);
			p.setPicHeight(100);
			// Each upload gets its own code, 100000 plus i. The lambda captures the effectively
			// final copy, because the loop variable i changes and cannot be captured.
			int code = 100000 + i;
			TestBackend.call(cb -> new EventBaseController().PictureUpload(owner, id, p, code, cb));
		}
		return id;
	}

	/**
	 * Writes a 20×10 green JPEG to the cache under the given name.
	 */
	private File jpeg(String name) throws Exception {
		File f = new File(app.getCacheDir(), name + ".jpg");
		Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Opens the page as the given user and waits for the event, its pictures and its members. */
	private HomepageActivity2 open(UserInfoEntity who, Intent intent, int tiles, int members) {
		app.setUserInfoEntity(who);
		HomepageActivity2 page = Robolectric.buildActivity(HomepageActivity2.class, intent).setup().get();
		// The tile count includes the add tile, which the owner and members see at position 0 but
		// visitors do not. The member count includes an invite tile when the owner views the page.
		TestBackend.idleUntil(() -> grid(page, R.id.hp_grid_ptrfl) != null
				&& grid(page, R.id.hp_grid_ptrfl).getAdapter().getCount() == tiles
				&& grid(page, R.id.hp_member_ptrfl).getAdapter().getCount() == members);
		return page;
	}

	private HomepageActivity2 open(UserInfoEntity who, int id, int tiles, int members) {
		return open(who, new Intent(app, HomepageActivity2.class).putExtra("eventID", id), tiles, members);
	}

	private static GridView grid(HomepageActivity2 page, int id) {
		PullToRefreshGridView v = (PullToRefreshGridView) page.findViewById(id);
		// Returns null until the grid exists and has an adapter, so idleUntil can poll it without
		// a null check.
		return v == null || v.getRefreshableView().getAdapter() == null ? null : v.getRefreshableView();
	}

	private static String menu(HomepageActivity2 page) {
		// The action bar button's text shows the viewer's state, such as join or exit.
		return ((Button) page.findViewById(R.id.btn_actionbar_menu)).getText().toString();
	}

	private static JSONArray partners(UserInfoEntity who, int id) throws Exception {
		// Reads page 0 of the event's partners from the server. The owner counts among them, so a
		// lone owner gives length 1.
		return new JSONArray(TestBackend.call(cb -> new HomepageController().EventPartner(who, id, 0, cb)).content());
	}

	private static JSONObject detail(UserInfoEntity who, int id) throws Exception {
		return new JSONObject(TestBackend.call(cb -> new HomepageController().EventDetail(who, id, cb)).content());
	}

	private void toast(int text) {
		// Runs the looper until the latest toast shows the given string.
		TestBackend.idleUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsTheEventFromTheServer() throws Exception {
		UserInfoEntity owner = TestBackend.newUser(), member = TestBackend.newUser(), visitor = TestBackend.newUser();
		int id = newEvent(owner, 2);
		TestBackend.call(cb -> new HomepageController().JoinEvent(member, id, cb));

		// A visitor sees two pictures and no add tile, and two members: the owner, then the member
		// who joined.
		HomepageActivity2 page = open(visitor, id, 2, 2);
		String header = ((TextView) page.findViewById(R.id.ehomepage_event_name)).getText().toString();
		// The header has the event name, then on a second line the owner's nickname, the address
		// and the start date, separated by full-width spaces.
		assertEquals("湖边野餐\n" + owner.getNickName() + "　西湖　2030-05-01", header);
		// The page stores the loaded event on the application, where later code reads its id and
		// group.
		assertEquals(id, app.getEventDetailEntity().getEventId());
		assertEquals(app.getString(R.string.event_join_txt), menu(page));
		GridView members = grid(page, R.id.hp_member_ptrfl);
		assertEquals(owner.getUserID(), ((EventMemberEntity) members.getAdapter().getItem(0)).getUserId());
		assertEquals(member.getUserID(), ((EventMemberEntity) members.getAdapter().getItem(1)).getUserId());

		// The place, on a map of its own.
		page.findViewById(R.id.ehomepage_location).performClick();
		HpLocationActivity place = Robolectric.buildActivity(HpLocationActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// The place screen puts its first marker at the event's coordinates, checked to 1e-4
		// degrees.
		MapView map = (MapView) place.findViewById(R.id.bmapView);
		assertEquals(30.25, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-4);
		assertEquals(120.15, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-4);
	}

	@Test
	public void thePageOutlivesARotation() throws Exception {
		UserInfoEntity owner = TestBackend.newUser();
		int id = newEvent(owner, 1);
		app.setUserInfoEntity(owner);
		ActivityController<HomepageActivity2> c = Robolectric.buildActivity(HomepageActivity2.class,
				new Intent(app, HomepageActivity2.class).putExtra("eventID", id)).setup();
		// Waits for the first load before recreating, so the reload after rotation is what the
		// next wait sees.
		TestBackend.idleUntil(() -> grid(c.get(), R.id.hp_grid_ptrfl) != null);
		// The system makes the page's fragments anew with their no-arg constructors.
		c.recreate();
		TestBackend.idleUntil(() -> ((TextView) c.get().findViewById(R.id.ehomepage_event_name))
				.getText().toString().startsWith("湖边野餐\n"));
	}

	@Test
	public void aVisitorJoinsFavouritesAndLeaves() throws Exception {
		UserInfoEntity owner = TestBackend.newUser(), guest = TestBackend.newUser();
		int id = newEvent(owner, 1);
		HomepageActivity2 page = open(guest, id, 1, 1);
		// The chat button stays hidden until the guest joins.
		assertEquals(View.GONE, page.findViewById(R.id.event_chat_img).getVisibility());

		page.findViewById(R.id.btn_actionbar_menu).performClick();
		toast(R.string.Participate_Success);
		assertEquals(app.getString(R.string.event_exit_txt), menu(page));
		// After joining, an add tile with imgID -1 appears at position 0.
		assertEquals(-1, ((EventPicEntity) grid(page, R.id.hp_grid_ptrfl).getAdapter().getItem(0)).getImgID());
		assertEquals(View.VISIBLE, page.findViewById(R.id.event_chat_img).getVisibility());
		// The guest is now the second partner, after the owner.
		assertEquals(guest.getUserID(), partners(guest, id).getJSONObject(1).getInt("userId"));

		page.findViewById(R.id.homepage_collect_rly).performClick();
		toast(R.string.collection_successful);
		// Favouriting sets result 979 with the event id and isLike true, for the list that opened
		// the page. The server records isLike 1.
		assertEquals(979, shadowOf(page).getResultCode());
		assertEquals(id, shadowOf(page).getResultIntent().getIntExtra("CollectEventId", 0));
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isLike", false));
		assertEquals(1, detail(guest, id).getInt("isLike"));

		page.findViewById(R.id.btn_actionbar_menu).performClick();
		toast(R.string.Participate_cancel);
		assertEquals(app.getString(R.string.event_join_txt), menu(page));
		// After leaving, only the owner remains among the partners, and the chat button is hidden
		// again.
		assertEquals(1, partners(guest, id).length());
		assertEquals(View.GONE, page.findViewById(R.id.event_chat_img).getVisibility());
	}

	/** The event list that opened the page marks the favourite (979) and drops the deleted event (980). */
	@Test
	public void theListShowsWhatChangedOnThePage() throws Exception {
		UserInfoEntity owner = TestBackend.newUser();
		int id = newEvent(owner, 0);
		app.setUserInfoEntity(owner);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.event_tv_attention).performClick();
		ListView list = ((PullToRefreshAdapterViewBase<ListView>) main.findViewById(R.id.ptrlv_att_eventlist)).getRefreshableView();
		// The attention tab's list fills after a server answer. row returns -1 until the event
		// appears, so the wait is for a row above 0.
		TestBackend.idleUntil(() -> row(list, id) > 0);

		list.performItemClick(null, row(list, id), 0);
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		// The owner sees one tile, the add tile, and two members.
		HomepageActivity2 page = open(owner, opened.intent, 1, 2);
		page.findViewById(R.id.homepage_collect_rly).performClick();
		toast(R.string.collection_successful);
		// The page is finished by hand, then its result code and intent are delivered to the main
		// screen as the answer to the list's request.
		page.finish();
		shadowOf(main).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		// The list's row for this event now has islike set to 1.
		assertEquals(1, ((EventEntity) list.getAdapter().getItem(row(list, id))).getIslike());

		list.performItemClick(null, row(list, id), 0);
		opened = shadowOf(main).getNextStartedActivityForResult();
		page = open(owner, opened.intent, 1, 2);
		page.findViewById(R.id.btn_actionbar_menu).performClick();
		// Delete sits in the settings panel that the menu button opens. The confirm dialog's
		// positive button sends the delete.
		page.findViewById(R.id.hp_setting_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HomepageActivity2 deleting = page;
		TestBackend.idleUntil(deleting::isFinishing);
		assertEquals(980, shadowOf(page).getResultCode());
		shadowOf(main).receiveResult(opened.intent, 980, shadowOf(page).getResultIntent());
		// Result 980 removes the event's row from the list. The server answers detail for a
		// deleted event with eventId 0.
		assertEquals(-1, row(list, id));
		assertEquals(0, detail(owner, id).getInt("eventId"));
	}

	/**
	 * Searches the adapter in order for an EventEntity with this id. Returns -1 if there is no
	 * adapter yet or no item matches.
	 */
	private static int row(ListView list, int eventId) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof EventEntity && ((EventEntity) a.getItem(i)).getEventId() == eventId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void picturesInTheGridAndTheGallery() throws Exception {
		UserInfoEntity owner = TestBackend.newUser(), fan = TestBackend.newUser();
		int id = newEvent(owner, 15);
		JSONArray pics = new JSONArray(TestBackend.call(cb -> new HomepageController().EventPicture(owner, id, cb)).content());
		// The first picture the server lists is praised by another user. It then shows in grid
		// position 1 with the crown.
		int newest = pics.getJSONObject(0).getInt("imgID");
		TestBackend.call(cb -> new PictureController().PicOperation(fan, newest, cb));

		// The owner's grid: the add tile, then the first page of 14, the praised one crowned.
		HomepageActivity2 page = open(owner, id, 15, 2);
		GridView grid = grid(page, R.id.hp_grid_ptrfl);
		// Child 1 is the first picture after the add tile. It carries the crown once bound, and
		// child 2 does not.
		TestBackend.idleUntil(() -> grid.getChildAt(1) != null
				&& grid.getChildAt(1).findViewById(R.id.item_crowd_img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.item_crowd_img).getVisibility());

		// Paging: a pull from the end asks for the next page, which holds the 15th; after it there are no more.
		page.requestPic(false);
		TestBackend.idleUntil(() -> grid.getAdapter().getCount() == 16);
		// A third page is empty, so the picture_more toast shows and the count stays at 16.
		page.requestPic(false);
		toast(R.string.picture_more);
		assertEquals(16, grid.getAdapter().getCount());

		// A tap opens the picture's details; a picture deleted there leaves the grid.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		IntentForResult details = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PictureDetails.class.getName(), details.intent.getComponent().getClassName());
		// Details opens for result with request 982, carrying the picture, event and owner ids.
		assertEquals(982, details.requestCode);
		assertEquals(newest, details.intent.getIntExtra("imageId", 0));
		assertEquals(id, details.intent.getIntExtra("eventID", 0));
		assertEquals(owner.getUserID(), details.intent.getIntExtra("eventCreateUserID", 0));
		// Answering 981 with the picture's id removes it from the grid, 16 → 15, and another
		// picture moves into position 1.
		shadowOf(page).receiveResult(details.intent, 981, new Intent().putExtra("imgID", newest));
		assertEquals(15, grid.getAdapter().getCount());
		assertFalse(newest == ((EventPicEntity) grid.getAdapter().getItem(1)).getImgID());

		// The add tile: "single" in the picture menu leads to the crop and upload screens; the uploaded one comes first.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		IntentForResult menu = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PictureSelectActivity.class.getName(), menu.intent.getComponent().getClassName());
		// Result code 974 with the menu's own intent makes the page start the upload screen, with
		// fromType 2 and the event id.
		shadowOf(page).receiveResult(menu.intent, 974, menu.intent);
		IntentForResult upload = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(2, upload.intent.getIntExtra("fromType", 0));
		assertEquals(id, upload.intent.getIntExtra("eventID", 0));
		// The upload's RESULT_OK with imgID and imgURL puts the new picture at position 1,
		// bringing the count back to 16.
		shadowOf(page).receiveResult(upload.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("imgID", 999).putExtra("imgURL", "http://203.0.113.10:8088/x.jpg"));
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals(999, ((EventPicEntity) grid.getAdapter().getItem(1)).getImgID());

		// The gallery shows the first picture big; a tap on it opens that picture.
		page.findViewById(R.id.ehomepage_gallery).performClick();
		// Runs pending main-looper work before the gallery's big image is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.hp_gallery_bigimage).performClick();
		details = shadowOf(page).getNextStartedActivityForResult();
		// The big image opens the picture at grid position 1.
		assertEquals(((EventPicEntity) grid.getAdapter().getItem(1)).getImgID(), details.intent.getIntExtra("imageId", 0));
	}

	@Test
	public void theOwnerRemovesAMemberAndInvitesFollowedUsers() throws Exception {
		UserInfoEntity owner = TestBackend.newUser(), member = TestBackend.newUser(), friend = TestBackend.newUser();
		int id = newEvent(owner, 0);
		TestBackend.call(cb -> new HomepageController().JoinEvent(member, id, cb));
		// The owner follows the friend, so the friend appears in the owner's list of followed
		// users.
		TestBackend.call(cb -> new MyXXController().FocusUser(MyXXController.FocusUserKey.Attend, friend.getUserID(), owner, cb));
		// The owner sees three members: the invite tile, the owner and the member.
		HomepageActivity2 page = open(owner, id, 1, 3);
		page.findViewById(R.id.ehomepage_member).performClick();
		// Runs pending looper work after switching to the member tab.
		shadowOf(Looper.getMainLooper()).idle();
		GridView members = grid(page, R.id.hp_member_ptrfl);

		// The member's ✕, then the confirm dialog.
		members.getChildAt(2).findViewById(R.id.item_menber_delete).performClick();
		members.getAdapter().getView(1, null, members);// a row redrawn while the dialog is open
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast(R.string.event_del_partner_ok);
		// The invite tile and the owner at position 1 remain, and the server's partners hold just
		// the owner.
		assertEquals(2, members.getAdapter().getCount());
		assertEquals(1, partners(owner, id).length());
		assertEquals(owner.getUserID(), ((EventMemberEntity) members.getAdapter().getItem(1)).getUserId());

		// The invite tile → invite screen → the users I follow; tick one, confirm.
		members.performItemClick(members.getChildAt(0), 0, 0);
		InviteFriendsActity invite = Robolectric.buildActivity(InviteFriendsActity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		invite.findViewById(R.id.Invite_focus).performClick();
		Intent listIntent = shadowOf(invite).getNextStartedActivity();
		// The invite screen opens the followed-users list with WhereToMyFocus 2.
		assertEquals(2, listIntent.getIntExtra("WhereToMyFocus", 0));
		UserListActivity users = Robolectric.buildActivity(UserListActivity.class, listIntent).setup().get();
		GridView list = ((PullToRefreshGridView) users.findViewById(R.id.focus_user_gridview)).getRefreshableView();
		TestBackend.idleUntil(() -> list.getChildAt(0) != null);
		// Ticking the first followed user and confirming sends an invitation and finishes the
		// list. The friend's invitation list then starts with this event.
		list.getChildAt(0).findViewById(R.id.focus_select_img).performClick();
		users.findViewById(R.id.btn_actionbar_menu).performClick();
		TestBackend.idleUntil(users::isFinishing);
		JSONArray invitations = new JSONArray(TestBackend.call(cb -> new MessageController().MyInviteList(friend, 0, cb)).content());
		assertEquals(id, invitations.getJSONObject(0).getInt("EventID"));
	}

	@Test
	public void theOwnerSettings() throws Exception {
		UserInfoEntity owner = TestBackend.newUser();
		int id = newEvent(owner, 0);
		// The expiry date is read before the delay, so the later value can be compared with it.
		String expires = detail(owner, id).getString("expireDate");
		HomepageActivity2 page = open(owner, id, 1, 2);
		Button openOrClose = (Button) page.findViewById(R.id.hp_setting_close);
		Button publicOrPrivate = (Button) page.findViewById(R.id.hp_setting_public);

		page.findViewById(R.id.btn_actionbar_menu).performClick();
		// For the owner, the menu button opens the settings panel.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ehomepage_setting_framelayout).getVisibility());
		// Closing sets isOpen false on the server, relabels the button to reopen and hides the
		// panel. A second press reopens the event.
		openOrClose.performClick();
		toast(R.string.Shut_Success);
		assertFalse(detail(owner, id).getBoolean("isOpen"));
		assertEquals(app.getString(R.string.event_reopen), openOrClose.getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.ehomepage_setting_framelayout).getVisibility());
		openOrClose.performClick();
		toast(R.string.reopen_Success);
		assertTrue(detail(owner, id).getBoolean("isOpen"));

		// The public/private button toggles isPrivate on the server and swaps its own label.
		publicOrPrivate.performClick();
		toast(R.string.shift_private);
		assertTrue(detail(owner, id).getBoolean("isPrivate"));
		assertEquals(app.getString(R.string.event_public), publicOrPrivate.getText().toString());
		publicOrPrivate.performClick();
		toast(R.string.shift_public);
		assertFalse(detail(owner, id).getBoolean("isPrivate"));

		page.findViewById(R.id.hp_setting_delay).performClick();
		toast(R.string.Delay_Success);
		// Delay moves expireDate later, compared here as strings.
		assertTrue(detail(owner, id).getString("expireDate").compareTo(expires) > 0);
	}

	@Test
	public void groupChat() throws Exception {
		UserInfoEntity owner = TestBackend.newUser(), member = TestBackend.newUser();
		int id = newEvent(owner, 0);
		TestBackend.call(cb -> new HomepageController().JoinEvent(member, id, cb));
		HomepageActivity2 page = open(member, id, 1, 2);
		page.findViewById(R.id.event_chat_img).performClick();
		// The chat is the latest PopupWindow the application showed.
		PopupWindow chat = shadowOf(app).getLatestPopupWindow();
		assertTrue(chat.isShowing());
		EditText text = (EditText) chat.getContentView().findViewById(R.id.chat_edt);
		ListView messages = (ListView) chat.getContentView().findViewById(R.id.chat_list);
		// The group id comes from the event the page stored on the application.
		String group = app.getEventDetailEntity().getGroupId();

		text.setText("大家好");
		chat.getContentView().findViewById(R.id.chat_send_img).performClick();
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("大家好", ((ChatListItemEntity) messages.getAdapter().getItem(0)).getContent());
		View row = messages.getAdapter().getView(0, null, messages);
		// A message just sent shows the just-now time text in its row.
		assertEquals("刚刚", ((TextView) row.findViewById(R.id.chat_time_txt)).getText().toString());
		// The sent text also lands in the chat SDK's conversation for the group.
		EMMessage sent = EMChatManager.getInstance().getConversation(group).getAllMessages().get(0);
		assertEquals("大家好", sent.getBody().getMessage());
		// Text of spaces only sends nothing, so the count stays at 1.
		text.setText("   ");
		chat.getContentView().findViewById(R.id.chat_send_img).performClick();
		assertEquals(1, messages.getAdapter().getCount());

		// The owner's answer arrives, shown under the owner's name.
		EMMessage answer = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		answer.setChatType(EMMessage.ChatType.GroupChat);
		answer.setReceipt(group);
		answer.setFrom(String.valueOf(owner.getUserID()));
		answer.addBody(new TextMessageBody("欢迎"));
		EMChatManager.getInstance().receiveMessage(answer);
		shadowOf(Looper.getMainLooper()).idle();
		ChatListItemEntity newest = (ChatListItemEntity) messages.getAdapter().getItem(0);
		assertEquals("欢迎", newest.getContent());
		assertEquals(owner.getNickName(), newest.getUserName());
		// An item without text or name bound to a recycled row shows neither of the row before.
		ChatListAdapter two = new ChatListAdapter(page, Arrays.asList(newest, new ChatListItemEntity(0, "", "", "", "")), owner);
		// Row 0 is bound first, and its view is passed as convertView to row 1, whose content and
		// name are empty.
		View reused = two.getView(1, two.getView(0, null, messages), messages);
		assertEquals("", ((TextView) reused.findViewById(R.id.chat_content_txt)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.chat_username_txt)).getText().toString());
	}

	/** A deleted event closes the page (980); a closed event refuses a join with the server's word. */
	@Test
	public void deletedAndClosedEvents() throws Exception {
		UserInfoEntity owner = TestBackend.newUser(), guest = TestBackend.newUser();
		int gone = newEvent(owner, 0), closed = newEvent(owner, 0);
		// One event is deleted and another closed before the guest opens either.
		TestBackend.call(cb -> new EventBaseController().deleteEvent(owner, gone, cb));
		TestBackend.call(cb -> new EventBaseController().closeEvent(owner, closed, cb));

		app.setUserInfoEntity(guest);
		HomepageActivity2 page = Robolectric.buildActivity(HomepageActivity2.class,
				new Intent(app, HomepageActivity2.class).putExtra("eventID", gone)).setup().get();
		// The page for a deleted event finishes with result 980 and the event id, after a
		// not-accessible toast.
		TestBackend.idleUntil(page::isFinishing);
		assertEquals(app.getString(R.string.event_not_access), ShadowToast.getTextOfLatestToast());
		assertEquals(980, shadowOf(page).getResultCode());
		assertEquals(gone, shadowOf(page).getResultIntent().getIntExtra("eventID", 0));

		// The closed event shows no tiles to the guest and one member, the owner.
		page = open(guest, closed, 0, 1);
		page.findViewById(R.id.btn_actionbar_menu).performClick();
		// The join is refused and the server's message is shown as a toast. The menu still says
		// join, and the owner remains the only partner.
		TestBackend.idleUntil(() -> "该事件已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(app.getString(R.string.event_join_txt), menu(page));
		assertEquals(1, partners(guest, closed).length());
	}
}
