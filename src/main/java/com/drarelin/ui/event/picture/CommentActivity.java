/*
 * Lets the signed-in user write a short text, with emoticons picked from a two-page grid, and send
 * it as a private message, a picture comment or a reply to a picture comment, chosen by the
 * "commentType" intent extra. onCreate builds the view tree in code, reads the target ids from the
 * intent, then fills the emoticon pager. The action-bar send button reads and trims the text,
 * makes the matching controller call and blocks further sends. The HTTP callback then reports
 * back, sets a result for picture comments and closes the screen. Each request is tagged with an
 * HttpAction ordinal, which onHttpResult maps back through HttpAction.values().
 */
package com.drarelin.ui.event.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.ExpressionAdapter;
import com.drarelin.adapt.ExpressionPagerAdapter;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.PictureCommentEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.event.PictureController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.util.SmileUtils;
import com.drarelin.util.StringUtil;
import com.drarelin.utils.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener,
        HttpCallBack.onHttpResultListener {
    private MyXXController myXXController;
    private PictureController picController;
    private EditText comment_edt;
    /**
     * Emoticon names shared by both grid pages; initView replaces this empty list before any page
     * is built.
     */
    private List<String> reslist = new ArrayList<String>();
    private ViewPager face_viewpager;
    private List<View> faceList;

    /**
     * The trimmed text taken at send time; the send methods read it from here rather than taking a
     * parameter.
     */
    private String edtStr;

    /**
     * Compared against the Constants comment types in onClick; a value matching none of them makes
     * the send button do nothing.
     */
    private int commentType;
    private int toUserID;
    private int imgID;
    private int commentID;
    private int commentLevel;
    private UserInfoEntity userInfoEntity;
    /**
     * Set just before a request goes out and never cleared, because every result closes the
     * activity; later taps while a request is pending are ignored.
     */
    private boolean hasClick = false;

    /**
     * Constant order matters: the ordinal is the action code given to HttpCallBack and is turned
     * back into a constant by index in onHttpResult.
     */
    private enum HttpAction {
        SendMessage,
        CommentPic
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which fills the face_viewpager created in thisPageLayout.
        setContentView(thisPageLayout());
        // Clicks on the action menu reach onClick, which acts only on R.id.btn_actionbar_menu.
        setActionMenuListener(getString(R.string.send_message), this);

        myXXController = new MyXXController();
        picController = new PictureController();
        // Missing extras read as 0, so every id below defaults to 0 when the caller omits it.
        commentType = getIntent().getIntExtra("commentType", 0);
        toUserID = getIntent().getIntExtra("FocusUserID", 0);
        imgID = getIntent().getIntExtra("imageID", 0);
        commentID = getIntent().getIntExtra("commentID", 0);
        commentLevel = getIntent().getIntExtra("commentLevel", 0);

        // The application's user info is passed to every request made from this screen.
        userInfoEntity = ((MyApplication) getApplication()).getUserInfoEntity();
        initView();
    }

    /**
     * 构建页面布局
     *
     * @return RelativeLayout
     */
    private RelativeLayout thisPageLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);

        comment_edt = new EditText(this);
        // Ids 1 and 2 are the anchors used by the RelativeLayout.BELOW rules further down;
        // changing an id means changing the rule that refers to it.
        comment_edt.setId(1);
        comment_edt.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                R.dimen.px_1080)));
        comment_edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px_18));
        comment_edt.setTextColor(Color.BLACK);
        // Resource 0 clears the EditText's default background.
        comment_edt.setBackgroundResource(0);
        comment_edt.setGravity(Gravity.LEFT | Gravity.TOP);
        comment_edt.setHint(R.string.comment_hint);
        // The 100-character limit also applies to text appended from the emoticon grid.
        comment_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});/* 最大长度 */
        layout.addView(comment_edt);

        ImageView img = new ImageView(this);
        img.setId(2);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px_3)));
        img.setBackgroundColor(Color.parseColor("#C5C5C5"));
        ((RelativeLayout.LayoutParams) img.getLayoutParams()).addRule(
                RelativeLayout.BELOW, 1);
        layout.addView(img);

        // Placed below the divider (id 2) and pinned to the parent's bottom edge.
        face_viewpager = new ViewPager(this);
        face_viewpager.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.px_420)));
        ((RelativeLayout.LayoutParams) face_viewpager.getLayoutParams())
                .addRule(RelativeLayout.BELOW, 2);
        ((RelativeLayout.LayoutParams) face_viewpager.getLayoutParams())
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(face_viewpager);
        return layout;
    }

    private void initView() {
        faceList = new ArrayList<View>();
        // The names must exist before the grids are built, since getGridChildView slices this
        // list; for 29 names page 1 gets ee_1 to ee_20 and page 2 gets ee_21 to ee_29.
        reslist = getExpressionRes(29);
        View gv1 = getGridChildView(CommentActivity.this, 1);
        View gv2 = getGridChildView(CommentActivity.this, 2);
        faceList.add(gv1);
        faceList.add(gv2);
        face_viewpager.setAdapter(new ExpressionPagerAdapter(faceList));
    }

    /**
     * 最多20个图标
     */
    private View getGridChildView(final Context context, int i) {
        // Builds one grid page: i == 1 takes positions 0 to 19, i == 2 takes position 20 to the
        // end, and any other i gives an empty grid; subList(0, 20) throws if reslist holds fewer
        // than 20 names.
        View faceView = null;
        faceView = LayoutInflater.from(context).inflate(R.layout.expression_gridview,
                null);
        GridView gv = (GridView) faceView.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
                context, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The name is looked up by reflection as a public static field of SmileUtils; its
                // String value goes through getSmiledText and is appended at the end of the text,
                // not at the cursor.
                String filename = expressionAdapter.getItem(position);
                try {
                    Class clz = Class.forName(SmileUtils.class
                            .getCanonicalName());
                    Field field = clz.getField(filename);
                    comment_edt.append(SmileUtils.getSmiledText(context, (String) field
                            .get(null)));
                } catch (Exception e) {
                }
            }
        });
        return faceView;
    }

    /**
     * 生成表情资源名列表
     *
     * @return List<String>
     */
    private List<String> getExpressionRes(int getSum) {
        // For example getSum 3 gives ["ee_1", "ee_2", "ee_3"]; 0 or less gives an empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    private void sendPersonComment() {
        // Both picture sends use the CommentPic tag, so their replies share one branch in
        // onHttpResult.
        myXXController.sendMessageToUser(userInfoEntity, toUserID, edtStr,
                new HttpCallBack(this, HttpAction.SendMessage.ordinal(), this));
    }

    private void sendPicComment() {
        // Passing 0 for both the comment id and the level makes this a top-level comment on image
        // imgID.
        picController.CommentPic(userInfoEntity, imgID, 0, edtStr, 0, new HttpCallBack(this, HttpAction.CommentPic.ordinal(), this));
    }

    private void sendCommentPicComment() {
        // Uses the commentID and commentLevel from the intent to reply under an existing comment.
        picController.CommentPic(userInfoEntity, imgID, commentID, edtStr, commentLevel, new HttpCallBack(this, HttpAction.CommentPic.ordinal(), this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_menu:// 发送
                if (!hasClick) {
                    // Trimming means text made only of spaces counts as empty and shows the
                    // empty-message toast.
                    edtStr = comment_edt.getText().toString().trim();
                    if (StringUtil.isSet(edtStr)) {
                        switch (commentType) {
                            case Constants.COMMENT_TYPE_PERSON:
                                // hasClick is set in each send branch only, so an empty text or an
                                // unknown commentType leaves the button usable.
                                hasClick = true;
                                sendPersonComment();
                                break;
                            case Constants.COMMENT_TYPE_PICTURE:
                                hasClick = true;
                                sendPicComment();
                                break;
                            case Constants.COMMENT_TYPE_PICTURECOMMENT:
                                hasClick = true;
                                sendCommentPicComment();
                                break;
                            default:
                                break;
                        }
                    } else {
                        TS.Show(this, getString(R.string.empty_messages));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int action, HttpResultEntity result) {
        // Action -1 marks a failed request: the user sees a failure toast and the screen closes
        // without setting a result.
        if (-1 == action) {
            TS.Show(this, getString(R.string.send_message_fail));
            onBackPressed();
        } else {
            // The action code is the HttpAction ordinal given when the request was made.
            HttpAction[] actions = HttpAction.values();
            switch (actions[action]) {
                case SendMessage:
                    break;
                case CommentPic:
                    // RESULT_COMMENT, with the parsed comment under "CommentEntity", is set only
                    // when content is non-empty. Otherwise the caller gets no result data.
                    if (StringUtil.isSet(result.getContent())) {
                        // The reply's content string is parsed into a new PictureCommentEntity
                        // through getNewComment.
                        PictureCommentEntity newComment = new PictureCommentEntity().getNewComment(result.getContent());
                        Intent intent = new Intent();
                        intent.putExtra("CommentEntity", newComment);
                        setResult(Constants.RESULT_COMMENT, intent);
                    }
                    break;
                default:
                    break;
            }
            // Every non-failure reply closes the screen, including SendMessage, which sets no
            // result.
            onBackPressed();
        }
    }
}
