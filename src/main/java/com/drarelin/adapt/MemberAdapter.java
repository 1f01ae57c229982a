/*
 * Lists event members, each with an avatar, a nickname and a delete button that only shows for
 * admins. A delete tap records the member in the entity field and opens a confirm dialog;
 * confirming removes that member from the list at once, redraws, and then asks HomepageController
 * to remove the partner, with onHttpResult showing a toast when the request reports back. Rows
 * whose userId is not positive show an invite image and never a delete button. The constructor
 * casts the context to Activity and its application to MyApplication to get the logged-in user.
 */
package com.drarelin.adapt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.EventMemberEntity;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.HomepageController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.ShowHead;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter implements HttpCallBack.onHttpResultListener {
	//数据源
	private List<EventMemberEntity> memberList = new ArrayList<EventMemberEntity>();
	//绘图
	private LayoutInflater         inflater;
	private HomepageController     controller = new HomepageController();
	/**
	 * The member whose delete was tapped last. The confirm dialog acts on it.
	 */
	private EventMemberEntity      entity;
	private Context                context;
	/**
	 * Defaults to false, so delete buttons stay hidden until isAdmin(true) is called; getView
	 * reads it on each bind.
	 */
	private boolean                isAdmin;
	private Bitmap                 loadingImage=Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 );
	// 当前用户登录实体
	private UserInfoEntity userInfoEntity;

	//是否管理员
	public void isAdmin(boolean isAdmin ){
		this.isAdmin = isAdmin;
	}
	
	public MemberAdapter(Context context){
		this.context = context;
		
		// Throws ClassCastException if the context is not an Activity or its application is not
		// MyApplication.
		userInfoEntity = ((MyApplication) ((Activity) context).getApplication()).getUserInfoEntity();
		
		this.inflater = LayoutInflater.from(context);
	}
	
	//初始化数据
	public void setData(List<EventMemberEntity> memberList){
		// Replaces the list without notifying; the caller must refresh the adapter.
		this.memberList = memberList;
	}
	
	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventMemberEntity entity = memberList.get(position);
		
		ViewHolder viewHolder;
		if(convertView==null){	
			convertView =     inflater.inflate(R.layout.item_member, null);
			
			//实例化viewholder
			viewHolder = new ViewHolder();
			viewHolder.img       = (RoundImageView) convertView.findViewById(R.id.item_member_img);
			viewHolder.txt       = (TextView)convertView.findViewById(R.id.item_member_txt);
			viewHolder.imgDelete =(ImageView) convertView.findViewById(R.id.item_menber_delete);
			convertView.setTag(viewHolder);	
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 删除按钮
		if(isAdmin){
			viewHolder.imgDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgDelete.setVisibility(View.GONE);
		}
		// The position is stored on the button; the delete listener reads it back with toString
		// and parseInt.
		viewHolder.imgDelete.setTag(position);
		viewHolder.imgDelete.setOnClickListener(deleteListener);  
		viewHolder.txt.setText(entity.getNickName());

		//显示图片
		if (entity.getUserId() > 0) {
			if(entity.getUserIcon()!=null && entity.getUserIcon().length()>0){
				String fileName = StringUtil.getFileNameByHttp(entity.getUserIcon());
				try {
					new AddCacheImgUtil(context).addUserHead(entity.getUserId(), userInfoEntity,fileName, viewHolder.img, new ShowHead(viewHolder.img));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					viewHolder.img.setImageResource(R.drawable.default_head_img);
				}
			}else{
				viewHolder.img.setImageResource(R.drawable.default_head_img);
			}
			
		} else {
			viewHolder.img.setImageResource(R.drawable.event_homepage_btn_invite_new);
			viewHolder.imgDelete.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	//viewHolder
	private class ViewHolder{
		
		private RoundImageView img;
		private TextView       txt;
		private ImageView      imgDelete;
		
	}
	
	//删除监听
	private View.OnClickListener deleteListener = new View.OnClickListener() { 
		
		public void onClick(View v) {
			// Overwrites the shared entity field on every tap, so the dialog always acts on the
			// most recently tapped member.
			entity = memberList.get(Integer.parseInt(v.getTag().toString()));
			showDialog();
			
		} 
		
	};
	
	//对话框
	/**
	 * @function: 显示对话框
	 * */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.event_del_partner))
		       .setPositiveButton(context.getString(R.string.sys_confirm), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	  dialog.dismiss();
		        	  // The row is removed by equality and redrawn before the server call is made,
		        	  // so it disappears before any answer arrives.
		        	  memberList.remove(entity);
		        	  notifyDataSetChanged();
		        	  
		        	  // Task id 0 is passed so the result comes back to onHttpResult in this
		        	  // adapter.
		        	  controller.RemovePartner(userInfoEntity,entity, new HttpCallBack(context, 0, MemberAdapter.this));
		        	  
		           }
		       })
		       .setNegativeButton(context.getString(R.string.sys_cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // User cancelled the dialog
		        	   dialog.dismiss();
		           }
		       }); 
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onHttpResult(int httpTask, HttpResultEntity result) {
		// Only non-negative task ids show the success toast; the 0 used for removal qualifies.
		if (httpTask>=0) {
			TS.Show(context,context.getString(R.string.event_del_partner_ok));
		}
	}
}
