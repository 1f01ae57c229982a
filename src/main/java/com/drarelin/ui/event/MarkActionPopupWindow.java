/*
 * A small popup of three buttons shown over a long-pressed mark on a picture: move, media (play a
 * recording or edit text) and remove. show records the target view and its kind, then places the
 * popup centred above the touch point. onClick acts on that view, casting it to TextFlagEditText
 * or RecordImageView by the stored kind, and closes the popup. Removal is not done here; it is
 * reported to the listener given to the constructor.
 */
package com.drarelin.ui.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarelin.R;

/**
 *  处理标记后，需要清除或者移动标记的PopupWindow
 * */
public class MarkActionPopupWindow extends PopupWindow implements View.OnClickListener{

	private Context mContext;
	private onRemoveViewListener onRemoveView;
	private View view;
	private View actionView;
	private ImageView mark_move_img;
	private ImageView mark_media_img;	//其它介质的标记 即文本或音频标记
	private ImageView mark_remove_img;
	/**
	 * Kind of actionView as the listener sees it: 0 for a text mark, 1 for a recording. It is set
	 * in show, so show must run before any button is clicked.
	 */
	private int viewType;
	
	public interface onRemoveViewListener {
		
		/**
		 * 当用户点击清除标记按钮时，抛出这个事件
		 * @param viewType 0 为文本标记，1 为录音标记
		 * @param view RecordImageView or TextFlagEditText
		 * */
		void onRemoveView(int viewType,View view); 
	}
	
	/**
	 * 枚举可移除的view类型，目前标记的类型有：文本标记或语音标记
	 * 
	 * */
	public enum ActionViewType {

		Record,Edit
	}
	
	public MarkActionPopupWindow(Context mContext,onRemoveViewListener onRemoveView) {
		this.onRemoveView = onRemoveView;
		this.mContext = mContext;
		
		view = LayoutInflater.from(mContext).inflate(R.layout.mark_action_pop_view, null);//动态加载布局
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		// Measured once here with unspecified specs, so show can read the popup's size before it
		// is first laid out.
		view.measure(0, 0);//计算View的宽高
		
		initView();
	}

	
	private void initView() {
		mark_move_img = (ImageView) view.findViewById(R.id.mark_move_img);
		mark_media_img = (ImageView) view.findViewById(R.id.mark_media_img);
		mark_remove_img = (ImageView) view.findViewById(R.id.mark_remove_img);
		
		mark_move_img.setOnClickListener(this);
		mark_media_img.setOnClickListener(this);
		mark_remove_img.setOnClickListener(this);
	}
	
	/**
	 * 展示清除标记的pop，即长按标记后，出现<br/>一个坐标栏，支持清除操作
	 * A.根据当前点击来设置显示位置 <br/>B.根据被长按的view类型 来决定是否要显示其它介质的标记 <br/>
	 * 比如遇到音频标记，就必须要显示音频介质标记，使得支持播发录音，文本标记是不用的<br/>
	 * @param showView 显示一个popWindow的 参考view
	 * @param x  该activity的一个点击x坐标
	 * @param y  该activity的一个点击y坐标
	 * @param viewType  可移除的view类型在ActionViewType中的序号
	 * */
	public void show(View showView,int x,int y,int viewType,View actionView){
		this.actionView = actionView;
		ActionViewType[] types = ActionViewType.values();
		// The viewType argument is the enum's ordinal, 0 for Record and 1 for Edit, and it is
		// stored the other way round as 1 and 0. Any other index throws
		// ArrayIndexOutOfBoundsException.
		switch (types[viewType]) {
		case Record:
			mark_media_img.setVisibility(View.VISIBLE);
			this.viewType = 1;
			break;
		case Edit:
			mark_media_img.setVisibility(View.GONE);
			this.viewType = 0;
			break;

		default:
			break;
		}
		
		
		// Centres the popup horizontally on x and puts its bottom edge at y. Example: a 200×80
		// popup with a touch at (500, 900) is placed at (400, 820).
		showAtLocation(showView, Gravity.NO_GRAVITY, x-view.getMeasuredWidth()/2, y-view.getMeasuredHeight());
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.mark_move_img: //用于移动 录音view或者文本view
			//带具体类型
			if(viewType == 0){
				((TextFlagEditText)actionView).setViewAction(TextFlagEditText.EditViewAction.Move);
			}else{
				((RecordImageView)actionView).setViewAction(RecordImageView.RecordViewAction.Move);
			}
			
			break;
		case R.id.mark_media_img: //用于播放 录音view
			if(1 == viewType){
				((RecordImageView)actionView).playRecord();
			}else{ //文本标记，则获取焦点弹出软键盘
				((TextFlagEditText)actionView).setFocusable(true);
				((TextFlagEditText)actionView).setFocusableInTouchMode(true);
				((TextFlagEditText)actionView).requestFocus();
				
				// Focus is requested first and the keyboard 500 ms later, after the text mark has
				// taken focus.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						//打开 软键盘
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(actionView, InputMethodManager.SHOW_FORCED);
					}
				}, 500);
			}
			
			break;
		case R.id.mark_remove_img: //用于清除 录音view或者文本view
			
			if(mark_remove_img!=null){
				//带具体类型
				if(viewType == 0){
					// The view is passed back unchanged, and the listener decides how to take it
					// off the picture.
					onRemoveView.onRemoveView(0,actionView);
				}else{
					onRemoveView.onRemoveView(1,actionView);
				}
			}
			break;
		default:
			break;
		}
		
		// Each button, and any unknown id, closes the popup after its action.
		dismiss();
		
	}
	
}
