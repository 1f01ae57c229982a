/*
 * Shows a picture's comments as alternating grey and white rows, each with the commenter's avatar,
 * name, smiley-formatted text, relative time and one action button. An entry whose comment id is
 * -1 is drawn as an empty placeholder instead. The button depends on ownership: when the comment's
 * user id equals the current user's, the row offers delete, otherwise a comment button. A per-row
 * AdapterViewClick holding that row's entity receives taps on the avatar and both buttons. It
 * routes each tap by view id to one of the three listeners given to the constructor.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.PictureCommentEntity;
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

public class PicCommentsAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private onCommentPicCommentListener mOnCommentPicCommentListener;
	private onCommentDelteListener mOnCommentDeltetListener;
	private onUserIconClickListener mUserIconClick;
	/**
	 * Overwritten by the constructor argument, which is kept by reference rather than copied.
	 */
	private List<PictureCommentEntity> picComments = new ArrayList<PictureCommentEntity>();
	private UserInfoEntity userInfoEntity;

	public PicCommentsAdapter(Context context,
			List<PictureCommentEntity> picComments,
			onCommentPicCommentListener onCommentPicComment,
			onCommentDelteListener onCommentDelete, UserInfoEntity userEntity,
			onUserIconClickListener userIconClick)
	{
		this.picComments = picComments;
		inflater = LayoutInflater.from(context);
		mOnCommentPicCommentListener = onCommentPicComment;
		mOnCommentDeltetListener = onCommentDelete;
		this.context = context;
		mUserIconClick = userIconClick;
		userInfoEntity = userEntity;
	}

	public void setPicComments(List<PictureCommentEntity> picComments)
	{
		// Replaces the list by reference; call notifyDataSetChanged afterwards for the view to
		// redraw.
		this.picComments = picComments;
	}

	public class ViewHolder
	{
		LinearLayout lly_backgroud;
		RoundImageView pic_comment_user_head_img;
		TextView pic_comment_user_name_txt;
		TextView pic_comment_content_txt;
		TextView pic_comment_time_txt;
		ImageView pic_comment_comment_img;
		ImageView comment_delete_img;
		ImageView empty_imageview;
		ImageView empty_imageview2;
		LinearLayout not_empty_lly;
	}

	@Override
	public int getCount()
	{
		return picComments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return picComments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PictureCommentEntity entity = picComments.get(position);
		// A fresh handler per bind ties the avatar and both buttons to this row's entity even when
		// the row view is recycled.
		AdapterViewClick viewClick = new AdapterViewClick(entity);
		ViewHolder holder;

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.picture_comment, null);
			holder.lly_backgroud = (LinearLayout) convertView
					.findViewById(R.id.lly_picture_item_background);
			holder.pic_comment_user_head_img = (RoundImageView) convertView
					.findViewById(R.id.User_Images);
			holder.pic_comment_user_name_txt = (TextView) convertView
					.findViewById(R.id.Comment_name);
			holder.pic_comment_content_txt = (TextView) convertView
					.findViewById(R.id.User_commment);
			holder.pic_comment_time_txt = (TextView) convertView
					.findViewById(R.id.Comment_time);
			holder.pic_comment_comment_img = (ImageView) convertView
					.findViewById(R.id.picture_comment_img);
			holder.comment_delete_img = (ImageView) convertView
					.findViewById(R.id.comment_delete_img);
			holder.empty_imageview = (ImageView) convertView
					.findViewById(R.id.empty_imageview);
			holder.empty_imageview2 = (ImageView) convertView
					.findViewById(R.id.empty_imageview2);
			holder.not_empty_lly = (LinearLayout) convertView
					.findViewById(R.id.not_empty_lly);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions are grey and odd ones white, e.g. rows 0 and 2 grey, 1 and 3 white; a
		// placeholder row below is forced to white.
		if (position % 2 == 0)
		{
			holder.lly_backgroud.setBackgroundColor(context.getResources()
					.getColor(R.color.grey));
		} else
		{
			holder.lly_backgroud.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		}

		// 评论ID为-1时显示空评论占位
		if (picComments.get(position).getCommentID() == -1)
		{
			// A placeholder row is white at any position, hides the comment content and avatar,
			// and shows the two empty images.
			holder.lly_backgroud.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			holder.not_empty_lly.setVisibility(View.GONE);
			holder.pic_comment_user_head_img.setVisibility(View.GONE);
			holder.empty_imageview.setVisibility(View.VISIBLE);
			holder.empty_imageview2.setVisibility(View.VISIBLE);
		} else
		{
			// Each view the placeholder branch changes is set back here, since this row view may
			// last have shown a placeholder.
			holder.not_empty_lly.setVisibility(View.VISIBLE);
			holder.pic_comment_user_head_img.setVisibility(View.VISIBLE);
			holder.empty_imageview.setVisibility(View.GONE);
			holder.empty_imageview2.setVisibility(View.GONE);
			// Only the avatar URL's file name goes to the cache helper with the commenter's id; a
			// missing URL or a FileNotFoundException shows the default head.
			if (StringUtil.isSet(entity.getUserImg()))
			{
				String fileName = StringUtil.getFileNameByHttp(entity.getUserImg());
				try
				{
					new AddCacheImgUtil(context).addUserHead(entity.getUserID(),
							userInfoEntity, fileName,holder.pic_comment_user_head_img, 
							new ShowHead(holder.pic_comment_user_head_img));
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
					holder.pic_comment_user_head_img.setImageResource(R.drawable.default_head_img);
				}
			} else
			{
				holder.pic_comment_user_head_img.setImageResource(R.drawable.default_head_img);
			}
			
			holder.pic_comment_user_head_img.setOnClickListener(viewClick);
			
			if (entity.getUserName() != null
					&& !StringUtil.isNullOrEmpty(entity.getUserName()))
			{
				holder.pic_comment_user_name_txt.setText(entity.getUserName());
			} else
			{
				holder.pic_comment_user_name_txt.setText("");
			}
			if (entity.getCommentContent() != null
					&& !StringUtil.isNullOrEmpty(entity.getCommentContent()))
			{
				Spannable span = SmileUtils.getSmiledText(context,
						entity.getCommentContent());
				holder.pic_comment_content_txt.setText(span,
						TextView.BufferType.SPANNABLE);
			} else
			{
				holder.pic_comment_content_txt.setText("");
			}
			if (entity.getCommentDate() != null
					&& !StringUtil.isNullOrEmpty(entity.getCommentDate()))
			{
				holder.pic_comment_time_txt.setText(TimeUtil
						.howLongAgo(entity.getCommentDate()));
			} else
			{
				holder.pic_comment_time_txt.setText("");
			}

			holder.pic_comment_comment_img.setOnClickListener(viewClick);
			holder.comment_delete_img.setOnClickListener(viewClick);
			// The current user's own comments get the delete button and hide the comment button,
			// and everyone else's get the reverse. userInfoEntity must be non-null for any
			// non-placeholder row.
			if (entity.getUserID() == userInfoEntity.getUserID())
			{
				holder.comment_delete_img
						.setBackgroundResource(R.drawable.comments_delete);
				holder.pic_comment_comment_img.setVisibility(View.GONE);
				holder.comment_delete_img.setVisibility(View.VISIBLE);
			} else
			{
				holder.pic_comment_comment_img
						.setBackgroundResource(R.drawable.picture_comment);
				holder.pic_comment_comment_img.setVisibility(View.VISIBLE);
				holder.comment_delete_img.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Routes clicks by view id: User_Images reports the commenter's user id, picture_comment_img
	 * passes the whole entity, and comment_delete_img passes only the comment id. Any other id is
	 * ignored.
	 */
	public class AdapterViewClick implements View.OnClickListener
	{
		PictureCommentEntity picCommentEntity;

		public AdapterViewClick(PictureCommentEntity picCommentEntity)
		{
			this.picCommentEntity = picCommentEntity;
		}

		@Override
		public void onClick(View v)
		{
			// The listeners are called without null checks, so each one must be supplied when its
			// view can be clicked.
			switch (v.getId())
			{
			case R.id.User_Images:
				mUserIconClick.onUserIconClick(picCommentEntity.getUserID());
				break;
			case R.id.picture_comment_img:
				mOnCommentPicCommentListener.onCommentPicComment(picCommentEntity);
				break;
			case R.id.comment_delete_img:
				mOnCommentDeltetListener.onCommentDelete(picCommentEntity
						.getCommentID());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both overloads must be implemented, though this adapter only calls the one-argument form.
	 */
	public interface onCommentPicCommentListener
	{
		void onCommentPicComment(PictureCommentEntity picCommentEntity);

		void onCommentPicComment(PictureCommentEntity picCommentEntity,
				boolean isOwner);
	}

	public interface onUserIconClickListener
	{
		/**
		 * Receives the id of the user whose avatar was tapped.
		 */
		void onUserIconClick(int userID);
	}

	/**
	 * Gets only the comment id, not the entity.
	 */
	public interface onCommentDelteListener
	{
		void onCommentDelete(int commentID);
	}
}
