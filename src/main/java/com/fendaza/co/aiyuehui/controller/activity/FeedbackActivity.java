/*
 * Runs a chat screen with one fixed account, and starts it with a complaint or report text when
 * the intent asks for one. onCreate fills the input from the extras and then loads that account's
 * details through RelDetailTask. Only when that load succeeds does the code wire the send button,
 * build the adapter and request the newest page of messages. Every chat-list response goes through
 * chatListCallback, which either replaces the list or puts older messages in front, depending on
 * the state the ChatListView was given before the request. After a refresh, checkNewChat and
 * checkCallback keep calling each other, and they share the paging fields and one request-params
 * object with the refresh and early-load requests.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.CheckNewConversationTask;
import com.fendaza.co.aiyuehui.model.business.ConversationChatListTask;
import com.fendaza.co.aiyuehui.model.business.RelDetailTask;
import com.fendaza.co.aiyuehui.model.business.SendConversationChatTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatListMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsCheckMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;
import com.fendaza.co.aiyuehui.view.adapter.ChatListAdapter;
import com.fendaza.co.aiyuehui.view.customeview.ChatListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投诉/反馈客服会话页
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * The uid sent with every detail, list and check request on this screen; sending a message
     * uses the userId from the loaded detail instead.
     */
    private final Integer UID = 10000;

    /**
     * Values of the FEEDBACK_TYPE extra; onCreate fills the input only for these two, and any
     * other value, including the default 0, leaves it empty.
     */
    public final static int FEEDBACK_THING = 1;//举报动态
    public final static int FEEDBACK_HUMAN = 2;//举报人
    public final static String FEEDBACK_TYPE = "feedbackType";
    public final static String NAME = "name";
    public final static String BAD_THING_ID = "badthingId";

    /**
     * Messages shown in the list, oldest first; created in onCreate and given to the adapter, but
     * swapped for a new list object when older messages are put in front.
     */
    private List<ConversationModel> mDataList = null;

    private ChatListAdapter listAdapter;

    /**
     * Holds the last error or notice dialog shown, so onPause can dismiss it.
     */
    DialogFragment errorDialog;

    /**
     * Created by refreshGetNewly and reused by getEarly, so getEarly needs a refresh to have run
     * first; the early-load listener is attached only in initListView, which runs just before the
     * first refresh.
     */
    private ConversationsChatListMethodParams mChatListMethodParams;
    private RelDetailResultModel mRelDetailResultModel = null;

    private UserModel otherUserModel;
    /**
     * Last message of the latest non-empty refresh; checkNewChat uses its id and time as the point
     * to check from.
     */
    private ConversationModel mLastServerModel = null;
    /**
     * Paging cursor for getEarly: refreshGetNewly resets it to 0 and the current time, and each
     * non-empty response adds one to the count and takes the time of the first message in
     * mDataList.
     */
    private int mPageCount = 0;
    private long mPageTime = DateFormatUtil.getCurrentTime();
    //发送Callback
    TaskOverCallback sendChatCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_feedback_title;
    }

    ChatListView listView;
    EditText chatEditText;
    ImageButton sendBtn;

    TaskOverCallback checkCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // obj[1] says whether newer messages exist; true refreshes, while null or false starts
            // another check at once.
            Boolean result = (Boolean) obj[1];
            if (result != null && result) {
                refreshGetNewly();
            } else {
                checkNewChat();
            }
        }
    };

    TaskOverCallback chatListCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            synchronized (obj) {
                // obj[1] is the page of messages; when it is null or empty the data and paging
                // stay the same and only the list state is reset below.
                List<ConversationModel> list = (List<ConversationModel>) obj[1];
                if (list != null && list.size() > 0) {
                    // The list state shows which request this response answers: getEarly sets 2 on
                    // the true side, refreshGetNewly sets 3 on the false side.
                    if (listView.getState(true) == 2) {
                        // Older messages go in front: with 20 older and 30 shown, the list becomes
                        // 50 with the 20 first, and the adapter gets the new list object.
                        list.addAll(mDataList);
                        mDataList = list;
                        listAdapter.updateAdapter(mDataList, listView, false);
                    } else if (listView.getState(false) == 3) {
                        // A refresh replaces the contents in the same list object, records the
                        // last message, scrolls down and starts the new-message check.
                        mDataList.clear();
                        mDataList.addAll(list);
                        mLastServerModel = mDataList.get(mDataList.size() - 1);
                        listAdapter.updateAdapter(mDataList, null, null);
                        chatListViewScrollToBottom();
                        checkNewChat();
                    }

                    // Example: a refresh that returns 20 messages moves mPageCount from 0 to 1 and
                    // sets mPageTime to item 0's time, so the next getEarly asks for page 1 with
                    // that time.
                    if (mDataList.size() > 0) {
                        mPageCount = mPageCount + 1;
                        mPageTime = mDataList.get(0).mctime.getTime();
                    }
                }
                // Runs for empty responses too, so the list always leaves the state set before its
                // request.
                if (listView.getState(true) == 2) {
                    listView.changeListViewStatus(true, 4);
                } else if (listView.getState(false) == 3) {
                    listView.changeListViewStatus(false, 4);
                }
            }
        }
    };

    TaskOverCallback getRelDetailTaskCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            // obj[0] is the error info and obj[1] the detail; a null error info, a nonzero
            // errorCode or a missing detail all lead to the retry dialog.
            final BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            RelDetailResultModel tempModel = (RelDetailResultModel) obj[1];
            if (errorInfo == null || errorInfo.errorCode != 0 || tempModel == null) {
                if (FeedbackActivity.this != null && !FeedbackActivity.this.isFinishing()) {
                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    StringBuilder msgStr = new StringBuilder();
                    msgStr.append("加载失败\n");
                    if(errorInfo != null && errorInfo.errorMsg != null){
                        msgStr.append(errorInfo.errorMsg);
                    }
                    msgStr.append("\n");
                    msgStr.append("是否再试一次？");
                    params.mTitleStr = msgStr.toString();

                    params.mItems = new String[]{
                            getString(R.string.yes),
                            getString(R.string.no),
                    };
                    params.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int which, Integer tag, View view) {
                            dialog.dismiss();

                            // Item 0 is the yes choice and starts the load again; the no choice
                            // only closes the dialog, leaving the send button without this class's
                            // handler and no list.
                            if (which == 0) {
                                getRelDetail();
                            }
                        }
                    };
                    params.fragmentManager = getSupportFragmentManager();
                    params.fragmentTag = "errorDialog";
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);

                }


            } else {
                mRelDetailResultModel = tempModel;
                // A detail with no user gets a notice whose only choice closes the activity.
                if (mRelDetailResultModel == null || mRelDetailResultModel.user == null) {
                    if (FeedbackActivity.this != null && !FeedbackActivity.this.isFinishing()) {
                        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                        params.mTitleStr = "获取客服不在，请稍后进入";
                        params.mItems = new String[]{
                                getString(R.string.i_know),
                        };
                        params.mSingleItemsClickListener = new DialogItemClickListener() {
                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int which, Integer tag, View view) {
                                dialog.dismiss();

                                FeedbackActivity.this.finish();
                            }
                        };
                        params.fragmentManager = getSupportFragmentManager();
                        params.fragmentTag = "errorDialog";
                        errorDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);

                    }
                } else {
                    // The send handler, adapter and first refresh are set up only here, after a
                    // successful detail load.
                    otherUserModel = mRelDetailResultModel.user;
                    //点击发送
                    sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String chatContent = chatEditText.getText().toString();
                            // Empty input is ignored; text made only of spaces is still sent.
                            if (chatContent != null && chatContent.length() > 0) {
                                ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
                                sendMethodParams.uid = otherUserModel.userId;
                                sendMethodParams.type = EMessageType.TEXT;
                                sendMethodParams.content = chatContent;

                                // The request starts and the input is cleared without waiting for
                                // any reply.
                                new SendConversationChatTask(mContext, sendChatCallback).start(sendMethodParams);

                                chatEditText.setText("");
                                //界面显示已发送
                                ConversationModel conversationModel = new ConversationModel();
                                conversationModel.content = chatContent;
                                conversationModel.content_type = EMessageType.TEXT;
                                conversationModel.mctime = new Date();
                                conversationModel.sender_uid = UserPreferences.getInstance(mContext).getUID();
                                mDataList.add(conversationModel);
                                listAdapter.updateAdapter(mDataList, null, null);
                                chatListViewScrollToBottom();
                            }
                        }
                    });
                    initListView();
                    refreshGetNewly();
                }
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        listView = (ChatListView) findViewById(R.id.activity_feedback_list);
        View chatBottomView = findViewById(R.id.activity_feedback_parent_bottom);
        chatEditText = (EditText) chatBottomView.findViewById(R.id.module_chat_input_layout_chat_edit);
        sendBtn = (ImageButton) chatBottomView.findViewById(R.id.module_chat_input_layout_chat_send);

        Intent intent = getIntent();
        // Missing extras give 0, null and -1, which fail both checks below, so nothing is filled
        // in. Example: FEEDBACK_THING with id 57 fills in "举报动态(57),举报原因:" and the user types the
        // reason after it.
        int feedbackType = intent.getIntExtra(FEEDBACK_TYPE, 0);
        String badManName = intent.getStringExtra(NAME);
        int badThingId = intent.getIntExtra(BAD_THING_ID, -1);
        if (feedbackType == FEEDBACK_THING && badThingId > 0) {
            StringBuilder tipsStr = new StringBuilder();
            tipsStr.append("举报动态");
            tipsStr.append("(");
            tipsStr.append(badThingId);
            tipsStr.append("),举报原因:");
            chatEditText.setText(tipsStr);
        } else if (feedbackType == FEEDBACK_HUMAN && badManName != null && badThingId > 0) {
            StringBuilder tipsStr = new StringBuilder();
            tipsStr.append("投诉用户");
            tipsStr.append(badManName);
            tipsStr.append("(");
            tipsStr.append(badThingId);
            tipsStr.append("),投诉原因:");
            chatEditText.setText(tipsStr);
        }


        initTitle(-1);

        // Must exist before getRelDetail, because its callback hands this list to the adapter and
        // adds sent messages to it.
        mDataList = new ArrayList<>();

        getRelDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedbackActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Dismisses the last error or notice dialog, if one was shown, when the activity pauses.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackActivity");
        MobclickAgent.onPause(this);
    }


    private void getRelDetail() {
        // The progress bar is hidden at the start of the detail callback, on success and on
        // failure alike.
        showProgressBar(R.string.loading);

        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = UID;

        new RelDetailTask(mContext, getRelDetailTaskCallback).start(params);

    }

    @Override
    protected int getTitleNameResId() {
        return R.string.fendaza_customer_service;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();

    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    private void checkNewChat() {
        // Precondition: a refresh has returned messages. This is only reached after such a
        // refresh, or from the poll loop that follows it.
        ConversationModel lastModel = mLastServerModel;
        // With no message recorded from a refresh there is no point to check from, so no check
        // starts and the check chain stops.
        if (lastModel != null && lastModel.mctime != null) {
            ConversationsCheckMethodParams checkParams = new ConversationsCheckMethodParams();
            checkParams.action_type = 2;
            checkParams.page_id = lastModel.id;
            checkParams.page_time = lastModel.mctime.getTime();
            checkParams.uid = UID;
            new CheckNewConversationTask(mContext, checkCallback).start(checkParams);
        }
    }

    private void chatListViewScrollToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the selection runs after the view has taken the adapter update, which
                // puts the last row in view.
                listView.setSelection(listAdapter.getCount() - 1);
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        if (listView != null) {

            // Needs otherUserModel, so it must run after the detail has loaded.
            listAdapter = new ChatListAdapter(mContext, mDataList, otherUserModel);
            listView.setAdapter(listAdapter);
            listView.setOnGetEarlyListener(new ChatListView.OnGetEarlyListener() {
                @Override
                public void onGetEarly() {
                    getEarly();
                }
            });
        }
    }

    Runnable refreshNewlyRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                // Waits the configured chat timer, in seconds, on the thread that runs this; a
                // non-numeric setting skips the wait and refreshes at once.
                Thread.sleep(Integer.parseInt(ConfigPreference.getInstance(mContext).getTimerChat()) * 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            refreshGetNewly();
        }
    };

    /**
     * 刷新ListView，获取最新消息
     */
    private void refreshGetNewly() {
        if (mChatListMethodParams == null) {
            mChatListMethodParams = new ConversationsChatListMethodParams();
        }

        // Sets state 3 before the request so chatListCallback treats the response as a refresh.
        listView.changeListViewStatus(false, 3);

        // Each refresh starts paging again from page 0 at the current time, which also resets the
        // cursor getEarly reads.
        mChatListMethodParams.page_id = mPageCount = 0;
        mChatListMethodParams.page_time = mPageTime = DateFormatUtil.getCurrentTime();
        mChatListMethodParams.uid = UID;
        mChatListMethodParams.reverse = true;

        new ConversationChatListTask(mContext, chatListCallback).start(mChatListMethodParams);
    }

    /**
     * 加载更早的消息
     */
    private void getEarly() {
        // Sets state 2 so the response is put in front of the list; the shared params get the
        // current cursor written over their page fields.
        listView.changeListViewStatus(true, 2);

        mChatListMethodParams.page_id = mPageCount;
        mChatListMethodParams.page_time = mPageTime;
        mChatListMethodParams.uid = UID;
        mChatListMethodParams.reverse = true;

        new ConversationChatListTask(mContext, chatListCallback).start(mChatListMethodParams);
    }
}
