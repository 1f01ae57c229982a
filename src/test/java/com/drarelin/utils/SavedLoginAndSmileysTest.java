/*
 * Checks what SPUtil.SaveState writes to the "Profile" preferences and which text
 * SmileUtils.getSmiledText covers with image spans. Both run under a plain Application, so
 * Robolectric does not create the app's own Application class.
 */
package com.drarelin.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.drarelin.entity.UserEntity;
import com.drarelin.util.SmileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the login leaves for the next start, and the emoticons in comments and messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedLoginAndSmileysTest {

	@Test
	public void saveStateKeepsTheLoginAndThePasswordOnlyWhenAsked() {
		Application app = RuntimeEnvironment.getApplication();
		// getUserByGson fills id, token and nickname from the JSON; name and password are set by
		// hand.
		UserEntity user = new UserEntity().getUserByGson("{\"UserID\":12,\"Token\":\"tk\",\"NickName\":\"小明\"}");
		user.setUserName("a@b.com");
		user.setPassword("secret1");
		new SPUtil(app).SaveState(user, true);
		SharedPreferences sp = app.getSharedPreferences("Profile", 0);
		assertEquals(12, sp.getInt("sp_uid", 0));
		// Defaults that differ from the expected values make a missing key fail the check.
		assertEquals("tk", sp.getString("sp_token", "0000"));
		assertEquals("a@b.com", sp.getString("sp_uname", ""));
		assertEquals("小明", sp.getString("sp_nname", ""));
		assertEquals("secret1", sp.getString("sp_pwd", ""));
		// Without "save password" the login page of the next start gets no password.
		new SPUtil(app).SaveState(user, false);
		assertEquals("", sp.getString("sp_pwd", ""));
		// Saving again without the flag still keeps the login but stores an empty password.
		assertEquals(12, sp.getInt("sp_uid", 0));
	}

	@Test
	public void smiledTextPutsAPictureOnEachEmoticonCode() {
		// ee_2 appears twice, once right after ee_12, so the spans must split neighbouring codes
		// and cover repeats.
		String text = "好" + SmileUtils.ee_2 + "看" + SmileUtils.ee_12 + SmileUtils.ee_2;
		Spannable span = SmileUtils.getSmiledText(RuntimeEnvironment.getApplication(), text);
		List<String> covered = new ArrayList<String>();
		for (ImageSpan s : span.getSpans(0, span.length(), ImageSpan.class)) {
			covered.add(text.substring(span.getSpanStart(s), span.getSpanEnd(s)));
		}
		// Sorted so that the check does not depend on the order of getSpans.
		Collections.sort(covered);
		assertEquals(Arrays.asList(SmileUtils.ee_12, SmileUtils.ee_2, SmileUtils.ee_2), covered);
		// Only spans are added; the characters stay as they were.
		assertEquals(text, span.toString());
	}
}
