/*
 * Feeds literal JSON replies to the app's entity parsers and checks every field they expose, along
 * with what each parser gives for empty, null or malformed input. The single-object parsers return
 * null, and the list parsers return an empty list. Key case differs by reply: event detail and
 * members use camelCase, messages, comments and picture detail use PascalCase, and the QQ reply
 * uses snake_case.
 */
package com.drarelin.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Replies of the server (Content strings in the keys of KEYS.md) as the screens read them. */
public class ServerReplyParseTest {

	@Test
	public void eventDetailReadsEveryAgreedKeyAndRejectsEmptyOrBadJson() {
		// Numbers, booleans and strings arrive in their own JSON types, while dates are kept as
		// the raw strings given.
		EventDetailEntity e = new EventDetailEntity().getEventDetail("{\"eventId\":7,\"eventName\":\"野餐\","
				+ "\"titlePic\":\"http://203.0.113.10:8088/Resource/Event/TitlePic/a.jpg\",\"userID\":3,"
				+ "\"userName\":\"张三\",\"userIcon\":\"http://h/u.jpg\",\"address\":\"公园\",\"latitude\":32.5,"
				+ "\"longitude\":118.75,\"eventDate\":\"2015-05-01T10:00:00\",\"expireDate\":\"2015-06-01\","
				+ "\"isPrivate\":true,\"isOpen\":true,\"isJoin\":true,\"isLike\":1,\"memberCount\":4,\"groupId\":\"event7\"}");
		assertEquals(7, e.getEventId());
		assertEquals("野餐", e.getEventName());
		assertEquals("http://203.0.113.10:8088/Resource/Event/TitlePic/a.jpg", e.getTitlePic());
		assertEquals(3, e.getUserID());
		assertEquals("张三", e.getUserName());
		assertEquals("http://h/u.jpg", e.getUserIcon());
		assertEquals("公园", e.getAddress());
		// A delta of 0 asks for exact double equality.
		assertEquals(32.5, e.getLatitude(), 0);
		assertEquals(118.75, e.getLongitude(), 0);
		assertEquals("2015-05-01T10:00:00", e.getEventDate());
		assertEquals("2015-06-01", e.getExpireDate());
		// isPrivate, isOpen and isJoin are booleans, while isLike is read as the int 1.
		assertTrue(e.getIsPrivate() && e.getIsOpen() && e.getIsJoin());
		assertEquals(1, e.getIsLike());
		assertEquals(4, e.getMemberCount());
		assertEquals("event7", e.getGroupId());
		// A deleted event comes back with id 0.
		assertEquals(0, new EventDetailEntity().getEventDetail("{\"eventId\":0}").getEventId());
		// Empty and non-JSON input both give null rather than an exception.
		assertNull(new EventDetailEntity().getEventDetail(""));
		assertNull(new EventDetailEntity().getEventDetail("not json"));
	}

	@Test
	public void messageListsNeverComeBackNull() {
		List<MyMessageEntity> list = new MyMessageEntity().getMessageList("[{\"UserID\":5,\"HeadIcon\":\"http://h/5.jpg\","
				+ "\"NickName\":\"李四\",\"MessageContent\":\"赞了你的图片\",\"CreateDate\":\"2015-05-01 10:00:00\","
				+ "\"IsRead\":1,\"MesType\":3,\"EventID\":7,\"ImgID\":11,\"ImgPicUrl\":\"http://p/11.jpg\",\"TitlePicture\":\"\"}]");
		MyMessageEntity m = list.get(0);
		assertEquals(5, m.getUserID());
		assertEquals("http://h/5.jpg", m.getHeadIcon());
		assertEquals("李四", m.getNickName());
		assertEquals("赞了你的图片", m.getMessageContent());
		assertEquals("2015-05-01 10:00:00", m.getCreateDate());
		assertEquals(1, m.getIsRead());
		assertEquals(3, m.getMesType());
		assertEquals(7, m.getEventID());
		assertEquals(11, m.getImgID());
		assertEquals("http://p/11.jpg", m.getImgPicUrl());
		// An empty string stays empty and does not become null.
		assertEquals("", m.getTitlePicture());
		// The message tab and the invitations call size() on the result unchecked.
		assertEquals(0, new MyMessageEntity().getMessageList("").size());
		// A malformed array and a null string also give empty lists.
		assertEquals(0, new MyMessageEntity().getMessageList("{bad").size());
		assertEquals(0, new EventMemberEntity().getMembers(null).size());
		assertEquals(0, new PictureCommentEntity().getPictureComments("").size());
	}

