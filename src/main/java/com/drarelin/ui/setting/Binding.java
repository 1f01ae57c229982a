/*
 * Shows the signed-in user's profile header and one row per account channel (WeChat, QQ, Weibo,
 * mail, phone) with its bound nickname and a bind or unbind label. onCreate fetches the binding
 * list through BindingController, and onHttpResult receives each reply, identified by the
 * HttpAction ordinal handed to HttpCallBack. The list bindingEntitys is the shared state: the
 * first reply fills it, hasBinding reads it on each row click, and changeBindingEntityStatu
 * updates it after each bind or unbind reply. Binding QQ first runs the third-party login to get
 * an openid and token. Mail and phone first ask for a value in a BindingDialogBuilder, and
 * unbinding sends the request at once.
 */
package com.drarelin.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.BindingEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.QQLoginResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.user.BindingController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.login.ThirdPartyLoginUtil;
import com.drarelin.util.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Binding extends BaseActivity implements HttpCallBack.onHttpResultListener,View.OnClickListener  {
	
	/**
	 * Type codes sent to the controller and matched against BindingEntity.getType() in dealValue,
	 * hasBinding and changeBindingEntityStatu.
	 */
	private static final int TYPE_WEIXIN=1;
	private static final int TYPE_QQ=2;
	private static final int TYPE_WEIBO=3;
	private static final int TYPE_MAIL=4;
	private static final int TYPE_TELPHONE=5;
	
	private FinalBitmap fb;
	/**
	 * One-pixel placeholder that FinalBitmap shows while the head photo is loading.
	 */
	private Bitmap loadingBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	private RoundImageView imgHeadPhoto;
	private ImageView imgGender;
	private TextView txtUserName;
	private TextView txtLocation;		
	
	private TextView binding_weixin_nickname_txt;
	private TextView binding_weixin_fuction_txt;
	private TextView binding_qq_nickname_txt;
	private TextView binding_qq_fuction_txt;
	private TextView binding_weibo_nickname_txt;
	private TextView binding_weibo_function_txt;
	private TextView binding_mail_nickname_txt;
	private TextView binding_mail_function_txt;
	private TextView binding_telphone_nickname_txt;
	private TextView binding_telphone_function_txt;
	
	private LinearLayout binding_weixin_function_lly;
	private LinearLayout binding_qq_function_lly;
	private LinearLayout binding_weibo_function_lly;
	private LinearLayout binding_mail_function_lly;
	private LinearLayout binding_telphone_function_lly;
	
	private BindingController controller;
	private UserInfoEntity userInfoEntity;
	private BindingEntity bindingEntity;
	private ThirdPartyLoginUtil thirdPartyLoginUtil;
	
	/**
	 * Starts empty, so a click before the binding info arrives makes hasBinding report every
	 * channel as unbound.
	 */
	private List<BindingEntity> bindingEntitys=new ArrayList<BindingEntity>();
	
	/**
	 * A constant's ordinal is the action id given to HttpCallBack, and onHttpResult turns it back
	 * into the constant by indexing values().
	 */
	private enum HttpAction{
		getBindingInfo,
		BingQQ,
		UnBingQQ,
		BingWeiXin,
		UnBingWeiXin,
		BingWeiBo,
		UnBingWeiBo,
		BingMail,
		UnBingMail,
		BingTelPhone,
		UnBingTelPhone,
		QQLogin,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initValue, which uses fb to load the head photo.
		fb = FinalBitmap.create(this);
		setContentView(R.layout.set_up_binding);
		this.setActionBarTitle(getString(R.string.set_up_binding));
		controller=new BindingController();
		bindingEntity=new BindingEntity();
		thirdPartyLoginUtil=new ThirdPartyLoginUtil(this);
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		// initView must run first, because initValue writes into the views it looks up.
		initView();
		initValue();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		binding_weixin_function_lly.setOnClickListener(this);
		binding_qq_function_lly.setOnClickListener(this);
		binding_weibo_function_lly.setOnClickListener(this);
		binding_mail_function_lly.setOnClickListener(this);
		binding_telphone_function_lly.setOnClickListener(this);
	}

	private void initValue() {
		String headUri = userInfoEntity.getUserImgUrl();
		// A null or empty URL falls back to the bundled default head image.
		if (headUri != null && !headUri.isEmpty()) {
			fb.display(imgHeadPhoto, headUri, loadingBitmap);
		}else {
			imgHeadPhoto.setImageResource(R.drawable.default_head_img);
		}
		
		// gender 2 is female
		if (userInfoEntity.getGender()== 2) {
			imgGender.setImageResource(R.drawable.user_gender_female);
		}else {
			imgGender.setImageResource(R.drawable.user_gender_male);	
		}
				
		txtUserName.setText(userInfoEntity.getNickName());
		// A set region is written afterwards, so it replaces "province,city"; with province "A",
		// city "B" and region "C" the label shows "C".
		if (userInfoEntity.getProvince()!=null&&userInfoEntity.getCity()!=null) {
			txtLocation.setText(userInfoEntity.getProvince() + "," + userInfoEntity.getCity());
		}
		if (StringUtil.isSet(userInfoEntity.getRegion())) {
			txtLocation.setText(userInfoEntity.getRegion());
		}
		
		// Asynchronous: the reply comes back through onHttpResult under the getBindingInfo action.
		controller.GetBindingInfo(userInfoEntity,new HttpCallBack(this,HttpAction.getBindingInfo.ordinal(),this));
	}

	private void initView() {
		imgHeadPhoto = (RoundImageView) findViewById(R.id.Binding_User_Images);
		txtUserName = (TextView) findViewById(R.id.Binding_User_Name);
		txtLocation = (TextView) findViewById(R.id.Binding_User_Location);
		imgGender = (ImageView) findViewById(R.id.Binding_User_Gender);
		
		binding_weixin_function_lly=(LinearLayout) findViewById(R.id.binding_weixin_function_lly);
		binding_qq_function_lly=(LinearLayout) findViewById(R.id.binding_qq_function_lly);
		binding_weibo_function_lly=(LinearLayout) findViewById(R.id.binding_weibo_function_lly);
		binding_mail_function_lly=(LinearLayout) findViewById(R.id.binding_mail_function_lly);
		binding_telphone_function_lly=(LinearLayout) findViewById(R.id.binding_telphone_function_lly);
		
		binding_weixin_nickname_txt=(TextView) findViewById(R.id.binding_weixin_nickname_txt);
		binding_weixin_fuction_txt=(TextView) findViewById(R.id.binding_weixin_fuction_txt);
		binding_qq_nickname_txt=(TextView) findViewById(R.id.binding_qq_nickname_txt);
		binding_qq_fuction_txt=(TextView) findViewById(R.id.binding_qq_fuction_txt);
		binding_weibo_nickname_txt=(TextView) findViewById(R.id.binding_weibo_nickname_txt);
		binding_weibo_function_txt=(TextView) findViewById(R.id.binding_weibo_function_txt);
		binding_mail_nickname_txt=(TextView) findViewById(R.id.binding_mail_nickname_txt);
		binding_mail_function_txt=(TextView) findViewById(R.id.binding_mail_function_txt);
		binding_telphone_nickname_txt=(TextView) findViewById(R.id.binding_telphone_nickname_txt);
		binding_telphone_function_txt=(TextView) findViewById(R.id.binding_telphone_function_txt);	
	}
	
	/**
	 * With isBinding true, openid and accesstoken go to DoBinding; otherwise UnBinding gets only
	 * the type, which is why unbind callers pass empty strings.
	 */
	private void doBindingFuction(int type,String openid,String accesstoken,HttpAction action,boolean isBinding) {
		if (isBinding) {
			controller.DoBinding(userInfoEntity, type,openid,accesstoken, new HttpCallBack(this,action.ordinal(),this));
		}else {
			controller.UnBinding(userInfoEntity, type, new HttpCallBack(this,action.ordinal(),this));
		}
	}
	
	//QQ登陆
	private void QQLogin(){
		 // onComplete parses the login result's string form, and only a non-null parse result
		 // triggers a BingQQ request; onError and onCancel leave the row unchanged.
		 thirdPartyLoginUtil.QQLogin(new IUiListener() {
			
			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object value) {
				QQLoginResultEntity qqLoginEntity=new QQLoginResultEntity().getEntity(value.toString());
				if (qqLoginEntity!=null) {
					doBindingFuction(TYPE_QQ, qqLoginEntity.getOpenid(), qqLoginEntity.getAccess_token(),HttpAction.BingQQ,true);
				}
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
	
	//微信登陆
	private void WeiXinLogin(){
		
	}
	
	/**
	 * The label shows the opposite action: after a bind it reads "unbinding", after an unbind
	 * "binding". The local list is then updated so the next click on this row picks the other
	 * branch.
	 */
	private void doBindingAfterHttp(TextView nickname, String nicknameStr,TextView fuction,boolean isBinding,int type) {
		nickname.setText(nicknameStr);
		if (isBinding) {
			fuction.setText(getString(R.string.unbinding));
		}else {
			fuction.setText(getString(R.string.binding));
		}
		changeBindingEntityStatu(type, isBinding);
	}
	
	/**
	 * Only the first entry with a matching type is changed. When none matches, an entry of that
	 * type is added, so the next click on a newly bound row unbinds it.
	 */
	private void changeBindingEntityStatu(int type,boolean statu) {
		// Only the first entry of a matching type is changed. If none matches, a new entry of that
		// type is added, so the next click on a newly bound row unbinds it.
		for (int i=0;i<this.bindingEntitys.size();i++) {
			if (type==this.bindingEntitys.get(i).getType()) {
				this.bindingEntitys.get(i).setBinding(statu);
				return;
			}
		}
		BindingEntity entity=new BindingEntity();
		entity.setType(type);
		entity.setBinding(statu);
		this.bindingEntitys.add(entity);
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
		// An action of -1 is skipped; any other value is used as an index into values().
		if (-1 != action) {
			HttpAction[] actions = HttpAction.values();
			switch (actions[action]) {
			case getBindingInfo:
				// Empty content leaves the current list in place, and a null parse result becomes
				// an empty list, so hasBinding never iterates over null.
				if(StringUtil.isSet(result.getContent())){
					bindingEntitys=bindingEntity.getBindingList(result.getContent());
		 		}
				if (bindingEntitys==null) {
					bindingEntitys=new ArrayList<BindingEntity>();
				}
				// Only channels present in the reply are redrawn; the other rows keep the text
				// from the layout.
				for (BindingEntity entity:this.bindingEntitys) {
					dealValue(entity);
				}
				break;
			case BingQQ:
				// For a bind reply, the response content is shown as the nickname; unbind replies
				// clear it to "".
				doBindingAfterHttp(binding_qq_nickname_txt, result.getContent(), binding_qq_fuction_txt, true,TYPE_QQ);
				break;
			case UnBingQQ:
				doBindingAfterHttp(binding_qq_nickname_txt, "", binding_qq_fuction_txt, false,TYPE_QQ);
				break;
			case BingMail:
				doBindingAfterHttp(binding_mail_nickname_txt, result.getContent(), binding_mail_function_txt, true,TYPE_MAIL);
				break;
			case UnBingMail:
				doBindingAfterHttp(binding_mail_nickname_txt, "", binding_mail_function_txt,false,TYPE_MAIL);
				break;
			case BingTelPhone:
				doBindingAfterHttp(binding_telphone_nickname_txt, result.getContent(), binding_telphone_function_txt, true,TYPE_TELPHONE);
				break;
			case UnBingTelPhone:
				doBindingAfterHttp(binding_telphone_nickname_txt, "", binding_telphone_function_txt,false,TYPE_TELPHONE);
				break;	
			// Weixin, Weibo and QQLogin replies cause no screen update here.
			default:
				break;
			}
		}
	}
	
	/**
	 * Every listed entity is drawn as bound (label "unbinding"), whatever its binding flag says;
	 * unknown types are ignored.
	 */
	private void dealValue(BindingEntity entity) {
		switch (entity.getType()) {
		case TYPE_WEIXIN:
			binding_weixin_nickname_txt.setText(entity.getNickname());
			binding_weixin_fuction_txt.setText(getString(R.string.unbinding));
			break;
		case TYPE_QQ:
			binding_qq_nickname_txt.setText(entity.getNickname());
			binding_qq_fuction_txt.setText(getString(R.string.unbinding));
			break;
		case TYPE_WEIBO:
			binding_weibo_nickname_txt.setText(entity.getNickname());
			binding_weibo_function_txt.setText(getString(R.string.unbinding));
			break;
		case TYPE_MAIL:
			binding_mail_nickname_txt.setText(entity.getNickname());
			binding_mail_function_txt.setText(getString(R.string.unbinding));
			break;
		case TYPE_TELPHONE:
			binding_telphone_nickname_txt.setText(entity.getNickname());
			binding_telphone_function_txt.setText(getString(R.string.unbinding));
			break;
		default:
			break;
		}
	}

	/**
	 * Never returns null. When no entry matches, it returns a fresh entity with binding false and
	 * no type set, so callers can test isBinding() directly.
	 */
	private BindingEntity hasBinding(int type){
		BindingEntity entity=null;
		for(BindingEntity bind:this.bindingEntitys){
			if(type==bind.getType()){
				entity= bind;
				break;
			}
		}
		if (entity==null) {
			entity=new BindingEntity();
			entity.setBinding(false);
		}
		return entity;
	}

	@Override
	protected void onDestroy() {
		System.gc();
		finish();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// For each row, the local binding state picks the branch. A bound channel sends an unbind
		// request straight away, because !entity.isBinding() is false there. An unbound channel
		// first gathers credentials through a login or a dialog.
		BindingEntity entity;
		HttpAction action;
		switch (v.getId()) {
		case R.id.binding_weixin_function_lly:
			entity=hasBinding(TYPE_WEIXIN);
			if (entity.isBinding()) {
				action=HttpAction.UnBingWeiXin;
			}else {
				action=HttpAction.BingWeiXin;
				WeiXinLogin();
			}
			break;
		case R.id.binding_qq_function_lly:
			entity=hasBinding(TYPE_QQ);
			if (entity.isBinding()) {
				action=HttpAction.UnBingQQ;
				doBindingFuction(TYPE_QQ, "", "", action, !entity.isBinding());
			}else {
				action=HttpAction.BingQQ;
				QQLogin();
			}
			break;
		case R.id.binding_weibo_function_lly:
			entity=hasBinding(TYPE_WEIBO);
			if (entity.isBinding()) {
				action=HttpAction.UnBingWeiBo;
			}else {
				action=HttpAction.BingWeiBo;
			}
			break;
		case R.id.binding_mail_function_lly:
			entity=hasBinding(TYPE_MAIL);
			if (entity.isBinding()) {
				action=HttpAction.UnBingMail;
				doBindingFuction(TYPE_MAIL, "", "",action, !entity.isBinding());
			}else {
				final HttpAction mailAction=HttpAction.BingMail;
				// The dialog checks the address format before this callback runs. The entered
				// value is then passed as both openid and accesstoken.
				BindingDialogBuilder mail_binding_building=new BindingDialogBuilder(this, BindingDialogBuilder.BindingDialogType.BindingMail.ordinal(), new BindingDialogBuilder.onDialogEditValueListener() {
					@Override
					public void onDialogEdit(String value, int type) {
						doBindingFuction(TYPE_MAIL, value,value , mailAction, true);
					}
				});
				mail_binding_building.show();
			}
			break;
		case R.id.binding_telphone_function_lly:
			entity=hasBinding(TYPE_TELPHONE);
			if (entity.isBinding()) {
				action=HttpAction.UnBingTelPhone;
				doBindingFuction(TYPE_TELPHONE, "", "", action, !entity.isBinding());
			}else{
				final HttpAction telphoneAction=HttpAction.BingTelPhone;
				// Same flow as mail, with the phone number passed as both openid and accesstoken
				// after the dialog checks it.
				BindingDialogBuilder telphone_binding_building=new BindingDialogBuilder(this, BindingDialogBuilder.BindingDialogType.BindingTelPhone.ordinal(), new BindingDialogBuilder.onDialogEditValueListener() {
					@Override
					public void onDialogEdit(String value, int type) {
						doBindingFuction(TYPE_TELPHONE, value, value, telphoneAction,true);
					}
				});
				telphone_binding_building.show();
			}
			break;
		default:
			break;
		}
		
	}
	 
}
