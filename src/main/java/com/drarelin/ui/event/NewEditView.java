/*
 * A draggable overlay for a text mark on an edited picture. It inflates deal_pic_edt_mark_view,
 * moves that view with the finger inside the parent's bounds, and asks for confirmation before
 * reporting removal through ICleanPicMarkListener. Between touch events it keeps the last raw
 * finger position in lastX/lastY and the clamped position in left/top, and ACTION_UP stores that
 * position as layout margins. setParent has to supply the parent's size before a drag, because the
 * clamps use it.
 */
package com.drarelin.ui.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarelin.R;
import com.drarelin.interfaces.ICleanPicMarkListener;

/**
 * 这个类是编辑图片的时候，点击了1次文本标记，实际上在<br/>
 * 已经产生了一个TextEdtView ，TextEdtView上面盖上了一个<br/>
 * NewEditView，这个NewEditView可以移动及响应删除标记的按钮点击事件
 * */
public class NewEditView implements View.OnTouchListener,View.OnClickListener{
	private View view;
	private ICleanPicMarkListener onCleanPicMark;
	private ImageView edit_mark_clean_img;//清除标记图标
	private int lastX = 0,lastY = 0,dx,dy,top,left; //用来处理移动的变量
	private boolean touchable = true;
	private int parentW,parentH;
	private Context mContext;
	private final int TYPE_MOVE = 1;
	private int touchType = 0; 
	
	public NewEditView(Context mContext,ICleanPicMarkListener onCleanPicMark){
		this.view = LayoutInflater.from(mContext).inflate(R.layout.deal_pic_edt_mark_view, null);
		this.view.setOnTouchListener(this);
		this.onCleanPicMark = onCleanPicMark;
		this.mContext = mContext;
		initView();
	}
	
	private void initView() {
		edit_mark_clean_img = (ImageView) view.findViewById(R.id.edit_mark_clean_img);
		edit_mark_clean_img.setOnClickListener(this);
	}

	/**
	 * 设置父类的宽、高 边界，用来判断是否 超出了边界
	 * 
	 * */
	public void setParent(int parentW,int parentH){
		this.parentW = parentW;
		this.parentH = parentH;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		 switch (event.getAction()) {  
		    case MotionEvent.ACTION_DOWN:
		     
		        lastX = (int) event.getRawX();
		        lastY = (int) event.getRawY();
		        break;  
		    case MotionEvent.ACTION_MOVE://重要的部分，在MOVE中 实现移动，修改  parent上相应子view的位置
		    	if(touchable){
			        //x 或 y 方向上是否移动超过了30像素
			        if((Math.abs(event.getRawX() - lastX)>30) || (Math.abs(event.getRawY() - lastY)>30)){
			        	touchType = TYPE_MOVE;
			        }
			        
			        if(touchType == TYPE_MOVE){
			            // Until the threshold is passed, lastX/lastY stay at the down point, so
			            // the first step moves by the whole distance. After that they follow each
			            // event, so dx and dy are per-event steps.
			            dx =(int) event.getRawX() - lastX;  
				        dy =(int) event.getRawY() - lastY;  
				          
				        top =v.getTop() + dy;
				        left =v.getLeft() + dx;;
				        
				        //边界判断,不能移动出parent之外
						if(top <=0){  
							top = 0;
						}
						if(top >= (parentH-v.getHeight())){ 
							top = parentH-v.getHeight();
						}
						
						if (left >= parentW-v.getWidth()) {  
							left = parentW-v.getWidth();
						}
						if (left <= 0) {
							left = 0;
						}
						
			            // layout moves the view only until the next layout pass; ACTION_UP writes
			            // margins so the position survives that pass.
			            v.layout(left, top, left + v.getWidth(),  
				          top + v.getHeight());
				        lastX =(int) event.getRawX();  
				        lastY =(int) event.getRawY();
			        }   
		    	}
		        break;  
		    case MotionEvent.ACTION_UP: //抬起时把移动后的位置写入布局参数
		    	if(touchable){
		        	if(touchType == TYPE_MOVE){
		        		// The new params fix the width at 150 px and replace the old params,
		        		// taking the position as RelativeLayout margins.
		        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(150, RelativeLayout.LayoutParams.WRAP_CONTENT); //宽度为150像素，高度自适应
		    			lp.topMargin = top;
		    			lp.leftMargin = left;
		    			v.setLayoutParams(lp);
		        	}
		    	}
		    	
		        break;
		    default:
		    	break;
	    }
		 
		 // Returning true consumes every event, so the view keeps receiving the rest of the
		 // gesture.
		 return true;
	}


	public View getView() {
		return view;
	}

	
	@Override
	public void onClick(View v) {
		
		// The negative button, labelled with determine_button, is the one that removes the mark;
		// the positive button only closes the dialog.
		new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.delete_content))
		.setNegativeButton(mContext.getString(R.string.determine_button), new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	onCleanPicMark.onCleanPicMark(view);
		    	dialog.dismiss();
	        }
	    }).setPositiveButton(mContext.getString(R.string.message_cancel), new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		    	 dialog.dismiss();
		     }
		 }).show(); 
		
	}
}
