package com.fendaza.co.aiyuehui.controller.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.services.CheckNewChatService;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.controller.utils.TipsUtil;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.ConversationChatListTask;
import com.fendaza.co.aiyuehui.model.business.DealActionTask;
import com.fendaza.co.aiyuehui.model.business.RelDetailTask;
import com.fendaza.co.aiyuehui.model.business.SendConversationChatTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.ConversationModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.RelationshipModel;
import com.fendaza.co.aiyuehui.pojo.StoreGetMPResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatListMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.DealActionMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EDealType;
import com.fendaza.co.aiyuehui.pojo.enums.EDenyType;
import com.fendaza.co.aiyuehui.pojo.enums.EMessageType;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;
import com.fendaza.co.aiyuehui.view.adapter.ChatListAdapter;
import com.fendaza.co.aiyuehui.view.customeview.ChatListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天的Activity
 *
 */
public class ChatActivity extends BaseActivity {

    // 分页查询的页码和时间戳
    private int mPageCount = 0;
    /**
     * Paging cursor for loading earlier messages. Both values are reset to 0 by refreshGetNewly
     * and advanced by chatListCallback.
     */
    private long mPageTime = 0;
    // 列表适配器
    private ChatListAdapter mAdapter = null;
    // 数据列表
    private List<ConversationModel> mDataList = null;
    // 数据使用对象请求
    private ConversationsChatListMethodParams mChatListMethodParams;
    private UserModel sender = null;
    private ConversationLatestModel mConversationLatestModel = null;
    private RelDetailResultModel mRelDetailResultModel = null;
    // 广播与服务是否已注册
    private boolean mServiceRegistered = false;
    ChatListView mListView;
    LinearLayout mBottomButtonLayout;
    View mBottomChatLayout;
    Button mBottomOperateBtn;
    Button mBottomMobileBtn;
    EditText mBottomSendEdit;
    ImageButton mBottomSendBtn;
    TextView warningTv;
    String[] options = new String[]{"访问主页", "投诉"};
    DialogFragment optionsDialogFragment;
    DialogFragment tipsDialog;
    CheckNewChatService checkNewChatService;
    /**
     * The service reference is cleared when the connection drops.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            checkNewChatService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            checkNewChatService = ((CheckNewChatService.ServiceBinder) service).getService();
        }
    };
    /**
     * Item order in these three arrays must match the index switches in refuseAction. Position 2
     * means "not like dating content" in the two one-to-one lists but "too far" in the one-to-many
     * list, so any edit has to change both places together.
     */
    public static final String[] refuseCauseForOOCash = new String[]{"不感兴趣", "照片太少", "不喜欢约会内容", "约会金额与预期不符", "距离太远"};
    public static final String[] refuseCauseForOOGift = new String[]{"不感兴趣", "照片太少", "不喜欢约会内容", "不喜欢这个礼物", "距离太远"};
    public static final String[] refuseCauseForOM = new String[]{"不感兴趣","照片太少","距离太远"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mListView = (ChatListView) findViewById(R.id.activity_chat_list);
        mBottomButtonLayout = (LinearLayout) findViewById(R.id.activity_chat_button_bottom);
        mBottomChatLayout = findViewById(R.id.activity_chat_chat_bottom);
        mBottomOperateBtn = (Button) findViewById(R.id.activity_chat_operate_button);
        mBottomMobileBtn = (Button) findViewById(R.id.activity_chat_mobile_button);
        // 聊天视图底部
        mBottomSendEdit = (EditText) mBottomChatLayout.findViewById(R.id.module_chat_input_layout_chat_edit);
        mBottomSendBtn = (ImageButton) mBottomChatLayout.findViewById(R.id.module_chat_input_layout_chat_send);
        // 出现时的提示
        warningTv = (TextView) findViewById(R.id.activity_chat_warning);
        Intent intent = getIntent();
        mConversationLatestModel = (ConversationLatestModel) intent
                .getSerializableExtra("conversationLatestModel");
        // 传递 RelationshipModel 则预下载数据则从这里得到
        RelationshipModel rel = (RelationshipModel) intent.getSerializableExtra("relationshipModel");
        // When the caller passes a RelationshipModel, the bottom bar is built straight away from
        // it. Otherwise a progress bar stays up until getRelDetailCallback hides it.
        if (rel != null) {
            mRelDetailResultModel = new RelDetailResultModel();
            mRelDetailResultModel.rel = rel;
            if (mConversationLatestModel != null && mConversationLatestModel.sender != null) {
                mRelDetailResultModel.user = mConversationLatestModel.sender;
            }
            // 判断是否显示聊天
            judgeRel();
        } else {
            showProgressBar(R.string.loading);
        }
        if (mConversationLatestModel != null && mConversationLatestModel.sender != null) {
            // 赋值目标用户
            sender = mConversationLatestModel.sender;
            // The title is set after sender is assigned, because getTitleNameResId reads the
            // partner's name.
            initTitle(-1);
            // 列表数据池初始化
            mDataList = new ArrayList<ConversationModel>();
            init();
            // The receiver is registered and the service bound only when a partner is known. The
            // flag records this so onDestroy undoes exactly what was done.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("intent_filter_receiver_have_new_chat");
            registerReceiver(receiver, intentFilter);
            startService();
            mServiceRegistered = true;
        } else {
            // Without a partner the screen cannot work. The only dialog choice closes the
            // activity, and the dialog is skipped if it is already finishing.
            if (!isFinishing()) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.get_data_fail) + getString(R.string.wrap) + getString(R.string.reclick_comein);
                params.mItems = new String[]{getString(R.string.yes)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        finish();
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "tipsDialog";
                tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages and relationship details are reloaded on every return to the screen, so changes
        // made in DatingActivity, GiftActivity or elsewhere appear.
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(this);
        // 刷新列表
        refreshGetNewly();
        getRelDetail();
    }

    @Override
    public void onPause() {
        // Open menu and tip dialogs are dismissed whenever the screen leaves the foreground.
        if (optionsDialogFragment != null) {
            optionsDialogFragment.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinding or unregistering something never registered throws IllegalArgumentException,
        // which is why the flag guards this.
        if (mServiceRegistered) {
            // 取消CheckService
            unbindService(conn);
            // 注销广播
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Shows the warning text, then hides it about three seconds later. The sleep runs on a
     * background thread so the UI thread is not blocked.
     */
    private void startShowAndHiddenTips() {
        warningTv.setVisibility(View.VISIBLE);
        // The Handler is created on the UI thread, so the hide runs there. Any message delivered
        // to it hides the view.
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                warningTv.setVisibility(View.GONE);
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 刷新最新的数据
     */
    private void refreshGetNewly() {
        if (mChatListMethodParams == null) {
            mChatListMethodParams = new ConversationsChatListMethodParams();
        }
        if (sender != null) {
            mListView.changeListViewStatus(false, 3);
            // The chained assignment resets the activity's paging cursor and the request fields
            // together. A refresh always starts again from the newest page.
            mChatListMethodParams.page_id = mPageCount = 0;
            mChatListMethodParams.page_time = mPageTime = 0;
            mChatListMethodParams.uid = sender.userId;
            mChatListMethodParams.reverse = true;
            new ConversationChatListTask(mContext, chatListCallback).start(mChatListMethodParams);
        }
    }

    /**
     * 获得早期的聊天记录
     */
    private void getEarly() {
        // This reuses mChatListMethodParams, which only refreshGetNewly creates. onResume calls
        // refreshGetNewly before the list can be scrolled to trigger this.
        if (sender != null) {
            mListView.changeListViewStatus(true, 2);
            mChatListMethodParams.page_id = mPageCount;
            mChatListMethodParams.page_time = mPageTime;
            mChatListMethodParams.uid = sender.userId;
            mChatListMethodParams.reverse = true;
            new ConversationChatListTask(mContext, chatListCallback).start(mChatListMethodParams);
        }
    }

    private void init() {
        initListView();

    }

    private void getRelDetail() {
        if (sender == null) {
            return;
        }
        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = sender.userId;
        new RelDetailTask(mContext, getRelDetailCallback).start(params);
    }

    /**
     * 初始化底部按钮
     *
     * @param dealStatus
     */
    private void initChatButton(EDealStatus dealStatus) {
        boolean isOwner = false;
        // The flag is true when the chat partner is not rel.owner_uid. That side gets Cancel and
        // View Mobile while the deal waits, and the other side gets Accept and Refuse.
        isOwner = !sender.userId.equals(mRelDetailResultModel.rel.owner_uid);
        // Requires sender and mRelDetailResultModel.rel to be non-null. Statuses other than WAIT,
        // FAIL, CANCEL and NORMAL leave both buttons as they were.
        if (dealStatus == EDealStatus.WAIT) {
            if (isOwner) {
                // 发起操作
                // 主按钮
                mBottomOperateBtn.setBackgroundResource(R.drawable.round_rect_cancle_bg);
                mBottomOperateBtn.setText(R.string.cancel);
                mBottomOperateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDeal();
                    }
                });
                // 副按钮
                mBottomMobileBtn.setBackgroundResource(R.drawable.btn_rect_normal_stateful);
                mBottomMobileBtn.setText(R.string.view_mobile);
                mBottomMobileBtn.setTextColor(getResources().getColor(R.color.color_white));
                mBottomMobileBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGetMP();
                    }
                });
            } else {
                // 被邀请方操作
                // 主按钮
                mBottomOperateBtn.setBackgroundResource(R.drawable.btn_rect_normal_stateful);
                mBottomOperateBtn.setText(R.string.accept);
                mBottomOperateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptDeal();
                    }
                });
                // 副按钮
                mBottomMobileBtn.setBackgroundResource(R.drawable.round_rect_cancle_bg);
                mBottomMobileBtn.setText(R.string.refuse);
                mBottomMobileBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRefuseDeal();
                    }
                });
            }
        } else if (dealStatus == EDealStatus.FAIL
                || dealStatus == EDealStatus.CANCEL) {
            setOptionBtnToInviteAgain();

            mBottomMobileBtn.setBackgroundResource(R.drawable.round_rect_cancle_bg);
            mBottomMobileBtn.setText(R.string.view_mobile);
            mBottomMobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGetMP();
                }
            });
        } else if (dealStatus == EDealStatus.NORMAL) {
            // 初始状态
            // 设置主操作按钮
            mBottomOperateBtn.setBackgroundResource(R.drawable.btn_rect_normal_stateful);
            mBottomOperateBtn.setText(R.string.invite_dating);
            mBottomOperateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomMenu();
                }
            });
            mBottomMobileBtn.setBackgroundResource(R.drawable.round_rect_cancle_bg);
            mBottomMobileBtn.setText(R.string.view_mobile);
            mBottomMobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGetMP();
                }
            });
        }
    }

    /**
     * Used for FAIL and CANCEL states and after a successful cancel. The button opens the same
     * menu as the first invitation.
     */
    private void setOptionBtnToInviteAgain() {
        // 设置主操作按钮
        mBottomOperateBtn.setBackgroundResource(R.drawable.btn_rect_normal_stateful);
        mBottomOperateBtn.setText(R.string.invite_again);
        mBottomOperateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomMenu();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        if (mListView != null) {
            mListView.setCacheColorHint(getResources().getColor(R.color.color_white));
            // 将分隔线去除
            mListView.setDividerHeight(0);
            // 设置适配器
            initAdapter();
            // 获得早期数据的监听器
            mListView.setOnGetEarlyListener(new ChatListView.OnGetEarlyListener() {
                @Override
                public void onGetEarly() {
                    // 获得早期的聊天记录
                    getEarly();
                }

            });
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        if (mListView != null) {
            mAdapter = new ChatListAdapter(mContext, mDataList, sender);
            if (mAdapter != null) {
                mListView.setAdapter(mAdapter);
            }
        }
    }

    private void chatListViewScrollToBottom() {
        // posting lets the adapter update lay out before the selection moves. The last index is
        // count - 1.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    /**
     * 聊天数据加载后的回调
     */
    TaskOverCallback chatListCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            synchronized (obj) {
                @SuppressWarnings("unchecked")
                List<ConversationModel> list = (List<ConversationModel>) obj[1];
                if (list != null && list.size() > 0) {
                    // The list view keeps its load state per direction. getEarly sets 2 on the top
                    // side and refreshGetNewly sets 3 on the bottom side. The branch taken here
                    // decides whether the returned page is put in front of the current messages or
                    // replaces them.
                    if (mListView.getState(true) == 2) {
                        // Older messages arrive as their own list, and the current messages are
                        // appended to it, so the oldest page ends up first. For example, 20 loaded
                        // plus 20 older gives 40, with the older 20 at indices 0 to 19.
                        list.addAll(mDataList);
                        mDataList = list;
                        mAdapter.updateAdapter(mDataList, mListView, false);

                    } else if (mListView.getState(false) == 3) {
                        // A refresh replaces everything with the newest page. It then scrolls to
                        // the end and hands the newest message to the service through a broadcast.
                        mDataList.clear();
                        mDataList.addAll(list);
                        mAdapter.updateAdapter(mDataList, null, null);
                        chatListViewScrollToBottom();
                        // 获取列表最后一个model
                        ConversationModel lastModel = mDataList.get(mDataList.size() - 1);
                        // 传入该列表最后一个
                        transmitParamsToService(lastModel, sender);
                    }
                    // The paging cursor moves forward only when a non-empty page arrived. page_id
                    // counts the pages loaded so far. page_time is the time of the oldest message
                    // now shown, in milliseconds, and the next getEarly sends both. After a
                    // refresh the next request therefore goes out with page_id 1.
                    if (mDataList.size() > 0) {
                        mPageCount++;
                        // 记录该次加载的所用的时间戳
                        mPageTime = mDataList.get(0).mctime.getTime();
                    }
                }
                // 根据刷新类型，重置刷新状态
                if (mListView.getState(true) == 2) {
                    // Both directions go back to state 4 even when the page was empty or null, so
                    // the list can request again. The broadcast receiver also treats 4 as idle.
                    mListView.changeListViewStatus(true, 4);
                } else if (mListView.getState(false) == 3) {
                    mListView.changeListViewStatus(false, 4);
                }
            }
        }
    };

    /**
     * chatService开启
     */
    private void startService() {
        Intent intent = new Intent(this, CheckNewChatService.class);

        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 传递聊天的列表最后一个信息
     *
     * @param lastModel
     */
    private void transmitParamsToService(ConversationModel lastModel, UserModel sender) {
        // 发送广播
        Intent intent = new Intent("intent_filter_receiver_transmit_lastchat_and_sender");
        intent.putExtra("conversationLatestModel", lastModel);
        intent.putExtra("userModel", sender);
        sendBroadcast(intent);
    }

    /**
     * 接收新消息
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new-chat broadcast triggers a refresh only while no refresh or early load is
            // running. A broadcast that arrives during a load is dropped rather than queued.
            if (mListView.getState(false) == 4 && mListView.getState(true) != 2) {
                refreshGetNewly();
            }
        }
    };

    private void judgeRel() {
        // 约会未完成且聊天被锁定时显示操作按钮，否则显示聊天输入框
        if (mRelDetailResultModel != null && mRelDetailResultModel.rel != null) {
            // The action buttons replace the input box only while the deal is not OK and chat_lock
            // is set. Every other case shows the chat input.
            if (mRelDetailResultModel.rel.deal_status != EDealStatus.OK &&
                    mRelDetailResultModel.rel.chat_lock == true) {
                mBottomButtonLayout.setVisibility(View.VISIBLE);
                mBottomChatLayout.setVisibility(View.GONE);
                // The partner from the relationship detail replaces the one passed in the intent,
                // so the buttons and requests use the server's copy.
                if (mRelDetailResultModel != null && mRelDetailResultModel.user != null) {
                    sender = mRelDetailResultModel.user;
                }
                if (sender != null) {
                    initChatButton(mRelDetailResultModel.rel.deal_status);
                }
            } else {
                mBottomButtonLayout.setVisibility(View.GONE);
                mBottomChatLayout.setVisibility(View.VISIBLE);
                // 给发送按钮添加事件
                mBottomSendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String chatContent = mBottomSendEdit.getText().toString().trim();
                        // Whitespace-only input is ignored because the text is trimmed first.
                        if (chatContent != null && chatContent.length() > 0) {
                            // 发送类的请求
                            ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
                            sendMethodParams.uid = sender.userId;
                            sendMethodParams.type = EMessageType.TEXT;
                            sendMethodParams.content = chatContent;
                            // 发送
                            new SendConversationChatTask(mContext, sendChatCallback).start(sendMethodParams);
                            // 清空输入框
                            mBottomSendEdit.setText("");

                            // 临时加一个假的到列表尾部
                            ConversationModel conversationModel = new ConversationModel();
                            // The message is shown at once as a local entry with the current time
                            // and the user's own uid. sendChatCallback does nothing, so this entry
                            // stays until the next refresh replaces the list.
                            conversationModel.content = chatContent;
                            conversationModel.content_type = EMessageType.TEXT;
                            conversationModel.mctime = new Date();
                            conversationModel.sender_uid = UserPreferences.getInstance(mContext).getUID();
                            mDataList.add(conversationModel);
                            mAdapter.updateAdapter(mDataList, null, null);
                            chatListViewScrollToBottom();
                        }
                    }
                });
                if (sender != null && sender.userId != null) {
                    // The three-second warning is skipped when the partner is the admin account,
                    // compared by int value of the uid.
                    boolean isAdmin = false;
                    isAdmin = sender.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue();
                    if (!isAdmin) {
                        startShowAndHiddenTips();
                    }
                }
            }
        } else {
            // Without relationship data neither bottom bar is shown, which is the state while the
            // first detail request is pending.
            mBottomButtonLayout.setVisibility(View.GONE);
            mBottomChatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 发送后的回调
     */
    TaskOverCallback sendChatCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
        }
    };

    /**
     * 获取约会返回回调
     */
    TaskOverCallback getRelDetailCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // obj[0] is the error info and obj[1] the detail. Only errorCode 0 counts as success,
            // and a missing error info counts as failure.
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            RelDetailResultModel tempModel = (RelDetailResultModel) obj[1];
            if (errorInfo != null
                    && errorInfo.errorCode == 0) {
                // Each successful result rebuilds the bottom bar through judgeRel, so the buttons
                // follow the latest deal status.
                if (tempModel != null) {
                    mRelDetailResultModel = tempModel;
                    // 判断是否显示文本视图
                    judgeRel();
                } else {
                    if (ChatActivity.this == null || isFinishing()) {
                        return;
                    } else {
                        AlertDialogUtil.AlertDialogParams errorParams = new AlertDialogUtil.AlertDialogParams();
                        errorParams.mTitleStr = getString(R.string.tips) +
                                getString(R.string.wrap) + "重要数据加载失败，是否重新加载？";
                        errorParams.mItems = new String[]{getString(R.string.yes), getString(R.string.no)};
                        errorParams.mSingleItemsClickListener = new DialogItemClickListener() {

                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                dialog.dismiss();
                                // Position 0 is "yes" and retries with a progress bar the user
                                // cannot cancel. "No" leaves the screen without relationship data.
                                if (position == 0) {
                                    // 加载dialog
                                    showProgressBar(R.string.loading, false);
                                    getRelDetail();
                                }
                            }
                        };
                        errorParams.fragmentManager = getSupportFragmentManager();
                        errorParams.fragmentTag = "tipsDialog";
                        tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, errorParams, -1);
                    }
                }
            } else {
                // On a failed request the server's message, if any, sits between the fixed failure
                // and retry lines.
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                StringBuilder msgStr = new StringBuilder();
                msgStr.append("加载失败\n");
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr.append(errorInfo.errorMsg);
                }
                msgStr.append("\n是否再试一次？");
                params.mTitleStr = msgStr.toString();
                params.mItems = new String[]{getString(R.string.yes), getString(R.string.no)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {

                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        if (position == 0) {
                            showProgressBar(R.string.loading);
                            getRelDetail();
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "tipsDialog";
                tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);

            }
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_chat_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, true,
                R.drawable.more, -1,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showRightBottomMenu();
                    }
                });
    }

    @Override
    protected int getTitleNameResId() {
        if (sender != null && sender.name != null) {
            mTitleNameView.setText(sender.name);
        }
        // The title comes from the partner's name rather than a string resource, so the text is
        // set here and -1 is returned.
        return -1;
    }

    private class RightMenuOptionsItemClickListener extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            // Position 0 opens the partner's timeline and position 1 opens feedback about the
            // partner with feedbackType 2.
            switch (position) {
                case 0:
                    PostModel postModel = new PostModel();
                    postModel.user = sender;
                    Intent intent0 = new Intent(mContext, UserTimeLineActivity.class);
                    intent0.putExtra("postModel", postModel);
                    startActivity(intent0);
                    break;
                case 1:
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, FeedbackActivity.class);
                    if (sender != null) {
                        intent1.putExtra("feedbackType", 2);
                        intent1.putExtra("name", sender.name);
                        intent1.putExtra("badthingId", sender.userId);
                    }
                    startActivity(intent1);
                    break;
            }
        }

    }

    private void showRightBottomMenu() {
        options[0] = getString(R.string.go_home_page);
        options[1] = getString(R.string.arguement);

        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = sender != null && sender.name != null ? sender.name : "";
        params.mItems = options;
        params.mSingleItemsClickListener = new RightMenuOptionsItemClickListener();
        params.fragmentManager = getSupportFragmentManager();
        params.fragmentTag = "chatOptionsDialogTag";
        optionsDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    private class BottomMenuOptionsItemClickListener extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            // Position 0 opens the dating screen and position 1 the gift screen, each with the
            // same partner extras.
            switch (position) {
                case 0:
                    Intent intent0 = new Intent(ChatActivity.this, DatingActivity.class);
                    intent0.putExtra("uid", sender.userId);
                    intent0.putExtra("user_name", sender.name);
                    intent0.putExtra("user_type", sender.user_type);
                    intent0.putExtra("userLevel", sender.level);
                    startActivity(intent0);
                    break;
                case 1:
                    Intent intent1 = new Intent(ChatActivity.this, GiftActivity.class);
                    intent1.putExtra("uid", sender.userId);
                    intent1.putExtra("user_name", sender.name);
                    intent1.putExtra("user_type", sender.user_type);
                    intent1.putExtra("userLevel", sender.level);
                    startActivity(intent1);
                    break;
            }
        }
    }

    private void showBottomMenu() {
        // Both menus write their labels into the shared options array before showing it. The
        // labels depend on the partner's user_type.
        if (sender.user_type.intValue() == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
            options[0] = getString(R.string.want_dating);
            options[1] = getString(R.string.want_gift);
        } else if (sender.user_type.intValue() == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
            options[0] = getString(R.string.invite_dating);
            options[1] = getString(R.string.send_gift);
        }

        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = sender != null && sender.name != null ? sender.name : "";
        params.mItems = options;
        params.mSingleItemsClickListener = new BottomMenuOptionsItemClickListener();
        params.fragmentManager = getSupportFragmentManager();
        params.fragmentTag = "chatOptionsDialogTag";
        optionsDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * Accepting takes two steps. First the server's tip text for this deal is fetched, then the
     * ACCEPT action is sent only after the user confirms it.
     */
    private void acceptDeal() {
        if (mRelDetailResultModel != null && mRelDetailResultModel.rel != null) {
            TipMethodParams params = new TipMethodParams();
            params.type = ETextNotifyType.ACCEPT_DATE_AT_CHAT;
            params.use_html = 0;
            params.ref_id = mRelDetailResultModel.rel.deal_id;
            // 加载dialog
            showProgressBar(R.string.loading, false);
            // 获取接受时的输入框提示
            new AppTipTask(mContext, acceptTipsOverCallback).start(params);
        } else {
            // Toast duration 0 is LENGTH_SHORT.
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
        }
    }

    TaskOverCallback acceptTipsOverCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            // If no tip text comes back, no dialog is shown and the accept stops there.
            AppTipModel tipModel = (AppTipModel) obj[1];
            if (tipModel != null && tipModel.tip != null) {
                // 显示弹出框
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = tipModel.tip;
                params.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        if (position == 0) {
                            // 提交dialog
                            showProgressBar(R.string.submiting);
                            // 再接受
                            acceptAction();
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "tipsDialog";
                tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        }
    };

    /**
     * Requires mRelDetailResultModel.rel and sender to be non-null. rel_id and deal_sign_str both
     * come from the latest relationship detail.
     */
    private void acceptAction() {
        DealActionMethodParams dealActionMethodParams = new DealActionMethodParams();
        // 接受
        dealActionMethodParams.action_type = EDatingActionType.ACCEPT;
        dealActionMethodParams.rel_id = mRelDetailResultModel.rel.id;
        dealActionMethodParams.deal_sign_str = mRelDetailResultModel.rel.deal_sign_str;
        dealActionMethodParams.uid = sender.userId;
        // 执行
        new DealActionTask(mContext, new ActionCallback(dealActionMethodParams.action_type, null))
                .start(dealActionMethodParams);
    }

    private void showRefuseDeal() {
        if (!isFinishing()) {
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleStr = getString(R.string.refuse_cause);
            if (mRelDetailResultModel != null && mRelDetailResultModel.rel != null) {
                // The reason list depends on deal_type. DATE_ORO uses the cash list, GIFT_ORO uses
                // the gift list, and both ORM types use the short list.
                if (mRelDetailResultModel.rel.deal_type == EDealType.DATE_ORO) {
                    params.mItems = refuseCauseForOOCash;
                }
                if (mRelDetailResultModel.rel.deal_type == EDealType.GIFT_ORO) {
                    params.mItems = refuseCauseForOOGift;
                }
                if (mRelDetailResultModel.rel.deal_type == EDealType.DATE_ORM || mRelDetailResultModel.rel.deal_type == EDealType.GIFT_ORM) {
                    params.mItems = refuseCauseForOM;
                }
            }
            // The chosen list is captured here so that the click handler checks the position
            // against the same list the user saw.
            final String[] refuseItems = params.mItems;
            params.mSingleItemsClickListener = new DialogItemClickListener() {
                @Override
                public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                    dialog.dismiss();
                    if (position >= 0 && position < refuseItems.length) {
                        showProgressBar(R.string.submiting);
                        // 再拒绝
                        refuseAction(position);
                    }
                }
            };
            params.fragmentManager = getSupportFragmentManager();
            params.fragmentTag = "tipsDialog";
            tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
    }

    private void refuseAction(int which) {

        DealActionMethodParams dealActionMethodParams = new DealActionMethodParams();
        // 拒绝
        dealActionMethodParams.action_type = EDatingActionType.REFUSED;
        dealActionMethodParams.rel_id = mRelDetailResultModel.rel.id;
        dealActionMethodParams.deal_sign_str = mRelDetailResultModel.rel.deal_sign_str;
        dealActionMethodParams.uid = sender.userId;
        // which is the index in the list shown by showRefuseDeal. It is mapped to a deny type with
        // the same deal_type branches used to pick that list.
        if (mRelDetailResultModel != null && mRelDetailResultModel.rel != null) {
            LogUtils.SystemOut(" which = " + which);
            LogUtils.SystemOut(" mRelDetailResultModel.rel.deal_type = " + mRelDetailResultModel.rel.deal_type);
            if (mRelDetailResultModel.rel.deal_type == EDealType.DATE_ORO) {
                switch (which) {
                    case 0:
                        dealActionMethodParams.deny_type = EDenyType.NOT_INTERESTED;
                        break;
                    case 1:
                        dealActionMethodParams.deny_type = EDenyType.TOO_FEW_PHOTOS;
                        break;
                    case 2:
                        dealActionMethodParams.deny_type = EDenyType.NOT_LIKE_DATING_TYPE;
                        break;
                    case 3:
                        dealActionMethodParams.deny_type = EDenyType.NOT_EXPECTED_PRICE;
                        break;
                    case 4:
                        dealActionMethodParams.deny_type = EDenyType.TOO_FAR;
                        break;
                }
            }
            if (mRelDetailResultModel.rel.deal_type == EDealType.GIFT_ORO) {
                switch (which) {
                    case 0:
                        dealActionMethodParams.deny_type = EDenyType.NOT_INTERESTED;
                        break;
                    case 1:
                        dealActionMethodParams.deny_type = EDenyType.TOO_FEW_PHOTOS;
                        break;
                    case 2:
                        dealActionMethodParams.deny_type = EDenyType.NOT_LIKE_DATING_TYPE;
                        break;
                    case 3:
                        dealActionMethodParams.deny_type = EDenyType.NOT_LIKE_GIFT;
                        break;
                    case 4:
                        dealActionMethodParams.deny_type = EDenyType.TOO_FAR;
                        break;
                }
            }
            // The one-to-many list has three items, so index 2 here maps to TOO_FAR, not to a
            // dating-content reason.
            if (mRelDetailResultModel.rel.deal_type == EDealType.DATE_ORM
                    || mRelDetailResultModel.rel.deal_type == EDealType.GIFT_ORM) {
                switch (which) {
                    case 0:
                        dealActionMethodParams.deny_type = EDenyType.NOT_INTERESTED;
                        break;
                    case 1:
                        dealActionMethodParams.deny_type = EDenyType.TOO_FEW_PHOTOS;
                        break;
                    case 2:
                        dealActionMethodParams.deny_type = EDenyType.TOO_FAR;
                        break;
                }
            }
        }
        // 执行
        new DealActionTask(mContext, new ActionCallback(dealActionMethodParams.action_type, which))
                .start(dealActionMethodParams);
    }

    /**
     * Cancelling follows the same two steps as accepting: fetch the tip, then send CANCEL once
     * "yes" is chosen.
     */
    private void showCancelDeal() {
        if (mRelDetailResultModel != null && mRelDetailResultModel.rel != null) {
            TipMethodParams params = new TipMethodParams();
            params.type = ETextNotifyType.CANCEL_DATE_AT_CHAT;
            params.use_html = 0;
            params.ref_id = mRelDetailResultModel.rel.deal_id;
            // 加载dialog
            showProgressBar(R.string.loading, false);
            // 获取取消时的输入框提示
            new AppTipTask(mContext, cancelTipsOverCallback).start(params);
        } else {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
        }
    }

    TaskOverCallback cancelTipsOverCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            AppTipModel tipModel = (AppTipModel) obj[1];
            if (tipModel != null && tipModel.tip != null) {
                // 显示弹出框
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = tipModel.tip;
                params.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        // The CANCEL request is sent only if the relationship and partner are
                        // still known when the user confirms.
                        if (position == 0) {
                            // 再取消
                            if (mRelDetailResultModel != null
                                    && mRelDetailResultModel.rel != null
                                    && sender != null) {
                                DealActionMethodParams params = new DealActionMethodParams();
                                params.action_type = EDatingActionType.CANCEL;
                                params.rel_id = mRelDetailResultModel.rel.id;
                                params.deal_sign_str = mRelDetailResultModel.rel.deal_sign_str;
                                params.uid = sender.userId;
                                new DealActionTask(mContext, cancelOverCallback)
                                        .start(params);
                            }
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "tipsDialog";
                tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        }
    };

    TaskOverCallback cancelOverCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.canceled, Toast.LENGTH_SHORT).show();
                // After a cancel the main button switches to "invite again" locally and messages
                // are refreshed. The relationship detail is not fetched again here.
                setOptionBtnToInviteAgain();
                refreshGetNewly();
            } else {
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Shared result handler for accept and refuse. The action type only chooses the error prefix.
     */
    class ActionCallback implements TaskOverCallback {

        EDatingActionType actionType;
        Integer which;

        public ActionCallback(EDatingActionType actionType, Integer which) {
            super();
            this.actionType = actionType;
            this.which = which;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // On success messages and relationship detail are reloaded. The progress bar shown
            // here is hidden again by getRelDetailCallback.
            if (errorInfo != null && errorInfo.errorCode == 0) {
                showProgressBar(R.string.loading);
                refreshGetNewly();
                getRelDetail();
            } else {
                StringBuilder msgStr = new StringBuilder();
                if (actionType == EDatingActionType.ACCEPT) {
                    msgStr.append("接受邀请出错:");
                } else if (actionType == EDatingActionType.REFUSED) {
                    msgStr.append("拒绝邀请出错:");
                }
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr.append(errorInfo.errorMsg);
                }
                // Toast duration 1 is LENGTH_LONG.
                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();

            }
        }

    }

    private void showGetMP() {
        if (sender != null) {
            // getmp is a Boolean, and null is treated the same as false, which shows the "not
            // allowed" dialog.
            if (sender.getmp != null && sender.getmp == true) {
                getMPTip();
            } else {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.dont_allow_get_mp);
                params.mItems = new String[]{getString(android.R.string.ok)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {

                    @Override
                    public void onDialogItemClickListener(
                            DialogFragment dialog, int position,
                            Integer indexId, View view) {
                        dialog.dismiss();
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "tipsDialog";
                tipsDialog = AlertDialogUtil.singleChoseAlert(this, params, -1);
            }
        }
    }

    /**
     * 提示是否查看电话号码
     */
    private void getMPTip() {
        TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
        tipParams.mContext = mContext;
        tipParams.refId = sender.userId;
        tipParams.fragmentManager = getSupportFragmentManager();
        tipParams.getMPCallback = getMPCallback;
        tipParams.thatUserLevel = sender.level;
        TipsUtil.lookUpMP(tipParams);
    }

    /**
     * 获取电话号码的回调
     */
    TaskOverCallback getMPCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The phone action appears only when a number came back. The relationship detail is
            // reloaded after any successful lookup.
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                if (resultModel != null && resultModel.mp != null) {
                    AlertDialogUtil.choicePhoneAction(ChatActivity.this, resultModel.mp);
                }
                getRelDetail();
            } else {
                StringBuilder msgStr = new StringBuilder();
                msgStr.append("加载手机号出错:");
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr.append(errorInfo.errorMsg);
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();

            }
        }


    };
}
