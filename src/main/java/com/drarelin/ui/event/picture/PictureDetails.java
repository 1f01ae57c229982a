/*
 * Shows picture details as swipeable fragment pages, one PictureDetailsFragment per image id,
 * opening on the image passed as "imageId". With eventID 0 the pager holds only that image;
 * otherwise the event's ids are requested and the pager is built when the reply arrives.
 * initViewPager turns ids into fragments, gives each its id under the "index" argument and a
 * reference to this activity, and selects the page whose id equals imgID.
 */
package com.drarelin.ui.event.picture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.PictureDetailEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情展示图
 */
public class PictureDetails extends BaseFragmentActivity implements HttpCallBack.onHttpResultListener {
    private PictureController picController;

    private PicDetailsPagerAdapter adapter;
    private int imgID;
    private int eventID;
    /**
     * Image ids in page order; the callback appends to this initial empty list.
     */
    private List<Integer> ids = new ArrayList<Integer>();
    /**
     * Stays 0, the first page, when imgID is not among the ids.
     */
    private int currentPage=0;
    private UserInfoEntity userEntity;
    private List<PictureDetailsFragment> fragmentList;
    private ViewPager mPager;
    private PictureDetailEntity entity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_details_listview);
        setActionBarTitle(getString(R.string.picture_detailed));
        userEntity=((MyApplication) getApplication()).getUserInfoEntity();
        picController=new PictureController();
        imgID=getIntent().getIntExtra("imageId", 0);
        eventID=getIntent().getIntExtra("eventID",0);

        initView();
        // eventID 0 means no event was given, so the single image is shown at once with no
        // request.
        if(eventID==0){
            ids=new ArrayList<>();
            ids.add(imgID);
            initViewPager();
        }else{
            getPicIDs();
        }
     }



    private void initViewPager(){
        mPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList =new ArrayList<PictureDetailsFragment>();
        for(int i=0;i<ids.size();i++) {
            PictureDetailsFragment fragment = new PictureDetailsFragment();
            Bundle bdl = new Bundle();
            // The value stored under "index" is the image id, not the page position.
            bdl.putInt("index", ids.get(i));
            fragment.setArguments(bdl);
            fragment.setActivity(PictureDetails.this);
            // For example ids [5, 8, 12] with imgID 8 gives currentPage 1.
            if(imgID==ids.get(i)){
                currentPage=i;
            }
            fragmentList.add(fragment);
        }
        adapter=new PicDetailsPagerAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getPicIDs() {
        // The request is tagged with the PicIDs ordinal, 0, which onHttpResult maps back.
        picController.getPidIDs(userEntity, eventID, new HttpCallBack(this, HttpAction.PicIDs.ordinal(), this));
    }

    private void initView(){

    }

    private enum HttpAction{
        PicIDs
    }

        @Override
        public void onHttpResult(int action,HttpResultEntity result){
            // A failure (-1, or -2) has no ids: the pager stays empty.
            if(action<0) return;
            HttpAction[] actions=HttpAction.values();
            switch(actions[action]){
                case PicIDs:
                    JSONArray idArray;
                    try {
                        // The content must be a JSON array of objects, each with an int "imgID".
                        idArray = new JSONArray(result.getContent());
                        if(idArray!=null){
                            for(int i=0;i<idArray.length();i++){
                                int id = ((JSONObject ) idArray.get(i)).getInt("imgID");
                                ids.add(id);
                            }
                        }
                    } catch (JSONException e) {
                        // Ids read before the parse error stay in the list, and the pager is still
                        // built from them below.
                        e.printStackTrace();
                    }
                    // Built only after the ids are in, so the pager shows nothing until the reply
                    // arrives.
                    initViewPager();
                    break;
            }
        }


}
