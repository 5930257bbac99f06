package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.utils.DealActionUtil;
import com.fendaza.co.aiyuehui.model.business.MyDatesListTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.RelationshipModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsListMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.view.adapter.DatesAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速处理约会邀请：列出等待本人答复的约会/礼物邀请，可直接接受或拒绝。
 * Started by MainActivity when conversations/check/wait.json reports unanswered invitations. All
 * pages of conversations/list.json are read and only the rows whose deal waits for this user's
 * answer are kept. The screen closes when none is left.
 */
public class QuickDisposeDatesActivity extends BaseActivity {

    private ListView mListView;
    private DatesAdapter mAdapter;

    /**
     * The list given to the adapter. It is changed in place and the adapter only notified, because
     * DatesAdapter.updateAdapter would store this filtered list as the talk tab's cache.
     */
    private List<DatesModel> mDataList = new ArrayList<DatesModel>();

    /** Waiting rows collected from the pages read so far. */
    private List<DatesModel> mLoadingList = null;

    private ConversationsListMethodParams mListMethodParams;
    private int mPageCount = 0;
    private long mPageTime = 0;
    private boolean mIsLoading = false;

    /** The accept / refuse buttons of the rows. */
    private DealActionUtil mDealActionUtil;

    DialogFragment tipsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_dispose_dates);
        mListView = (ListView) findViewById(R.id.activity_quick_dispose_dates_list);

        initTitle(-1);
        mDealActionUtil = new DealActionUtil(this, getSupportFragmentManager(), dealActionCallback);
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuickDisposeDatesActivity");
        MobclickAgent.onResume(this);
        // Loaded on every resume, so invitations answered in ChatActivity drop out of the list.
        loadWaitingDates();
    }

    @Override
    protected void onPause() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("QuickDisposeDatesActivity");
        MobclickAgent.onPause(this);
    }

    private void initListView() {
        mListView.setCacheColorHint(getResources().getColor(R.color.color_white));
        mAdapter = new DatesAdapter(mContext, mDataList, btnOnClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemPosition = position - mListView.getHeaderViewsCount();
                if (itemPosition >= 0 && itemPosition < mDataList.size()) {
                    openChat(mDataList.get(itemPosition));
                }
            }
        });
    }

    /**
     * 从第一页开始读取全部对话，筛选出等待本人处理的邀请
     */
    private void loadWaitingDates() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        mLoadingList = new ArrayList<DatesModel>();
        mPageCount = 0;
        mPageTime = DateFormatUtil.getCurrentTime();
        if (mDataList.isEmpty()) {
            showProgressBar(R.string.loading);
        }
        getPageFromServer();
    }

    private void getPageFromServer() {
        if (mListMethodParams == null) {
            mListMethodParams = new ConversationsListMethodParams();
        }
        // 1: all conversations; the list API has no "waiting" filter.
        mListMethodParams.type = 1;
        mListMethodParams.page_id = mPageCount;
        mListMethodParams.page_time = mPageTime;
        new MyDatesListTask(mContext, datesListCallback).start(mListMethodParams);
    }

    TaskOverCallback datesListCallback = new TaskOverCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            if (isFinishing()) {
                return;
            }
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            List<DatesModel> list = (List<DatesModel>) obj[1];

            if (errorInfo == null || errorInfo.errorCode != 0) {
                mIsLoading = false;
                hideProgressBar();
                String msg = getString(R.string.get_data_fail);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = msg + ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // With nothing shown the screen has no use, so it closes.
                if (mDataList.isEmpty()) {
                    finish();
                }
                return;
            }

            boolean hasNextPage = false;
            if (list != null && list.size() > 0) {
                for (DatesModel datesModel : list) {
                    if (isWaitingForMe(datesModel)) {
                        mLoadingList.add(datesModel);
                    }
                }
                // The next page is read only when the time cursor moves back, so a server that
                // ignores the cursor cannot make this loop forever.
                ConversationLatestModel last = list.get(list.size() - 1).conversationModel;
                if (last != null && last.mctime != null && last.mctime.getTime() < mPageTime) {
                    mPageTime = last.mctime.getTime();
                    mPageCount++;
                    hasNextPage = true;
                }
            }

            if (hasNextPage) {
                getPageFromServer();
                return;
            }

            mIsLoading = false;
            hideProgressBar();
            mDataList.clear();
            mDataList.addAll(mLoadingList);
            mAdapter.notifyDataSetChanged();
            finishIfNothingLeft();
        }
    };

    /**
     * A row waits for this user when its deal is WAIT with chat locked (so DatesAdapter shows
     * accept / refuse) and the partner is the owner of the deal, i.e. the inviter.
     */
    private boolean isWaitingForMe(DatesModel datesModel) {
        if (datesModel == null || datesModel.conversationModel == null
                || datesModel.conversationModel.sender == null
                || datesModel.conversationModel.sender.userId == null
                || datesModel.relationshipModel == null) {
            return false;
        }
        RelationshipModel rel = datesModel.relationshipModel;
        Integer senderId = datesModel.conversationModel.sender.userId;
        return rel.deal_status == EDealStatus.WAIT
                && Boolean.TRUE.equals(rel.chat_lock)
                && senderId.equals(rel.owner_uid)
                && !AppConstant.RunningConfig.ADMIN_UID.equals(senderId);
    }

    private void removeRow(DatesModel datesModel) {
        mDataList.remove(datesModel);
        mAdapter.notifyDataSetChanged();
        finishIfNothingLeft();
    }

    private void finishIfNothingLeft() {
        if (mDataList.isEmpty()) {
            finish();
        }
    }

    private void openChat(DatesModel datesModel) {
        Intent intent = DealActionUtil.getChatIntent(mContext, datesModel);
        if (intent != null) {
            startActivity(intent);
        }
    }

    DatesAdapter.BtnOnClickListener btnOnClickListener = new DatesAdapter.BtnOnClickListener() {

        // Only accept and refuse are offered on this screen's rows (the invitee side of a waiting
        // deal). The other actions belong to other deal states and are handled by the chat.
        @Override
        public void showGetMP(DatesModel datesModel, int position) {
            openChat(datesModel);
        }

        @Override
        public void showBottomMenu(DatesModel datesModel, int position) {
            openChat(datesModel);
        }

        @Override
        public void showCancelDeal(DatesModel datesModel, int position) {
            openChat(datesModel);
        }

        @Override
        public void acceptDeal(DatesModel datesModel, int position) {
            mDealActionUtil.acceptDeal(datesModel);
        }

        @Override
        public void showRefuseDeal(DatesModel datesModel, int position) {
            mDealActionUtil.refuseDeal(datesModel);
        }
    };

    /**
     * An accepted or refused invitation no longer waits, so its row is removed.
     */
    DealActionUtil.DealActionCallback dealActionCallback = new DealActionUtil.DealActionCallback() {
        @Override
        public boolean isGone() {
            return isFinishing();
        }

        @Override
        public void onDialogShown(DialogFragment dialog) {
            tipsDialog = dialog;
        }

        @Override
        public void onDealDone(DatesModel datesModel, EDatingActionType actionType) {
            removeRow(datesModel);
        }
    };

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_quick_dispose_dates_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.quick_dispose_dates_title;
    }
}
