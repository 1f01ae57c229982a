/*
 * 后端替代服务器的数据与接口 —— part of the replacement of the app's backend (see BackendServer): users, tokens,
 * events, pictures and their marks, comments, praises, follows, favourites, footprints, invitations, messages,
 * bindings, settings and feedback, kept in memory; uploads stored under the server's temp dir.
 * Every call answers {"Code","Message","Content"} with Content a JSON string; 10001 is success, 90001 a bad
 * UserID/Token, 10002 any other refusal, 10006 only a deleted picture's Detail.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class BackendApi {
	/** The app's own address: URLs emitted use it, so they come back through the proxy setting. */
	static final String BASE = "http://203.0.113.10:8088";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String OK = "10001", BAD_TOKEN = "90001", FAIL = "10002", PIC_DELETED = "10006";
	private static final String DEFAULT_HEAD = "default_head.png", APK = "update.apk";

	static class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	/** A refusal: Code and Message go back to the app. */
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static class User {
		int id, gender = 1;
		String userName, pwd, nickName, region = "", avatar, background, mmid = "";
		boolean isLike = true, isReply = true, isComment = true, isJoin = true;
		final Set<String> tokens = new HashSet<>();
		final Map<Integer, String[]> bindings = new HashMap<>();// 类型 -> {openid, 昵称}
		final Set<Integer> follows = new LinkedHashSet<>(), favourites = new LinkedHashSet<>(), footprints = new LinkedHashSet<>();
	}

	private static class Event {
		int id, creator;
		String name, cover, address, city, province, eventDate, expireDate, createDate;
		double lat, lon;
		boolean isPrivate, isOpen = true, deleted;
		final List<Integer> members = new ArrayList<>();
		final Set<Integer> viewers = new HashSet<>();
	}

	private static class Picture {
		int id, eventId, uploader, width, height, downloads, scans;
		String file, imgCode, createDate;
		boolean deleted;
		final List<Map<String, Object>> marks = new ArrayList<>();
		final List<Integer> praisers = new ArrayList<>();
	}

	private static class Comment {
		int id, picId, userId, level, toUserId;
		String content, date;
		boolean deleted;
	}

	private static class Message {
		int to, from, type, eventId, imgId;
		String content, date;
		boolean read;
	}

	private final File dir;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Event> events = new LinkedHashMap<>();
	private final Map<Integer, Picture> pictures = new LinkedHashMap<>();
	private final Map<Integer, Comment> comments = new LinkedHashMap<>();
	private final List<Message> messages = new ArrayList<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	private int seq;

	BackendApi(File dir) throws IOException {
		this.dir = dir;
		write("User/HeadIcon", DEFAULT_HEAD, BackendServer.png(48, 48, 0x8899AA));
		// 空的 zip 包：更新用的 APK
		byte[] apk = new byte[22];
		apk[0] = 'P';
		apk[1] = 'K';
		apk[2] = 5;
		apk[3] = 6;
		write("Apk", APK, apk);
	}

	static String envelope(String code, String message, String content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Code", code);
		m.put("Message", message);
		m.put("Content", content);
		return GSON.toJson(m);
	}

	synchronized String verifyCode(String phone) {
		return codes.get(phone);
	}

	synchronized String call(String path, Map<String, String> p, Map<String, Upload> files) {
		String area = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
		String type = str(p, "type").toLowerCase(Locale.ROOT);
		try {
			if (!area.startsWith("/api/")) {
				throw new Fail(FAIL, "未知的请求");
			}
			Object content = dispatch(area.substring(5) + ":" + type, p, files);
			return envelope(OK, "操作成功", content instanceof String ? (String) content : GSON.toJson(content));
		} catch (Fail f) {
			return envelope(f.code, f.getMessage(), "");
		} catch (IOException e) {
			return envelope(FAIL, "文件保存失败", "");
		}
	}

	private Object dispatch(String call, Map<String, String> p, Map<String, Upload> f) throws IOException {
		switch (call) {
		case "login:login": return login(p);
		case "login:register": return register(p);
		case "login:verifycode": return sendCode(p);
		case "login:password": return resetPassword(p);
		case "login:qq": return thirdParty(p, 2, "QQ用户", str(p, "openid"));
		case "login:webchat": return thirdParty(p, 1, "微信用户", str(p, "unionid").isEmpty() ? str(p, "openid") : str(p, "unionid"));
		case "login:blog": return thirdParty(p, 3, "微博用户", str(p, "openid"));
		case "login:version": return obj("Content", System.getProperty("backend.version", "1.0"), "DownUrl", url("Apk", APK));
		case "event:geteventpicids":
			// PictureDetails 收到失败就崩溃：这里从不失败，登录失效时给空列表
			User viewer = user(p);
			Event ev = events.get(num(p, "ID"));
			return viewer == null || ev == null ? "[]" : pics(ev).stream().map(x -> obj("imgID", x.id)).collect(Collectors.toList());
		default:
			break;
		}
		User me = user(p);
		if (me == null) {
			throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
		}
		switch (call) {
		case "login:changepwd": return changePassword(me, p);
		case "user:detail": return userInfo(me);
		case "user:attenddetail": return focusUser(users.get(num(p, "AttenduserID")), me);
		case "user:attend": return follow(me, p, true);
		case "user:cancelattend": return follow(me, p, false);
		case "user:attention": return page(p, reversed(me.follows).stream().map(users::get), u -> focusUser(u, me));
		case "user:fans": return page(p, reversed(users.values()).stream().filter(u -> u.follows.contains(me.id)), u -> focusUser(u, me));
		case "user:searchuser": return searchUser(me, p);
		case "user:myevent": return myEvents(me, p);
		case "user:footprint": return eventPage(me, p, reversed(me.footprints).stream().map(events::get));
		case "user:favorite": return eventPage(me, p, reversed(me.favourites).stream().map(events::get));
		case "user:invite": return messageList(me, p, m -> m.type == 1);
		case "user:config": return config(me, p);
		case "user:getcertificate": return me.bindings.entrySet().stream().sorted(Map.Entry.comparingByKey())
				.map(b -> obj("Status", true, "NickName", b.getValue()[1], "Type", b.getKey())).collect(Collectors.toList());
		case "user:updatecertificate": return bind(me, p);
		case "user:deletecertificate": return unbind(me, p);
		case "user/update:update": return updateUser(me, p, f);
		case "user/background:updatebackground": return updateBackground(me, f);
		case "event:geteventlist": return eventList(me, p);
		case "event:getaroundevent": return around(me, p);
		case "event:collectevent": return collect(me, p);
		case "event:geteventdetail": return eventDetail(me, p);
		case "event:geteventpartner": return partners(p);
		case "event:removepartner": return removePartner(me, p);
		case "event:joinevent": return join(me, p);
		case "event:geteventpic": return page(p, pics(event(p, "Id")).stream(),
				x -> obj("imgID", x.id, "deflationPicture", url("Event/Picture", x.file), "originalPicture", url("Event/Picture", x.file)));
		case "event:getpicturecrown": return crowns(p);
		case "event:delayevent": case "event:deleteevent": case "event:openevent":
		case "event:closeevent": case "event:publicevent": case "event:privateevent": return manageEvent(me, p, call.substring(6));
		case "event:invitefriends": return invite(me, p);
		case "event/create:createevent": return createEvent(me, p, f);
		case "event/update:update": return updateCover(me, p, f);
		case "picture:getimgcode": return imgCode(me, p);
		case "picture/upload:uploadimg": return upload(me, p, f);
		case "picture:detail": return pictureDetail(me, p);
		case "picture:comments": return commentList(p);
		case "picture:getpraiselist": return praiseList(p);
		case "picture:operation": return praise(me, p);
		case "picture:commentimg": return comment(me, p);
		case "picture:deletecomments": return deleteComment(me, p);
		case "picture:delete": return deletePicture(me, p);
		case "message:messagelist": return notifications(me, p);
		case "message:mymessage": return messageList(me, p, m -> m.type == 4);
		case "message:unreadmessage":
			long unread = unread(me, m -> true);
			return unread == 0 ? "" : String.valueOf(unread);
		case "message:sendmessage": return sendMessage(me, p);
		case "feedback:feedbackmessage": return feedback(me, p);
		default:
			throw new Fail(FAIL, "未知的请求类型");
		}
	}

	// ---------------------------------------------------------------- 账号
	private Object login(Map<String, String> p) {
		User u = account(str(p, "username"));
		if (u == null || u.pwd == null || !u.pwd.equals(str(p, "pwd"))) {
			throw new Fail(FAIL, "用户名或密码错误");
		}
		u.mmid = str(p, "mmid");
		return userEntity(u);
	}

	private Object register(Map<String, String> p) {
		String name = str(p, "username"), pwd = str(p, "pwd");
		boolean phone = isPhone(name);
		if (name.isEmpty() || pwd.isEmpty()) {
			throw new Fail(FAIL, "用户名和密码不能为空");
		}
		if (!phone && !name.contains("@")) {
			throw new Fail(FAIL, "请输入手机号或邮箱");
		}
		if (account(name) != null) {
			throw new Fail(FAIL, "该账号已注册");
		}
		if (phone) {
			checkCode(name, str(p, "verifyCode"));
		}
		User u = newUser(phone ? "用户" + name.substring(name.length() - 4) : name.substring(0, name.indexOf('@')));
		u.userName = name;
		u.pwd = pwd;
		u.mmid = str(p, "mmid");
		u.bindings.put(phone ? 5 : 4, new String[] { name, name });
		return userEntity(u);
	}

	private Object sendCode(Map<String, String> p) {
		String phone = str(p, "PhoneNO");
		if (!isPhone(phone)) {
			throw new Fail(FAIL, "请输入正确的手机号");
		}
		boolean registering = "true".equalsIgnoreCase(str(p, "isRegister"));
		if (registering && account(phone) != null) {
			throw new Fail(FAIL, "该手机号已注册");
		}
		if (!registering && account(phone) == null) {
			throw new Fail(FAIL, "该手机号未注册");
		}
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return "验证码已发送";
	}

	private Object resetPassword(Map<String, String> p) {
		String name = str(p, "username");
		User u = account(name);
		if (u == null) {
			throw new Fail(FAIL, "该账号未注册");
		}
		if (!p.containsKey("verifyCode")) {
			return "重置密码的邮件已发送";// 邮箱用户：这里没有邮件可发
		}
		checkCode(name, str(p, "verifyCode"));
		if (str(p, "pwd").isEmpty()) {
			throw new Fail(FAIL, "新密码不能为空");
		}
		u.pwd = str(p, "pwd");
		return "密码已重置";
	}

	private Object changePassword(User me, Map<String, String> p) {
		if (me.pwd != null && !me.pwd.equals(str(p, "pwd"))) {
			throw new Fail(FAIL, "原密码错误");
		}
		if (str(p, "NewPwd").isEmpty()) {
			throw new Fail(FAIL, "新密码不能为空");
		}
		me.pwd = str(p, "NewPwd");
		return "";
	}

	/** QQ、微信、微博登录：第一次见到时建用户，之后找回同一个用户。 */
	private Object thirdParty(Map<String, String> p, int type, String nickPrefix, String openid) {
		if (openid.isEmpty()) {
			throw new Fail(FAIL, "授权信息不完整");
		}
		User u = boundUser(type, openid);
		if (u == null) {
			u = newUser(nickPrefix + tail(openid));
			u.bindings.put(type, new String[] { openid, u.nickName });
		}
		u.mmid = str(p, "mmid");
		return userEntity(u);
	}

	private Object bind(User me, Map<String, String> p) {
		int type = num(p, "CertificateType");
		String openid = str(p, "OpenID");
		if (type < 1 || type > 5 || openid.isEmpty()) {
			throw new Fail(FAIL, "绑定信息不完整");
		}
		User other = type >= 4 ? account(openid) : boundUser(type, openid);
		if (other != null && other != me) {
			throw new Fail(FAIL, "该账号已被其他用户绑定");
		}
		String nick = type >= 4 ? openid : new String[] { "", "微信用户", "QQ用户", "微博用户" }[type] + tail(openid);
		me.bindings.put(type, new String[] { openid, nick });
		return nick;
	}

	private Object unbind(User me, Map<String, String> p) {
		if (me.bindings.remove(num(p, "CertificateType")) == null) {
			throw new Fail(FAIL, "未绑定该账号");
		}
		return "";
	}

	private Object config(User me, Map<String, String> p) {
		me.isLike = bool(p, "IsLike", me.isLike);
		me.isReply = bool(p, "IsReply", me.isReply);
		me.isComment = bool(p, "IsComment", me.isComment);
		me.isJoin = bool(p, "IsJoin", me.isJoin);
		return "";
	}

	private Object updateUser(User me, Map<String, String> p, Map<String, Upload> f) throws IOException {
		if (!str(p, "NickName").isEmpty()) {
			me.nickName = str(p, "NickName");
		}
		if (p.containsKey("Gender")) {
			me.gender = num(p, "Gender") == 2 ? 2 : 1;
		}
		if (p.containsKey("Region")) {
			me.region = str(p, "Region");
		}
		if (f.containsKey("userimg")) {
			me.avatar = save("User/HeadIcon", "h" + me.id, f.get("userimg"));
		}
		return userInfo(me);
	}

	private Object updateBackground(User me, Map<String, Upload> f) throws IOException {
		if (!f.containsKey("userimg")) {
			throw new Fail(FAIL, "请选择背景图片");
		}
		me.background = save("User/Background", "b" + me.id, f.get("userimg"));
		return userInfo(me);
	}

	// ---------------------------------------------------------------- 关注
	private Object follow(User me, Map<String, String> p, boolean on) {
		User u = users.get(num(p, "AttenduserID"));
		if (u == null) {
			throw new Fail(FAIL, "该用户不存在");
		}
		if (u == me) {
			throw new Fail(FAIL, "不能关注自己");
		}
		if (on) {
			me.follows.add(u.id);
		} else {
			me.follows.remove(u.id);
		}
		return "";
	}

	private Object searchUser(User me, Map<String, String> p) {
		String q = str(p, "NickName").toLowerCase(Locale.ROOT);
		return users.values().stream().filter(u -> u != me && !q.isEmpty() && u.nickName.toLowerCase(Locale.ROOT).contains(q))
				.map(u -> focusUser(u, me)).collect(Collectors.toList());
	}

	// ---------------------------------------------------------------- 事件
	private Object createEvent(User me, Map<String, String> p, Map<String, Upload> f) throws IOException {
		if (str(p, "eventName").isEmpty()) {
			throw new Fail(FAIL, "请输入事件名称");
		}
		Event e = new Event();
		e.id = events.size() + 1;
		e.creator = me.id;
		e.name = str(p, "eventName");
		e.cover = f.containsKey("file") ? save("Event/TitlePic", str(p, "titlePicture"), f.get("file")) : "";
		e.lat = dbl(p, "latitude");
		e.lon = dbl(p, "longitude");
		e.address = str(p, "address");
		e.city = str(p, "city");
		e.province = str(p, "state");
		String date = str(p, "eventDate").replace(' ', 'T');
		e.eventDate = date.length() == 10 ? date + "T00:00:00" : date.isEmpty() ? now().replace(' ', 'T') : date;
		e.expireDate = str(p, "expireDate").isEmpty() ? "2100-01-01" : str(p, "expireDate");
		e.isPrivate = bool(p, "isPrivate", false);
		e.createDate = now();
		e.members.add(me.id);
		events.put(e.id, e);
		me.footprints.add(e.id);
		return obj("id", e.id);
	}

	private Object updateCover(User me, Map<String, String> p, Map<String, Upload> f) throws IOException {
		Event e = owned(me, p);
		if (!f.containsKey("Image")) {
			throw new Fail(FAIL, "请选择封面");
		}
		e.cover = save("Event/TitlePic", null, f.get("Image"));
		return url("Event/TitlePic", e.cover);
	}

	private Object eventList(User me, Map<String, String> p) {
		// 私密事件只有它的成员看得到
		List<Event> list = events.values().stream().filter(e -> visible(e, me)).collect(Collectors.toList());
		Collections.reverse(list);
		if (p.containsKey("EventName")) {// 搜索
			String q = str(p, "EventName").toLowerCase(Locale.ROOT);
			list.removeIf(e -> !e.name.toLowerCase(Locale.ROOT).contains(q));
		} else if (num(p, "orderType") == 2) {// 关注：我和我关注的人创建的事件（刚发布的事件在最前）
			list.removeIf(e -> e.creator != me.id && !me.follows.contains(e.creator));
		} else {// 热点：人气、赞数
			list.sort(Comparator.comparingInt((Event e) -> e.viewers.size()).thenComparingInt(this::praises).reversed());
		}
		return page(p, list.stream(), e -> eventEntity(e, me));
	}

	private Object myEvents(User me, Map<String, String> p) {
		int type = num(p, "EventType");
		int who = type == 4 ? num(p, "AttenduserID") : me.id;
		List<Event> list = events.values().stream().filter(e -> visible(e, me)
				&& (type == 3 ? e.members.contains(who) && e.creator != who : e.creator == who)).collect(Collectors.toList());
		list.sort(Comparator.comparing((Event e) -> e.eventDate).thenComparingInt(e -> e.id).reversed());
		return page(p, list.stream(), e -> eventEntity(e, me));
	}

	private Object eventPage(User me, Map<String, String> p, java.util.stream.Stream<Event> list) {
		return page(p, list.filter(e -> e != null && visible(e, me)), e -> eventEntity(e, me));
	}

	/** 地图：框内的事件，按格子聚成标记。 */
	private Object around(User me, Map<String, String> p) {
		double lat1 = Math.min(dbl(p, "leftLat"), dbl(p, "rightLat")), lat2 = Math.max(dbl(p, "leftLat"), dbl(p, "rightLat"));
		double lon1 = Math.min(dbl(p, "leftLon"), dbl(p, "rightLon")), lon2 = Math.max(dbl(p, "leftLon"), dbl(p, "rightLon"));
		double cell = Math.max(lat2 - lat1, lon2 - lon1) / 10;
		String q = str(p, "eventName").toLowerCase(Locale.ROOT);
		Map<String, List<Event>> groups = new LinkedHashMap<>();
		for (Event e : reversed(events.values())) {
			if (visible(e, me) && e.lat >= lat1 && e.lat <= lat2 && e.lon >= lon1 && e.lon <= lon2 && e.name.toLowerCase(Locale.ROOT).contains(q)) {
				String key = cell > 0 ? (long) Math.floor(e.lat / cell) + ":" + (long) Math.floor(e.lon / cell) : e.lat + ":" + e.lon;
				groups.computeIfAbsent(key, k -> new ArrayList<>()).add(e);
			}
		}
		return groups.values().stream().map(g -> obj("latitude", g.get(0).lat, "longitude", g.get(0).lon, "count", g.size(),
				"eventList", g.stream().map(e -> eventEntity(e, me)).collect(Collectors.toList()))).collect(Collectors.toList());
	}

	private Object collect(User me, Map<String, String> p) {
		Event e = event(p, "Id");
		if (me.favourites.remove(e.id)) {
			return "0";
		}
		me.favourites.add(e.id);
		return "1";
	}

	private Object eventDetail(User me, Map<String, String> p) {
		Event e = events.get(num(p, "Id"));
		if (e == null || e.deleted) {
			return obj("eventId", 0);
		}
		e.viewers.add(me.id);
		User c = users.get(e.creator);
		return obj("eventId", e.id, "eventName", e.name, "titlePic", url("Event/TitlePic", e.cover), "userID", c.id,
				"userName", c.nickName, "userIcon", head(c), "address", e.address, "latitude", e.lat, "longitude", e.lon,
				"eventDate", e.eventDate, "expireDate", e.expireDate, "isPrivate", e.isPrivate, "isOpen", e.isOpen,
				"isJoin", e.members.contains(me.id), "isLike", me.favourites.contains(e.id) ? 1 : 0,
				"memberCount", e.members.size(), "groupId", "event" + e.id);
	}

	private Object partners(Map<String, String> p) {
		Event e = events.get(num(p, "Id"));
		if (e == null || e.deleted) {
			return "[]";
		}
		return page(p, e.members.stream().map(users::get), u -> member(u, e.id));
	}

	private Object removePartner(User me, Map<String, String> p) {
		Event e = event(p, "Id");
		int partner = num(p, "partnerId");
		if (partner == me.id && e.creator == me.id) {
			throw new Fail(FAIL, "创建者不能退出事件");
		}
		if (partner != me.id && e.creator != me.id) {
			throw new Fail(FAIL, "只有创建者可以移除成员");
		}
		e.members.remove(Integer.valueOf(partner));
		return "";
	}

	private Object join(User me, Map<String, String> p) {
		Event e = event(p, "Id");
		if (!e.isOpen) {
			throw new Fail(FAIL, "该事件已关闭");
		}
		if (!e.members.contains(me.id)) {
			e.members.add(me.id);
			me.footprints.add(e.id);
			notify(e.creator, me.id, 2, e.id, 0, "加入了你的事件「" + e.name + "」");
		}
		return "";
	}

	private Object crowns(Map<String, String> p) {
		return pics(event(p, "id")).stream().filter(x -> !x.praisers.isEmpty())
				.sorted(Comparator.comparingInt((Picture x) -> x.praisers.size()).reversed()).limit(3).map(x -> x.id).collect(Collectors.toList());
	}

	private Object manageEvent(User me, Map<String, String> p, String op) {
		Event e = owned(me, p);
		switch (op) {
		case "delayevent":
			if (!e.expireDate.startsWith("2100")) {// 延期七天
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				e.expireDate = plusDays(e.expireDate.compareTo(today) > 0 ? e.expireDate : today, 7);
			}
			break;
		case "deleteevent": e.deleted = true; break;
		case "openevent": e.isOpen = true; break;
		case "closeevent": e.isOpen = false; break;
		case "publicevent": e.isPrivate = false; break;
		default: e.isPrivate = true; break;
		}
		return "";
	}

	private Object invite(User me, Map<String, String> p) {
		Event e = event(p, "EventID");
		for (String id : str(p, "InviteUserID").split(",")) {
			User u = id.trim().matches("\\d+") ? users.get(Integer.parseInt(id.trim())) : null;
			if (u != null) {
				notify(u.id, me.id, 1, e.id, 0, "邀请你参加「" + e.name + "」");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- 图片与评论
	private Object imgCode(User me, Map<String, String> p) {
		int eventId = num(p, "EventID");
		Picture last = null;
		for (Picture x : pictures.values()) {
			if (x.eventId == eventId && x.uploader == me.id && !x.deleted) {
				last = x;
			}
		}
		return last == null ? "" : obj("Code", last.imgCode, "ID", last.id, "DeflationPicture", url("Event/Picture", last.file));
	}

	private Object upload(User me, Map<String, String> p, Map<String, Upload> f) throws IOException {
		Event e = event(p, "EventID");
		if (!e.isOpen) {
			throw new Fail(FAIL, "该事件已关闭");
		}
		if (!f.containsKey("Image")) {
			throw new Fail(FAIL, "请选择图片");
		}
		Picture x = new Picture();
		x.id = pictures.size() + 1;
		x.eventId = e.id;
		x.uploader = me.id;
		x.width = Math.max(1, num(p, "Width"));
		x.height = Math.max(1, num(p, "Height"));
		x.imgCode = str(p, "ImgCode");
		x.createDate = now();
		x.file = save("Event/Picture", "p" + e.id, f.get("Image"));
		JsonElement marks;
		try {
			marks = JsonParser.parseString(str(p, "Marks").isEmpty() ? "[]" : str(p, "Marks"));
		} catch (RuntimeException ex) {
			throw new Fail(FAIL, "标记格式错误");
		}
		int i = 0;
		for (JsonElement m : marks.isJsonArray() ? marks.getAsJsonArray() : new com.google.gson.JsonArray()) {
			JsonObject o = m.getAsJsonObject();
			int type = o.has("Type") ? o.get("Type").getAsInt() : 1;
			String content = o.has("Content") ? o.get("Content").getAsString() : "";
			Upload voice = f.get("voice" + i++);
			if (type == 2) {// 语音：换成存下的文件的地址
				if (voice == null) {
					continue;
				}
				content = url("Event/Voice", save("Event/Voice", "v" + x.id, voice));
			}
			x.marks.add(obj("Type", type, "Content", content, "MapX", o.has("MapX") ? o.get("MapX").getAsFloat() : 0f,
					"MapY", o.has("MapY") ? o.get("MapY").getAsFloat() : 0f));
		}
		pictures.put(x.id, x);
		me.footprints.remove(e.id);
		me.footprints.add(e.id);
		notify(e.creator, me.id, 7, e.id, x.id, "在「" + e.name + "」中上传了新图片");
		return obj("ID", x.id, "DeflationPicture", url("Event/Picture", x.file));
	}

	private Object pictureDetail(User me, Map<String, String> p) {
		Picture x = pictures.get(num(p, "EventImgID"));
		if (x == null || x.deleted || events.get(x.eventId).deleted) {
			throw new Fail(PIC_DELETED, "图片已删除");
		}
		x.scans++;
		return obj("CreateUserID", x.uploader, "Marks", x.marks, "Width", x.width, "Height", x.height,
				"ImageUrl", url("Event/Picture", x.file), "PraiseCNT", x.praisers.size(),
				"CommentCNT", comments.values().stream().filter(c -> c.picId == x.id && !c.deleted).count(),
				"DownloadCNT", x.downloads, "ScanCNT", x.scans, "CreateUserUrl", head(users.get(x.uploader)),
				"IsPrise", x.praisers.contains(me.id), "SharePageUrl", BASE + "/Share/Picture/" + x.id);
	}

	private Object commentList(Map<String, String> p) {
		int id = num(p, "EventImgID");
		return page(p, reversed(comments.values()).stream().filter(c -> c.picId == id && !c.deleted), this::commentEntity);
	}

	private Object praiseList(Map<String, String> p) {
		Picture x = pictures.get(num(p, "EventImgID"));
		if (x == null) {
			return "[]";
		}
		return page(p, reversed(x.praisers).stream().map(users::get), u -> member(u, x.eventId));
	}

	private Object praise(User me, Map<String, String> p) {
		Picture x = picture(p);
		if (num(p, "OperationType") != 12) {
			throw new Fail(FAIL, "不支持的操作");
		}
		if (!x.praisers.contains(me.id)) {
			x.praisers.add(me.id);
			notify(x.uploader, me.id, 3, x.eventId, x.id, "赞了你的图片");
		}
		return "";
	}

	private Object comment(User me, Map<String, String> p) {
		Picture x = picture(p);
		if (str(p, "Content").isEmpty()) {
			throw new Fail(FAIL, "评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = comments.size() + 1;
		c.picId = x.id;
		c.userId = me.id;
		c.content = str(p, "Content");
		c.date = now();
		c.level = 1;
		Comment target = comments.get(num(p, "ReCommentID"));
		if (target != null && !target.deleted) {// 回复
			c.level = Math.max(num(p, "Level"), target.level) + 1;
			c.toUserId = target.userId;
		}
		comments.put(c.id, c);
		if (c.toUserId > 0) {
			notify(c.toUserId, me.id, 6, x.eventId, x.id, c.content);
		} else {
			notify(x.uploader, me.id, 5, x.eventId, x.id, c.content);
		}
		return commentEntity(c);
	}

	private Object deleteComment(User me, Map<String, String> p) {
		Comment c = comments.get(num(p, "ReCommentID"));
		if (c == null || c.deleted) {
			throw new Fail(FAIL, "该评论不存在");
		}
		if (c.userId != me.id && pictures.get(c.picId).uploader != me.id) {
			throw new Fail(FAIL, "只能删除自己的评论");
		}
		c.deleted = true;
		return "";
	}

	private Object deletePicture(User me, Map<String, String> p) {
		Picture x = picture(p);
		if (x.uploader != me.id && events.get(x.eventId).creator != me.id) {
			throw new Fail(FAIL, "无权删除该图片");
		}
		x.deleted = true;
		return "";
	}

	// ---------------------------------------------------------------- 消息
	/** 通知：四个开关对应赞(3)、评论(5)、加入与邀请(2、1)、回复(6)；新图片(7)总在。 */
	private Object notifications(User me, Map<String, String> p) {
		Set<Integer> off = new HashSet<>(List.of(4));
		if ("0".equals(str(p, "praiseSwitch"))) {
			off.add(3);
		}
		if ("0".equals(str(p, "commentSwitch"))) {
			off.add(5);
		}
		if ("0".equals(str(p, "joinSwitch"))) {
			off.addAll(List.of(1, 2));
		}
		if ("0".equals(str(p, "replySwitch"))) {
			off.add(6);
		}
		return messageList(me, p, m -> !off.contains(m.type));
	}

	private Object messageList(User me, Map<String, String> p, Predicate<Message> kind) {
		List<Message> mine = reversed(messages).stream().filter(m -> m.to == me.id && kind.test(m)).collect(Collectors.toList());
		Object result = page(p, mine.stream(), this::messageEntity);
		int size = Math.max(1, num(p, "PageSize", 10)), from = Math.max(0, num(p, "PageIndex")) * size;
		for (int i = from; i < Math.min(mine.size(), from + size); i++) {
			mine.get(i).read = true;// 列出即已读
		}
		return result;
	}

	private long unread(User me, Predicate<Message> kind) {
		return messages.stream().filter(m -> m.to == me.id && !m.read && kind.test(m)).count();
	}

	private Object sendMessage(User me, Map<String, String> p) {
		User to = users.get(num(p, "MessageUserID"));
		if (to == null || to == me) {
			throw new Fail(FAIL, "该用户不存在");
		}
		if (str(p, "Content").isEmpty()) {
			throw new Fail(FAIL, "消息内容不能为空");
		}
		notify(to.id, me.id, 4, 0, 0, str(p, "Content"));
		return "发送成功";
	}

	private Object feedback(User me, Map<String, String> p) {
		if (str(p, "Comment").isEmpty()) {
			throw new Fail(FAIL, "请输入反馈内容");
		}
		feedback.add(new String[] { String.valueOf(me.id), str(p, "Title"), str(p, "Comment"), now() });
		return "";
	}

	private void notify(int to, int from, int type, int eventId, int imgId, String content) {
		if (to == from || !users.containsKey(to)) {
			return;
		}
		Message m = new Message();
		m.to = to;
		m.from = from;
		m.type = type;
		m.eventId = eventId;
		m.imgId = imgId;
		m.content = content;
		m.date = now();
		messages.add(m);
	}

	// ---------------------------------------------------------------- 文件
	/** Counts downloads of an original picture. */
	synchronized void served(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		for (Picture x : pictures.values()) {
			if (path.startsWith("/Resource/Event/Picture/") && name.equals(x.file)) {
				x.downloads++;
			}
		}
	}

	synchronized String sharePage(String id) {
		Picture x = id.matches("\\d+") ? pictures.get(Integer.parseInt(id)) : null;
		if (x == null || x.deleted) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + events.get(x.eventId).name + "</title></head><body><img src=\""
				+ url("Event/Picture", x.file) + "\" width=\"100%\"></body></html>";
	}

	/** Stores an upload under Resource/<folder>/ with a new name each time (the app caches by file name). */
	private String save(String folder, String prefix, Upload u) throws IOException {
		String ext = u.fileName.contains(".") ? u.fileName.substring(u.fileName.lastIndexOf('.')).replaceAll("[^.\\w]", "") : ".jpg";
		String name = prefix != null && prefix.matches("[\\w-]+\\.\\w+") ? prefix
				: (prefix == null ? "" : prefix + "_") + UUID.randomUUID().toString().substring(0, 8) + ext;
		while (new File(dir, "Resource/" + folder + "/" + name).exists()) {
			name = (++seq) + "_" + name;
		}
		write(folder, name, u.data);
		return name;
	}

	private void write(String folder, String name, byte[] data) throws IOException {
		File f = new File(dir, "Resource/" + folder + "/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	private static String url(String folder, String name) {
		return name == null || name.isEmpty() ? "" : BASE + "/Resource/" + folder + "/" + name;
	}

	// ---------------------------------------------------------------- 实体
	private Map<String, Object> userEntity(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		u.tokens.add(token);
		return obj("UserID", u.id, "Token", token, "NickName", u.nickName, "userName", u.userName == null ? "" : u.userName);
	}

	private Map<String, Object> userInfo(User u) {
		long unread = unread(u, m -> true);
		return obj("UserID", u.id, "MessageCount", unread(u, m -> m.type == 4), "Gender", u.gender, "Region", u.region, "isRead", unread == 0 ? 1 : 0,
				"NickName", u.nickName, "UserImgUrl", head(u), "Background", url("User/Background", u.background),
				"Popularity", fans(u), "IsLike", u.isLike, "IsReply", u.isReply, "IsComment", u.isComment, "IsJoin", u.isJoin);
	}

	private Map<String, Object> focusUser(User u, User me) {
		if (u == null) {// 未知用户：仍给默认头像
			return obj("UserID", 0, "NickName", "", "UserImgUrl", url("User/HeadIcon", DEFAULT_HEAD), "BigUserImgUrl", url("User/HeadIcon", DEFAULT_HEAD));
		}
		return obj("UserID", u.id, "NickName", u.nickName, "UserImgUrl", head(u), "Background", url("User/Background", u.background),
				"Gender", u.gender, "isAttend", me.follows.contains(u.id), "Popularity", fans(u), "BigUserImgUrl", head(u), "Region", u.region);
	}

	private Map<String, Object> eventEntity(Event e, User me) {
		User c = users.get(e.creator);
		return obj("eventId", e.id, "creatorId", c.id, "userIcon", head(c), "eventType", e.isPrivate ? 2 : 1,
				"lastTime", e.expireDate.startsWith("2100") ? 0 : days(e.eventDate, e.expireDate), "popularity", e.viewers.size(),
				"praises", praises(e), "longitude", e.lon, "latitude", e.lat, "address", e.address, "eventName", e.name,
				"creatorName", c.nickName, "province", e.province, "city", e.city, "eventDate", e.eventDate,
				"cover", url("Event/TitlePic", e.cover), "createDate", e.createDate, "islike", me.favourites.contains(e.id) ? 1 : 0);
	}

	private Map<String, Object> member(User u, int eventId) {
		return obj("userId", u.id, "nickName", u.nickName, "userIcon", head(u), "eventId", eventId);
	}

	private Map<String, Object> commentEntity(Comment c) {
		User u = users.get(c.userId), to = users.get(c.toUserId);
		return obj("CommentID", c.id, "CommentLevel", c.level, "CommentContent", c.content, "UserID", u.id, "UserName", u.nickName,
				"UserImg", head(u), "ToUserName", to == null ? "" : to.nickName, "CommentDate", c.date);
	}

	private Map<String, Object> messageEntity(Message m) {
		User u = users.get(m.from);
		Event e = events.get(m.eventId);
		Picture x = pictures.get(m.imgId);
		return obj("UserID", u.id, "HeadIcon", head(u), "NickName", u.nickName, "MessageContent", m.content, "CreateDate", m.date,
				"IsRead", m.read ? 1 : 0, "MesType", m.type, "EventID", m.eventId, "ImgID", m.imgId,
				"ImgPicUrl", x == null ? "" : url("Event/Picture", x.file), "TitlePicture", e == null ? "" : url("Event/TitlePic", e.cover));
	}

	// ---------------------------------------------------------------- 查找与小工具
	private User user(Map<String, String> p) {
		User u = users.get(num(p, "UserID"));
		return u != null && u.tokens.contains(str(p, "Token")) ? u : null;
	}

	private User newUser(String nickName) {
		User u = new User();
		u.id = users.size() + 1;
		u.nickName = nickName;
		users.put(u.id, u);
		return u;
	}

	/** 账号：注册名，或绑定的邮箱、手机。 */
	private User account(String name) {
		for (User u : users.values()) {
			if (!name.isEmpty() && (name.equalsIgnoreCase(u.userName) || u.bindings.entrySet().stream()
					.anyMatch(b -> b.getKey() >= 4 && name.equalsIgnoreCase(b.getValue()[0])))) {
				return u;
			}
		}
		return null;
	}

	private User boundUser(int type, String openid) {
		return users.values().stream().filter(u -> u.bindings.containsKey(type) && openid.equals(u.bindings.get(type)[0])).findFirst().orElse(null);
	}

	private void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new Fail(FAIL, "验证码错误");
		}
		codes.remove(phone);
	}

	private Event event(Map<String, String> p, String key) {
		Event e = events.get(num(p, key));
		if (e == null || e.deleted) {
			throw new Fail(FAIL, "该事件不存在或已删除");
		}
		return e;
	}

	private Event owned(User me, Map<String, String> p) {
		Event e = event(p, "Id");
		if (e.creator != me.id) {
			throw new Fail(FAIL, "只有创建者可以操作该事件");
		}
		return e;
	}

	private Picture picture(Map<String, String> p) {
		Picture x = pictures.get(num(p, "EventImgID"));
		if (x == null || x.deleted) {
			throw new Fail(FAIL, "该图片不存在或已删除");
		}
		return x;
	}

	private List<Picture> pics(Event e) {
		return reversed(pictures.values()).stream().filter(x -> x.eventId == e.id && !x.deleted).collect(Collectors.toList());
	}

	private boolean visible(Event e, User me) {
		return !e.deleted && (!e.isPrivate || e.members.contains(me.id));
	}

	private int praises(Event e) {
		return pics(e).stream().mapToInt(x -> x.praisers.size()).sum();
	}

	private int fans(User u) {
		return (int) users.values().stream().filter(v -> v.follows.contains(u.id)).count();
	}

	private static String head(User u) {
		return url("User/HeadIcon", u.avatar == null ? DEFAULT_HEAD : u.avatar);
	}

	private static <T> List<Map<String, Object>> page(Map<String, String> p, java.util.stream.Stream<T> items, java.util.function.Function<T, Map<String, Object>> f) {
		int size = Math.max(1, num(p, "PageSize", 10));
		return items.skip((long) Math.max(0, num(p, "PageIndex")) * size).limit(size).map(f).collect(Collectors.toList());
	}

	private static <T> List<T> reversed(java.util.Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> p, String k) {
		return num(p, k, 0);
	}

	private static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(str(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(str(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean bool(Map<String, String> p, String k, boolean def) {
		return p.containsKey(k) ? "true".equalsIgnoreCase(str(p, k)) || "1".equals(str(p, k)) : def;
	}

	private static boolean isPhone(String s) {
		return s.matches("^1[3578]\\d{9}");
	}

	private static String tail(String s) {
		return s.substring(Math.max(0, s.length() - 4));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String plusDays(String day, int n) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(day));
			c.add(Calendar.DAY_OF_MONTH, n);
			return f.format(c.getTime());
		} catch (ParseException e) {
			return day;
		}
	}

	/** 持续天数：开始日到结束日。 */
	private static int days(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return (int) Math.round((f.parse(to).getTime() - f.parse(from).getTime()) / 86400000.0);
		} catch (ParseException e) {
			return 0;
		}
	}
}
