package com.fendaza.co.aiyuehui.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.GiftActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.fragment.sup.MainPageBaseFragment;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.controller.utils.DealActionUtil;
import com.fendaza.co.aiyuehui.controller.utils.TipsUtil;
import com.fendaza.co.aiyuehui.model.business.MyDatesListTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ContentsPreference;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.StoreGetMPResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.ConversationsListMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;
import com.fendaza.co.aiyuehui.view.adapter.DatesAdapter;
import com.fendaza.co.aiyuehui.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会（对话）列表页，MainActivity 左侧菜单的 "talk" 入口。
 * Shows the conversations paired with their deal relationships. The cached list of the user is
 * shown at once, then conversations/list.json is read page by page. The row buttons do what the
 * bottom buttons of ChatActivity do for one conversation.
 */
public class DatesFragment extends MainPageBaseFragment {

    /** Sent as page_id. Reset to 0 on refresh and raised by one when a non-empty page arrives. */
    private int mPageCount = 0;

    /** Sent as page_time. Starts at "now" and then follows the mctime of the last loaded row. */
    private long mPageTime = DateFormatUtil.getCurrentTime();

    private ConversationsListMethodParams mListMethodParams;

    /**
     * Number of the latest list request. An answer to an older one (a load-more overtaken by a
     * refresh) is dropped, so it cannot be taken for the refreshed list.
     */
    private int mRequestSeq = 0;

    private MyListView mListView;
    private TextView mEmptyTv;
    private DatesAdapter mAdapter;
    private List<DatesModel> mDataList = new ArrayList<DatesModel>();

    /**
     * Set when another screen is opened from a row, so the list is read again on return (the chat
     * clears unread counts and may change the deal).
     */
    private boolean mRefreshOnResume = false;

    /** The accept / refuse / cancel buttons of the rows. */
    private DealActionUtil mDealActionUtil;