	@Test
	public void picturePageRepliesParseCommentsMembersAndMarks() {
		List<PictureCommentEntity> comments = new PictureCommentEntity().getPictureComments("[{\"CommentID\":9,"
				+ "\"CommentLevel\":2,\"CommentContent\":\"好看\",\"UserID\":5,\"UserName\":\"李四\","
				+ "\"UserImg\":\"http://h/5.jpg\",\"ToUserName\":\"张三\",\"CommentDate\":\"2015-05-01 10:00:00\"}]");
		PictureCommentEntity c = comments.get(0);
		assertEquals(9, c.getCommentID());
		assertEquals(2, c.getCommentLevel());
		assertEquals("好看", c.getCommentContent());
		assertEquals(5, c.getUserID());
		assertEquals("李四", c.getUserName());
		assertEquals("http://h/5.jpg", c.getUserImg());
		assertEquals("张三", c.getToUserName());
		assertEquals("2015-05-01 10:00:00", c.getCommentDate());
		// getNewComment reads a single comment object, and keys it lacks are allowed.
		assertEquals(1, new PictureCommentEntity().getNewComment("{\"CommentID\":10,\"CommentLevel\":1}").getCommentLevel());
		assertNull(new PictureCommentEntity().getNewComment(""));

		EventMemberEntity member = new EventMemberEntity().getMembers(
				"[{\"userId\":5,\"nickName\":\"李四\",\"userIcon\":\"http://h/5.jpg\",\"eventId\":7}]").get(0);
		assertEquals(5, member.getUserId());
		assertEquals("李四", member.getNickName());
		assertEquals("http://h/5.jpg", member.getUserIcon());
		assertEquals(7, member.getEventId());

		PictureDetailEntity detail = new PictureDetailEntity().getPicDetail("{\"Width\":600,\"Height\":400,"
				+ "\"Marks\":[{\"Type\":2,\"Content\":\"http://v/1.mp3\",\"MapX\":12.5,\"MapY\":30}]}");
		PictureMarkEntity mark = detail.getMarks().get(0);
		assertEquals(2, mark.getType());
		assertEquals("http://v/1.mp3", mark.getContent());
		// MapX and MapY are floats, and the JSON integer 30 reads as 30f.
		assertEquals(12.5f, mark.getMapX(), 0);
		assertEquals(30f, mark.getMapY(), 0);
	}

	@Test
	public void versionAndQqLoginReplies() {
		VersionEntity v = new VersionEntity().getVersionByGson(
				"{\"Content\":\"1.2\",\"DownUrl\":\"http://203.0.113.10:8088/Resource/drarelin.apk\"}");
		assertEquals("1.2", v.getContent());
		assertEquals("http://203.0.113.10:8088/Resource/drarelin.apk", v.getDownUrl());
		// An empty Content means no update dialog.
		assertNull(new VersionEntity().getVersionByGson(""));

		// ret and expires_in are present, but only openid and access_token are checked, with the
		// snake_case key read through getAccess_token.
		QQLoginResultEntity qq = new QQLoginResultEntity().getEntity(
				"{\"ret\":0,\"openid\":\"OPENID1\",\"access_token\":\"TOKEN1\",\"expires_in\":7776000}");
		assertEquals("OPENID1", qq.getOpenid());
		assertEquals("TOKEN1", qq.getAccess_token());
	}

	@Test
	public void discoverMapKnowsAPointItAlreadyShows() {
		String point = "{\"latitude\":32.05,\"longitude\":118.78,\"count\":2,\"eventList\":[{\"eventId\":1},{\"eventId\":2}]}";
		List<EventAroundEntity> shown = new ArrayList<EventAroundEntity>();
		shown.add(new com.google.gson.Gson().fromJson(point, EventAroundEntity.class));
		EventAroundEntity again = new com.google.gson.Gson().fromJson(point, EventAroundEntity.class);
		assertEquals(2, again.getCount());
		assertEquals(2, again.getEventList().get(1).getEventId());
		// The two separately parsed points are distinct objects, so finding one relies on
		// EventAroundEntity.equals. A point with a different longitude, and with no count or list,
		// is not found.
		assertTrue(shown.contains(again));
		assertFalse(shown.contains(new com.google.gson.Gson().fromJson(
				"{\"latitude\":32.05,\"longitude\":118.79}", EventAroundEntity.class)));
	}
}
