/*
 * Shows the signed-in user's messages in a pull-to-refresh list and lets the user reply to them.
 * onCreate builds the adapter over msgEntitys, the comment dialog and two controllers, and then
 * asks for page 0. Every server reply arrives in onHttpResult, which tells list loads apart from
 * message sends by the HttpAction ordinal passed into each HttpCallBack. pageindex is state shared
 * by the refresh callbacks and the result handler: a pull-down resets it to 0, a pull-up
 * increments it, and the handler uses it to decide whether to replace the list or append to it.
 * Tapping reply on a row opens CommentActivity for a result rather than sending directly.
 */
package com.drarelin.ui.myself;

import static com.drarelin.lib.utils.Constants.PAGE_SIZE;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarelin.MyApplication;
import com.drarelin.R;
import com.drarelin.adapt.MyMessageAdapter;
import com.drarelin.entity.HttpResultEntity;
import com.drarelin.entity.MyMessageEntity;
import com.drarelin.entity.UserInfoEntity;
import com.drarelin.lib.MyXXController;
import com.drarelin.lib.user.MessageController;
import com.drarelin.lib.utils.HttpCallBack;
import com.drarelin.lib.utils.TS;
import com.drarelin.ui.MainActivity;
import com.drarelin.ui.base.BaseActivity;
import com.drarelin.ui.event.picture.CommentActivity;
import com.drarelin.ui.event.picture.PicCommentDialogBuilder;
import com.drarelin.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, MyMessageAdapter.onSendMessageListener, HttpCallBack.onHttpResultListener, PicCommentDialogBuilder.onSendCommendListener{
    /**
     * The ordinals of these constants go to HttpCallBack as the action id and are mapped back with
     * values()[action], so reordering the constants changes which branch a reply reaches.
     */
    private enum HttpAction{
           GetMessageList,
           SendMessage    
    }
    
    private PullToRefreshListView my_msg_listview;
    private ListView listview;
  
    private MyXXController myXXcontroller;
    
    private MyMessageAdapter adapter;
    private List<MyMessageEntity> msgEntitys = new ArrayList<MyMessageEntity>();
 
    /**
     * pageindex is the page number sent with each list request; 0 means the first page, and its
     * reply clears the list.
     */
    private int pageindex = 0,type = 2,IsRead,toMsgUserID;
    private UserInfoEntity userEntity;   
    private PicCommentDialogBuilder commentDialge;
    private MessageController controller; 
    /**
     * Toast text supplied by the comment dialog, kept until the send reply arrives and shown then.
     */
    private String commendToastStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_msg_list_activity);
        
        setActionBarTitle(getString(R.string.person_message));
        // Back in the title bar closes this screen and opens MainActivity with fragmentslip 2, the
        // same target the back key uses.
        this.setActionBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessageActivity.this.finish();
				Intent intent = new Intent(MyMessageActivity.this,MainActivity.class);
				intent.putExtra("fragmentslip", 2);
				MyMessageActivity.this.startActivity(intent);
			}
		});
        
        userEntity = ((MyApplication) this.getApplication()).getUserInfoEntity();
        controller = new MessageController();
        myXXcontroller = new MyXXController();
        adapter = new MyMessageAdapter(this,msgEntitys,this);
       
        // The dialog calls back onSendCommend on this activity; the ReplyMessage ordinal tells it
        // which kind of comment it is building.
        commentDialge = new PicCommentDialogBuilder(this, getString(R.string.message_comment), 
        		this, PicCommentDialogBuilder.CommentDialogType.ReplyMessage.ordinal());
        
        initView();
        getMessageList();   
    }
    
    /**
     * 返回键与标题栏的返回一样回到主界面“我”页：打开本界面时主界面已关闭，只关闭本界面会退出应用。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class).putExtra("fragmentslip", 2));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
           super.onStart();
           // The refresh listener is attached here rather than in initView, so it is set again
           // each time the activity starts.
           my_msg_listview.setOnRefreshListener(this);
    }
    private void initView(){
           my_msg_listview = (PullToRefreshListView)this.findViewById(R.id.my_msg_listview);
           // Pull is off until the first page arrives; onHttpResult then chooses the mode from the
           // page size.
           my_msg_listview.setMode(PullToRefreshBase.Mode.DISABLED);                     
           listview = my_msg_listview.getRefreshableView();
           listview.setAdapter(adapter);
    }
    
    //获取消息
    private void getMessageList(){
           // The reply comes back through onHttpResult with the GetMessageList action.
           controller.MyMessageList(userEntity, pageindex, new HttpCallBack(this,HttpAction.GetMessageList.ordinal(),this));                     
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
           pageindex=0;
           getMessageList();     
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
           pageindex++;
           getMessageList();
    }
    
   
	@Override
	public void onSendMessage(MyMessageEntity msgEntity) {
		Intent intent = new Intent(this,CommentActivity.class);
		intent.putExtra("commentType", Constants.COMMENT_TYPE_PERSON);
		intent.putExtra("FocusUserID", msgEntity.getUserID());  
		this.startActivityForResult(intent, Constants.REQUEST_COMMENT);
	}

	@Override
	public void onHttpResult(int action, HttpResultEntity result) {
        // Stops the refresh spinner for every reply, including one reported as action -1, which is
        // otherwise ignored.
        my_msg_listview.onRefreshComplete();
        if(-1!=action){
               switch (HttpAction.values()[action]) {
               case GetMessageList:
            	   
                      MyMessageEntity entity = new MyMessageEntity();
                      List<MyMessageEntity> entitys = entity.getMessageList(result.getContent());
                      
                      // A first-page reply starts a fresh list, so a pull-down drops older pages
                      // instead of duplicating them; the adapter is then pointed at the new list.
                      if(pageindex == 0)
                    	  msgEntitys = new ArrayList<MyMessageEntity>();
                      // A full page means more may follow, so pull-up is enabled. If PAGE_SIZE
                      // were 10, a reply of 10 items would allow both directions, while 7 items
                      // would allow pull-down only.
                      if(entitys.size()>=PAGE_SIZE)
                    	  my_msg_listview.setMode(PullToRefreshBase.Mode.BOTH);
                      else
                    	  my_msg_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                      
                      for (MyMessageEntity mgsEntity : entitys) {
                             msgEntitys.add(mgsEntity);
                      }
                      
                      adapter.setMessageList(msgEntitys);
                      adapter.notifyDataSetChanged();                       
                      break;
                      
               case SendMessage:
            	   
            	   TS.Show(this, commendToastStr);
		
				   break;
		

               default:
                      break;
               }
        }      
	}

	@Override
	public void onSendCommend(String comment, String commedToastStr) {
		this.commendToastStr = commedToastStr;
		// Sends the reply text to toMsgUserID with the SendMessage action, so the result handler
		// shows the stored toast.
		myXXcontroller.sendMessageToUser(userEntity, toMsgUserID, comment, new HttpCallBack(this,HttpAction.SendMessage.ordinal(),this));
	}
}
