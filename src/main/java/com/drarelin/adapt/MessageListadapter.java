/*
 * Renders MyMessageEntity rows: an avatar loaded through AddCacheImgUtil, an optional picture on
 * the right shown through FinalBitmap, message text with smiley spans from SmileUtils, and the
 * creation time as relative text from TimeUtil. Every field of a row is set or cleared on each
 * bind, because recycled views otherwise keep the data of the previous message. setMessageList
 * swaps the list without notifying the adapter.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.util.SmileUtils;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.ShowHead;
import com.drarelin.utils.TimeUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageListadapter extends BaseAdapter {
	//绘图
	private LayoutInflater inflater;
	
	//数据源
	private List<MyMessageEntity> messageList = new ArrayList<MyMessageEntity>();
	
	private FinalBitmap fb;
	private Context mContext;
	// 当前用户登录实体
	private UserInfoEntity userInfoEntity;
	
	public MessageListadapter(Context context, UserInfoEntity useinfoentity){
		this.inflater = LayoutInflater.from(context);
		// A single FinalBitmap instance is created per adapter and reused to display the pictures
		// of all rows.
		this.fb = FinalBitmap.create(context);
		mContext = context;
		userInfoEntity = useinfoentity;
	}
	
	//初始化数据
	public void setMessageList(List<MyMessageEntity> messageList) {
		this.messageList = messageList;
	}
	public int getCount() {
		return this.messageList.size();
	}

	public Object getItem(int position) {
		return this.messageList.get(position);
	}

	public long getItemId(int position) {
		return  position;
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
		//获取数据
		MyMessageEntity  messageEntity = messageList.get(position);
		
		ViewHolder viewHolder;
		
		// The holder is built once per inflated view and kept in its tag, so later binds skip
		// findViewById.
		if(convertView==null){
			
			convertView =     inflater.inflate(R.layout.message_listview, null);
			
			viewHolder = new ViewHolder();			
			viewHolder.message_user        = (RoundImageView) convertView.findViewById(R.id.message_user);
			viewHolder.message_content     = (TextView) convertView.findViewById(R.id.message_content);
			viewHolder.message_time        = (TextView) convertView.findViewById(R.id.message_time);
			viewHolder.Right_picture       = (ImageView) convertView.findViewById(R.id.Right_picture);
			
			convertView.setTag(viewHolder);		
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置头像
		if( StringUtil.isSet(messageEntity.getHeadIcon())){
			
			String fileName = StringUtil.getFileNameByHttp(messageEntity.getHeadIcon());
			try {
				// The file name derived from the icon URL and the sender's user id go to
				// AddCacheImgUtil; FileNotFoundException falls back to the default head.
				new AddCacheImgUtil(mContext).addUserHead(messageEntity.getUserID(), userInfoEntity, fileName, viewHolder.message_user, new ShowHead(viewHolder.message_user));
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				viewHolder.message_user.setImageResource(R.drawable.default_head_img);
			}
			
		}else{
			
			viewHolder.message_user.setImageResource(R.drawable.default_head_img);
			
		}
		
		//显示图片
		if(messageEntity.getTitlePicture() != null && !messageEntity.getTitlePicture().equals("")){
			String imgUrl = "";
			if(messageEntity.getImgPicUrl()!=null&&!messageEntity.getImgPicUrl().equals("")){
				imgUrl = messageEntity.getImgPicUrl();
			}else{
				imgUrl = messageEntity.getTitlePicture();
			}
			
		   fb.display(viewHolder.Right_picture, imgUrl);
		}else{
			// Cleared so a recycled row does not keep the previous message's picture.
			viewHolder.Right_picture.setImageDrawable(null);
		}
		
		 //显示内容
		 if(messageEntity.getMessageContent() != null && !StringUtil.isNullOrEmpty(messageEntity.getMessageContent())){
			 	// SmileUtils turns the raw content into a Spannable, which is set as SPANNABLE so
			 	// its emoticon spans are kept.
			 	Spannable span = SmileUtils.getSmiledText(mContext, messageEntity.getMessageContent());
				// 设置内容
				viewHolder.message_content.setText(span, TextView.BufferType.SPANNABLE);
		 }else{
			 viewHolder.message_content.setText("");
		 }
		
		 //发布时间
		 viewHolder.message_time.setText(TimeUtil.howLongAgo(messageEntity.getCreateDate()));

		return convertView;
	}
	
	
	//定义一个viewholder
	public class ViewHolder {

		private RoundImageView  message_user;
		private TextView        message_content;
		private TextView        message_time;
		private ImageView       Right_picture;
		
	}

	

}
