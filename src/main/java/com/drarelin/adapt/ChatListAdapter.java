/*
 * Fills rows of chat_item_layout from a list of chat message entities, reusing row views through a
 * ViewHolder stored in the view tag. Each row gets a background that alternates by position, the
 * message text, the sender name, a relative send time and the sender's avatar. The avatar is
 * loaded through AddCacheImgUtil using the current user's entity. setEntitys only swaps the list,
 * so callers must call notifyDataSetChanged for the list view to update.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.ChatListItemEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.ShowHead;
import com.drarelin.utils.TimeUtil;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * @description: 聊天界面的适配类
 */
public class ChatListAdapter extends BaseAdapter{

	private List<ChatListItemEntity> entitys;
	private LayoutInflater inflater;
	private UserInfoEntity userInfoEntity;
	private Context context;

	public ChatListAdapter(Context context, List<ChatListItemEntity> entitys,UserInfoEntity userInfoEntity){
		this.entitys = entitys;
		inflater = LayoutInflater.from(context);
		this.userInfoEntity=userInfoEntity;
		this.context=context;
	}
	
	/**
	 * Does not notify the list view; getCount reads the new list only on the next redraw.
	 */
	public void setEntitys(List<ChatListItemEntity> entitys) {  
	        this.entitys = entitys;  
	} 
	
	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatListItemEntity entity = entitys.get(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.chat_item_layout, null);
			holder = new ViewHolder();
			holder.chat_adapter_rly=(LinearLayout) convertView.findViewById(R.id.chat_adapter_rly);
			holder.chat_content_txt = (TextView) convertView.findViewById(R.id.chat_content_txt);
			holder.chat_time_txt = (TextView) convertView.findViewById(R.id.chat_time_txt);
			holder.chat_username_txt=(TextView) convertView.findViewById(R.id.chat_username_txt);
			holder.User_Images=(RoundImageView) convertView.findViewById(R.id.User_Images);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Even rows get a white background and odd rows the chat_item_layout drawable: row 0 is
		// white, row 1 is patterned. Both branches set a background, so recycled rows never keep
		// the wrong one.
		if(position%2==0){
			holder.chat_adapter_rly.setBackgroundResource(android.R.color.white);
		}else{
			holder.chat_adapter_rly.setBackgroundResource(R.drawable.chat_item_layout);
		}
		if (entity.getContent() != null&&!entity.getContent().equals("")) {
			holder.chat_content_txt.setText(entity.getContent());
		}else{
			// Cleared so a recycled row does not keep the previous item's text.
			holder.chat_content_txt.setText("");
		}
		if (entity.getUserName() != null&&!entity.getUserName().equals("")) {
			holder.chat_username_txt.setText(entity.getUserName());
		}else{
			holder.chat_username_txt.setText("");
		}
		if (entity.getSendTime() != null&&!entity.getSendTime().equals("")) {
			String time = entity.getSendTime();
			// Only the second space-separated part has its dashes turned into colons: "yyyy-MM-dd
			// HH-mm-ss" becomes "yyyy-MM-dd HH:mm:ss" before howLongAgo parses it. Any part after
			// the second is dropped, and a value with no space is passed on unchanged.
			String[] times=time.split(" ");
			if(times.length>1){
				time=times[0]+" "+times[1].replace("-", ":");
			}else{
				time=entity.getSendTime();
			}
			holder.chat_time_txt.setText(TimeUtil.howLongAgo(time));
		}else{
			holder.chat_time_txt.setText("");
		}
		if (entity.getUserIcon() != null
				&& !entity.getUserIcon().equals("")) {
			// The file name taken from the icon URL serves as the cache file name for this
			// sender's avatar.
			String Headfilename = StringUtil.getFileNameByHttp(entity
					.getUserIcon());
			try {
				/**
				 * 参数一：用户id; 参数二：userinfo类；
				 * 参数三：文件名；参数四：画布；参数五：回调接口
				 */
				AddCacheImgUtil mAddCacheImgUtil = new AddCacheImgUtil(
						context);
				mAddCacheImgUtil.addUserHead(entity.getUserid(),
						userInfoEntity, Headfilename,
						holder.User_Images,
						new ShowHead(holder.User_Images));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The default head is shown when the cached avatar file cannot be opened, so the
				// row never keeps a recycled avatar.
				holder.User_Images.setImageResource(R.drawable.default_head_img);
			}
		} else {
			holder.User_Images.setImageResource(R.drawable.default_head_img);
		}
		return convertView;
	}

	public class ViewHolder{
		private LinearLayout chat_adapter_rly;
		private TextView chat_content_txt;
		private TextView chat_time_txt;
		private TextView chat_username_txt;
		private RoundImageView User_Images;
	}
}
