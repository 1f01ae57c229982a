/*
 * Builds a reusable AlertDialog with a text box and a two-page emoticon pager; its title, confirm
 * label and toast text come from the CommentDialogType picked by the type argument. The
 * constructor sets those strings first, then the title, buttons and content view, and emoticon
 * clicks append to the text box. Confirm dismisses the dialog and passes the trimmed, non-empty
 * text with the type's toast string to the onSendCommendListener; empty text shows a toast
 * instead. show() creates the dialog once, clears the text and reuses it.
 */
package com.drarelin.ui.event.picture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.drarelin.R;
import com.drarelin.adapt.ExpressionAdapter;
import com.drarelin.adapt.ExpressionPagerAdapter;
import com.drarelin.lib.utils.TS;
import com.drarelin.util.SmileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PicCommentDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    private EditText edit_text_edt;
    private ViewPager edit_face_viewpager;
    private AlertDialog dialog;
    private List<View> faceList;
    private List<String> reslist = new ArrayList<String>();
    /**
     * Called from onClick without a null check, so the constructor needs a non-null listener.
     */
    private onSendCommendListener mSendCommendListener;
    private View view;
    private String titleStr;
    private String sureStr;
    private String toastStr;
    private int type;
    private Context mContext;

    /**
     * The second argument receives the toast string chosen for the dialog type.
     */
    public interface onSendCommendListener {
        void onSendCommend(String commend, String thisTOastStr);
    }

    public PicCommentDialogBuilder(Context context, String title, onSendCommendListener sendCommendListener, int type) {
        super(context);
        this.type = type;
        // Assigned before initTextValue, which reads the string resources through mContext.
        mContext = context;
        this.mSendCommendListener = sendCommendListener;
        initTextValue(type);
        // Runs after initTextValue so titleStr is already set.
        setTitle(titleStr);
        initView(context);
    }

    private void initTextValue(int type) {

        // type is a CommentDialogType ordinal: 0 FromMessage, 1 FromPicDetail, 2 ReplyMessage; a
        // value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        switch (CommentDialogType.values()[type]) {
            case FromMessage:
                titleStr = mContext.getResources().getString(R.string.private_message);
                sureStr = mContext.getResources().getString(R.string.send_message);
                toastStr = mContext.getResources().getString(R.string.Direct_messages);
                break;
            case FromPicDetail:
                titleStr = mContext.getResources().getString(R.string.message_comment);
                sureStr = mContext.getResources().getString(R.string.message_comment);
                toastStr = mContext.getResources().getString(R.string.picture_comment);
                break;
            case ReplyMessage:
                titleStr = mContext.getResources().getString(R.string.private_message);
                sureStr = mContext.getResources().getString(R.string.send_message);
                toastStr = mContext.getResources().getString(R.string.reply_message);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Both buttons report to this builder's onClick, which tells them apart by the which
        // argument.
        setPositiveButton(sureStr, this);
        setNegativeButton(context.getString(R.string.message_cancel), this);
        view = LayoutInflater.from(context).inflate(R.layout.pic_comment_dialog_layout, null);
        setView(view);
        edit_text_edt = (EditText) view.findViewById(R.id.edit_text_edt);
        edit_face_viewpager = (ViewPager) view.findViewById(R.id.edit_face_viewpager);
        faceList = new ArrayList<View>();
        // 34 names here, so page 1 shows ee_1 to ee_20 and page 2 shows the other 14.
        reslist = getExpressionRes(34);
        View gv1 = getGridChildView(context, 1);
        View gv2 = getGridChildView(context, 2);
        faceList.add(gv1);
        faceList.add(gv2);
        edit_face_viewpager.setAdapter(new ExpressionPagerAdapter(faceList));
    }

    /**
     * 最多20个图标
     */
    private View getGridChildView(final Context context, int i) {
        // Page i == 1 takes names 0 to 19 and page 2 takes the rest; a tapped name is resolved to
        // a SmileUtils static field and appended to the text box.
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
                String filename = expressionAdapter.getItem(position);
                try {
                    Class clz = Class.forName(SmileUtils.class
                            .getCanonicalName());
                    Field field = clz.getField(filename);
                    edit_text_edt.append(SmileUtils.getSmiledText(context, (String) field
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
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The dialog closes before the text is checked, so empty input closes it and shows
                // the toast, and the user must open it again.
                dialog.dismiss();
                String commend = edit_text_edt.getText().toString().trim();
                if (commend != null && !commend.equals("")) {
                    mSendCommendListener.onSendCommend(commend, toastStr);
                } else {
                    TS.Show(getContext(), mContext.getString(R.string.empty_messages));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public AlertDialog show() {
        // Created only on the first call; later calls reuse the same dialog, so builder changes
        // made after the first show do not reach it.
        if (dialog == null)
            dialog = create();
        // Clears text left from the previous use, since the same EditText is shown again.
        edit_text_edt.setText("");
        dialog.show();
        return dialog;
    }

    /**
     * Constant order matters because the constructor's type argument indexes values().
     */
    public enum CommentDialogType {
        FromMessage,
        FromPicDetail,
        ReplyMessage
    }
}
