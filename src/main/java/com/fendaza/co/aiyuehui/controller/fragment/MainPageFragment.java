/*
 * Shows the home feed of posts in a pull-to-refresh, load-more list and turns taps on each row
 * into screens, dialogs or server requests. A reload goes refreshData → getDataFromServer →
 * PostsListTask → postsListOneTaskOverCallback. The callback merges the page into mDataListOne,
 * advances the page counter and time cursor, and hands the list to the adapter. Row actions come
 * back through dealOptionClick. The "more" menu is handled by MoreDialogItemClickListener, and the
 * phone lookup runs RelDetailTask → showGetMP → GetMPCallback. Signing up or cancelling runs a
 * relation check or tip request, then a yes/no dialog, then DatesSignTask →
 * DateSignsTaskOverCallback, which rewrites the row. The title bar adds double-tap-to-top, and two
 * one-time hints are gated by AppPreference flags.
 */
package com.fendaza.co.aiyuehui.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.activity.DatingActivity;
import com.fendaza.co.aiyuehui.controller.activity.FeedbackActivity;
import com.fendaza.co.aiyuehui.controller.activity.GiftActivity;
import com.fendaza.co.aiyuehui.controller.activity.MainActivity;
import com.fendaza.co.aiyuehui.controller.activity.PreviewPageImgActivity;
import com.fendaza.co.aiyuehui.controller.activity.UserTimeLineActivity;
import com.fendaza.co.aiyuehui.controller.fragment.sup.MainPageBaseFragment;
import com.fendaza.co.aiyuehui.controller.listener.DealOptionClickListener;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.controller.utils.TipsUtil;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.DatesSignTask;
import com.fendaza.co.aiyuehui.model.business.PostsListTask;
import com.fendaza.co.aiyuehui.model.business.RelDetailTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.AppPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.StoreGetMPResultModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.DatesSignMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.PostsListMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EFilterType;
import com.fendaza.co.aiyuehui.pojo.enums.EPostSignStatus;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;
import com.fendaza.co.aiyuehui.view.adapter.PostsListOneAdapter;
import com.fendaza.co.aiyuehui.view.customeview.MyListView;
import com.fendaza.co.aiyuehui.view.customeview.slidemenu.SlideMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The paging cursor (mPageCount, mPageTime) is shared by refreshData, the load-more listener and
 * the list callback. Listener fields such as dealOptionClick are set by field initializers, so
 * they already exist when onCreateView builds the adapter.
 */
public class MainPageFragment extends MainPageBaseFragment implements Serializable {

    /**
     * Count of non-empty pages received since the last reset, sent as page_id. The first request
     * after a refresh asks for page 0, and each page that brings posts moves the next request up
     * by one.
     */
    private int mPageCount = 0;

    /**
     * Time cursor sent as page_time. It is reset to the current time on refresh, then set to the
     * mctime of the last post held, so load-more continues from the oldest shown post.
     */
    private long mPageTime = DateFormatUtil.getCurrentTime();

    /**
     * Reused for every request. getDataFromServer overwrites page_id, page_time and post_type on
     * each call; fields it does not touch keep whatever value the setter or earlier code gave
     * them.
     */
    private PostsListMethodParams mPostsListMethodParams;

    private MyListView mListView1;
    private PostsListOneAdapter mOneAdapter = null;
    /**
     * Starts null, so the adapter is first built with null and only gets a real list after the
     * first non-empty page.
     */
    private List<PostModel> mDataListOne = null;

    private TextView newInfoCountTv;
    private TextView backTopHintTv;
    /**
     * Wraps the signed-in user read from UserModelPreferences; the publish button passes its
     * user_type to PublishDialogFragment.
     */
    private UserProfileModel mUserProfileModel = null;

    /**
     * Shadow and hint layout for the publish hint; both are made visible or gone together at the
     * end of the shadow's fade animation.
     */
    ImageView shadowImg;
    LinearLayout publishDateHints;

    public PublishDialogFragment publishDialog;


