/*
 * Feeds a grid of event pictures. setData supplies the EventPicEntity list that getCount, getItem
 * and getView read, and setCrowns supplies image IDs whose cells get four overlay images, three of
 * them fading in a loop. getView reuses recycled cells through a ViewHolder stored as the view
 * tag. It resets the overlays on every call, then shows them only when the entry's image ID is in
 * the crown list. Entries with a negative image ID show a fixed add-picture drawable instead of a
 * loaded thumbnail. Both lists are held by reference, and neither setter calls
 * notifyDataSetChanged.
 */
package com.drarelin.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarelin.R;
import com.drarelin.entity.EventPicEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PictureAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before setData is called. Callers must not pass null to
	 * setData, since getCount calls size on this list.
	 */
	private List<EventPicEntity> picList = new ArrayList<EventPicEntity>();
	private LayoutInflater inflater;
	/**
	 * Holds the entry of the latest getView call only; it is overwritten on each call and read
	 * nowhere else in this class.
	 */
	private EventPicEntity entity;
	/**
	 * A 1x1 ARGB_8888 bitmap handed to FinalBitmap.display, shown in the cell until the thumbnail
	 * arrives.
	 */
	private Bitmap loadBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);// 默认图片
	private FinalBitmap fb;// 图片加载类;
	/**
	 * Image IDs matched against EventPicEntity.getImgID in getView; empty by default, so no cell
	 * shows overlays until setCrowns is called.
	 */
	private List<Integer> crowns = new ArrayList<Integer>();

	/**
	 * Caches the five ImageViews of one inflated item_grid cell, so a recycled cell skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView img;
		private ImageView item_crowd_img;
		private ImageView item_crowd_img1;
		private ImageView item_crowd_img2;
		private ImageView item_crowd_img3;

	}

	public PictureAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		fb = FinalBitmap.create(context);

	}

	public void setData(List<EventPicEntity> list) {
		this.picList = list;
	}

	public void setCrowns(List<Integer> list) {
		this.crowns = list;
	}

	@Override
	public int getCount() {

		return picList.size();
	}

	@Override
	public Object getItem(int position) {

		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no cell to recycle, so item_grid is inflated and its
		// views are cached in a new holder set as the tag; otherwise the holder set here earlier
		// is read back.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_grid, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_grid_img);
			holder.item_crowd_img = (ImageView) convertView
					.findViewById(R.id.item_crowd_img);
			holder.item_crowd_img1 = (ImageView) convertView
					.findViewById(R.id.item_crowd_img1);
			holder.item_crowd_img2 = (ImageView) convertView
					.findViewById(R.id.item_crowd_img2);

			holder.item_crowd_img3 = (ImageView) convertView
					.findViewById(R.id.item_crowd_img3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		entity = picList.get(position);
		// A recycled cell may still show overlays or run animations from a previous entry, so all
		// four are hidden and the three animations cleared before this entry decides.
		holder.item_crowd_img.setVisibility(View.GONE);
		holder.item_crowd_img1.setVisibility(View.GONE);
		holder.item_crowd_img2.setVisibility(View.GONE);
		holder.item_crowd_img3.setVisibility(View.GONE);
		holder.item_crowd_img1.clearAnimation();
		holder.item_crowd_img2.clearAnimation();
		holder.item_crowd_img3.clearAnimation();
		// Linear scan of crowns that stops at the first ID equal to this entry's image ID. For
		// example, crowns [3, 7] and image ID 7 show and animate the overlays on the second pass,
		// while image ID 5 leaves them hidden.
		for (int id : crowns) {
			if (id != entity.getImgID()) {
				continue;
			}
			holder.item_crowd_img.setVisibility(View.VISIBLE);
			holder.item_crowd_img1.setVisibility(View.VISIBLE);
			holder.item_crowd_img2.setVisibility(View.VISIBLE);
			holder.item_crowd_img3.setVisibility(View.VISIBLE);
			// The three fades run at 1000, 1500 and 500 ms with a very high repeat count, so the
			// overlays blink out of step; item_crowd_img itself stays still.
			AlphaAnimation animation = new AlphaAnimation(0, 1);// 由透明到不透明
			animation.setDuration(1000);// 设置动画时间
			animation.setRepeatCount(100000);
			animation.startNow();
			AlphaAnimation animation1 = new AlphaAnimation(1, 0);// 由不透明到透明
			animation1.setDuration(1500);// 设置动画时间
			animation1.setRepeatCount(100000);
			animation1.startNow();
			AlphaAnimation animation2 = new AlphaAnimation(0, 1);// 由透明到不透明
			animation2.setDuration(500);// 设置动画时间
			animation2.setRepeatCount(100000);
			animation2.startNow();
			holder.item_crowd_img1.setAnimation(animation);
			holder.item_crowd_img3.setAnimation(animation1);
			holder.item_crowd_img2.setAnimation(animation2);
			break;
		}

		// A negative image ID shows the add-picture drawable; any other ID loads the
		// getDeflationPicture address, with loadBitmap shown meanwhile.
		if (entity.getImgID() < 0) {

			holder.img.setImageResource(R.drawable.temp_add_pic);
		} else {
			fb.display(holder.img, entity.getDeflationPicture(), loadBitmap);
		}

		return convertView;
	}
}
