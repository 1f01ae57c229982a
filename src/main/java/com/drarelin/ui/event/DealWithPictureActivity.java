/*
 * Lets the user edit a cropped picture and then upload it. The user can apply GPU filters, adjust
 * tone with seek bars, and place text and voice marks over the image. onCreate loads the cropped
 * file into the GPU view and fills the filter strip. The filter and tone tabs trade the working
 * bitmap between the GPU view and a plain ImageView. The "next" action first asks the server for a
 * picture code. If the code returned matches picCode, the activity finishes with that ID and URL;
 * otherwise it saves the current bitmap over the cropped file, gathers the marks and uploads.
 * Voice marks come from a press-and-hold recording with a ten-second auto stop and a polling
 * thread that drives a volume icon.
 */
package com.drarelin.ui.event;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.EventDealPicEntity;
import com.drarelin.entity.EventPicFlagEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.interfaces.ICleanPicMarkListener;
import com.drarelin.interfaces.IShowMarkActionPopListener;
import com.drarelin.lib.event.EventBaseController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;
import com.drarelin.utils.FilterLayer;
import com.drarelin.utils.GPUImageFilterTools;
import com.drarelin.utils.ProgressDialogUtil;
import com.drarelin.utils.ToneLayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single callback target for filter items, seek bars, tab clicks, the voice button's touches, the
 * mark popups, the text mark popup and HTTP results.
 */
