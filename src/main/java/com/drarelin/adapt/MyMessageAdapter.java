/*
 * Lists MyMessageEntity messages, each row showing the sender's round avatar, nickname, message
 * text with smiley spans, a relative time and a reply button. Unread messages get fake-bold
 * nickname and content text, set through each TextView's own paint. Tapping reply passes that
 * row's message to the onSendMessageListener given to the constructor, so the adapter itself sends
 * nothing.
 */
package com.drarelin.adapt;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.MyApplication;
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

public class MyMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyMessageEntity> messageList;
	private Context mContext;
	private onSendMessageListener mOnSendMessageListener;
	private UserInfoEntity userInfoEntity;
	private TextPaint tp_name;
	private TextPaint tp_content;

	public MyMessageAdapter(Context context, List<MyMessageEntity> messageList,
			onSendMessageListener sendMessageListener) {
		this.inflater = LayoutInflater.from(context);
		this.messageList = messageList;
		this.mOnSendMessageListener = sendMessageListener;
		mContext = context;
		// The context must be an Activity whose Application is MyApplication, or these casts
		// throw; the current user read here goes to the avatar cache helper on every bind.
		this.userInfoEntity = ((MyApplication) ((Activity) context)
				.getApplication()).getUserInfoEntity();
	}

	/**
	 * Stores the caller's list by reference; call notifyDataSetChanged afterwards for the change
	 * to show.
	 */
	public void setMessageList(List<MyMessageEntity> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		// A null list is swapped for an empty one, so the count is 0 rather than a
		// NullPointerException.
		if (messageList == null) {
			messageList = new ArrayList<MyMessageEntity>();
		}
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private RoundImageView my_message_user;
		private TextView my_message_content;
		private TextView my_message_name_txt;
		private TextView my_message_time;
		private ImageView my_message_reply_btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMessageEntity myMsgEntity = messageList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_message_adapter, null);
			holder = new ViewHolder();
			holder.my_message_user = (RoundImageView) convertView
					.findViewById(R.id.my_message_user);
			holder.my_message_content = (TextView) convertView
					.findViewById(R.id.my_message_content);
			tp_content = holder.my_message_content.getPaint();
			holder.my_message_time = (TextView) convertView
					.findViewById(R.id.my_message_time);
			holder.my_message_reply_btn = (ImageView) convertView
					.findViewById(R.id.my_message_reply_btn);
			holder.my_message_name_txt = (TextView) convertView
					.findViewById(R.id.my_message_name_txt);
			tp_name = holder.my_message_name_txt.getPaint();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示用户圆形头像
		if (myMsgEntity.getHeadIcon() != null
				&& !StringUtil.isNullOrEmpty(myMsgEntity.getHeadIcon())) {

			// Only the avatar URL's file name goes to the cache helper along with the sender's id;
			// a FileNotFoundException falls back to the default head, as a missing URL does.
			String fileName = StringUtil.getFileNameByHttp(myMsgEntity
					.getHeadIcon());
			try {
				new AddCacheImgUtil(mContext).addUserHead(
						myMsgEntity.getUserID(), userInfoEntity, fileName,
						holder.my_message_user, new ShowHead(
								holder.my_message_user));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				holder.my_message_user
						.setImageResource(R.drawable.default_head_img);
			}
		} else {
			holder.my_message_user.setImageResource(R.drawable.default_head_img);
		}
		// 设置消息内容
		if (myMsgEntity.getMessageContent() != null
				&& !StringUtil.isNullOrEmpty(myMsgEntity.getMessageContent())) {
			Spannable span = SmileUtils.getSmiledText(mContext,
					myMsgEntity.getMessageContent());
			// This paint belongs to the row's own TextView, so the bold flag set below affects
			// only this row.
			tp_content = holder.my_message_content.getPaint();
			// isRead 1 means read and normal weight, and any other value, such as 0, turns fake
			// bold on. Both paths set the flag because a recycled paint keeps it.
			if (myMsgEntity.getIsRead() == 1) {
				holder.my_message_content.setText(span,
						TextView.BufferType.SPANNABLE);
				tp_content.setFakeBoldText(false);
			} else {
				holder.my_message_content.setText(span,
						TextView.BufferType.SPANNABLE);
				// 加粗字体
				tp_content.setFakeBoldText(true);
				Log.e("调试","字体加粗执行");
			}
		} else {
			// Clearing the text stops a recycled row from showing the previous message.
			holder.my_message_content.setText("");
		}
		// 设置消息时间
		if (myMsgEntity.getCreateDate() != null
				&& !StringUtil.isNullOrEmpty(myMsgEntity.getCreateDate())) {

			holder.my_message_time.setText(TimeUtil.howLongAgo(myMsgEntity
					.getCreateDate()));
		} else {
			holder.my_message_time.setText("");
		}
		if (myMsgEntity.getNickName() != null
				&& !StringUtil.isNullOrEmpty(myMsgEntity.getNickName())) {
			tp_name = holder.my_message_name_txt.getPaint();
			// Same rule as the content: the nickname is bold unless isRead is 1.
			if (myMsgEntity.getIsRead() == 1) {
				holder.my_message_name_txt.setText(myMsgEntity.getNickName());
				tp_name.setFakeBoldText(false);
			} else {
				holder.my_message_name_txt.setText(myMsgEntity.getNickName());
				tp_name.setFakeBoldText(true);
			}
		} else {
			holder.my_message_name_txt.setText("");
		}
		// A new listener is set on each bind so a recycled reply button carries this row's
		// message.
		holder.my_message_reply_btn.setOnClickListener(new SendMessage(
				myMsgEntity));
		return convertView;
	}

	public class SendMessage implements View.OnClickListener {

		private MyMessageEntity myMsgEntity;

		public SendMessage(MyMessageEntity myMsgEntity) {
			this.myMsgEntity = myMsgEntity;
		}

		@Override
		public void onClick(View v) {
			// Forwards the message to the listener from the constructor, which decides what
			// replying does.
			mOnSendMessageListener.onSendMessage(myMsgEntity);
		}
	}

	public interface onSendMessageListener {
		void onSendMessage(MyMessageEntity myMsgEntity);
	}
}
