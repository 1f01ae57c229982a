/*
 * Drives picture editing against TestBackend. setUp creates an event on the server and signs its
 * owner in on the application. The main test goes from the event grid through the picture menu,
 * the crop screen and the edit screen. Because each screen is built on its own, every result is
 * handed back to the screen that started it with receiveResult, and the saved picture and its
 * marks are then read back from the server. The second test checks voice and text mark rules
 * inside the edit screen alone, and the third uploads marks straight through the controller.
 * Helpers make the picture, move the main looper clock, send touches, and press buttons in the
 * latest popup or dialog.
 */
package com.drarelin.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.TestBackend;
import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.EventPicEntity;
import com.drarelin.entity.EventPicFlagEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.PictureMarkEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.ui.event.homepage.HomepageActivity2;
import com.drarelin.ui.event.homepage.PictureSelectActivity;
import com.drarelin.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 15: a photo is picked from the event page, edited with a filter, a tone and marks, and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealWithPictureActivityTest {
	/**
	 * Set in setUp before each test. eventId is the id the server returned for the event created
	 * there.
	 */
	private MyApplication app;
	private UserInfoEntity user;
	private int eventId;

	@Before
	public void setUp() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		user = TestBackend.newUser();
		EventEntity e = new EventEntity();
		e.setEventName("湖边野餐");
		e.setLatitude(30.25);
		e.setLongitude(120.15);
		e.setCreateDate("2024-05-01");
		e.setLastTime(7);
		// TestBackend.call waits for the controller's callback. The id field of its JSON content
		// is the new event's id.
		eventId = new JSONObject(TestBackend.call(cb -> new EventBaseController().CreateActivity(user, e, cb)).content()).getInt("id");
		app.setUserInfoEntity(user);
		new File(Constants.CACHE.EVENT_MP4_FOLDER).mkdirs();// 启动页建的缓存目录
	}

	@Test
	public void photoEditedWithFilterToneAndMarksIsUploadedIntoTheEventGrid() throws Exception {
		HomepageActivity2 page = Robolectric.buildActivity(HomepageActivity2.class,
				new Intent(app, HomepageActivity2.class).putExtra("eventID", eventId)).setup().visible().get();
		// The page fills its grid after a server answer, so the looper runs until the
		// pull-to-refresh grid exists.
		TestBackend.idleUntil(() -> page.findViewById(R.id.hp_grid_ptrfl) != null);
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.hp_grid_ptrfl)).getRefreshableView();
		// Clicking position 0 with no view starts PictureSelectActivity for a result, and the next
		// line captures that request.
		grid.performItemClick(null, 0, 0);// 添加
		IntentForResult select = shadowOf(page).getNextStartedActivityForResult();
		// The menu activity is built from the captured intent. Its result code and intent are then
		// passed to the page by hand, which leads the page to start the crop screen.
		Activity sheet = Robolectric.buildActivity(PictureSelectActivity.class, select.intent).setup().get();
		sheet.findViewById(R.id.single_pic).performClick();
		shadowOf(page).receiveResult(select.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		IntentForResult cut = shadowOf(page).getNextStartedActivityForResult();
		Activity cutter = Robolectric.buildActivity(CutPictureActivity.class, cut.intent).setup().get();
		Intent pick = shadowOf(cutter).getNextStartedActivityForResult().intent;
		// The crop screen's own picker is answered with a file Uri to the 600×400 JPEG from
		// picture(). The crop screen then starts the edit screen for a result.
		shadowOf(cutter).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		IntentForResult deal = shadowOf(cutter).getNextStartedActivityForResult();
		DealWithPictureActivity screen = Robolectric.buildActivity(DealWithPictureActivity.class, deal.intent).setup().visible().get();
		idle(4000);// 第一次打开：先录 3 秒初始化

		ViewGroup filters = screen.findViewById(R.id.filter_lly);
		filters.getChildAt(1).performClick();// 黑白
		screen.findViewById(R.id.increase_btn).performClick();
		SeekBar light = screen.findViewById(R.id.light_seek);
		// After increase_btn the brightness bar is expected at 50. Setting it to 25 darkens the
		// picture, and the last pixel check (red under 100) depends on that.
		assertEquals(50, light.getProgress());
		light.setProgress(25);
		screen.findViewById(R.id.add_btn).performClick();
		// Two text marks and then one voice mark give add_flag_rly three children in that order:
		// kept at 0, removed at 1 and the voice mark at 2.
		textMark(screen, "湖边的夕阳");
		textMark(screen, "删掉我");
		View voice = screen.findViewById(R.id.event_voice_txt);
		touch(voice, MotionEvent.ACTION_DOWN, 10, 10);
		// A real sleep is used here instead of idling the looper, so wall-clock time passes
		// between the down and the up.
		Thread.sleep(2100);// 按住超过两秒
		touch(voice, MotionEvent.ACTION_UP, 10, 10);
		idle(1000);
		ViewGroup marks = screen.findViewById(R.id.add_flag_rly);
		assertEquals(3, marks.getChildCount());
		View kept = marks.getChildAt(0), removed = marks.getChildAt(1);
		RecordImageView voiceMark = (RecordImageView) marks.getChildAt(2);
		// Four bytes go into the voice mark's file. The server copy of the voice mark is checked
		// for exactly 4 bytes below.
		try (FileOutputStream out = new FileOutputStream(voiceMark.getFilePath())) {// 麦克风录下的声音
			out.write(new byte[] { 1, 2, 3, 4 });
		}

		// Tapping a mark opens a popup of actions, and markAction presses one of its buttons by
		// id.
		tap(removed);
		markAction(R.id.mark_remove_img);
		// The position before the drag is kept: x checks the size of the shift, and y checks only
		// that the mark moved.
		float x = kept.getX(), y = kept.getY();
		tap(kept);
		markAction(R.id.mark_move_img);
		// The drag goes from (100,100) to (160,190) in the mark's own coordinates, so x should
		// grow by 60 within 1 pixel. The change of 90 on y is checked only as "moved".
		touch(kept, MotionEvent.ACTION_DOWN, 100, 100);
		touch(kept, MotionEvent.ACTION_MOVE, 160, 190);
		touch(kept, MotionEvent.ACTION_UP, 160, 190);
		idle(100);
		assertEquals(x + 60, kept.getX(), 1);
		// Robolectric's MediaPlayer has to be given media info for a data source before it can
		// play it. Here the file is given a length of 2000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceMark.getFilePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// The listener collects every MediaPlayer the screen creates, so the first one can be
		// checked for playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		tap(voiceMark);
		markAction(R.id.mark_media_img);
		assertTrue(players.get(0).isPlaying());
		// Two marks remain after the removal: the moved text mark and the voice mark.
		assertEquals(2, marks.getChildCount());

		screen.findViewById(R.id.btn_actionbar_menu).performClick();// 下一步
		// Pressing the menu button starts the upload. The looper runs until the screen finishes,
		// which gives it a result to relay.
		TestBackend.idleUntil(screen::isFinishing);
		// Results are passed upward in order. The edit screen's result goes to the crop screen,
		// which must end with RESULT_OK, and the crop screen's result goes to the event page,
		// which adds the new picture.
		shadowOf(cutter).receiveResult(deal.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
		shadowOf(page).receiveResult(cut.intent, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
		// The new picture's id is read from the edit screen's result extras.
		int imgId = shadowOf(screen).getResultIntent().getIntExtra("imgID", 0);
		// The grid shows the add tile at 0 and the uploaded picture at 1.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(imgId, ((EventPicEntity) grid.getAdapter().getItem(1)).getImgID());

		// 服务器上：一个语音标签、一个挪过的文字标签，黑白且调暗的图片
		PictureDetailEntity d = new PictureDetailEntity().getPicDetail(
				TestBackend.call(cb -> new PictureController().getPicDetail(user, imgId, cb)).content());
		// The server lists the voice mark (type 2, as in the third test's flags) before the text
		// mark. The voice mark's content is a URL whose body is the 4 bytes written above.
		List<PictureMarkEntity> saved = d.getMarks();
		assertEquals(2, saved.size());
		assertEquals(2, saved.get(0).getType());
		assertEquals(4, get(saved.get(0).getContent()).length);
		assertEquals("湖边的夕阳", saved.get(1).getContent());
		// The saved map coordinates match the mark's view position after the drag, within 1.
		assertEquals(kept.getX(), saved.get(1).getMapX(), 1);
		assertEquals(kept.getY(), saved.get(1).getMapY(), 1);
		assertNotEquals(y, kept.getY(), 1);
		byte[] jpeg = get(d.getImageUrl());
		Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The centre pixel of the uploaded JPEG is read. The source was rgb(200,120,40), so equal
		// red and blue (within 3) show the black-and-white filter. Red under 100 shows the
		// brightness was lowered.
		int px = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
		assertEquals(Color.red(px), Color.blue(px), 3);
		assertTrue(Color.red(px) < 100);
	}

	/** Voice marks: too short or slid off is dropped, and an earlier recording's 10 s timer leaves a later one alone; text marks keep 21 characters, an empty one adds nothing. */
	@Test
	public void voiceAndTextMarkChecks() throws Exception {
		// firstRecord is set in the Profile preferences. The voice button is then touched straight
		// away, with no startup wait like the 4000 ms in the first test.
		app.getSharedPreferences("Profile", 0).edit().putInt("firstRecord", 1).commit();
		File cut = picture();
		// The edit screen is opened directly with an event id and a picture path, skipping the
		// grid and crop screens.
		DealWithPictureActivity screen = Robolectric.buildActivity(DealWithPictureActivity.class,
				new Intent(app, DealWithPictureActivity.class).putExtra("eventID", eventId)
						.putExtra("cutFilePath", cut.getPath())).setup().visible().get();
		screen.findViewById(R.id.add_btn).performClick();
		ViewGroup marks = screen.findViewById(R.id.add_flag_rly);
		View voice = screen.findViewById(R.id.event_voice_txt);

		// A down followed at once by an up counts as too short, and the dialog's result text says
		// so.
		touch(voice, MotionEvent.ACTION_DOWN, 10, 10);
		touch(voice, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(app.getString(R.string.picture_record_short), result());
		idle(1000);
		touch(voice, MotionEvent.ACTION_DOWN, 10, 10);
		// Moving to y = -20, above the button, switches the dialog's flipper to child 1 before
		// release. Releasing there cancels the recording.
		touch(voice, MotionEvent.ACTION_MOVE, 10, -20);
		assertEquals(1, flipper().getDisplayedChild());
		touch(voice, MotionEvent.ACTION_UP, 10, -20);
		assertEquals("录音已经取消", result());
		idle(1000);
		// Neither of the two attempts leaves a mark.
		assertEquals(0, marks.getChildCount());

		touch(voice, MotionEvent.ACTION_DOWN, 10, 10);// 比第一次晚 2 秒开始
		// Looper time goes from about 2000 to about 10500 ms after the first press, past that
		// press's 10 s timer. Child 0 here and the "done" text below show the timer did not end
		// this recording.
		idle(8500);// 第一次录音的 10 秒已过
		assertEquals(0, flipper().getDisplayedChild());
		Thread.sleep(2100);
		touch(voice, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(app.getString(R.string.picture_record_done), result());
		idle(1000);
		// Only this recording becomes a mark.
		assertEquals(1, marks.getChildCount());
		RecordImageView voiceMark = (RecordImageView) marks.getChildAt(0);// 放着录音时删掉它，声音就停
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceMark.getFilePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		tap(voiceMark);
		markAction(R.id.mark_media_img);
		tap(voiceMark);
		markAction(R.id.mark_remove_img);
		// Removing the mark while its sound plays ends its player, which the shadow reports as
		// END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(0, marks.getChildCount());

		PopupWindow pop = textMarkPop(screen);
		EditText text = (EditText) ((ViewGroup) pop.getContentView()).getChildAt(0);
		// Twenty-five characters are typed but only 21 are kept, so the text box caps its input.
		text.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");
		assertEquals(21, text.length());
		sure(pop);
		sure(textMarkPop(screen));// 空的
		// Confirming an empty popup adds nothing, so the one mark remains with all 21 characters.
		assertEquals(1, marks.getChildCount());
		assertEquals(21, ((TextView) marks.getChildAt(0)).length());
	}

	/** A voice mark whose sound file is gone is left out of the upload; the other marks still go up whole. */
	@Test
	public void voiceMarkWithoutItsFileIsLeftOut() throws Exception {
		// A two-byte sound file that exists, unlike gone.mp3 in the list below.
		File sound = new File(app.getCacheDir(), "voice.mp3");
		try (FileOutputStream out = new FileOutputStream(sound)) {
			out.write(new byte[] { 5, 6 });
		}
		EventDealPicEntity pic = new EventDealPicEntity();
		pic.setImgFile(picture());
		pic.setPicWidth(600);
		pic.setPicHeight(400);
		// Three marks are built: a voice mark whose file is absent, a voice mark with the real
		// file, and a text mark with no file.
		pic.setFlagEntityList(new ArrayList<>(List.of(new EventPicFlagEntity(2, "gone.mp3", 1f, 2f, new File(app.getCacheDir(), "gone.mp3")),
				new EventPicFlagEntity(2, sound.getPath(), 3f, 4f, sound), new EventPicFlagEntity(1, "留下", 5f, 6f, null))));
		// PictureUpload returns the new id under the key ID, while CreateActivity returns it under
		// id.
		int imgId = new JSONObject(TestBackend.call(cb -> new EventBaseController().PictureUpload(user, eventId, pic, 1, cb)).content()).getInt("ID");
		List<PictureMarkEntity> saved = new PictureDetailEntity().getPicDetail(
				TestBackend.call(cb -> new PictureController().getPicDetail(user, imgId, cb)).content()).getMarks();
		// Only the two marks with content are saved. The voice mark's URL returns the 2 bytes
		// written above.
		assertEquals(2, saved.size());
		assertEquals(2, get(saved.get(0).getContent()).length);
		assertEquals("留下", saved.get(1).getContent());
	}

	/**
	 * Writes one 600×400 JPEG of a single colour to picked.jpg in the cache. Each call overwrites
	 * the same file.
	 */
	private File picture() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		File f = new File(app.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	/**
	 * Moves the main looper clock forward by ms, running the tasks that fall due within that span.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Sends one MotionEvent whose down time and event time are both now. x and y are in v's own
	 * coordinates.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A down and an up at (5,5) with no time between them.
	 */
	private static void tap(View mark) {
		touch(mark, MotionEvent.ACTION_DOWN, 5, 5);
		touch(mark, MotionEvent.ACTION_UP, 5, 5);
	}

	/**
	 * Presses a button in the last PopupWindow the application showed, so the mark's action popup
	 * must be the most recent one.
	 */
	private static void markAction(int button) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/**
	 * The word button opens the text popup, and that popup is then the latest one.
	 */
	private static PopupWindow textMarkPop(Activity screen) {
		screen.findViewById(R.id.event_word_txt).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void textMark(Activity screen, String value) {
		PopupWindow pop = textMarkPop(screen);
		((EditText) ((ViewGroup) pop.getContentView()).getChildAt(0)).setText(value);
		sure(pop);
	}

	/**
	 * The confirm button is child 1 of the container at child 2 of the popup content. Child 0 of
	 * the content is the EditText.
	 */
	private static void sure(PopupWindow pop) {
		((ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(2)).getChildAt(1).performClick();
	}

	private static ViewFlipper flipper() {
		// Reads from the latest dialog, so it finds the voice dialog only while no other dialog
		// has opened since.
		return ShadowDialog.getLatestDialog().findViewById(R.id.voice_rcd_viewflipper);
	}

	private static String result() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.voice_rcd_result_text)).getText().toString();
	}

	/**
	 * Reads a whole server URL into bytes; it is used for voice mark contents and the picture's
	 * image URL.
	 */
	private static byte[] get(String url) throws Exception {
		try (java.io.InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