public class DealWithPictureActivity extends BaseActivity implements
		FilterItemLayout.onFilterItemClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		View.OnTouchListener,ICleanPicMarkListener,IShowMarkActionPopListener,MarkActionPopupWindow.onRemoveViewListener,HttpCallBack.onHttpResultListener,PicDetailTextMarkPopWindow.OnSetTextMarkListener {

	/**
	 * Each constant's ordinal is the action id given to HttpCallBack and mapped back through
	 * values() in onHttpResult, so reordering the constants changes which branch handles a
	 * response.
	 */
	private enum HttpAction {
		PicUpload, PicCode
	}
	private int eventID;
	private UserInfoEntity userInfoEntity;
	private LinearLayout add_layout;
	private FilterLayer filerLayer;
	private HorizontalScrollView filter_hscroll;
	private LinearLayout increase_layout;
	private LinearLayout filter_lly;
	private RelativeLayout add_flag_rly;
	private ImageView mImageView;
	private GPUImageView dealwith_pic_gpuimg;
	private SeekBar baohedu_seek, light_seek, duibidu_seek;
	private LinearLayout filter_btn, increase_btn, add_btn, event_voice_txt,
			event_word_txt;
	/**
	 * Working source bitmap. It is replaced by a GPU capture on entering the tone tab and may be
	 * replaced again in FillData; onDestroy recycles it.
	 */
	private Bitmap mBitmap;
	/**
	 * Current recorder, null when idle; it is read and released under the activity's lock, shared
	 * with ObtainDecibelThread.
	 */
	private MediaRecorder recodr;
	/**
	 * Seven volume icons, indexed by the levels 0 to 6 that ObtainDecibelThread posts.
	 */
	private static int res[] = { R.drawable.amp1, R.drawable.amp2,
			R.drawable.amp3, R.drawable.amp4, R.drawable.amp5, R.drawable.amp6,
			R.drawable.amp7 };
	/**
	 * These dialog views are rebuilt on every recording by initDialogAndStartRecord.
	 */
	private static View view;
	private static ViewFlipper viewFlipper;
	private static TextView result_text;
	private static Dialog recordIndicator;
	private static ImageView volume_anim;
	/**
	 * Set when the finger leaves the voice button's left, top or right edge; on release it turns
	 * the recording into a cancel.
	 */
	private boolean outside_move;
	private long startTime;
	/**
	 * Recordings shorter than this are deleted in finishRecord.
	 */
	private static final int MIN_INTERVAL_TIME = 2000;// 2s
	private boolean start_record;
	private static int cancelRecord = 9;
	/**
	 * Latest output of ToneLayer, shown in mImageView and used as the upload image in tone mode.
	 */
	private Bitmap toneBitmap;
	private ToneLayer mToneLayer = new ToneLayer();
	/**
	 * 1 means the filter tab and 2 means the tone tab; FillData uses this to choose where the
	 * upload bitmap comes from.
	 */
	private int WorkingIndex = 1;
	/**
	 * Tag of the seek bar last moved; it is passed to ToneLayer.handleImage.
	 */
	private int WorkingTag = 0;
	private ShowVolumeHandler recordAnimHandler;
	private ObtainDecibelThread recordAnimThread;
	/**
	 * Both mark lists are created lazily on their first add and feed fillFalgs.
	 */
	private List<TextFlagEditText> mTextFlagLayouts;
	private List<RecordImageView> mRecordImageList;
	private String cutImgPath;
	private EventDealPicEntity mEventDealPicEntity;
	private List<EventPicFlagEntity> flagItems;
	private MarkActionPopupWindow markActionPop;
	private EventBaseController controller = new EventBaseController();
	/**
	 * Built in onCreate and compared with the code the server returns, to decide between reusing a
	 * picture and uploading.
	 */
	private int picCode;
	private String recordFilePath;
	private PicDetailTextMarkPopWindow textMarkPop;
	/**
	 * Reset to false by startRecording and stopRecording; while true, the ten-second timer skips
	 * finishRecord.
	 */
	private boolean recordHasTen = false;
	/**
	 * Fires ten seconds after startRecording and calls finishRecord unless recordHasTen is true;
	 * stopRecording and the next startRecording remove it, so it only ends the recording that set
	 * it.
	 */
	private Handler recordTenHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!recordHasTen) {
				try {
					finishRecord();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private long clickTime;
	private boolean hasClickNext = false;
	/**
	 * Receives the kept recording's path, or null when a recording is cut short or cancelled.
	 */
	private OnFinishedRecordListener finishRecord = new OnFinishedRecordListener() {
		@Override
		public void onFinishedRecord(String audioPath) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The menu label is set here with no listener; clickHandler attaches the real listener 500
		// ms later.
		setActionMenuListener(getString(R.string.sys_next),null);
		setTitleBackground(R.drawable.take_pictures);
		setActionBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Constants.RESULT_DEAL_CANCEL);
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		setContentView(R.layout.dealwith_pic_layout);
		recordAnimHandler = new ShowVolumeHandler();
		markActionPop = new MarkActionPopupWindow(this, this);
		userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
		textMarkPop = new PicDetailTextMarkPopWindow(this,this);
		picCode = ((MyApplication) getApplication()).getPicCode();
		// Example: an app code of 42 and tempRandom() of 3 give 42 + 300000 = 300042.
		picCode = picCode + ((MyApplication)getApplication()).tempRandom() * 100000;
		initView();
		initData();
		clickHandler.sendEmptyMessageDelayed(0, 500);
		// Until the preference firstRecord is 1, a throwaway three-second recording runs under a
		// progress dialog. It is then cancelled, and the flag is stored so this does not repeat.
		SharedPreferences sp = getSharedPreferences("Profile", Context.MODE_PRIVATE);
		int isFirstRecord = sp.getInt("firstRecord", 0);
		if (1 != isFirstRecord) {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("正在初始化音频信息，请稍等");
			dialog.show();
			startRecording();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
					cancelRecord();
					getSharedPreferences("Profile", Context.MODE_PRIVATE).edit().putInt("firstRecord", 1).commit();
				}
			}, 3 * 1000);
		}
	}
	
	/**
	 * Posted with a 500 ms delay from onCreate; it makes this activity the action menu's click
	 * listener.
	 */
	private Handler clickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setActionMenuClickListener(DealWithPictureActivity.this);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hashfcus) {
		super.onWindowFocusChanged(hashfcus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Constants.RESULT_DEAL_CANCEL);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// RESULR_TEXTMARK_VALUE carries text for a new mark; null or empty text adds
		// nothing.
		case Constants.REQUEST_TEXTMARK_VALUE:
			if (resultCode == Constants.RESULR_TEXTMARK_VALUE) {
				String textValue = data.getStringExtra("TextMarkValue");
				if(textValue!=null&&!textValue.equals(""))
					addTextFlag(textValue);
			}
			break;

		default:
			break;
		}
	}

	private void initView() {
		add_layout = (LinearLayout) findViewById(R.id.add_layout);
		filter_hscroll = (HorizontalScrollView) findViewById(R.id.filter_hscroll);
		increase_layout = (LinearLayout) findViewById(R.id.increase_layout);
		filter_lly = (LinearLayout) findViewById(R.id.filter_lly);
		add_flag_rly = (RelativeLayout) findViewById(R.id.add_flag_rly);
		dealwith_pic_gpuimg = (GPUImageView) findViewById(R.id.dealwith_pic_gpuimg);
		mImageView = (ImageView) findViewById(R.id.img_view);
		baohedu_seek = (SeekBar) findViewById(R.id.baohedu_seek);
		light_seek = (SeekBar) findViewById(R.id.light_seek);
		duibidu_seek = (SeekBar) findViewById(R.id.duibidu_seek);
		filter_btn = (LinearLayout) findViewById(R.id.filter_btn);
		increase_btn = (LinearLayout) findViewById(R.id.increase_btn);
		add_btn = (LinearLayout) findViewById(R.id.add_btn);
		event_voice_txt = (LinearLayout) findViewById(R.id.event_voice_txt);
		event_word_txt = (LinearLayout) findViewById(R.id.event_word_txt);
	}

	private void initData() {
		eventID = getIntent().getIntExtra("eventID", 0);
		checkData();
		// Tags pick the ToneLayer setter in onProgressChanged: 0 saturation, 1 luminance, 3
		// contrast; no bar carries tag 2 (hue).
		baohedu_seek.setTag(0);
		light_seek.setTag(1);
		duibidu_seek.setTag(3);
		initCutImg();
		initFilter();
	}
	
	/**
	 * A negative eventID shows a toast and returns false; a missing extra defaults to 0 and
	 * passes.
	 */
	private boolean checkData() {
		boolean isRight = true;
		if (eventID < 0) {
			isRight = false;
			TS.Show(this, this.getString(R.string.picture_loading_failed));
		}
		return isRight;
	}

	/**
	 * The same path is later overwritten by saveBitmapFile with the edited image.
	 */
	private void initCutImg() {
		cutImgPath = getIntent().getStringExtra("cutFilePath");
		mBitmap = BitmapFactory.decodeFile(cutImgPath);
		dealwith_pic_gpuimg.setImage(mBitmap);
	}

	/**
	 * Adds one FilterItemLayout per non-null filter entry; an entry whose layout throws during
	 * construction is skipped.
	 */
	private void initFilter() {
		filerLayer = new FilterLayer();
		if (filerLayer.getFilters() != null) {
			for (FilterItemEntiy entity : filerLayer.getFilters()) {
				if (entity != null) {
					try {
						FilterItemLayout filterItem = new FilterItemLayout(
								this, entity);
						filterItem.setmFilterItemClickListener(this);
						filter_lly.addView(filterItem);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public void onFilterItemClick(GPUImageFilter filter) {
		dealwith_pic_gpuimg.setFilter(filter);
		dealwith_pic_gpuimg.requestRender();
	}

	@Override
	protected void onStart() {
		super.onStart();
		filter_btn.setOnClickListener(this);
		increase_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		event_word_txt.setOnClickListener(this);
		event_voice_txt.setOnTouchListener(this);
		baohedu_seek.setOnSeekBarChangeListener(this);
		light_seek.setOnSeekBarChangeListener(this);
		duibidu_seek.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		WorkingTag = (Integer) seekBar.getTag();
		switch (WorkingTag) {
		case 0:
			mToneLayer.setSaturation(progress);
			break;

		case 1:
			mToneLayer.setLum(progress);
			break;

		case 2:
			mToneLayer.setHue(progress);
			break;

		case 3:
			mToneLayer.setContrast(progress);
			break;

		default:
			break;
		}
		toneBitmap = mToneLayer.handleImage(mBitmap, WorkingTag);
		mImageView.setImageBitmap(toneBitmap);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Resets all three tab buttons so only the one chosen next is highlighted.
	 */
	private void clearBackground() {
		filter_btn.setBackgroundResource(R.drawable.deal_pic_btn_unclick);
		increase_btn.setBackgroundResource(R.drawable.deal_pic_btn_unclick);
		add_btn.setBackgroundResource(R.drawable.deal_pic_btn_unclick);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_menu:
			// ignore repeated clicks within 3 seconds
			if (clickTime == 0
					|| System.currentTimeMillis() - clickTime > 3000L) {
				clickTime = System.currentTimeMillis();
				// Step one of "next": the picture-code reply in onHttpResult decides whether an
				// upload is needed.
				controller.getPicCode(eventID, userInfoEntity,
						new HttpCallBack(this, HttpAction.PicCode.ordinal(),
								this));
			}
			break;
		case R.id.filter_btn:
			WorkingIndex = 1;
			clearBackground();
			increase_layout.setVisibility(View.GONE);
			add_layout.setVisibility(View.GONE);
			filter_hscroll.setVisibility(View.VISIBLE);
			filter_lly.setVisibility(View.VISIBLE);
			dealwith_pic_gpuimg.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			// After toning, the GPU view shows the toned bitmap and is reset to the first filter
			// in the list. The render is recycled only once the toned bitmap is its source (the
			// earlier source was recycled by the tone step).
			if (toneBitmap != null) {
				dealwith_pic_gpuimg
						.setFilter(GPUImageFilterTools.getGPUImageFilter(this,
								filerLayer.getFilters().get(0).getFilterType()));
				dealwith_pic_gpuimg.setImage(toneBitmap);
				dealwith_pic_gpuimg.getGPUImage().getBitmapWithFilterApplied().recycle();
				dealwith_pic_gpuimg.requestRender();
			}
			filter_btn.setBackgroundResource(R.drawable.deal_pic_btn_click);
			break;
		case R.id.increase_btn:
			WorkingIndex = 2;
			clearBackground();
			filter_hscroll.setVisibility(View.GONE);
			filter_lly.setVisibility(View.GONE);
			add_layout.setVisibility(View.GONE);
			increase_layout.setVisibility(View.VISIBLE);
			// The previous source is recycled and replaced by a capture of the filtered GPU view,
			// so tone changes build on the chosen filter.
			try {
				if (mBitmap != null) {
					mBitmap.recycle();
					System.gc();
				}
				mBitmap = dealwith_pic_gpuimg.capture();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// -1 matches no seek bar tag until a bar is moved.
			WorkingTag = -1;
			mImageView.setVisibility(View.VISIBLE);
			dealwith_pic_gpuimg.setVisibility(View.GONE);
			mImageView.setImageBitmap(mBitmap);

			increase_btn.setBackgroundResource(R.drawable.deal_pic_btn_click);
			break;
		case R.id.add_btn:
			clearBackground();
			filter_hscroll.setVisibility(View.GONE);
			filter_lly.setVisibility(View.GONE);
			increase_layout.setVisibility(View.GONE);
			add_layout.setVisibility(View.VISIBLE);
			add_btn.setBackgroundResource(R.drawable.deal_pic_btn_click);
			break;
		case R.id.event_word_txt:
			// The popup reports its text through SetTextMark.
			if(!textMarkPop.isShowing()){
				textMarkPop.popShow(findViewById(R.id.dealwith_main_rly));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Creates a text mark centered in the overlay and gives it the GPU view's size as its bounds.
	 * It is tracked in mTextFlagLayouts so fillFalgs can read its text and position.
	 */
	private void addTextFlag(String textValue) {
		if (mTextFlagLayouts == null) {
			mTextFlagLayouts = new ArrayList<TextFlagEditText>();
		}
		TextFlagEditText textFlag = new TextFlagEditText(this,textValue,this);
		textFlag.setParent(dealwith_pic_gpuimg.getWidth(),
				dealwith_pic_gpuimg.getHeight());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		add_flag_rly.addView(textFlag, params);
		mTextFlagLayouts.add(textFlag);
	}

	/**
	 * Chooses the upload bitmap: a fresh GPU capture in filter mode, or toneBitmap in tone mode
	 * when one exists (otherwise the capture taken on entering the tab). It saves the bitmap,
	 * records the GPU view's size and collects the marks. It returns false with a toast when there
	 * is no bitmap or any step throws.
	 */
	private boolean FillData() {
		ArrayList<EventPicFlagEntity> flagEntityList = null;
		try {
			boolean isRight = true;
			if (WorkingIndex == 1) {
				mBitmap = dealwith_pic_gpuimg.capture();
			} else if (WorkingIndex == 2) {
				if (toneBitmap != null)
					mBitmap = toneBitmap;
			}
			if (mBitmap != null) {
				mEventDealPicEntity = new EventDealPicEntity();
				mEventDealPicEntity.setImgFile(saveBitmapFile(mBitmap));
				mEventDealPicEntity.setPicWidth(dealwith_pic_gpuimg.getWidth());
				mEventDealPicEntity
						.setPicHeight(dealwith_pic_gpuimg.getHeight());
				flagEntityList = fillFalgs();
				mEventDealPicEntity.setFlagEntityList(flagEntityList);
			} else {
				isRight = false;
				TS.Show(this,
						this.getString(R.string.picture_creating));
			}
			return isRight;
		} catch (Exception e) {
			TS.Show(this, e.getMessage().toString());
			return false;
		}
	}

	/**
	 * 创建图片文件
	 * 
	 * @param bitmap
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		File file = null;
		try {
			file = new File(cutImgPath);
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Voice marks come first, as type 2 with the audio path and its File; text marks follow as
	 * type 1 with the trimmed text and no file. Positions are each view's getX/getY inside the
	 * overlay.
	 */
	private ArrayList<EventPicFlagEntity> fillFalgs() {
		flagItems = new ArrayList<EventPicFlagEntity>();
		if (mRecordImageList != null) {
			for (RecordImageView rImg : mRecordImageList) {
				EventPicFlagEntity imgFlag = new EventPicFlagEntity(
						2, rImg.getFilePath(), rImg.getX(),
						rImg.getY(), new File(rImg.getFilePath()));
				flagItems.add(imgFlag);
			}
		}
		if (mTextFlagLayouts != null) {
			for (TextFlagEditText tFlag : mTextFlagLayouts) {
				EventPicFlagEntity textFlag = new EventPicFlagEntity(
						1, tFlag.getText().toString().trim(),
						tFlag.getX(), tFlag.getY(), null);
				flagItems.add(textFlag);
			}
		}
		return flagItems == null ? null : (ArrayList<EventPicFlagEntity>) flagItems;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!start_record
					&& (recordIndicator == null || !recordIndicator.isShowing())) {
				start_record = true;
				initDialogAndStartRecord();
				viewFlipper.setDisplayedChild(0);
				outside_move = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (start_record) {
				// Only the top, left and right edges count; e.g. with a 200 px wide button, x =
				// 210 or y = -5 marks the gesture as a cancel.
				if (event.getY() <= 0 || event.getX() <= 0
						|| event.getX() >= v.getWidth()) {
					outside_move = true;
					viewFlipper.setDisplayedChild(1);
				} else {
					outside_move = false;
					viewFlipper.setDisplayedChild(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (start_record) {
				start_record = false;
				if (outside_move) {
					cancelRecord();
					break;
				}
				finishRecord();
			}
			break;
		}
		return true;
	}

	/**
	 * startTime is taken first so finishRecord can measure the duration. The dialog is shown only
	 * if the recorder started; otherwise start_record is cleared so the next press can try again.
	 */
	private void initDialogAndStartRecord() {
		startTime = System.currentTimeMillis();
		view = View.inflate(this, R.layout.voice_rcd_hint_window, null);
		viewFlipper = (ViewFlipper) view
				.findViewById(R.id.voice_rcd_viewflipper);
		result_text = (TextView) view.findViewById(R.id.voice_rcd_result_text);
		viewFlipper.setDisplayedChild(0);
		volume_anim = (ImageView) view.findViewById(R.id.voice_rcd_hint_anim);
		recordIndicator = new Dialog(this, R.style.like_toast_dialog_style);
		recordIndicator.setContentView(view);
		if (startRecording()) {
			recordIndicator.show();
		} else {
			start_record = false;
		}

	}

	/**
	 * start recording,get the amplitude of current voice,judge whether there is
	 * exceptions
	 */
	private boolean startRecording() {
		recordHasTen = false;
		recordTenHandler.removeMessages(0);
		recordTenHandler.sendEmptyMessageDelayed(0, 10 * 1000);
		boolean res = true;
		recordFilePath = Constants.CACHE.EVENT_MP4_FOLDER + "/drarelin_"
				+ System.currentTimeMillis() + ".mp3";
		try {
			recodr = new MediaRecorder();
			recodr.setAudioSource(MediaRecorder.AudioSource.MIC);
			recodr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recodr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recodr.setOutputFile(recordFilePath);
			recodr.prepare();
			recodr.start();
			recordAnimThread = new ObtainDecibelThread();
			recordAnimThread.start();
		} catch (Exception e) {
			TS.Show(this, this.getString(R.string.record_file_missing));
			res = false;
		}
		return res;
	}

	/**
	 * Errors while stopping are ignored. Example: a 1500 ms recording is under 2000, so the file
	 * is deleted and message 8 closes the dialog after 800 ms. A 3000 ms recording sends message
	 * 7, whose handler adds the voice mark and closes the dialog.
	 */
	private void finishRecord() {
		try {
			stopRecording();
		} catch (Exception e) {
		}
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime < MIN_INTERVAL_TIME) {
			result_text.setText(this.getString(R.string.picture_record_short));
			viewFlipper.setDisplayedChild(2);
			Message msg = new Message();
			msg.what = 8;
			recordAnimHandler.sendMessageDelayed(msg, 800);
			File file = new File(recordFilePath);
			file.delete();
			if (finishRecord != null) {
				finishRecord.onFinishedRecord(null);
			}
		} else {
			result_text.setText(this.getString(R.string.picture_record_done));
			viewFlipper.setDisplayedChild(2);
			Message msg = new Message();
			msg.what = 7;
			recordAnimHandler.sendMessageDelayed(msg, 800);
			if (finishRecord != null) {
				finishRecord.onFinishedRecord(recordFilePath);
			}
		}
	}

	/**
	 * Also used to end the first-launch recording, when no dialog is showing, so the text update
	 * is skipped there. The file is always deleted, and message 8 is queued.
	 */
	private void cancelRecord() {
		try {
			stopRecording();
		} catch (Exception e) {
			e.printStackTrace();
			recodr = null;
		}
		if (recordIndicator != null && recordIndicator.isShowing()) {
			result_text.setText("录音已经取消");
			viewFlipper.setDisplayedChild(2);
		}
		Message msg = new Message();
		msg.what = 8;
		recordAnimHandler.sendMessageDelayed(msg, 800);
		File file = new File(recordFilePath);
		file.delete();
		if (finishRecord != null) {
			finishRecord.onFinishedRecord(null);
		}
	}

	/**
	 * stop recording and clear the instance
	 * 
	 * @throws Exception
	 */
	private void stopRecording() throws Exception {
		// Clearing the timer here keeps it from calling finishRecord after a recording has already
		// ended. MediaRecorder.stop throws when called too soon after start; cancelRecord then
		// nulls the recorder.
		recordHasTen = false;
		recordTenHandler.removeMessages(0);
		// The polling thread is stopped before the recorder is released, and it checks recodr for
		// null and reads the amplitude under the same lock as this release.
		if (recordAnimThread != null) {
			recordAnimThread.exit();
			recordAnimThread = null;
		}
		synchronized (this) {
			if (recodr != null) {
				recodr.stop();
				recodr.release();
				recodr = null;
			}
		}
	}

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	/**
	 * Acts only while the indicator dialog shows. Messages 0 to 6 set the volume icon, 7 adds a
	 * voice mark and dismisses, 9 does nothing, and any other value dismisses.
	 */
	public class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (recordIndicator != null && recordIndicator.isShowing()) {
				if (msg.what > -1 && msg.what < 7)
					volume_anim.setImageResource(res[msg.what]);
				else if (7 == msg.what) {
					AddRecordFlag();
					recordIndicator.dismiss();
				} else if (9 == msg.what) {

				} else
					recordIndicator.dismiss();
			}
		}
	}

	/**
	 * Uses recordFilePath as it stands when message 7 is handled, and centers the mark in the
	 * overlay with the GPU view's size as bounds.
	 */
	private void AddRecordFlag() {
		if (mRecordImageList == null) {
			mRecordImageList = new ArrayList<RecordImageView>();
		}
		RecordImageView rFlag = new RecordImageView(this,this);
		rFlag.setParent(dealwith_pic_gpuimg.getWidth(),
				dealwith_pic_gpuimg.getHeight());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rFlag.setFilePath(recordFilePath);
		mRecordImageList.add(rFlag);
		add_flag_rly.addView(rFlag, params);
	}

	/**
	 * Polls the recorder's peak amplitude every 200 ms until exit() is called or the recorder is
	 * gone, and posts a level from 0 to 6 to ShowVolumeHandler.
	 */
	private class ObtainDecibelThread extends Thread {

		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				int amplitude;
				synchronized (DealWithPictureActivity.this) {
					if (recodr == null || !running) {
						break;
					}
					amplitude = recodr.getMaxAmplitude();
				}
				// A zero amplitude is skipped because its logarithm is undefined.
				if (amplitude != 0) {
					// x is 10·log10(amplitude); e.g. 1000 gives 30, which is below 32 and gives
					// level 2, and the maximum 32767 gives about 45, which gives level 6.
					int x = (int) (10 * Math.log(amplitude) / Math.log(10));
					if (x < 26) {
						recordAnimHandler.sendEmptyMessage(0);
					} else if (x < 29) {
						recordAnimHandler.sendEmptyMessage(1);
					} else if (x < 32) {
						recordAnimHandler.sendEmptyMessage(2);
					} else if (x < 35) {
						recordAnimHandler.sendEmptyMessage(3);
					} else if (x < 38) {
						recordAnimHandler.sendEmptyMessage(4);
					} else if (x < 41) {
						recordAnimHandler.sendEmptyMessage(5);
					} else {
						recordAnimHandler.sendEmptyMessage(6);
					}
				}
			}
		}
	}

	@Override
	public void onCleanPicMark(View view) {
		add_flag_rly.removeView(view);
	}

	@Override
	public void onShowMarkAction(int x,int y,int viewtype,View actionView) {
		markActionPop.show(add_flag_rly, x, y, viewtype ,actionView);
	}

	/**
	 * 移除相应的View
	 */
	@Override
	public void onRemoveView(int viewType, View view) {
		// Type 0 is a text mark and any other value a voice mark. The view leaves its list before
		// the overlay, so it is no longer uploaded.
		if(viewType==0){
			mTextFlagLayouts.remove(view);
		}else{
			mRecordImageList.remove(view);
		}
		add_flag_rly.removeView(view);
	}
	
	@Override
	public void onHttpResult(int action, HttpResultEntity result) {

		// The progress dialog is dismissed for every reply, and negative action ids are ignored.
		ProgressDialogUtil.dismiss();
		if (action >= 0) {
			HttpAction[] actions = HttpAction.values();
			switch (actions[action]) {
			case PicUpload:
				try {
					// Sends an analytics event, then returns the uploaded picture's ID and
					// DeflationPicture URL to the caller.
					MobclickAgent.onEvent(this, "UpPic");
					JSONObject jsonObj = new JSONObject(result.getContent());
					int imgID = jsonObj.getInt("ID");
					String imgUrl = jsonObj.getString("DeflationPicture");
					getPicBack(imgID,imgUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case PicCode:
				try {
					// An empty reply or a Code that differs from picCode starts the upload. A
					// matching Code returns that ID and URL without uploading. Parse errors are
					// only printed.
					if(StringUtil.isSet(result.getContent())){
						JSONObject jsonObj = new JSONObject(result.getContent());
						String sCode = jsonObj.getString("Code");
						if(StringUtil.isSet(sCode)
								&&Integer.parseInt(sCode)==picCode){
							int imgID = jsonObj.getInt("ID");
							String imgUrl = "";
							imgUrl = jsonObj.getString("DeflationPicture");
							getPicBack(imgID,imgUrl);
						}else{
							uploadPic();
						}
					}else{
						uploadPic();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * Finishes with RESULT_OK and the extras imgID and imgURL.
	 */
	private void getPicBack(int imgID,String imgUrl) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("imgID", imgID);
		bundle.putString("imgURL", imgUrl);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Runs only when eventID passes checkData and FillData succeeds; the PicUpload reply then ends
	 * the activity.
	 */
	private void uploadPic() {
		if (!checkData())
			return;
		boolean isRight = FillData();
		if (isRight) {
			ProgressDialogUtil.show(this,
					this.getString(R.string.picture_uploading));
			controller.PictureUpload(userInfoEntity, eventID,
					mEventDealPicEntity,picCode, new HttpCallBack(this,
							HttpAction.PicUpload.ordinal(), this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		if (toneBitmap != null) {
			toneBitmap.recycle();
		}
		System.gc();
	}

	/**
	 * 设置文字标注回调接口，
	 */
	@Override
	public void SetTextMark(String value) {
		if(StringUtil.isSet(value)){
			addTextFlag(value);
		}
	}
	
}
