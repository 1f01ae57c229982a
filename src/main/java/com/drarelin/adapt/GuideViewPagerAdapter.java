/*
 * Serves a fixed list of ImageViews as ViewPager pages. Each page's key object is the ImageView
 * itself, so isViewFromObject compares by identity, and instantiateItem and destroyItem add and
 * remove the same list entry in the container.
 */
package com.drarelin.adapt;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter{
	
    private List<ImageView> guideView = new ArrayList<ImageView>();
    
    //初始化图片集合
    public GuideViewPagerAdapter(List<ImageView> images){
    	guideView = images;
    }
    
    @Override  
    public int getCount() {  
        return guideView.size();  
    }  
  
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) {  
    	return arg0 == arg1;
    }  
  
   
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        // Inserted at index 0; a ViewGroup rejects a child that already has a parent, so a page
        // must be removed before it is added again.
        container.addView(guideView.get(position), 0);  
        return guideView.get(position);  
    }  
  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView(guideView.get(position));  
    }  
    
}