    /**
     * Both are kept so that a new dialog can dismiss the one it replaces, and so onPause can
     * dismiss whatever is still showing.
     */
    DialogFragment moreDialogFragment;
    DialogFragment tipsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root layout params are not applied
        // against the container.
        View v = inflater.inflate(R.layout.activity_main_page, null);
        mView = v;

        initTitle();

        // Parameters already set, for example through setmPostsListMethodParams before the view
        // exists, are kept rather than replaced.
        if (mPostsListMethodParams == null) {
            mPostsListMethodParams = new PostsListMethodParams();
        }

        // Rebuilt on each view creation, so the adapter is given the user stored at that moment.
        mUserProfileModel = new UserProfileModel();
        mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();

        mListView1 = (MyListView) v.findViewById(
                R.id.activity_main_page_posts_list1);

        // The count label lives inside the included title layout, hence the nested lookup.
        newInfoCountTv = (TextView) v.findViewById(R.id.activity_main_page_title).findViewById(R.id.module_mainpage_title_newinfor_count_tv);
        backTopHintTv = (TextView) v.findViewById(R.id.activity_main_page_backtop_hint_tv);
        shadowImg = (ImageView) v.findViewById(R.id.activity_main_page_shadow_img);
        publishDateHints = (LinearLayout) v.findViewById(R.id.activity_main_page_publishdate_tips_layout);

