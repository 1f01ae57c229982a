/*
 * Runs the picture-detail screens under Robolectric against a test backend, with praise, comments,
 * download, sharing and deletion all driven through the UI. Before each test, setUp has one user
 * create an event and upload two photos, each carrying one text mark and one voice mark. The tests
 * then open PictureDetails as another user. Seeding and backend checks go through the real
 * controllers via TestBackend.call, and each response's content is parsed as JSON or entities. The
 * user is set on the application before each screen is built, and asynchronous results are awaited
 * with idleUntil rather than asserted at once.
 */
package com.drarelin.ui.event.picture;

import static com.drarelin.TestBackend.call;
import static com.drarelin.TestBackend.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.EventPicFlagEntity;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.PictureCommentEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.slwb.WBShareMainActivity;
import com.drarelin.ui.event.RecordImageView;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.myself.CustomProgressDialog;
import com.drarelin.ui.user.UserListActivity;
import com.drarelin.utils.Constants;
import com.drarelin.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 16-19: an event's photos seen, swiped, praised, commented on, downloaded, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PictureDetailsTest {
	/**
	 * Seeds praises and comments and reads details and comments straight from the backend,
	 * bypassing the screens.
	 */
	private final PictureController pictures = new PictureController();
	private MyApplication app;
	/**
	 * owner creates the event and uploads both photos, while viewer browses them; both are fresh
	 * users from TestBackend.newUser for each test.
	 */
	private UserInfoEntity owner, viewer;
	/**
	 * eventId comes from the create response's "id" field; first and second come from each upload
	 * response's "ID" field.
	 */
	private int eventId, first, second;

	@Before
	public void setUp() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		owner = TestBackend.newUser();
		viewer = TestBackend.newUser();
		EventEntity e = new EventEntity();
		e.setEventName("画展");
		e.setLatitude(30.25);
		e.setLongitude(120.15);
		e.setCreateDate("2024-05-01");
		e.setLastTime(7);
		eventId = new JSONObject(call(cb -> new EventBaseController().CreateActivity(owner, e, cb)).content()).getInt("id");
		// Each upload adds a text mark and then a voice mark, so an opened photo shows two mark
		// children.
		first = upload(owner, "第一张");
		second = upload(owner, "第二张");
		// The voice test expects the played clip to be cached inside this folder.
		new File(Constants.CACHE.EVENT_MP4_FOLDER).mkdirs();// 启动页建的缓存目录
	}

	@Test
	public void photosAreSwipedWithTheirMarksAndAVoiceMarkPlays() throws Exception {
		// open returns only once the pager has an adapter and the header shows both marks.
		Activity screen = open(viewer, first);
		ViewPager pager = screen.findViewById(R.id.viewpager);
		// One page for each of the two uploaded photos.
		assertEquals(2, pager.getAdapter().getCount());
		ViewGroup marks = header(screen).findViewById(R.id.User_Images);
		// Child 0 is the text mark and child 1 the voice mark, following the flag order in upload.
		assertEquals("第一张", ((TextView) marks.getChildAt(0)).getText().toString());
		RecordImageView voice = (RecordImageView) marks.getChildAt(1);
		String url = voice.getFilePath();
		// The clip is expected in the cache under the last segment of its URL, so a URL ending
		// "/a.mp3" maps to EVENT_MP4_FOLDER + "/a.mp3".
		File local = new File(Constants.CACHE.EVENT_MP4_FOLDER + "/" + url.substring(url.lastIndexOf('/') + 1));
		// Registers a 2000 ms clip for that exact path so the shadow player has media to prepare
		// and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Records every player created, so the wait can find whichever one the click starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		voice.performClick();
		idleUntil(() -> players.stream().anyMatch(MediaPlayer::isPlaying));
		// The cached file must hold the bytes upload wrote for the voice, showing that the clip
		// was copied into the cache.
		assertArrayEquals(new byte[] { 9, 8, 7 }, Files.readAllBytes(local.toPath()));

		// 1 minus the current index flips between pages 0 and 1, whichever one the screen opened
		// on.
		pager.setCurrentItem(1 - pager.getCurrentItem());// 滑到另一张
		// The header is looked up again because the current page's fragment has changed.
		ViewGroup other = header(screen).findViewById(R.id.User_Images);
		idleUntil(() -> other.getChildCount() == 2);
		assertEquals("第二张", ((TextView) other.getChildAt(0)).getText().toString());
	}

	@Test
	public void praiseCountsOnceAndAFullRowOpensThePraiseList() throws Exception {
		// Nine other users praise first through the controller before the screen opens, so the
		// count starts at 9.
		for (int i = 0; i < 9; i++) {
			UserInfoEntity fan = TestBackend.newUser();
			call(cb -> pictures.PicOperation(fan, first, cb));
		}
		View header = header(open(viewer, first));
		TextView count = header.findViewById(R.id.Praise_text);
		assertEquals("9", count.getText().toString());
		ViewGroup praisers = header.findViewById(R.id.picture_praise_user);
		idleUntil(() -> praisers.getChildCount() == 9);// the praise list has come, as a user sees it before tapping
		header.findViewById(R.id.picture_praise_img).performClick();
		// Tapping praise adds the viewer, raising the count from 9 to 10.
		idleUntil(() -> "10".contentEquals(count.getText()));
		assertEquals(10, praisers.getChildCount());
		// The new praiser is inserted at the front, and its view is tagged with the user id.
		assertEquals(viewer.getUserID(), praisers.getChildAt(0).getTag());
		// A second tap only shows a toast; the count and the list stay at 10.
		header.findViewById(R.id.picture_praise_img).performClick();
		assertEquals(app.getString(R.string.picture_already_praise), ShadowToast.getTextOfLatestToast());
		// Confirms on the backend that the viewer's praise was counted once.
		PictureDetailEntity d = detail(viewer, first);
		assertEquals(10, d.getPraiseCNT());
		assertTrue(d.isHasPraise());

		View more = header.findViewById(R.id.praise_more_lly);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent list = shadowOf((Activity) header.getContext()).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
		// Builds the praise list from the intent the more button started, as the system would.
		Activity praiseList = Robolectric.buildActivity(UserListActivity.class, list).setup().get();
		GridView users = ((PullToRefreshGridView) praiseList.findViewById(R.id.focus_user_gridview)).getRefreshableView();
		idleUntil(() -> users.getAdapter().getCount() == 10);
		assertEquals(viewer.getUserID(), ((FocusUserEntity) users.getAdapter().getItem(0)).getUserid());
		// 17 praisers: fewer than the 20 a page asks for, so this is the last page and pulling up stays off.
		for (int i = 0; i < 7; i++) {
			UserInfoEntity fan = TestBackend.newUser();
			call(cb -> pictures.PicOperation(fan, first, cb));
		}
		// A new list activity reloads, so it sees all 17 praisers.
		PullToRefreshGridView all = Robolectric.buildActivity(UserListActivity.class, list).setup().get().findViewById(R.id.focus_user_gridview);
		idleUntil(() -> all.getRefreshableView().getAdapter().getCount() == 17);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, all.getMode());
	}

	@Test
	public void commentReplyAndDeleteOwnComment() throws Exception {
		// Seeds one comment by the owner, so the list starts with one row.
		call(cb -> pictures.CommentPic(owner, first, 0, "先来", 0, cb));
		Activity screen = open(viewer, first);
		idleUntil(() -> comments(screen).getCount() == 1);
		// The comment button starts CommentActivity for a result; send picks up that pending
		// intent.
		header(screen).findViewById(R.id.picture_session).performClick();
		// An empty send only shows a toast and returns before waiting, since the comment screen is
		// expected to stay open.
		send(screen, "");
		assertEquals(app.getString(R.string.empty_messages), ShadowToast.getTextOfLatestToast());
		String face = send(screen, "好看");
		// The newest comment sits at position 0, with the emoticon code ahead of the typed text.
		assertEquals(face + "好看", comment(screen, 0).getCommentContent());

		// The viewer's comment now fills row 0, so the owner's seed comment is row 1.
		row(screen, 1).findViewById(R.id.picture_comment_img).performClick();// 回复"先来"
		face = send(screen, "谢谢");
		// A reply is prefixed with "回复", the target's nickname and ": ".
		assertEquals("回复" + owner.getNickName() + ": " + face + "谢谢", comment(screen, 0).getCommentContent());
		// The backend holds three comments: the seed, the plain one and the reply, with the reply
		// first and carrying the target's name.
		List<PictureCommentEntity> saved = comments();
		assertEquals(3, saved.size());
		assertEquals(owner.getNickName(), saved.get(0).getToUserName());

		// After the reply, row 0 is the reply and row 1 is the viewer's plain comment.
		row(screen, 1).findViewById(R.id.comment_delete_img).performClick();// 删掉自己的"好看"
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only the confirmed row is removed, leaving the reply and the seed.
		idleUntil(() -> comments(screen).getCount() == 2);
		assertEquals("先来", comment(screen, 1).getCommentContent());
		assertEquals(2, comments().size());
		// The header's two marks are still present after the comment list changed.
		assertEquals(2, ((ViewGroup) header(screen).findViewById(R.id.User_Images)).getChildCount());
	}

	@Test
	public void downloadShareAndDeleteFromTheEventGrid() throws Exception {
		View header = header(open(viewer, first));
		Activity screen = (Activity) header.getContext();
		// The viewer is not the event owner, so the delete button is hidden.
		assertEquals(View.GONE, header.findViewById(R.id.picture_delete).getVisibility());
		String image = detail(viewer, first).getImageUrl();
		// The expected download target is the external storage root plus the file name from the
		// image URL.
		File saved = new File(Environment.getExternalStorageDirectory(), image.substring(image.lastIndexOf('/') + 1));
		header.findViewById(R.id.picture_download).performClick();
		// Waits until the photo is inserted through the content resolver.
		idleUntil(() -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());// 存进图库
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
		assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(saved.toPath()));
		// A second download only shows a toast.
		header.findViewById(R.id.picture_download).performClick();
		assertEquals(app.getString(R.string.picture_already_down), ShadowToast.getTextOfLatestToast());

		header.findViewById(R.id.picture_share).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.Share_sina).performClick();
		Intent weibo = shadowOf(screen).getNextStartedActivity();
		// The share target receives the detail's share URL as the "url" extra.
		assertEquals(detail(viewer, first).getShareUrl(), weibo.getStringExtra("url"));
		shared(WBShareMainActivity.class, weibo);
		// Both targets are expected to start the same entry activity, read from the application's
		// shadow rather than the screen's.
		for (int target : new int[] { R.id.Share_mirco, R.id.Share_friend }) {
			share.getContentView().findViewById(target).performClick();
			shared(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
		}
		// These two targets are only clicked and the main looper drained; nothing else is asserted
		// about them.
		share.getContentView().findViewById(R.id.Share_qq).performClick();
		share.getContentView().findViewById(R.id.Share_space).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// 活动创建者从九宫格删掉别人传的图片
		int theirs = upload(viewer, "他的");
		// Switches to the owner, who may delete photos that others uploaded.
		app.setUserInfoEntity(owner);
		HomepageActivity2 event = Robolectric.buildActivity(HomepageActivity2.class,
				new Intent(app, HomepageActivity2.class).putExtra("eventID", eventId)).setup().get();
		idleUntil(() -> event.findViewById(R.id.hp_grid_ptrfl) != null && grid(event).getAdapter().getCount() == 4);
		// Position 1 is expected to open the viewer's photo, as the imgID check below confirms.
		grid(event).performItemClick(null, 1, 1);
		// The grid starts the details for a result, so this intent is reused later to deliver that
		// result back.
		Intent opened = shadowOf(event).getNextStartedActivityForResult().intent;
		Activity details = Robolectric.buildActivity(PictureDetails.class, opened).setup().get();
		idleUntil(() -> ((ViewPager) details.findViewById(R.id.viewpager)).getAdapter() != null);
		View head = header(details);
		idleUntil(() -> ((ViewGroup) head.findViewById(R.id.User_Images)).getChildCount() == 2);
		head.findViewById(R.id.picture_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();// "确定"
		idleUntil(details::isFinishing);
		// The screen finishes with result code 981 and the deleted photo's id under "imgID".
		assertEquals(981, shadowOf(details).getResultCode());
		assertEquals(theirs, shadowOf(details).getResultIntent().getIntExtra("imgID", 0));
		// Feeding that result back to the grid drops it from 4 cells to 3.
		shadowOf(event).receiveResult(opened, 981, shadowOf(details).getResultIntent());
		assertEquals(3, grid(event).getAdapter().getCount());
		// The backend no longer serves the deleted photo; the action it reports is -2.
		assertEquals(-2, call(cb -> pictures.getPicDetail(owner, theirs, cb)).action);
	}

	/** Slip 7: without the network the ids never come and the screen stays, empty, instead of crashing. */
	@Test
	public void networkFailureLeavesTheScreenEmpty() throws Exception {
		int dead;
		// Binding port 0 yields a free port, which is closed at once so nothing listens on it.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		// Pointing http.proxyPort at the closed port cuts the screen off from the backend.
		System.setProperty("http.proxyPort", String.valueOf(dead));
		try {
			app.setUserInfoEntity(viewer);
			Activity screen = Robolectric.buildActivity(PictureDetails.class, intent(first)).setup().get();
			// The failure is observed through the toast the screen shows.
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertNull(((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter());
			assertTrue(!screen.isFinishing());
		} finally {
			// Restarts the test backend so later tests have a working service again.
			TestBackend.start();
		}
	}

	/** A failed detail closes the loading dialog, and a tap on the author's head before any detail does nothing. */
	@Test
	public void failedDetailClosesTheLoadingDialog() throws Exception {
		// The invalid token makes the detail request fail.
		viewer.setToken("过期");
		app.setUserInfoEntity(viewer);
		Activity screen = Robolectric.buildActivity(PictureDetails.class,
				new Intent(app, PictureDetails.class).putExtra("imageId", first)).setup().get();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		List<Dialog> loading = ShadowDialog.getShownDialogs();
		// The loading dialog was shown, and every shown dialog has since been dismissed.
		assertTrue(loading.stream().anyMatch(d -> d instanceof CustomProgressDialog));
		assertTrue(loading.stream().noneMatch(Dialog::isShowing));
		// With no detail loaded, tapping the author's head must start nothing.
		header(screen).findViewById(R.id.User_figure).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The comment box's text is its px_18 size in pixels, on a dense screen too. */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void commentTextSizeIsInPixels() {
		app.setUserInfoEntity(viewer);
		Activity comment = Robolectric.buildActivity(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("imageID", first)).setup().get();
		// The comment box is found by the raw id 1; the 0.5 tolerance absorbs the rounding done by
		// getDimensionPixelSize.
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.px_18), ((EditText) comment.findViewById(1)).getTextSize(), 0.5f);
	}

	private int upload(UserInfoEntity u, String text) throws Exception {
		// Small fixed byte contents that the tests compare against downloaded and cached copies.
		File img = file(".jpg", new byte[] { 4, 5, 6 }), voice = file(".mp3", new byte[] { 9, 8, 7 });
		EventDealPicEntity pic = new EventDealPicEntity();
		pic.setImgFile(img);
		pic.setPicWidth(720);
		pic.setPicHeight(960);
		// Flag 1 carries the text and flag 2 the voice path and file; this order sets the order of
		// the header's children.
		pic.setFlagEntityList(new ArrayList<>(Arrays.asList(new EventPicFlagEntity(1, text, 100f, 200f, null),
				new EventPicFlagEntity(2, voice.getPath(), 400f, 600f, voice))));
		return new JSONObject(call(cb -> new EventBaseController().PictureUpload(u, eventId, pic, 123456, cb)).content()).getInt("ID");
	}

	private static File file(String suffix, byte[] bytes) throws Exception {
		File f = File.createTempFile("pic", suffix);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(bytes);
		}
		return f;
	}

	private Intent intent(int imgId) {
		// Carries the image, event and event-creator ids that the details screen is opened with.
		return new Intent(app, PictureDetails.class).putExtra("imageId", imgId).putExtra("eventID", eventId)
				.putExtra("eventCreateUserID", owner.getUserID());
	}

	/** Opens the photo as the user and waits until its marks are shown. */
	private Activity open(UserInfoEntity user, int imgId) {
		app.setUserInfoEntity(user);
		Activity screen = Robolectric.buildActivity(PictureDetails.class, intent(imgId)).setup().get();
		idleUntil(() -> ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter() != null);
		ViewGroup marks = header(screen).findViewById(R.id.User_Images);
		idleUntil(() -> marks.getChildCount() == 2);
		return screen;
	}

	private static View page(Activity screen) {
		ViewPager pager = screen.findViewById(R.id.viewpager);
		// The current page's fragment view holds the pull-to-refresh list.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) page(screen).findViewById(R.id.picture_details)).getRefreshableView();
	}

	/** The list's header that PictureHeadView fills (the pull-to-refresh list puts its own first). */
	private static View header(Activity screen) {
		HeaderViewListAdapter all = (HeaderViewListAdapter) list(screen).getAdapter();
		// Takes the last header, which is index 1 when the pull-to-refresh list adds one header of
		// its own.
		return all.getView(all.getHeadersCount() - 1, null, list(screen));
	}

	private static ListAdapter comments(Activity screen) {
		// The wrapped adapter holds only comments, so position 0 is the first comment rather than
		// a header.
		return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
	}

	private static View row(Activity screen, int position) {
		// Builds a fresh row view with its click handlers attached, so buttons on it can be
		// clicked directly.
		return comments(screen).getView(position, null, list(screen));
	}

	private static PictureCommentEntity comment(Activity screen, int position) {
		return (PictureCommentEntity) comments(screen).getItem(position);
	}

	private static GridView grid(Activity event) {
		return ((PullToRefreshGridView) event.findViewById(R.id.hp_grid_ptrfl)).getRefreshableView();
	}

	/** Writes in the comment screen just started (an emoticon first when there is text) and sends it; returns the emoticon's code. */
	private static String send(Activity screen, String text) {
		// Peeking leaves the intent queued, so it can be taken off with its result at the end.
		Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
		Activity comment = Robolectric.buildActivity(CommentActivity.class, started).setup().get();
		EditText box = comment.findViewById(1);
		String face = "";
		if (!text.isEmpty()) {
			GridView faces = comment.findViewById(R.id.gridview);
			// Clicking the first emoticon puts its code into the box before the text is appended.
			faces.performItemClick(null, 0, 0);
			// The code is the adapter's first item in square brackets, matching what the comment
			// text starts with.
			face = "[" + faces.getAdapter().getItem(0) + "]";
			box.append(text);
		}
		comment.findViewById(R.id.btn_actionbar_menu).performClick();
		if (text.isEmpty()) {
			return face;
		}
		idleUntil(comment::isFinishing);
		// Hands the comment screen's result back to the picture screen, as the system would on
		// return.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		return face;
	}

	private static void shared(Class<? extends Activity> target, Intent started) {
		assertEquals(target.getName(), started.getComponent().getClassName());
		Activity answer = Robolectric.buildActivity(target, started).setup().get();
		// Each share entry activity is expected to finish itself and report success with a toast.
		idleUntil(answer::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private PictureDetailEntity detail(UserInfoEntity u, int imgId) {
		// Parses a detail fetched straight from the backend as the given user.
		return new PictureDetailEntity().getPicDetail(call(cb -> pictures.getPicDetail(u, imgId, cb)).content());
	}

	private List<PictureCommentEntity> comments() {
		// Reads the first photo's comments from the backend as the viewer.
		return new PictureCommentEntity().getPictureComments(call(cb -> pictures.getPicComments(viewer, first, 0, cb)).content());
	}
}