    DialogFragment optionsDialog;
    DialogFragment tipsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dates, container, false);
        mView = v;

        initTitle();
        mDealActionUtil = new DealActionUtil(mContext, getFragmentManager(), dealActionCallback);

        mListView = (MyListView) v.findViewById(R.id.fragment_dates_list);
        mEmptyTv = (TextView) v.findViewById(R.id.fragment_dates_empty_tv);

        initListView();

        // The stored list of this user is shown until the server answers.
        Integer uid = UserPreferences.getInstance(mContext).getUID();
        List<DatesModel> cached = ContentsPreference.getInstance(mContext).getDates(uid);
        if (cached != null) {
            mDataList.addAll(cached);
            mAdapter.notifyDataSetChanged();
        }

        // A refresh() that came before the view existed is covered by this first load.
        refreshData(true);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DatesFragment");
        if (mRefreshOnResume && mListView != null) {
            mRefreshOnResume = false;
            refreshData(false);
        }
    }

    @Override
    public void onPause() {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("DatesFragment");
    }

    /**
     * Called by MainActivity each time the tab is chosen, the first time before the fragment is
     * added. Without a view nothing is done, because onCreateView loads the list anyway.
     */
    public void refresh() {
        if (mContext == null || mListView == null) {
            return;
        }
        refreshData(true);
    }

    /**
     * Sets refresh state 2 before the request so the callback replaces the list instead of
     * appending.
     */
    private void refreshData(boolean toTop) {
        mPageCount = 0;
        mPageTime = DateFormatUtil.getCurrentTime();
        mListView.setRefreshStatus(2);
        if (toTop) {
            mListView.setSelection(0);
        }
        getDataFromServer();
    }

    private void getDataFromServer() {
        if (mListMethodParams == null) {
            mListMethodParams = new ConversationsListMethodParams();
        }
        // 1: all conversations
        mListMethodParams.type = 1;
        mListMethodParams.page_id = mPageCount;
        mListMethodParams.page_time = mPageTime;
        mRequestSeq++;
        new MyDatesListTask(mContext, new DatesListCallback(mRequestSeq)).start(mListMethodParams);
    }

    class DatesListCallback implements TaskOverCallback {

        int requestSeq;

        public DatesListCallback(int requestSeq) {
            this.requestSeq = requestSeq;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            // The answer may come after the fragment has left its activity, or after a newer
            // request was sent.
            if (requestSeq != mRequestSeq || mListView == null || mContext == null || !isAdded()) {
                return;
            }
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            List<DatesModel> list = (List<DatesModel>) obj[1];
            boolean isRefresh = mListView.getRefreshState() == 2 || mListView.getRefreshState() == 4;

            if (errorInfo != null && errorInfo.errorCode == 0) {
                // A refresh replaces the list (also with an empty one); a load-more appends.
                if (isRefresh) {
                    mDataList.clear();
                }
                if (list != null && list.size() > 0) {
                    mDataList.addAll(list);
                    mPageCount++;
                    ConversationLatestModel last = list.get(list.size() - 1).conversationModel;
                    if (last != null && last.mctime != null) {
                        mPageTime = last.mctime.getTime();
                    }
                }
                // Also stores the list as this user's cache.
                mAdapter.updateAdapter(mDataList);
            } else {
                String msg = getString(R.string.get_data_fail);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = msg + ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            mEmptyTv.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);

            // The refresh and load-more indicators are closed whether or not data came back.
            if (isRefresh) {
                mListView.onRefreshComplete();
            }
            if (mListView.isLoadingMore()) {
                mListView.onLoadingMoreComplete();
            }
        }
    }

    private void initListView() {
        mListView.setCacheColorHint(getResources().getColor(R.color.color_white));
        mAdapter = new DatesAdapter(mContext, mDataList, btnOnClickListener);
        mListView.setAdapter(mAdapter);

        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageCount = 0;
                mPageTime = DateFormatUtil.getCurrentTime();
                getDataFromServer();
            }
        });

        mListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                getDataFromServer();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Header rows are counted in the index, so they are subtracted.
                int position = index - ((MyListView) parent).getHeaderViewsCount();
                if (position >= 0 && position < mDataList.size()) {
                    openChat(mDataList.get(position));
                }
            }
        });
    }

    private void openChat(DatesModel datesModel) {
        Intent intent = DealActionUtil.getChatIntent(mContext, datesModel);
        if (intent == null) {
            return;
        }
        mRefreshOnResume = true;
        startActivity(intent);
    }

    DatesAdapter.BtnOnClickListener btnOnClickListener = new DatesAdapter.BtnOnClickListener() {

        @Override
        public void showGetMP(DatesModel datesModel, int position) {
            showGetMPTip(datesModel);
        }

        @Override
        public void showBottomMenu(DatesModel datesModel, int position) {
            showInviteMenu(datesModel);
        }

        @Override
        public void acceptDeal(DatesModel datesModel, int position) {
            mDealActionUtil.acceptDeal(datesModel);
        }

        @Override
        public void showRefuseDeal(DatesModel datesModel, int position) {
            mDealActionUtil.refuseDeal(datesModel);
        }

        @Override
        public void showCancelDeal(DatesModel datesModel, int position) {
            mDealActionUtil.cancelDeal(datesModel);
        }
    };

    /**
     * Like ChatActivity.showGetMP: a partner who hides the number gets a notice, otherwise
     * TipsUtil asks (or shows the number of a finished deal) and fetches it.
     */
    private void showGetMPTip(DatesModel datesModel) {
        UserModel sender = datesModel.conversationModel.sender;
        if (sender.getmp != null && sender.getmp) {
            TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
            tipParams.mContext = mContext;
            tipParams.fragmentActivity = getActivity();
            tipParams.refId = sender.userId;
            tipParams.fragmentManager = getFragmentManager();
            tipParams.getMPCallback = getMPCallback;
            tipParams.thatUserLevel = sender.level == null ? 0 : sender.level;
            if (datesModel.relationshipModel != null) {
                tipParams.dealStatus = datesModel.relationshipModel.deal_status;
            }
            TipsUtil.lookUpMP(tipParams);
        } else {
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleStr = getString(R.string.dont_allow_get_mp);
            params.mItems = new String[]{getString(android.R.string.ok)};
            params.mSingleItemsClickListener = new DialogItemClickListener() {
                @Override
                public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                    dialog.dismiss();
                }
            };
            params.fragmentManager = getFragmentManager();
            params.fragmentTag = "tipsDialog";
            tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
    }

    TaskOverCallback getMPCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            if (mContext == null || !isAdded()) {
                return;
            }
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                if (resultModel != null && resultModel.mp != null) {
                    AlertDialogUtil.choicePhoneAction(getActivity(), resultModel.mp);
                }
                // The purchase may change the relationship, as ChatActivity reloads it here.
                refreshData(false);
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

    /**
     * Like ChatActivity.showBottomMenu: date or gift invitation, labelled by the partner's type.
     */
    private void showInviteMenu(DatesModel datesModel) {
        final UserModel sender = datesModel.conversationModel.sender;
        String[] options;
        if (sender.user_type != null && sender.user_type.intValue() == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
            options = new String[]{getString(R.string.want_dating), getString(R.string.want_gift)};
        } else {
            options = new String[]{getString(R.string.invite_dating), getString(R.string.send_gift)};
        }

        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = sender.name != null ? sender.name : "";
        params.mItems = options;
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                Intent intent = null;
                if (position == 0) {
                    intent = new Intent(mContext, DatingActivity.class);
                } else if (position == 1) {
                    intent = new Intent(mContext, GiftActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("uid", sender.userId);
                    intent.putExtra("user_name", sender.name);
                    intent.putExtra("user_type", sender.user_type);
                    intent.putExtra("userLevel", sender.level);
                    mRefreshOnResume = true;
                    startActivity(intent);
                }
            }
        };
        params.fragmentManager = getFragmentManager();
        params.fragmentTag = "datesOptionsDialogTag";
        optionsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * After an accepted, refused or cancelled deal the list is read again, as ChatActivity
     * reloads its relationship.
     */
    DealActionUtil.DealActionCallback dealActionCallback = new DealActionUtil.DealActionCallback() {
        @Override
        public boolean isGone() {
            return mContext == null || !isAdded();
        }

        @Override
        public void onDialogShown(DialogFragment dialog) {
            tipsDialog = dialog;
        }

        @Override
        public void onDealDone(DatesModel datesModel, EDatingActionType actionType) {
            refreshData(false);
        }
    };

    @Override
    protected void initTitleLeftButton() {
        setLeftTitleButton(true, R.drawable.menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).openLeftMenu();
            }
        });
    }

    @Override
    protected void initTitleRightButtons() {
        // This page has no right-hand title buttons.
        setRightTitleButtons(-1, -1, null, null);
        if (mTitleRight1Tv != null) {
            mTitleRight1Tv.setVisibility(View.GONE);
        }
        if (mTitleRight2Tv != null) {
            mTitleRight2Tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.dates_fragment_title;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.fragment_dates_title;
    }

    @Override
    protected boolean getDropDownVisible() {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Runs before attach too, so the context is checked. On this page the right menu stays
        // closed and the left one can be opened.
        if (menuVisible && mContext != null) {
            ((MainActivity) mContext).setNotOpenRightMenu(true);
            ((MainActivity) mContext).setNotOpenLeftMenu(false);
        }
        super.setMenuVisibility(menuVisible);
    }
}
