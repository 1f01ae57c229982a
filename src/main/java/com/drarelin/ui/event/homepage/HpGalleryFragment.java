/*
 * Shows event pictures in an arc-shaped gallery with one large preview. showList is a 27-entry
 * window over picList: 13 placeholder slots (hideEntity) followed by 14 pictures starting at
 * min_index. pic_index counts how far the window has been shifted. OnScrollFinish slides the
 * window by the scroll distance and asks HomepageActivity2 for more pictures when the data runs
 * short. notifyDataChange, setApiFlagEnable, affectFirstPic and notifyDataChange2 re-read the
 * activity's list, reset the request flag or rebuild the window. Selecting a real picture loads it
 * into the preview, and tapping the preview opens its details.
 */
package com.drarelin.ui.event.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarelin.R;
import com.drarelin.entity.EventPicEntity;
import com.drarelin.ui.event.picture.PictureDetails;
import com.drarelin.utils.ArcGallery;
import com.drarelin.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 画廊模式
 */
public class HpGalleryFragment extends Fragment implements
		ArcGallery.OnItemSelectedListener, ArcGallery.OnScrollFinishListener,
		View.OnClickListener {

	private ImageView background;
	private ImageView bigimage;
	private ArcGallery arcGallery;
	private int eventId;
	private int createID;
	private int imgID;

	/**
	 * One shared placeholder. Its imgID of -2 keeps onItemSelected from showing it.
	 */
	private EventPicEntity hideEntity = new EventPicEntity();// 填充内容

	private List<EventPicEntity> picList = new ArrayList<EventPicEntity>(); // 图片信息列表
	private List<EventPicEntity> showList = new ArrayList<EventPicEntity>(); // 图片信息列表
	private FinalBitmap fb;
	/**
	 * A 1x1 bitmap shown while FinalBitmap loads an image.
	 */
	private Bitmap loadingBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);// 默认无效Bitmap

	private int pic_index = 0; // 滚动计数
	private int min_index = 0; // 列表最小位置page //上层传来
	private int last_index = 0; // 上一个滚动位置
	/**
	 * Slot 13 is the first picture slot of the 27-entry window; OnRefresh compares the selection
	 * against it.
	 */
	private int last_selected = 13; // 上一个选中位置
	private boolean not_full_flag = false; // 图片不满14张标志
	private boolean call_api_flag = false; // 已经请求过一次接口标志，防止一直请求接口
	private boolean is_bottom = false; // false：头部 ；true：尾部
	/**
	 * Size of picList at the last update. notifyDataChange compares against it to see how many
	 * pictures a request added.
	 */
	private int max_count;// 记录数据长度

	public HpGalleryFragment(int eventId, int createID, int min_index,
			List<EventPicEntity> picList) {
		this.eventId = eventId;
		this.createID = createID;
		this.min_index = min_index;
		this.picList = picList;
		hideEntity.setImgID(-2);
		max_count = picList.size();
	}

	public HpGalleryFragment() {
		hideEntity.setImgID(-2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fb = FinalBitmap.create(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.hp_fragment_gallery, container,
				false);
		arcGallery = (ArcGallery) view.findViewById(R.id.arc_gallery_layout);
		bigimage = (ImageView) view.findViewById(R.id.hp_gallery_bigimage);
		background = (ImageView) view.findViewById(R.id.hp_gallery_background);
		bigimage.setOnClickListener(this);
		arcGallery.setOnItemSelectedListener(this);
		arcGallery.setOnScrollFinishListener(this);

		initPicList();
		return view;
	}

	/**
	 * 初始化图片列表
	 */
	private void initPicList() {
		// Window layout: showList[k] holds picList[min_index + pic_index + k - 13], or hideEntity
		// when that index falls outside the list. With min_index 0 and 5 pictures, slots 13..17
		// get pictures 0..4, slots 18..26 get placeholders, and not_full_flag is set.
		int i = 0;
		// 滑动中最左侧向前填充
		for (; i < 13; i++) {
			showList.add(hideEntity);
		}
		// 取从min_index起的14个图片，不足时用填充内容补齐
		for (i = 0; i < 14; i++) {
			if (picList.size() > min_index + i) {
				showList.add(picList.get(min_index + i));
			} else {
				showList.add(hideEntity);
				not_full_flag = true;
			}
		}
		arcGallery.setData(showList);
		arcGallery.show();

		// The preview starts on the picture at min_index, if there is one.
		if (picList.size() > min_index) {
			fb.display(bigimage, picList.get(min_index).getDeflationPicture(),
					loadingBitmap);
			imgID = picList.get(min_index).getImgID();
		}
	}

	/**
	 * 设置背景
	 * 
	 * @param titlePic
	 */
	public void setBackground(String titlePic) {
		fb.display(background, titlePic, loadingBitmap);
	}

	/**
	 * 接口方法
	 * 
	 * 设置call_api_flag为false
	 */
	public void setApiFlagEnable() {
		call_api_flag = false;
	}

	/**
	 * 接口方法
	 * 
	 * 同步picList和初始最左位置
	 * 
	 * @param min_index
	 */
	public void affectFirstPic(int min_index) {
		// Only the source list and the start offset change here; the window is rebuilt from them
		// when notifyDataChange2 runs initPicList.
		if (getActivity() != null) {
			picList = ((HomepageActivity2) getActivity()).getPicList();
		}
		this.min_index = min_index;
	}

	/**
	 * 接口方法
	 * 
	 * picList数据更新
	 */
	public void notifyDataChange() {
		if (getActivity() != null) {
			picList = ((HomepageActivity2) getActivity()).getPicList();
		}

		// A batch of exactly 14 new pictures re-enables requests. Any other count, including none,
		// marks the end of the data and switches OnScrollFinish to padding with placeholders.
		if (picList.size() - max_count == 14) {
			max_count = picList.size();
			call_api_flag = false;
		} else {
			max_count = picList.size();
			is_bottom = true;
		}

	}

	/**
	 * 接口方法
	 * 
	 * picList数据更新
	 */
	public void notifyDataChange2() {
		if (getActivity() != null) {
			picList = ((HomepageActivity2) getActivity()).getPicList();
		}
		showList = new ArrayList<EventPicEntity>();
		initPicList();
	}

	public void onItemSelected(View view, int position, long id) {
		// Placeholders carry imgID -2, so only real pictures change the preview and imgID.
		if (showList.get(position).getImgID() > 0) {
			fb.display(bigimage, showList.get(position).getDeflationPicture(),
					loadingBitmap);
			imgID = showList.get(position).getImgID();
		}
	}

	public void OnScrollFinish(int distance, int selected) {
		// When the first window was not full, scrolling does not move it; only the selected slot
		// is recorded for OnRefresh.
		if (!not_full_flag) {
			// Scrolling backward: each step drops the last slot and puts the picture just before
			// the window at the front, or a placeholder when pic_index - 14 is negative.
			if (distance <= 0) {
				distance = Math.abs(distance);
				for (int i = 0; i < distance; i++) {
					showList.remove(26);
					if (pic_index - 14 >= 0) {
						showList.add(0, picList.get(pic_index - 14 + min_index));
					} else {
						showList.add(0, hideEntity);
					}
					pic_index--;
				}
				reDraw();
			} else if (picList.size() >= pic_index + distance + 14 + min_index) {
				// Forward with enough data: min_index 0, pic_index 0, distance 2 and 30 pictures
				// passes 30 >= 16, appends pictures 14 and 15, and leaves pic_index at 2.
				for (int i = 0; i < distance; i++) {
					showList.remove(0);
					showList.add(picList.get(pic_index++ + 14 + min_index));
				}
				reDraw();
			} else if (!call_api_flag) {
				Log.e("gallery", "数据不够，请求了一次接口");
				call_api_flag = true; // 一次加载未结束，不要再加载
				((HomepageActivity2) getActivity()).requestPic(false);

			} else if (is_bottom) {
				for (int i = 0; i < distance; i++) {
					showList.remove(0);
					if (picList.size() > pic_index + 14 + min_index) {
						showList.add(picList.get(pic_index + 14 + min_index));
					} else {
						showList.add(hideEntity);
					}
					pic_index++;
				}
				reDraw();
			}
			// Saved so OnRefresh can tell whether the window sits at its start.
			last_index = pic_index;

		} else {
			last_selected = selected;
		}
	}

	public void OnRefresh() {
		// A refresh is requested only when the gallery is at its start: offset 0 for a full
		// gallery, or slot 13 selected for a short one. Afterwards not_full_flag is cleared in
		// both cases.
		if (!not_full_flag) {
			if (last_index == 0) {
				((HomepageActivity2) getActivity()).refreshPic();
			}
		} else {
			if (last_selected == 13) {
				((HomepageActivity2) getActivity()).refreshPic();
			}
		}
		not_full_flag = false;
	}

	/**
	 * 重新画图
	 */
	private void reDraw() {
		arcGallery.reLayout();
		arcGallery.setData(showList);
		arcGallery.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hp_gallery_bigimage:
			Intent intent = new Intent(getActivity(), PictureDetails.class);
			intent.putExtra("imageId", imgID);
			intent.putExtra("eventID", eventId);
			intent.putExtra("eventCreateUserID", createID);
			// The request code is shared with HpGridFragment's detail launch.
			getActivity().startActivityForResult(intent, Constants.REQUEST_EVENT_DEL_PIC);
			break;
		}
	}
}
