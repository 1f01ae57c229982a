/*
 * Drives the app's controllers against the local BackendServer through TestBackend.call and reads
 * the replies with the app's entity parsers, with one test each for account, events, pictures,
 * follows, messages and settings. Users come from TestBackend.newUser and events from createEvent.
 * Uploaded bytes are fetched back with get, to check that the server stores and serves exactly
 * what was sent. Each test restarts the server first.
 */
package com.drarelin.lib;

import static com.drarelin.TestBackend.call;
import static com.drarelin.TestBackend.newUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarelin.TestBackend;
import com.drarelin.TestBackend.Reply;
import com.drarelin.entity.BindingEntity;
import com.drarelin.entity.EventAroundEntity;
import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.EventDetailEntity;
import com.drarelin.entity.EventEntity;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.EventPicFlagEntity;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.PictureCommentEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.UserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.user.BindingController;
import com.drarelin.lib.user.MessageController;
import com.drarelin.lib.user.ThirdPartLoginController;
import com.drarelin.lib.user.ThirdPartLoginController.ThirdPartKey;
import com.drarelin.lib.user.UserController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** One job per area, through the app's own controllers and entities, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllersTest {
	private final UserController users = new UserController();
	private final MyXXController my = new MyXXController();
	private final EventBaseController events = new EventBaseController();
	private final PictureController pictures = new PictureController();
	private final MessageController messages = new MessageController();

	/**
	 * Restarting before each test, as BackendRulesTest does, and start also points the JVM proxy
	 * properties at the new port.
	 */
	@Before
	public void freshServer() {
		BackendServer.stop();
		TestBackend.start();
	}

	static File file(String name, byte[] data) throws Exception {
		// The name is used as the suffix, so ".jpg" yields a temp file ending in .jpg.
		File f = File.createTempFile("upload", name);
		Files.write(f.toPath(), data);
		return f;
	}

	/** A GET as the app's downloads make it (through the proxy setting). */
	static byte[] get(String url) throws Exception {
		// URL.openStream honours the http.proxyHost and http.proxyPort set by TestBackend.start,
		// so the host written in the URL is answered by the local server. try-with-resources
		// closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Creates an event as CreateActivity.publish does; returns its id. */
	static int createEvent(UserInfoEntity who, String name, double lat, double lon) throws Exception {
		EventEntity e = new EventEntity();
		// These three bytes are read back from the cover URL in
		// eventCreatedIsListedFoundMappedAndDeleted.
		e.setTitleImg(file(".jpg", new byte[] { 1, 2, 3 }));
		// nanoTime gives each call a different cover name.
		e.setCover(System.nanoTime() + ".jpg");
		e.setEventName(name);
		e.setAddress("湖边");
		e.setCreateDate("2024-05-01");
		e.setLastTime(7);
		e.setEventType(1);
		e.setLatitude(lat);
		e.setLongitude(lon);
		Reply r = call(cb -> new EventBaseController().CreateActivity(who, e, cb));
		// The create reply's content is a JSON object holding the new event's id under the key id,
		// lower case, unlike the ID of a picture upload.
		return new JSONObject(r.content()).getInt("id");
	}

	/**
	 * Returns the event ids in reply order, and a "[]" reply gives an empty list.
	 */
	static List<Integer> eventIds(Reply r) {
		List<Integer> ids = new ArrayList<>();
		for (EventEntity e : new EventEntity().getEventList(r.content())) {
			ids.add(e.getEventId());
		}
		return ids;
	}

	@Test
	public void accountRegisterByPhoneLoginResetPasswordAndThirdPartyLogin() {
		// Builds an 11-digit number from "138" plus the last eight decimal digits of nanoTime,
		// zero-padded, so a nanoTime ending in 12345 gives 13800012345.
		String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
		UserEntity reg = new UserEntity();
		reg.setUserName(phone);
		// true asks for a registration code, while the password reset further down passes false.
		assertTrue(call(cb -> users.RegistCode(reg, true, cb)).ok());
		reg.setPassword("secret1");
		// The code is read straight from BackendServer for this number.
		reg.setVerifyCode(BackendServer.verifyCode(phone));
		UserEntity created = new UserEntity().getUserByGson(call(cb -> users.RegistActivity(reg, cb)).content());
		assertTrue(created.getUserId() > 0);

		UserEntity login = new UserEntity();
		login.setUserName(phone);
		login.setPassword("secret1");
		UserEntity in = new UserEntity().getUserByGson(call(cb -> users.LoginActity(login, cb)).content());
		assertEquals(created.getUserId(), in.getUserId());
		// The UserEntity from the login reply, with its id and token, is enough to request the
		// profile.
		UserInfoEntity info = new UserInfoEntity().getUserByGson(call(cb -> users.UserInfoDetail(in, cb)).content());
		assertEquals(created.getNickName(), info.getNickName());

		// 忘记密码：短信验证码，再用新密码登录
		UserEntity forget = new UserEntity();
		forget.setUserName(phone);
		assertTrue(call(cb -> users.RegistCode(forget, false, cb)).ok());
		forget.setPassword("secret2");
		forget.setVerifyCode(BackendServer.verifyCode(phone));
		// The reset succeeds with a newly issued code, and the login after it shows that secret2
		// took effect.
		assertTrue(call(cb -> users.ForgetActity(forget, cb)).ok());
		login.setPassword("secret2");
		assertTrue(call(cb -> users.LoginActity(login, cb)).ok());

		// QQ 登录：第一次建用户，第二次是同一个用户
		ThirdPartLoginController tp = new ThirdPartLoginController();
		// The same openid used twice must map to one user, and that user is not the phone user
		// created above.
		Reply q1 = call(cb -> tp.ThirdPartLoginInfo(ThirdPartKey.QQ, "qq-openid-1", null, "t", "", cb));
		Reply q2 = call(cb -> tp.ThirdPartLoginInfo(ThirdPartKey.QQ, "qq-openid-1", null, "t", "", cb));
		int qqUser = new UserEntity().getUserByGson(q1.content()).getUserId();
		assertTrue(qqUser > 0);
		assertEquals(qqUser, new UserEntity().getUserByGson(q2.content()).getUserId());
		assertNotEquals(created.getUserId(), qqUser);
	}

	@Test
	public void eventCreatedIsListedFoundMappedAndDeleted() throws Exception {
		UserInfoEntity a = newUser(), b = newUser();
		// FocusUser takes the key, then the target user's id, then the acting user, so here b
		// follows a before a creates the event.
		assertTrue(call(cb -> my.FocusUser(MyXXController.FocusUserKey.Attend, a.getUserID(), b, cb)).ok());
		int id = createEvent(a, "春游西湖", 30.25, 120.15);

		MainActivityController main = new MainActivityController();
		// Lists of kind 1 and kind 2 both show the followed creator's event to b.
		assertEquals(List.of(id), eventIds(call(cb -> main.MainEventListFragment(b, 1, 0, cb))));
		assertEquals(List.of(id), eventIds(call(cb -> main.MainEventListFragment(b, 2, 0, cb))));
		// 关注列表里也有自己创建的事件（发布后回到关注栏看得到它）
		assertEquals(List.of(id), eventIds(call(cb -> main.MainEventListFragment(a, 2, 0, cb))));
		// A search term that is part of the event name finds the event.
		assertEquals(List.of(id), eventIds(call(cb -> events.SearchEvent(b, "西湖", 0, cb))));
		assertEquals(List.of(id), eventIds(call(cb -> my.GetEventList(a.getUserID(), a.getToken(), 2, 0, cb))));

		// The bounds 30.2 to 30.3 and 120.1 to 120.2 enclose the event at 30.25, 120.15, so
		// exactly one map point comes back. The same box moved to latitude 40 gives "[]".
		List<EventAroundEntity> around = new Gson().fromJson(call(cb -> main.MainDiscoverFragment(b, 30.3, 120.1, 30.2, 120.2, cb)).content(),
				new TypeToken<List<EventAroundEntity>>() {
				}.getType());
		assertEquals(1, around.size());
		assertEquals(id, around.get(0).getEventList().get(0).getEventId());
		assertEquals("[]", call(cb -> main.MainDiscoverFragment(b, 40.3, 120.1, 40.2, 120.2, cb)).content());

		// 封面缓存：按详情里的封面文件名从 .1 主机取
		EventDetailEntity detail = new EventDetailEntity().getEventDetail(call(cb -> new HomepageController().EventDetail(b, id, cb)).content());
		assertEquals("春游西湖", detail.getEventName());
		assertEquals(a.getUserID(), detail.getUserID());
		// The cover file name is whatever follows the last slash of the title picture URL.
		// Fetching that name under the cache path must return the bytes written by createEvent.
		String cover = detail.getTitlePic().substring(detail.getTitlePic().lastIndexOf('/') + 1);
		assertArrayEquals(new byte[] { 1, 2, 3 }, get("http://203.0.113.1:8088/Resource/Event/TitlePic/" + cover));

		assertTrue(call(cb -> events.deleteEvent(a, id, cb)).ok());
		// After deletion the detail parses with event id 0, the form of a deleted event checked in
		// ServerReplyParseTest, and b's list no longer has the event.
		assertEquals(0, new EventDetailEntity().getEventDetail(call(cb -> my.GetEventOfMsg(b, id, cb)).content()).getEventId());
		assertEquals(List.of(), eventIds(call(cb -> main.MainEventListFragment(b, 1, 0, cb))));
	}

	@Test
	public void pictureUploadedHasItsMarksCommentsAndPraise() throws Exception {
		UserInfoEntity a = newUser(), b = newUser();
		int eventId = createEvent(a, "画展", 30.25, 120.15);
		// The voice mark carries both its file's path and the file itself, while the text mark has
		// no file.
		File voice = file(".mp3", new byte[] { 9, 8, 7 });
		EventDealPicEntity pic = new EventDealPicEntity();
		pic.setImgFile(file(".jpg", new byte[] { 4, 5, 6 }));
		pic.setPicWidth(720);
		pic.setPicHeight(960);
		pic.setFlagEntityList(new ArrayList<>(Arrays.asList(new EventPicFlagEntity(1, "你好", 10f, 20f, null),
				new EventPicFlagEntity(2, voice.getPath(), 30f, 40f, voice))));
		// The upload reply's content is JSON with the new picture's id under ID.
		int imgId = new JSONObject(call(cb -> events.PictureUpload(a, eventId, pic, 123456, cb)).content()).getInt("ID");

		PictureDetailEntity d = new PictureDetailEntity().getPicDetail(call(cb -> pictures.getPicDetail(b, imgId, cb)).content());
		assertEquals(720, d.getWidth());
		assertArrayEquals(new byte[] { 4, 5, 6 }, get(d.getImageUrl()));
		assertEquals("你好", d.getMarks().get(0).getContent());
		// Mark positions are floats compared within 0.01.
		assertEquals(30f, d.getMarks().get(1).getMapX(), 0.01f);
		// The voice mark's content comes back as a URL that serves the uploaded bytes.
		assertArrayEquals(new byte[] { 9, 8, 7 }, get(d.getMarks().get(1).getContent()));

		// 评论、回复、赞
		PictureCommentEntity c = new PictureCommentEntity().getNewComment(call(cb -> pictures.CommentPic(b, imgId, 0, "漂亮", 0, cb)).content());
		// b comments at the top (parent 0, level 0), and a replies using that comment's id and
		// level.
		assertTrue(call(cb -> pictures.CommentPic(a, imgId, c.getCommentID(), "谢谢", c.getCommentLevel(), cb)).ok());
		List<PictureCommentEntity> list = new PictureCommentEntity().getPictureComments(call(cb -> pictures.getPicComments(b, imgId, 0, cb)).content());
		assertEquals(2, list.size());
		// The reply comes first in the list and is addressed to b.
		assertTrue(list.get(0).getCommentLevel() > 1);
		assertEquals(b.getNickName(), list.get(0).getToUserName());
		// PicOperation by b praises the picture: the count becomes 1, hasPraise is true for b, and
		// b heads the praiser list.
		assertTrue(call(cb -> pictures.PicOperation(b, imgId, cb)).ok());
		d = new PictureDetailEntity().getPicDetail(call(cb -> pictures.getPicDetail(b, imgId, cb)).content());
		assertEquals(1, d.getPraiseCNT());
		assertTrue(d.isHasPraise());
		List<EventMemberEntity> praisers = new EventMemberEntity().getMembers(call(cb -> pictures.getpraiselist(a, imgId, 0, 10, cb)).content());
		assertEquals(b.getUserID(), praisers.get(0).getUserId());

		// 删除后详情答 10006
		assertTrue(call(cb -> pictures.DeletePic(a, imgId, cb)).ok());
		// Gives -2, unlike the -1 of a refusal in BackendRulesTest.
		assertEquals(-2, call(cb -> pictures.getPicDetail(b, imgId, cb)).action);
	}

	@Test
	public void followShowsInFollowsFansAndSearch() throws Exception {
		UserInfoEntity a = newUser(), b = newUser();
		// a follows b.
		assertTrue(call(cb -> my.FocusUser(MyXXController.FocusUserKey.Attend, b.getUserID(), a, cb)).ok());
		List<FocusUserEntity> follows = new FocusUserEntity().getEntitysByGson(call(cb -> my.GetFocus(a, 0, cb)).content());
		assertEquals(b.getUserID(), follows.get(0).getUserid());
		List<FocusUserEntity> fans = new FocusUserEntity().getEntitysByGson(call(cb -> my.GetFans(b, 0, cb)).content());
		assertEquals(a.getUserID(), fans.get(0).getUserid());
		List<FocusUserEntity> found = new FocusUserEntity().getEntitysByGson(call(cb -> events.SearchNickname(a, b.getNickName(), cb)).content());
		assertEquals(b.getUserID(), found.get(0).getUserid());

		// 头像缓存：AttendDetail 给出头像文件名，再从 .1 主机取
		FocusUserEntity detail = new FocusUserEntity().getEntityByGson(
				call(cb -> my.FocusUser(MyXXController.FocusUserKey.FocusUserInfo, b.getUserID(), a, cb)).content());
		// FocusUserInfo returns the followed user's detail, which reports that a already follows
		// b.
		assertTrue(detail.isAttend());
		String head = detail.getUserIcon().substring(detail.getUserIcon().lastIndexOf('/') + 1);
		byte[] png = get("http://203.0.113.1:8088/Resource/User/HeadIcon/" + head);
		// PNG files start with the byte 0x89 followed by the letters PNG, so the second byte is
		// 'P'.
		assertEquals('P', png[1]);

		// After unfollowing, a's follow list is the empty array.
		assertTrue(call(cb -> my.FocusUser(MyXXController.FocusUserKey.unAttend, b.getUserID(), a, cb)).ok());
		assertEquals("[]", call(cb -> my.GetFocus(a, 0, cb)).content());
	}

	@Test
	public void invitationAndPrivateMessageReachTheirRecipient() throws Exception {
		UserInfoEntity a = newUser(), b = newUser();
		int eventId = createEvent(a, "聚餐", 30.25, 120.15);
		FocusUserEntity friend = new FocusUserEntity();
		friend.setUserid(b.getUserID());
		// The friend is marked selected before the invitation is sent.
		friend.setSelect(true);
		assertTrue(call(cb -> my.InviteMyFrient(a.getUserID(), a.getToken(), eventId, List.of(friend), cb)).ok());
		assertTrue(call(cb -> my.sendMessageToUser(a, b.getUserID(), "你好", cb)).ok());
		// Unread is non-empty before b reads anything, and "" once the lists below have been
		// fetched.
		assertNotEquals("", call(cb -> messages.Myself_unread(b, cb)).content());

		List<MyMessageEntity> invites = new MyMessageEntity().getMessageList(call(cb -> messages.MyInviteList(b, 0, cb)).content());
		assertEquals(1, invites.size());
		assertEquals(eventId, invites.get(0).getEventID());
		List<MyMessageEntity> notes = new MyMessageEntity().getMessageList(
				call(cb -> new MainActivityController().MainMessageFragment(b, 0, 1, 1, 1, 1, cb)).content());
		// The invitation arrives in b's notes as type 1.
		assertEquals(1, notes.get(0).getMesType());
		List<MyMessageEntity> mail = new MyMessageEntity().getMessageList(call(cb -> messages.MyMessageList(b, 0, cb)).content());
		assertEquals("你好", mail.get(0).getMessageContent());
		assertEquals(a.getUserID(), mail.get(0).getUserID());
		assertEquals("", call(cb -> messages.Myself_unread(b, cb)).content());
	}

	@Test
	public void settingsProfileBindingPasswordAndFeedbackAreKept() throws Exception {
		UserInfoEntity a = newUser();
		// Four notification switches are saved by UserSetting and read back through
		// UserInfoDetail.
		a.setIsLike(false);
		a.setIsReply(true);
		a.setIsComment(false);
		a.setIsJoin(true);
		assertTrue(call(cb -> my.UserSetting(a, cb)).ok());
		UserEntity me = new UserEntity();
		me.setUserId(a.getUserID());
		me.setToken(a.getToken());
		UserInfoEntity info = new UserInfoEntity().getUserByGson(call(cb -> users.UserInfoDetail(me, cb)).content());
		assertFalse(info.isIsLike());
		assertFalse(info.isIsComment());
		assertTrue(info.isIsJoin());

		String head = file(".jpg", new byte[] { 7 }).getPath();
		// SaveUserInfo uploads the head file and returns the updated profile, with gender as an
		// int, here 2.
		info = new UserInfoEntity().getUserByGson(call(cb -> users.SaveUserInfo(a, head, "新名字", 2, "杭州", cb)).content());
		assertEquals("新名字", info.getNickName());
		assertEquals(2, info.getGender());
		assertArrayEquals(new byte[] { 7 }, get(info.getUserImgUrl()));

		BindingController binding = new BindingController();
		// Binding type 4 answers with the bound value itself.
		assertEquals("a@mail.com", call(cb -> binding.DoBinding(a, 4, "a@mail.com", "a@mail.com", cb)).content());
		List<BindingEntity> bound = new BindingEntity().getBindingList(call(cb -> binding.GetBindingInfo(a, cb)).content());
		assertTrue(bound.stream().anyMatch(x -> x.getType() == 4 && x.isBinding()));
		assertTrue(call(cb -> binding.UnBinding(a, 4, cb)).ok());
		bound = new BindingEntity().getBindingList(call(cb -> binding.GetBindingInfo(a, cb)).content());
		// After unbinding, no entry of type 4 is listed at all, not even an unbound one.
		assertFalse(bound.stream().anyMatch(x -> x.getType() == 4));

		me.setOldPassword("secret1");
		me.setPassword("secret2");
		// Changes secret1 to secret2, and me keeps the same old and new passwords for the repeat
		// below.
		assertTrue(call(cb -> my.ChangePassswordSetting(me, cb)).ok());
		assertFalse(call(cb -> my.ChangePassswordSetting(me, cb)).ok());// 旧密码已不对
		assertTrue(call(cb -> users.OpinionFeedback(a, "建议", "很好用", cb)).ok());
	}
}