        // Must follow the lookups above: initListView does nothing while mListView1 is null, and
        // refreshData calls the list directly.
        init();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainPageFragment");
    }

    @Override
    public void onPause() {
        // Dialogs are dismissed when the page leaves the foreground, so none stays attached while
        // the fragment is paused.
        if (moreDialogFragment != null) {
            moreDialogFragment.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("MainPageFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Sets up the list and its listeners first, then starts the first load, because refreshData
     * needs the adapter and list state in place.
     */
    private void init() {

        initListView();

        refreshData();

    }


    /**
     * One callback serves both refreshes and load-more requests. It tells them apart only by the
     * list view's refresh state and by isLoadingMore, not by what was asked.
     */
    TaskOverCallback postsListOneTaskOverCallback = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... obj) {

            // obj[1] is the page of posts. The error in obj[0] is shown for a failed refresh
            // instead of the "nothing found" message.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            List<PostModel> list = (List<PostModel>) obj[1];

            // Non-empty page: the page is appended to the held list, or replaces it when the list
            // is in refresh state 2 or 4.
            if (list != null && list.size() > 0) {
                if (mDataListOne == null) {
                    mDataListOne = new ArrayList<PostModel>();
                }
                // refresh states 2 and 4 replace the list instead of appending
                if (mListView1.getRefreshState() == 2
                        || mListView1.getRefreshState() == 4) {
                    mDataListOne.clear();
                }
                mDataListOne.addAll(list);
                // Advances only when posts arrived, so a failed or empty load-more asks for the
                // same page again next time.
                mPageCount++;

                // Example: if the last held post has mctime 1 500 000 ms and mPageCount just
                // became 3, the next load-more sends page_id 3 and page_time 1 500 000.
                mPageTime = mDataListOne.get(mDataListOne.size() - 1).mctime.getTime();
            } else {
                // Empty or failed results produce a message only in refresh state 2; an empty
                // load-more just ends without one.
                if (mListView1.getRefreshState() == 2) {
                    // The toast and dialog need a live activity, so nothing is shown once the host
                    // is finishing.
                    if (mContext != null && !mContext.isFinishing()) {
                        // A null error or a non-zero code is a failure and shows the server
                        // message or a generic one. A zero code with no posts shows a toast plus a
                        // dialog asking the user to check the filter.
                        if (errorInfo == null || errorInfo.errorCode != 0) {
                            Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null
                                    ? errorInfo.errorMsg : mContext.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.refresh_nothing, Toast.LENGTH_SHORT)
                                    .show();

                            AlertDialogUtil.simpleTextAlert(mContext,
                                    mContext.getString(R.string.refresh_nothing),
                                    mContext.getString(R.string.please_check_filter));
                        }
                    }

                }
            }

            // Runs on every outcome, so the adapter ends up holding the same list instance this
            // fragment keeps appending to.
            mOneAdapter.updateList(mDataListOne);

            // Both completion calls are checked after the adapter update, so the list leaves its
            // refreshing or loading-more state whatever the result.
            if (mListView1.getRefreshState() == 2
                    || mListView1.getRefreshState() == 4) {

                mListView1.onRefreshComplete();
            }

            if (mListView1.isLoadingMore()) {
                mListView1.onLoadingMoreComplete();
            }

        }
    };


    /**
     * Sends the current cursor with a fresh PostsListTask per call. post_type is forced to
     * PHOTO_AND_JOIN each time, overriding what the shared params held.
     */
    private void getDataFromServer() {
        mPostsListMethodParams.page_id = mPageCount;
        mPostsListMethodParams.page_time = mPageTime;
        mPostsListMethodParams.post_type = EFilterType.PHOTO_AND_JOIN;
        TaskOverCallback callback = postsListOneTaskOverCallback;
        PostsListTask postsListTask = new PostsListTask(mContext, callback);
        postsListTask.start(mPostsListMethodParams);

    }


    //用于标题栏双击回到顶部
    int clickNum = 0;

    /**
     * Public entry for a full reload. It resets the cursor, puts the list in refresh state 2 so
     * the callback clears old rows and reports empty results, scrolls to the top and requests page
     * 0.
     */
    public void refreshData() {
        mPageCount = 0;
        mPageTime = DateFormatUtil.getCurrentTime();
        mListView1.setRefreshStatus(2);
        mListView1.setSelection(0);
        getDataFromServer();
    }

    private void initListView() {

        if (mListView1 != null) {
            mListView1.setCacheColorHint(getResources().getColor(R.color.color_white));
            initListOneAdapter();

            mListView1.setonRefreshListener(
                    new MyListView.OnRefreshListener() {

                        @Override
                        public void onRefresh() {

                            // refreshData repeats the same reset, so the pull-to-refresh and a
                            // direct refreshData call send identical requests.
                            mPageCount = 0;
                            mPageTime = DateFormatUtil.getCurrentTime();

                            refreshData();

                        }
                    });
            mListView1.setonLoadingMoreListener(
                    new MyListView.OnLoadingMoreListener() {

                        @Override
                        public void onLoadingMore() {

                            // No reset here: it continues from the cursor left by the last page
                            // that returned posts.
                            getDataFromServer();
                        }
                    });

            mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index,
                                        long id) {
                    // Header rows shift adapter indices. Example: with one header, tapping index 3
                    // opens mDataListOne.get(2), while tapping the header gives -1 and fails the
                    // bounds check.
                    int position = index - ((MyListView) parent).
                            getHeaderViewsCount();

                    if (mDataListOne != null && mDataListOne.size() > position && position >= 0) {
                        gotoItemDetail(mDataListOne.get(position));
                    }
                }
            });

            // Setting this listener replaces the list's own scroll handling, so each event is
            // forwarded to MyListView's handlers before the hint checks run.
            mListView1.setOnScrollListener(new AbsListView.OnScrollListener() {


                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (view != null) {
                        mListView1.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    mListView1.onScroll(view, firstVisibleItem, visibleItemCount,
                            totalItemCount);


                    //下翻到22条之后显示回到顶部提示
                    if (firstVisibleItem > 22 && AppPreference.getInstance(mContext).getIsFirstShowBackTopHintFlag()) {

                        // The flag is cleared before the hint is shown, so the hint appears once
                        // per stored flag rather than on every scroll past item 22.
                        AppPreference.getInstance(mContext).setFirstShowBackTopHintFlag(false);

                        showBackTopHintTv();
                    }

                    //发帖提示 (发布约会提示)
                    if (firstVisibleItem == 30 && AppPreference.getInstance(mContext).getPublishDateHintFlag()) {

                        // This needs firstVisibleItem to be exactly 30. A fast scroll that jumps
                        // over 30 leaves the flag set, and the check runs again on later scrolls.
                        AppPreference.getInstance(mContext).setPublishDateHintFlag(false);

                        showPublishDateHint();
                    }

                }
            });


            mTitleLayoutContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The first tap starts a 300 ms window on the shared executor. The reset is
                    // posted back through the title view, so clickNum is only written on the UI
                    // thread. A second tap inside the window scrolls to the top; a third or later
                    // tap does nothing until the reset.
                    clickNum++;

                    if (clickNum == 1) {
                        ExecutorHelper.getExecutorService().execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mTitleLayoutContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickNum = 0;
                                    }
                                });
                            }
                        });

                    } else if (clickNum == 2) {
                        mListView1.setSelection(0);

                        // The back-to-top hint has served its purpose once the user scrolls up
                        // this way, so it is faded out.
                        if (backTopHintTv.getVisibility() == View.VISIBLE) {
                            hiddenBackTopHintTv();
                        }
                    }
                }
            });

        }

    }

    /**
     * Builds the adapter with the current mDataListOne, which is null on first creation. Photo
     * taps go to PhotoClickListener and per-row options go to dealOptionClick.
     */
    private void initListOneAdapter() {
        if (mListView1 != null) {
            mOneAdapter = new PostsListOneAdapter(getActivity(), mDataListOne,
                    mUserProfileModel, new PhotoClickListener(), dealOptionClick);

            if (mOneAdapter != null) {
                mListView1.setAdapter(mOneAdapter);
            }
        }
    }

    /**
     * Receives the option taps the adapter reports for a row. Each handler works on the PostModel
     * and row position that the adapter passes in.
     */
    DealOptionClickListener dealOptionClick = new DealOptionClickListener() {

        @Override
        public void onMoreClick(View v, final PostModel postModel, int position) {
            if (postModel == null || postModel.user == null) {
                Toast.makeText(getActivity(), R.string.data_incomplete,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            // A post whose user has no name gets an empty dialog title instead of null.
            params.mTitleStr = postModel.user.name == null ? "" : postModel.user.name;
            params.mItems = moreDialogItems;
            params.mSingleItemsClickListener = new MoreDialogItemClickListener();
            params.fragmentManager = getFragmentManager();
            params.fragmentTag = "moreDialogFragment";


            if (moreDialogFragment != null) {
                moreDialogFragment.dismiss();
            }
            // The row position is passed with the params; MoreDialogItemClickListener later looks
            // the post up in the adapter's list by the indexId it receives.
            moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, position);


        }

        @Override
        public void onLookPhoneNumClick(View v, PostModel postModel, int position) {
            // No null check here: postModel.user must be non-null, because prepareGetMP reads its
            // userId straight away.
            prepareGetMP(postModel);
        }

        @Override
        public void onApplyOrCancelOMDealClick(final View v, final PostModel postModel, final int position) {

            // A first entry is required: its id becomes ref_id for the tip request and act_id for
            // the later sign request.
            if (postModel.entriesList == null || postModel.entriesList.size() <= 0 || postModel.entriesList.get(0) == null) {
                return;
            }

            // For an unsigned post, the relationship with the poster is checked first. A deal in
            // WAIT or OK opens chat directly; any other reply, including a failed lookup, fetches
            // the join tip and then asks for confirmation.
            if (postModel.sign_status == EPostSignStatus.UN_SIGNED) {

                // The progress bar stays up across the tip request;
                // AppTipsTaskOverCallbackForDatesSign hides it when the tip arrives.
                showProgressBar(R.string.loading);

                RelDetailMethodParams params = new RelDetailMethodParams();
                params.uid = postModel.user.userId;
                new RelDetailTask(mContext, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        RelDetailResultModel relModel = (RelDetailResultModel) obj[1];

                        if (errorInfo != null && errorInfo.errorCode == 0 && relModel != null && relModel.rel != null) {
                            if (relModel.rel.deal_status == EDealStatus.WAIT || relModel.rel.deal_status == EDealStatus.OK) {

                                //已有约会关系时直接进入聊天
                                hideProgressBar();
                                ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                                // Only the sender is filled in; ChatActivity reads the model under
                                // the key conversationLatestModel.
                                conversationLatestModel.sender = postModel.user;

                                Intent intent = new Intent(mContext, ChatActivity.class);
                                intent.putExtra("conversationLatestModel", conversationLatestModel);
                                startActivity(intent);
                            } else {
                                TipMethodParams params = new TipMethodParams();
                                params.type = ETextNotifyType.DATING_GIFT_JOIN;
                                params.use_html = 0;
                                params.ref_id = postModel.entriesList.get(0).id;

                                new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(false, postModel, position, v)).start(params);
                            }
                        } else {
                            TipMethodParams params = new TipMethodParams();
                            params.type = ETextNotifyType.DATING_GIFT_JOIN;
                            params.use_html = 0;
                            params.ref_id = postModel.entriesList.get(0).id;

                            new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(false, postModel, position, v)).start(params);
                        }
                    }
                }).start(params);
            } else if (postModel.sign_status == EPostSignStatus.SIGNED) {
                TipMethodParams params = new TipMethodParams();
                params.type = ETextNotifyType.CANCEL_DATE;
                params.use_html = 0;
                params.ref_id = postModel.entriesList.get(0).id;

                showProgressBar(R.string.loading, false);
                new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(true, postModel, position, v)).start(params);
            }
        }

        @Override
        public void onApplyOrCancelOODealClick(boolean isApply, View v, final PostModel postModel, int position) {
            // A tap with isApply false has no effect; only applying opens DatingActivity with the
            // poster's id, name, type and level.
            if (isApply) {
                Intent intent = new Intent(mContext, DatingActivity.class);
                intent.putExtra("uid", postModel.user.userId);
                intent.putExtra("user_name", postModel.user.name);
                intent.putExtra("user_type", postModel.user.user_type);
                intent.putExtra("userLevel", postModel.user.level);
                mContext.startActivity(intent);
            }
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_main_page_title;
    }

    @Override
    protected void initTitleLeftButton() {
        // Assumes the host activity is MainActivity, since the click casts mContext to it.
        setLeftTitleButton(true, R.drawable.menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).openLeftMenu();
            }
        });
    }

    @Override
    protected void initTitleRightButtons() {
        setRightTitleButtons(R.string.publish, R.string.filter,
                publishBtnClickListener, filterBtnClickListener);
    }

    View.OnClickListener publishBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            //判断发布约会提示的状态
            if (publishDateHints.getVisibility() == View.VISIBLE) {
                hiddenPublishDateHint();
            }

            // A new fragment is made per tap and added over android.R.id.content with a back-stack
            // entry. Back then removes it, playing the slide-to-bottom pop animation.
            publishDialog = new PublishDialogFragment();
            // Rebuilt from preferences if missing. A stored user is still required; otherwise only
            // a toast is shown.
            if (mUserProfileModel == null) {
                mUserProfileModel = new UserProfileModel();
                mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();
            }

            if (mUserProfileModel != null && mUserProfileModel.user != null) {

                Bundle args = new Bundle();
                args.putInt("publishDialogUserType",
                        mUserProfileModel.user.user_type);
                publishDialog.setArguments(args);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.my_slide_from_bottom_enter, 0, 0, R.anim.my_slide_to_bottom_exit);


                ft.add(android.R.id.content, publishDialog).addToBackStack("publishDialog").commit();
            } else {
                Toast.makeText(mContext, R.string.data_incomplete,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener filterBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MainActivity mainActivity = ((MainActivity) mContext);

            SlideMenu slideMenu = mainActivity.getSlideMenu();
            // The right-side filter menu is opened only while the slide menu is closed.
            if (!slideMenu.isOpen()) {
                mainActivity.openRightMenu();
            }
        }
    };

    @Override
    protected int getTitleNameResId() {
        return R.string.main_page;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // When this fragment is marked visible and attached, both side menus are re-enabled and
        // the filter menu is shown on the host.
        if (menuVisible && mContext != null) {
            ((MainActivity) mContext).setNotOpenRightMenu(false);
            ((MainActivity) mContext).setNotOpenLeftMenu(false);
            ((MainActivity) mContext).setFilterMenuVisible();
        }
        super.setMenuVisibility(menuVisible);
    }

    @Override
    protected boolean getDropDownVisible() {
        return false;
    }

    private void gotoItemDetail(PostModel postModel) {
        Intent intent = new Intent(mContext, UserTimeLineActivity.class);
        intent.putExtra("postModel", postModel);
        startActivity(intent);
    }


    /**
     * The host can read or replace the query parameters; the next request still overwrites
     * page_id, page_time and post_type.
     */
    public PostsListMethodParams getmPostsListMethodParams() {
        return mPostsListMethodParams;
    }


    public void setmPostsListMethodParams(
            PostsListMethodParams mPostsListMethodParams) {
        this.mPostsListMethodParams = mPostsListMethodParams;
    }


    /**
     * Does nothing until onCreateView has found the label.
     */
    public void setNewInfoCountTextStatus(boolean isShow) {
        if (newInfoCountTv != null) {
            if (isShow) {
                newInfoCountTv.setVisibility(View.VISIBLE);
            } else {
                newInfoCountTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Order matters: positions 0 to 4 in the switch of MoreDialogItemClickListener map one-to-one
     * onto these five labels.
     */
    private static final String[] moreDialogItems = {"访问主页", "邀请约会", "礼物约会", "查看手机", "举报用户"};

    //回到顶部提示: 显示动画
    private void showBackTopHintTv() {

        // The label becomes visible when the fade-in starts, so the animation is seen.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                backTopHintTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });


        backTopHintTv.startAnimation(anim);
    }


    //回到顶部提示: 隐藏动画
    private void hiddenBackTopHintTv() {

        // The label is set to GONE only after the fade-out ends, so it does not vanish before the
        // fade is seen.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopHintTv.setVisibility(View.GONE);
            }
        });


        backTopHintTv.startAnimation(anim);
    }


    //发布约会提示动画: 显示
    private void showPublishDateHint() {

        // Only the shadow view is animated. The hint layout and the shadow are both made visible
        // when the fade-in ends.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                publishDateHints.setVisibility(View.VISIBLE);

                shadowImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        shadowImg.startAnimation(anim);
    }


    //发布约会提示动画: 隐藏
    private void hiddenPublishDateHint() {

        // Both views go to GONE together when the shadow's fade-out ends.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                publishDateHints.setVisibility(View.GONE);

                shadowImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        shadowImg.startAnimation(anim);
    }

    /**
     * Opens the full-size preview for a photo tapped in a row, passing the owner's id and the file
     * name.
     */
    public class PhotoClickListener implements com.fendaza.co.aiyuehui.controller.listener.PhotoClickListener {

        @Override
        public void onClick(int userId, String fname) {
            Intent intent = new Intent(mContext,
                    PreviewPageImgActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("fName", fname);
            startActivity(intent);
        }

    }

    /**
     * The relationship is fetched first because TipsUtil needs the deal status and any mp the
     * server already returned. If the lookup fails, the progress bar is hidden and no message is
     * shown.
     */
    private void prepareGetMP(final PostModel postModel) {

        showProgressBar(R.string.loading);

        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = postModel.user.userId;
        new RelDetailTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();

                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                RelDetailResultModel relModel = (RelDetailResultModel) obj[1];

                if (errorInfo != null && errorInfo.errorCode == 0 && relModel != null && relModel.rel != null) {
                    showGetMP(postModel.user, relModel);
                }
            }
        }).start(params);
    }

    /**
     * relModel.rel is non-null here because the only caller checks it. The sender's userId serves
     * as refId, and GetMPCallback handles whatever request TipsUtil starts.
     */
    private void showGetMP(UserModel sender, RelDetailResultModel relModel) {
        if (sender != null) {
            TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
            tipParams.mContext = mContext;
            tipParams.fragmentActivity = getActivity();
            tipParams.refId = sender.userId;
            tipParams.fragmentManager = getFragmentManager();
            tipParams.getMPCallback = new GetMPCallback(sender);

            tipParams.thatUserLevel = sender.level;
            tipParams.dealStatus = relModel.rel.deal_status;
            tipParams.mp = relModel.mp;

            TipsUtil.lookUpMP(tipParams);
        }
    }

    /**
     * Handles the phone-number result. Success with a number opens the phone-action chooser, and
     * success without one does nothing. A failure shows a toast with the fixed prefix plus any
     * server message.
     */
    class GetMPCallback implements TaskOverCallback {

        UserModel sender;

        public GetMPCallback(UserModel sender) {
            super();
            this.sender = sender;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();


            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];

            if (errorInfo != null && errorInfo.errorCode == 0) {
                if (resultModel != null && resultModel.mp != null) {
                    AlertDialogUtil.choicePhoneAction(getActivity(), resultModel.mp);
                }
            } else {
                StringBuilder msgStr = new StringBuilder();
                msgStr.append("加载手机号出错:");

                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr.append(errorInfo.errorMsg);
                }

                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Finds the post in the adapter's current list rather than mDataListOne, using indexId; the
     * item position picks the action.
     */
    private class MoreDialogItemClickListener extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position,
                                              Integer indexId, View view) {
            dialog.dismiss();


            List<PostModel> postsList = mOneAdapter.getDataList();

            // position must index moreDialogItems (0 to 4) and indexId must index the list.
            // Example: indexId 7 with a 5-post list is dropped without a message.
            if (position >= 0 && moreDialogItems.length >= position +1
                    && indexId != null && indexId >= 0 && postsList != null && postsList.size() > indexId) {

                PostModel postModel = postsList.get(indexId);

                if (postModel == null || postModel.user == null) {
                    return;
                }
                switch (position) {
                    //访问主页
                    case 0:
                        Intent intent0 = new Intent(mContext, UserTimeLineActivity.class);
                        intent0.putExtra("postModel", postModel);
                        startActivity(intent0);


                        break;

                    //邀请约会
                    case 1:

                        Intent intent1 = new Intent(mContext, DatingActivity.class);
                        intent1.putExtra("uid", postModel.user.userId);
                        intent1.putExtra("user_name", postModel.user.name);
                        intent1.putExtra("user_type", postModel.user.user_type);
                        intent1.putExtra("userLevel", postModel.user.level);

                        startActivity(intent1);


                        break;

                    //礼物约会
                    case 2:

                        Intent intent2 = new Intent(mContext, GiftActivity.class);
                        intent2.putExtra("uid", postModel.user.userId);
                        intent2.putExtra("user_name", postModel.user.name);
                        intent2.putExtra("user_type", postModel.user.user_type);
                        intent2.putExtra("userLevel", postModel.user.level);
                        startActivity(intent2);

                        break;

                    //查看电话
                    case 3:
                        // getmp is a Boolean, and null counts as not allowed, so only an explicit
                        // true starts the lookup.
                        if (postModel.user.getmp != null
                                && postModel.user.getmp) {

                            prepareGetMP(postModel);
                        } else {

                            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                            params.mTitleStr = getString(R.string.dont_allow_get_mp);
                            params.mItems = new String[]{getString(android.R.string.ok)};
                            params.mSingleItemsClickListener = new DialogItemClickListener() {
                                @Override
                                public void onDialogItemClickListener(DialogFragment dialog,
                                                                      int position, Integer indexId, View view) {
                                    dialog.dismiss();
                                }
                            };
                            params.fragmentManager = getFragmentManager();
                            params.fragmentTag = "tipsDialog";


                            // -1 is passed because this notice is not tied to a row.
                            tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                        }

                        break;

                    //举报用户
                    case 4:

                        Intent intent4  = new Intent(mContext,FeedbackActivity.class);
                        intent4.putExtra("feedbackType", 2);
                        intent4.putExtra("name", postModel.user.name);
                        intent4.putExtra("badthingId", postModel.user.userId);
                        startActivity(intent4);


                        break;
                }
            }
        }


    }

    //赴约
    class AppTipsTaskOverCallbackForDatesSign implements TaskOverCallback {

        /**
         * isCancel selects sign-up or cancellation. position and v identify the row to update once
         * DatesSignTask succeeds.
         */
        boolean isCancel;
        PostModel postModel;
        int position;
        View v;

        public AppTipsTaskOverCallbackForDatesSign(boolean isCancel, PostModel postModel, int position, View v) {
            this.isCancel = isCancel;
            this.postModel = postModel;
            this.position = position;
            this.v = v;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            // Hides the progress bar shown by onApplyOrCancelOMDealClick before the result is
            // handled.
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            AppTipModel tipModel = (AppTipModel) obj[1];
            // A failed request shows a toast.
            if (errorInfo == null || errorInfo.errorCode != 0) {
                String msgStr = mContext.getString(R.string.get_data_fail);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr += ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT).show();
                return;
            }
            // A successful reply without tip text ends here with no dialog, so no sign request is
            // made.
            if (tipModel != null && tipModel.tip != null) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = tipModel.tip;
                params.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog,
                                                          int position, Integer indexId, View view) {
                        dialog.dismiss();

                        // Item 0 is the yes choice; choosing no only closes the dialog.
                        if (position == 0) {
                            DatesSignMethodParams params = new DatesSignMethodParams();
                            // The first entry was checked in onApplyOrCancelOMDealClick before
                            // this chain started.
                            params.act_id = postModel.entriesList.get(0).id;
                            params.is_cancel = isCancel;

                            showProgressBar(R.string.loading, false);
                            // The outer position is named explicitly because the listener's own
                            // position parameter shadows it.
                            new DatesSignTask(mContext, new DateSignsTaskOverCallback(isCancel, postModel,
                                    AppTipsTaskOverCallbackForDatesSign.this.position, v)).start(params);
                        }
                    }
                };
                params.fragmentManager = getFragmentManager();
                params.fragmentTag = "tipsDialog";


                // Replaces any earlier tips dialog so that only one is tracked for onPause.
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                tipsDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);

            }
        }
    }

    /**
     * Applies a sign or cancel result to the tapped row: it flips the button label, shows a toast,
     * sets the post's sign_status and writes the post back into the adapter's list.
     */
    class DateSignsTaskOverCallback implements TaskOverCallback {


        boolean isCancel;
        PostModel postModel;
        int position;
        View v;

        public DateSignsTaskOverCallback(boolean isCancel, PostModel postModel, int position, View v) {
            this.isCancel = isCancel;
            this.postModel = postModel;
            this.position = position;
            this.v = v;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];

            if (errorInfo != null && errorInfo.errorCode == 0) {
                // v is the option layout the adapter passed in. Its second child is taken as the
                // label and switched to the opposite action.
                LinearLayout optionLayout = (LinearLayout) v;
                if (optionLayout != null) {
                    TextView optionTv = (TextView) optionLayout.getChildAt(1);
                    if (optionTv != null) {
                        optionTv.setText(isCancel ? R.string.apply_dating : R.string.cancel_apply);
                    }

                    Toast.makeText(mContext, isCancel ? R.string.canceled : R.string.apply_success, Toast.LENGTH_SHORT).show();

                    if (isCancel) {
                        postModel.sign_status = EPostSignStatus.UN_SIGNED;
                    } else {
                        postModel.sign_status = EPostSignStatus.SIGNED;
                    }

                    List<PostModel> originalList = mOneAdapter.getDataList();
                    // The post is written back only if the adapter still holds the same post id at
                    // that position. Example: if row 3 held id 42 but a refresh put id 57 there,
                    // the list is left alone.
                    if (originalList.size() > position && originalList.get(position) != null && originalList.get(position).id.intValue() == postModel.id.intValue()) {
                        originalList.set(position, postModel);
                        mOneAdapter.updateList(originalList);
                    }
                }
            } else {
                // Error 30010 on a sign-up also opens its own dialog for the poster before the
                // toast below.
                if (!isCancel && errorInfo != null && errorInfo.errorCode == 30010) {
                    AlertDialogUtil.showFailDialog30010(mContext, postModel.user);
                }

                // The generic submit-failed text is used only when the server gave no message.
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = errorInfo.errorMsg;
                }

                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            }
        }
    }
}
