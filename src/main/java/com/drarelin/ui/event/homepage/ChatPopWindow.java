/*
 * Shows a full-screen popup for group chat, with a message list backed by entitys and
 * ChatListAdapter, an input box and a send control. The constructor inflates the layout. initView
 * then binds the views and attaches the adapter, and registListener wires the clicks and the
 * keyboard send action. Sending from the button or the IME send action trims the input into
 * sendStr. sendMessage puts the message at the head of the list at once, then builds an EMMessage
 * for the group in groupID and sends it through EMChatManager. If sending fails, the entry is
 * taken back out and the text is restored.
 */
package com.drarelin.ui.event.homepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.drarelin.R;
import com.drarelin.adapt.ChatListAdapter;
import com.drarelin.entity.ChatListItemEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.utils.TS;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天pop窗口
 */
public class ChatPopWindow extends PopupWindow implements View.OnClickListener,
		TextView.OnEditorActionListener {

	private List<ChatListItemEntity> entitys;
	private View view;
	private ChatListAdapter adapter;
	private ListView chat_list;
	private EditText chat_edt;
	private RelativeLayout chat_send_img;
	/**
	 * sendStr and sendTime are set on each send and read by insertMessage. groupID must be set
	 * through setGroupID before the first send, because it picks both the conversation and the
	 * receiver.
	 */
	private String sendStr, sendTime, groupID;// 发送内容、时间、环信ID
	private ImageView pop_chat_img;
	private LinearLayout pop_main_rly;
	private UserInfoEntity userEntity;
	private IPopDismissListener mPopDismissListener;

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setmPopDismissListener(
			IPopDismissListener mPopDismissListener) {
		this.mPopDismissListener = mPopDismissListener;
	}

	/**
	 * 接口方法
	 * 
	 * @param entitys
	 */
	public void setEntitys(List<ChatListItemEntity> entitys) {
		// Replaces the list as a whole; later additions and failed-send removals act on this new
		// list.
		this.entitys = entitys;
		adapter.setEntitys(this.entitys);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 动态更新消息列表（外部传入消息列表）
	 * 
	 * @param entity
	 */
	public void addChatListItemEntity(ChatListItemEntity entity) {
		if (entitys == null)
			entitys = new ArrayList<ChatListItemEntity>();
		if (entitys.size() == 0) {
			entitys.add(entity);
		} else {
			// Duplicates are checked only against the newest entry at index 0, by sendTime, so a
			// repeat of an older message is still added. New entries always go to the head, so
			// index 0 is the latest.
			if (!entity.getSendTime().equals(entitys.get(0).getSendTime()))// 判断是否重复
			{
				entitys.add(0, entity);
			}
		}
		adapter.setEntitys(entitys);
		adapter.notifyDataSetChanged();

	}

	public ChatPopWindow(Context context, UserInfoEntity entity) {
		super();
		userEntity = entity;
		entitys = new ArrayList<ChatListItemEntity>();
		adapter = new ChatListAdapter(context, entitys, entity);
		view = LayoutInflater.from(context).inflate(
				R.layout.event_chat_pop_layout, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.PopWindowAnimation);
		initView();
		registListener();
		registBroadcast(context);
	}

	/**
	 * 显示Pop窗口
	 * 
	 * @param showView
	 *            父布局
	 */
	public void show(View showView) {
		// Anchors the popup to the left of showView's window and resets the chat image each time
		// it opens.
		this.showAtLocation(showView, Gravity.LEFT, 0, 0);
		((ImageView) view.findViewById(R.id.pop_chat_img))
				.setImageResource(R.drawable.right_side_images_1);
	}

	private void initView() {
		chat_send_img = (RelativeLayout) view.findViewById(R.id.chat_send_img);
		chat_edt = (EditText) view.findViewById(R.id.chat_edt);
		pop_chat_img = (ImageView) view.findViewById(R.id.pop_chat_img);
		pop_chat_img.setImageResource(R.drawable.right_side_images_1);
		pop_main_rly = (LinearLayout) view.findViewById(R.id.pop_main_rly);
		chat_list = (ListView) view.findViewById(R.id.chat_list);
		chat_list.setAdapter(adapter);
	}

	private void registListener() {
		chat_send_img.setOnClickListener(this);
		pop_main_rly.setOnClickListener(this);
		pop_chat_img.setOnClickListener(this);
		chat_edt.setOnEditorActionListener(this);
	}

	private void registBroadcast(Context context) {
	}

	private void insertMessage() {
		ChatListItemEntity entity = new ChatListItemEntity(
				userEntity.getUserID(), userEntity.getUserImgUrl(),
				userEntity.getNickName(), sendStr, sendTime);
		addChatListItemEntity(entity);
	}

	private void sendMessage() {
		// Empty or blank input sends nothing and only clears the box.
		if (sendStr == null || sendStr.equals("")) {
			chat_edt.setText("");
			return;
		}
		chat_edt.setText("");
		// Milliseconds since the epoch, as text. It becomes the new entry's sendTime, which
		// addChatListItemEntity also uses to detect duplicates.
		sendTime = System.currentTimeMillis() + "";
		// 在聊天列表中插入一条数据Sending
		insertMessage();

		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(groupID);
		// 获取聊天对应的conversation对象
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody(sendStr);
		message.addBody(txtBody);
		// 设置消息接收者
		message.setReceipt(groupID);
		// 把消息加到conversation
		conversation.addMessage(message);

		// The entry insertMessage just placed at the head, and the text that was sent, are
		// captured so the error handler can undo exactly this send.
		final ChatListItemEntity sent = entitys.get(0);
		final String text = sendStr;
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.d("WJZHU", "消息发送成功");
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String message) {
				Log.d("WJZHU", "消息发送失败 －－－>" + message);
				// 发送失败：从列表中去掉这条，文字放回输入框并提示（回调可能不在主线程）
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Removes by object, so messages added at the head later do not change
						// which entry is taken out.
						entitys.remove(sent);
						adapter.notifyDataSetChanged();
						chat_edt.setText(text);
						TS.Show(view.getContext(),
								view.getContext().getString(R.string.send_message_fail));
					}
				});
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send_img:
			chat_send_img.setClickable(true);
			sendStr = chat_edt.getText().toString().trim();
			sendMessage();
			break;
		case R.id.pop_chat_img:
			dismiss();
			break;
		}
	}

	public void dismiss() {
		super.dismiss();
		// Runs on every dismiss, including the one from the close image, so a listener must be set
		// before the popup can be closed.
		mPopDismissListener.onPopDismiss();
	}

	public interface IPopDismissListener {
		public abstract void onPopDismiss();
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME send action is consumed by returning true; every other action returns false
		// and keeps its default handling.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// The keyboard is hidden before sending whenever the input method is active.
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			sendStr = chat_edt.getText().toString().trim();
			sendMessage();
			return true;
		}
		return false;
	}

}
