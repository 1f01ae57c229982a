/*
 * Shows a list of FocusUserEntity rows, each with a select image, a round avatar, a name and a
 * bottom line. The ClickAction given to the constructor decides which images get click handlers in
 * getView and what an avatar tap does. Taps go to ItemCustomViewClick, which either flips the
 * entity's select flag in the shared list and calls notifyDataSetChanged so the rows redraw, or,
 * in OnlyClickHead mode, passes the position to the onHeadClickListener. setEntitys swaps the list
 * without notifying, so the caller has to refresh the adapter afterwards.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.R;
import com.drarelin.entity.FocusUserEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.util.StringUtil;
import com.drarelin.util.widget.RoundImageView;
import com.drarelin.utils.AddCacheImgUtil;
import com.drarelin.utils.ShowHead;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FocusUserAdapter  extends BaseAdapter{
	
	//绘图
	private LayoutInflater inflater;
	
	//数据源
	private List<FocusUserEntity> entitys = new ArrayList<FocusUserEntity>();
	
	//事件
	private int action;
	
	//回调
	private onHeadClickListener headClickListener;
	
	private Context mContext;
	// 当前用户登录实体
	private UserInfoEntity userInfoEntity;
	
	public FocusUserAdapter(ClickAction action, Context context, UserInfoEntity useinfoentity,onHeadClickListener headClickListener){
		this.inflater = LayoutInflater.from(context);
		this.headClickListener = headClickListener;
		// Only the ordinal is kept; getView and the click handler turn it back into a constant by
		// indexing ClickAction.values().
		this.action = action.ordinal();
		this.mContext = context;
		this.userInfoEntity = useinfoentity;
	}
	
	//初始化数据
	public void setEntitys(List<FocusUserEntity> entitys) {
		this.entitys = entitys;
	}
	//获取数据
	public List<FocusUserEntity> getEntitys() {
		return this.entitys;
	}
	
	/**
	 * item事件
	 * Normal 响应选择按钮和头像按钮
	 * OnlyClickSelect 只响应选择按钮
	 * OnlyClickHead 只响应头像按钮
	 * None 仅显示，无事件
	 *   */
	public enum ClickAction {
		Normal,
		OnlyClickSelect,
		OnlyClickHead,
		None;
	}
	
	/* 头像点击响应接口 */
	public interface onHeadClickListener{
		public void onHeadClick(int position);
	}
	
	/**
	 * @param position 选项下标
	 * customView的响应
	*/
	private class ItemCustomViewClick implements View.OnClickListener{
		
		/**
		 * The row position captured at bind time; getView creates a new listener on every bind, so
		 * it always matches the row currently shown.
		 */
		int position = 0;
		
		public ItemCustomViewClick(int position){
			this.position = position;
		}
		
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.focus_select_img:
				// A select-image tap flips the flag without checking the mode; this listener is
				// only attached to the select image in Normal and OnlyClickSelect.
				entitys.get(position).setSelect(!entitys.get(position).isSelect());
				notifyDataSetChanged();
				break;
			case R.id.focus_user_icon_img:
				ClickAction[] click = ClickAction.values();
				switch(click[action]){
				case Normal:
					// In Normal mode an avatar tap also toggles selection, so both images act as
					// the same toggle.
					entitys.get(position).setSelect(!entitys.get(position).isSelect() ? true : false);
					notifyDataSetChanged();
					break;
				case OnlyClickHead:
					// The listener from the constructor is called directly, so a null listener
					// throws here in OnlyClickHead mode.
					headClickListener.onHeadClick(position);
					break;
				case None:
			    default:
			    	break;	
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public int getCount() {
		return this.entitys.size();
	}

	public Object getItem(int position) {
		return this.entitys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		FocusUserEntity focusUserEntity = entitys.get(position);
		
		ViewHolder viewHolder;
		// A view is inflated and its children are looked up only when there is no recycled view;
		// the holder is stored as the view's tag and read back on later binds.
		if(convertView==null){
			
			convertView =     inflater.inflate(R.layout.focus_user_adapter_item, null);
			
			//实例化viewholder
			viewHolder = new ViewHolder();
			viewHolder.focus_select_img   = (ImageView)convertView.findViewById(R.id.focus_select_img);
			viewHolder.focus_user_icon_img= (RoundImageView) convertView.findViewById(R.id.focus_user_icon_img);
			viewHolder.focus_user_name_txt= (TextView)convertView.findViewById(R.id.focus_user_name_txt);
			viewHolder.Bottom_Line	 = convertView.findViewById(R.id.focus_user_line);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//显示横线?
		if(!focusUserEntity.isShow_line_flag()){
			// INVISIBLE rather than GONE keeps the line's space, so rows stay the same height
			// whether or not the line shows.
			viewHolder.Bottom_Line.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.Bottom_Line.setVisibility(View.VISIBLE);
		}
		
		//设置选中还是未选??
		 if (focusUserEntity.isSelect()) {
			// Both branches set a background on every bind, because a recycled row would otherwise
			// keep the previous entity's select state.
			viewHolder.focus_select_img.setBackgroundResource(R.drawable.focus_icon_select);
		}else{
			viewHolder.focus_select_img.setBackgroundResource(R.drawable.focus_icon_unselect);
		} 
		
		//设置头像
		if( StringUtil.isSet(focusUserEntity.getUserIcon())){
			
			// The avatar URL is reduced to a file name by StringUtil and handed to AddCacheImgUtil
			// with the user id; if that throws FileNotFoundException the default head is shown
			// instead.
			String fileName = StringUtil.getFileNameByHttp(focusUserEntity.getUserIcon());
			try {
				new AddCacheImgUtil(mContext).addUserHead(focusUserEntity.getUserid(), userInfoEntity,fileName, viewHolder.focus_user_icon_img, new ShowHead(viewHolder.focus_user_icon_img));
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				viewHolder.focus_user_icon_img.setBackgroundResource(R.drawable.default_head_img);
			}
			
		}else{
			
			viewHolder.focus_user_icon_img.setBackgroundResource(R.drawable.default_head_img);
			
		}
		
		//设置用户名称
		if(focusUserEntity.getUserName() != null && !StringUtil.isNullOrEmpty(focusUserEntity.getUserName())){
			viewHolder.focus_user_name_txt.setText(focusUserEntity.getUserName());
		}else{
			// The name is cleared when missing so a recycled row does not keep another user's
			// name.
			viewHolder.focus_user_name_txt.setText("");
		}
		
		//添加事件
		ClickAction[] click = ClickAction.values();
		// Listeners are attached according to the mode; OnlyClickHead and None hide the select
		// image with GONE, and None attaches no listener at all.
		switch(click[action]){
		case Normal:
			viewHolder.focus_user_icon_img.setOnClickListener(new ItemCustomViewClick(position));
			viewHolder.focus_select_img.setOnClickListener(new ItemCustomViewClick(position));
			break;
		case OnlyClickSelect:
			viewHolder.focus_select_img.setOnClickListener(new ItemCustomViewClick(position));
			break;
		case OnlyClickHead:
			viewHolder.focus_select_img.setVisibility(View.GONE);
			viewHolder.focus_user_icon_img.setOnClickListener(new ItemCustomViewClick(position));
			break;
		case None:
			viewHolder.focus_select_img.setVisibility(View.GONE);
			break;
	    default:
	    	break;
		}
		
		return convertView;
	}
	
	//忽略空的observer
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped here and never reach BaseAdapter's unregister.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	//viewholder
	public class ViewHolder{

		/**
		 * Cached child views of one row, filled once at inflation.
		 */
		private ImageView  focus_select_img;
		private RoundImageView focus_user_icon_img;
		private TextView   focus_user_name_txt;
		private View       Bottom_Line;

	
	}

}
