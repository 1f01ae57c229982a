/*
 * Holds a user's account data for the registration, login, verification-code and password-reset
 * flows, and turns it into request parameter lists or validation codes. setUserName sorts the name
 * into a phone or email form and fills registType plus cellPhone or Email. Those fields then steer
 * getRegistParam, checkRegister and checkForget. The param builders send fields as they stand, so
 * validation happens only if the matching check method is called first.
 */
package com.drarelin.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity {

	@SerializedName("UserID")
	private int userId;
	private String userName;
	@SerializedName("NickName")
	private String nickName;
	private String cellPhone;
	private String Email;
	private String HeadImg;
	@SerializedName("Password")
	private String password;
	private String password2;
	private String oldPassword;
	/**
	 * Starts at 9 and changes only through setUserName (1 for a phone-like name, 2 for an
	 * email-like one) or the full constructor. A value of 1 makes registration both send and
	 * require a verification code.
	 */
	private int registType = 9;
	private String verityCode = "";
	@SerializedName("Token")
	private String token;
	/**
	 * Set only through setMMID; neither constructor takes it, so a constructed instance starts
	 * with an empty string.
	 */
	private String mmid = "";

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String uName) {
		this.userName = uName;
		String check = "^1[3578]\\d{9}";
		String checkEmail = "\\w+([.-]\\w+)*@\\w+([.-]\\w+)*\\.[a-z]+(\\.[a-z]+)?";
		if (null != uName && uName != "") {
			if (Pattern.matches(check, uName)) {
				registType = 1;
				setCellPhone(uName);
			} else if (Pattern.matches(checkEmail, uName)) {
				registType = 2;
				setEmail(uName);
			}
		}
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword2() {
		return password2;
	}

	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVerifyCode(String code) {
		verityCode = code;
	}

	public String getVerifyCode() {
		return verityCode;
	}

	public void setMMID(String mmid) {
		this.mmid = mmid;
	}

	public String getMMID() {
		return mmid;
	}

	public int getRegistType() {
		return registType;
	}

	/**
	 * Assigns every field except oldPassword and mmid. registType is taken as given rather than
	 * derived from userName, because setUserName is not called here.
	 */
	public UserEntity(int userId, String userName, String nickName,
			String cellPhone, String Email, String HeadImg, String password,
			String password2, String token, int registType, String verityCode) {
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.cellPhone = cellPhone;
		this.Email = Email;
		this.HeadImg = HeadImg;
		this.password = password;
		this.password2 = password2;
		this.token = token;
		this.registType = registType;
		this.verityCode = verityCode;
	}

	/**
	 * Chains with a zero ID, registType 9 and empty strings, so the fields read by the request
	 * builders start as "" rather than null.
	 */
	public UserEntity() {
		this(0, "", "", "", "", "", "", "", "", 9, "");
	}

	/**
	 * The verifyCode pair is added only for registType 1, matching the rule that checkRegister
	 * enforces.
	 */
	public List<NameValuePair> getRegistParam() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("type", "Register"));
		param.add(new BasicNameValuePair("username", userName));
		param.add(new BasicNameValuePair("pwd", password));
		param.add(new BasicNameValuePair("mmid", mmid));

		if (1 == registType) {
			param.add(new BasicNameValuePair("verifyCode", verityCode));
		}
		return param;
	}

	public List<NameValuePair> getLoginParam() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("type", "login"));
		param.add(new BasicNameValuePair("username", userName));
		param.add(new BasicNameValuePair("pwd", password));
		param.add(new BasicNameValuePair("mmid", mmid));
		return param;
	}

	/**
	 * isRegister is turned into text by concatenation, so TRUE gives "true" and a null Boolean
	 * gives "null".
	 */
	public List<NameValuePair> getCodeParam(Boolean isRegister) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("type", "VerifyCode"));
		param.add(new BasicNameValuePair("isRegister", isRegister + ""));
		param.add(new BasicNameValuePair("PhoneNO", cellPhone));
		return param;
	}

	public List<NameValuePair> getForgetParam() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("type", "password"));
		// The reset request sends cellPhone as the username and also sends Email, so one request
		// shape serves both routes that checkForget accepts.
		param.add(new BasicNameValuePair("username", cellPhone));
		param.add(new BasicNameValuePair("Pwd", password));
		param.add(new BasicNameValuePair("VerifyCode", verityCode));
		param.add(new BasicNameValuePair("Email", Email));
		return param;
	}

	/**
	 * Fills this object in place and returns it. A missing or mistyped key throws JSONException,
	 * which is printed and swallowed. Fields read before the failure keep their new values, and
	 * the later ones keep their old values.
	 */
	public UserEntity getUser(String JsonStr) {
		if (StringUtil.isSet(JsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(JsonStr);
				userId = jsonObject.getInt("UserID");
				token = jsonObject.getString("Token");
				nickName = jsonObject.getString("NickName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * Returns a separate instance and leaves this one untouched. Gson uses the no-arg constructor,
	 * so keys absent from the JSON keep defaults such as registType 9. The result is null for
	 * blank input or any parsing exception.
	 */
	public UserEntity getUserByGson(String JsonStr) {
		UserEntity entity = null;
		if (StringUtil.isSet(JsonStr)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<UserEntity>() {
				}.getType();
				entity = gson.fromJson(JsonStr, type);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Reports the first rule that fails, in this order: empty fields, fewer than 6 characters,
	 * mismatch with password2, then a missing code when registType is 1. Testing emptiness first
	 * ensures password is non-null before length() and equals() run. A 5-character password gives
	 * CHECK_LENGTH even if password2 also differs.
	 */
	public int checkRegister() {
		int result = Constants.CHECK_DONE;// 参数完整，且合法
		if (StringUtil.isNullOrEmpty(userName)
				|| StringUtil.isNullOrEmpty(password)) {
			result = Constants.CHECK_CANNOT_EMPTY;// 参数为空
		} else if (password.length() < 6) {
			result = Constants.CHECK_LENGTH;// 密码小于6位
		} else if (!password.equals(password2)) {
			result = Constants.CHECK_SAME_INPUT;// 两个密码不一致
		} else if (1 == registType) {
			if (!StringUtil.isSet(verityCode)) {
				result = Constants.CHECK_VCODE;// 验证码为空
			}
		}
		return result;
	}

	/**
	 * Returns 5 when every check passes; otherwise it returns the first of 6, 7 or 8, in the order
	 * empty, short, mismatched. It only validates and sends nothing.
	 */
	public int ChangePassword() {
		int ChangeResult = 5;
		if (StringUtil.isNullOrEmpty(oldPassword)
				|| StringUtil.isNullOrEmpty(password)
				|| StringUtil.isNullOrEmpty(password2)) {
			ChangeResult = 6;// 参数为空
		} else if (password.length() < 6) {
			ChangeResult = 7;// 密码小于6位
		} else if (!password.equals(password2)) {
			ChangeResult = 8;// 两个密码不一致
		}
		return ChangeResult;
	}

	public int checkLogin() {
		int result = Constants.CHECK_DONE;
		if (StringUtil.isNullOrEmpty(userName)
				|| StringUtil.isNullOrEmpty(password)) {
			result = Constants.CHECK_CANNOT_EMPTY;
		} else if (password.length() < 6) {
			result = Constants.CHECK_LENGTH;
		}
		return result;
	}

	/**
	 * The route depends on cellPhone. With a phone, the code, a non-empty password of at least 6
	 * characters and a matching password2 are checked in that order. Without a phone, only Email
	 * must be non-empty.
	 */
	public int checkForget() {
		int result = Constants.CHECK_DONE;
		if (StringUtil.isSet(cellPhone)) {
			if (StringUtil.isNullOrEmpty(verityCode)) {
				result = Constants.CHECK_VCODE;
			} else if (StringUtil.isNullOrEmpty(password)) {
				result = Constants.CHECK_CANNOT_EMPTY;
			} else if (password.length() < 6) {
				result = Constants.CHECK_LENGTH;
			} else if (!password.equals(password2)) {
				result = Constants.CHECK_SAME_INPUT;
			}
		} else if (StringUtil.isNullOrEmpty(Email)) {
			result = Constants.CHECK_CANNOT_EMPTY;
		}

		return result;
	}
}
