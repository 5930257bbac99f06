/*
 * Runs the app's main screen inside a slide menu: a left panel with navigation buttons, a profile
 * summary and a paged notice list; a centre container that swaps four fragments; and a right panel
 * showing either post filters or a searchable, paged contact list. onCreate binds the views, reads
 * the profile passed in the intent and calls init, which wires the listeners and starts loading
 * notices, contacts, location and share data. Without a profile, it fetches one before the main
 * page is shown. onResume registers the counter receiver and binds the conversation service, and
 * onPause releases both, so the two must stay paired.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.DateFormatUtil;
import com.fendaza.co.aiyuehui.common.tools.ImageManager;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseMainActivity;
import com.fendaza.co.aiyuehui.controller.fragment.DatesFragment;
import com.fendaza.co.aiyuehui.controller.fragment.MainPageFragment;
import com.fendaza.co.aiyuehui.controller.fragment.MyTimeLineFragment;
import com.fendaza.co.aiyuehui.controller.fragment.StoreFragment;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.services.CheckConversationService;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.CheckDatesWaitTask;
import com.fendaza.co.aiyuehui.model.business.GetAccountProfileTask;
import com.fendaza.co.aiyuehui.model.business.GetNoticesListTask;
import com.fendaza.co.aiyuehui.model.business.SearchContactsTask;
import com.fendaza.co.aiyuehui.model.business.SettingUpdateTask;
import com.fendaza.co.aiyuehui.model.business.SnsActionTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.NoticesDeleteAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.model.push.Utils;
import com.fendaza.co.aiyuehui.pojo.ContactsSearchResultModel;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.MessageModel;
import com.fendaza.co.aiyuehui.pojo.PostModel;
import com.fendaza.co.aiyuehui.pojo.ShareDataModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.UserProfileModel;
import com.fendaza.co.aiyuehui.pojo.dto.ContactsSearchMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.NoticesDeleteMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.NoticesListMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SnsActionMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.view.adapter.ContactsListAdapter;
import com.fendaza.co.aiyuehui.view.adapter.LeftMenuListAdapter;
import com.fendaza.co.aiyuehui.view.customeview.CircularImage;
import com.fendaza.co.aiyuehui.view.customeview.MyListView;
import com.fendaza.co.aiyuehui.view.customeview.slidemenu.SlideMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ViewPager page-change callbacks are implemented with empty bodies, so registering this
 * activity on a pager has no effect.
 */
public class MainActivity extends BaseMainActivity implements ViewPager.OnPageChangeListener {
    public static final int FIRST_HOME = 0;
    public static final int FIRST_MYTIMELINE = 1;
    public static final int FIRST_TALK = 2;
    public static final int FIRST_STORE = 3;
    /**
     * Request code for the settings screen; a RESULT_OK answer to it sends the user back to the
     * login screen and finishes this activity.
     */
    public static final int MAIN_ACTIVITY_CLOSE = 4321;
    /**
     * Taken from the launching intent; only a female profile passes it on, to the
     * video-authentication check in setUserInfo.
     */
    boolean afterRegister;
    ConfigPreference config;
    /**
     * Paging cursor for the notice list: the page number sent next, reset to 0 on every refresh
     * and advanced once for each non-empty page received.
     */
    private int mPageCount = 0;
    /**
     * Time cursor sent with each notice request; a refresh sets it to now, and each page received
     * moves it to the date of that page's last message.
     */
    private long mPageTime = DateFormatUtil.getCurrentTime();
    RelativeLayout mMainPageButton, mAccountButton, mTalkButton, mStoreButton;
    ImageView mAccountSetButton;
    CircularImage mAccountImage;
    TextView mAccountNameText, mGoldenCountText, mGoldenCountTip;
    ProgressBar mMsgProgressBar;
    ImageView mMsgRefreshImage;

    TextView mNewTalkCountTv;

    MainPageFragment mainPageFragment;
    MyTimeLineFragment myTimelineFragment;
    DatesFragment talkFragment;
    StoreFragment storeFragment;
    Fragment mCurrentFragment;
    View leftMenuHead;

    /**
     * Both dialogs are dismissed in onPause, so that neither stays attached while the activity is
     * in the background.
     */
    DialogFragment msgDeleteDialog, iKnowDialog;
    private LeftMenuListAdapter mLeftMenuListAdapter = null;
    private List<MessageModel> mMsgDataList = new ArrayList<MessageModel>();
    /**
     * The position of each label is the which value handled by MsgDeleteDialogItemClickListener: 0
     * deletes one notice, 1 clears all notices.
     */
    private static final String[] deleteItems = new String[]{"删除", "清空所有通知"};
    private ContactsListAdapter mContactsAdapter = null;
    private List<UserModel> mContactsList = null;
    /**
     * A null key means the next contact search asks for the first page, and its result replaces
     * the list instead of extending it.
     */
    private String contactsNextPageKey;

    /**
     * Debounce state for the contact search box: mTimeIsStart records that the timer exists, and
     * mSecondCount counts timer ticks since the last keystroke.
     */
    private boolean mTimeIsStart = false;
    private int mSecondCount = 0;
    private Timer mContactsTimer = null;
    private MyTimeTask mTimeTask = null;
    AlertDialog isCompleteAlertDialog;

    /**
     * Plays a short sound when the store fragment is opened; music holds the sample id returned by
     * load.
     */
    private SoundPool sp;
    private int music;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Update checks are allowed on any network, not only Wi-Fi, and run silently before the
        // layout is inflated.
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.silentUpdate(this);
        setContentView(R.layout.activity_main);

        // fm is used by ClickListener for every fragment transaction; slideMenu is what the back
        // key opens and closes.
        mUserPreferences = UserPreferences.getInstance(this);
        config = ConfigPreference.getInstance(this);
        fm = getSupportFragmentManager();
        slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        mContainer = (FrameLayout) findViewById(R.id.activity_main_fragment_layout);
        // 左菜单
        View leftMenu = this.findViewById(R.id.activity_main_left_menu);
        // The notice list that receives the inflated leftMenuHead as its header, through
        // LeftMenuListAdapter.
        mLeftMenuListView = ((MyListView) leftMenu.findViewById(R.id.module_left_menu_list));
        // 右菜单
        View rightMenu = this.findViewById(R.id.activity_main_right_menu);
        // 右菜单－联系人搜索
        mContactsSearchEdit = ((EditText) rightMenu.findViewById(R.id.module_right_menu_contacts_search_edit));
        // Contact list of the right menu; its refresh and load-more callbacks drive
        // getContactsBySearch.
        mContactsListView = ((MyListView) rightMenu.findViewById(R.id.module_right_menu_contact_list));
        mContactsMyCardLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_contacts_mycard_layout);
        mInviteFriendsLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_contacts_invite_layout);
        // 右菜单－魅力过滤
        mFilterMainLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_main);
        mFilterAgeLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_age);
        mFilterHeightLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_height);
        mFilterWeightLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_weight);
        mFilterEducateLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_educational);
        mFilterDateWantLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_dating_want);
        mFilterPhotoLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_photo);
        mFilterVideoLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_video);
        mFilterMainLocationLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_location_layout);
        // 右菜单－联系人过滤
        mContactsLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_contacts);
        mFilterMarryLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_marry);
        mFilterRevenueLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_revenue);
        mFilterVIPLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_vip);
        mFilterSocialStatusLayout = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_socialstatus);
        successFilterLayout1 = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_successlayout1);
        successFilterLaout2 = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_successlayout2);
        beautyFilterLayout1 = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_beautylayout1);
        beautyFilterLayout2 = (LinearLayout) rightMenu.findViewById(R.id.module_right_menu_beautylayout2);

        mFilterMainMarryLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_marry_layout);
        mFilterMainMarryText = (TextView) rightMenu.findViewById(R.id.module_right_menu_marry_text);
        mFilterMainRevenueLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_layout);
        mFilterMainRevenueText = (TextView) rightMenu.findViewById(R.id.module_right_menu_revenue_text);
        mFilterMainVIPLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_vip_layout);
        mFilterMainVIPText = (TextView) rightMenu.findViewById(R.id.module_right_menu_vip_text);
        mFilterMainAgeLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_age_layout);
        mFilterMainHeightLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_height_layout);
        mFilterMainWeightLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_weight_layout);
        mFilterMainEducateLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_educational_layout);
        mFilterMainDateWantLayout = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_dating_want_layout);
        mFilterMainPhotoLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_photo_layout);
        mFilterMainVideoLayout = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_video_auth_layout);

        mFilterMainOKButton = (Button) rightMenu.findViewById(R.id.module_right_menu_ok_button);
        mFilterMainResetButton = (Button) rightMenu.findViewById(R.id.module_right_menu_reset_button);

        mFilterMainAgeText = (TextView) rightMenu.findViewById(R.id.module_right_menu_age_text);
        mFilterMainHeightText = (TextView) rightMenu.findViewById(R.id.module_right_menu_height_text);
        mFilterMainWeightText = (TextView) rightMenu.findViewById(R.id.module_right_menu_weight_text);
        mFilterMainEducateText = (TextView) rightMenu.findViewById(R.id.module_right_menu_educational_text);
        mFilterDateWantText = (TextView) rightMenu.findViewById(R.id.module_right_menu_dating_want_text);
        mFilterMainPhotoText = (TextView) rightMenu.findViewById(R.id.module_right_menu_photo_text);
        mFilterMainVideoText = (TextView) rightMenu.findViewById(R.id.module_right_menu_video_auth_text);

        mFilterAgeNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_age_no_limit_layout);
        mFilterAge24 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_age_24_layout);
        mFilterAge29 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_age_29_layout);
        mFilterAge30 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_age_30_layout);

        mFilterHeightNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_height_no_limit_layout);
        mFilterHeight159 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_height_159_layout);
        mFilterHeight169 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_height_169_layout);
        mFilterHeight179 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_height_179_layout);
        mFilterHeight180 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_height_180_layout);

        mFilterWeightNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_weight_no_limit_layout);
        mFilterWeight49 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_weight_49_layout);
        mFilterWeight59 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_weight_59_layout);
        mFilterWeight69 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_weight_69_layout);
        mFilterWeight70 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_weight_70_layout);

        mFilterEducateNoLimit = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_educational_no_limit_layout);
        mFilterEducateSenior = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_educational_senior_layout);
        mFilterEducateSpecialist = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_educational_specialist_layout);
        mFilterEducateUndergraduate = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_educational_undergraduate_layout);
        mFilterEducateMaster = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_educational_master_layout);
        mFilterEducateDoctor = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_educational_doctor_layout);
        mFilterDatingNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_no_limit_layout);
        mFilterDatingDinner = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_dinner_layout);
        mFilterDatingMovies = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_movies_layout);
        mFilterDatingDrink = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_drink_layout);
        mFilterDatingShopping = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_shopping_layout);
        mFilterDatingSport = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_sport_layout);
        mFilterDatingCosmetology = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_dating_cosmetology_layout);
        mFilterDatingTravel = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_dating_travel_layout);

        mFilterNoDateLimit = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_dating_no_date_limit_layout);
        mFilterPhotoNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_photo_no_limit_layout);
        mFilterPhotoHave = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_photo_have_layout);
        mFilterPhotoNo = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_photo_no_layout);
        mFilterVideoNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_video_no_limit_layout);
        mFilterVideoHave = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_video_have_layout);
        mFilterVideoNo = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_video_no_layout);

        mFilterMarryNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_marry_no_limit_layout);
        mFilterMarryMarried = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_marry_married_layout);
        mFilterMarryUnMarried = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_marry_unmarried_layout);

        mFilterRevenueNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_no_limit_layout);
        mFilterRevenue1029 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_1029_layout);
        mFilterRevenue3099 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_3099_layout);
        mFilterRevenue100499 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_100499_layout);
        mFilterRevenue500999 = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_500999_layout);
        mFilterRevenue1000p = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_revenue_1000p_layout);

        mFilterVIPNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_vip_no_limit_layout);
        mFilterVIPYes = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_vip_yes_layout);
        mFilterVIPNo = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_vip_no_layout);

        mFilterSSNoLimit = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_socialstatus_no_limit_layout);
        mFilterSSMillion = (RelativeLayout) rightMenu.findViewById(R.id.module_right_menu_socialstatus_million_layout);
        mFilterSSTenMillion = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_socialstatus_tenmillion_layout);
        mFilterSSHundredM = (RelativeLayout) rightMenu
                .findViewById(R.id.module_right_menu_socialstatus_hundredmillion_layout);

        provinceTextV = (TextView) rightMenu.findViewById(R.id.module_right_menu_location_province_text);
        cityTextV = (TextView) rightMenu.findViewById(R.id.module_right_menu_location_city_text);
        // Inflated without a parent because the header is handed to the left-menu adapter rather
        // than placed in the layout directly.
        leftMenuHead = LayoutInflater.from(this).inflate(R.layout.left_menu_head, null);
        mMainPageButton = (RelativeLayout) leftMenuHead.findViewById(R.id.left_menu_head_main_page);
        mAccountButton = (RelativeLayout) leftMenuHead.findViewById(R.id.left_menu_head_account);
        mAccountSetButton = (ImageView) leftMenuHead.findViewById(R.id.left_menu_head_account_setting);
        mTalkButton = (RelativeLayout) leftMenuHead.findViewById(R.id.left_menu_head_talk);
        mStoreButton = (RelativeLayout) leftMenuHead.findViewById(R.id.left_menu_head_store);
        mAccountImage = (CircularImage) leftMenuHead.findViewById(R.id.left_menu_head_account_image);
        mAccountNameText = (TextView) leftMenuHead.findViewById(R.id.left_menu_head_account_name);
        mGoldenCountTip = (TextView) leftMenuHead.findViewById(R.id.left_menu_head_gold_title_text);
        mGoldenCountText = (TextView) leftMenuHead.findViewById(R.id.left_menu_head_gold_count_text);
        mMsgProgressBar = (ProgressBar) leftMenuHead.findViewById(R.id.left_menu_head_refresh_progressbar);
        mMsgRefreshImage = (ImageView) leftMenuHead.findViewById(R.id.left_menu_head_refresh_img);
        mNewTalkCountTv = (TextView) leftMenuHead.findViewById(R.id.left_menu_head_newtalk_count_tv);

        // At most 10 simultaneous streams on the system audio stream; the sample quality argument
        // is 5.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // load is asynchronous, so a play call made before loading completes may produce no sound.
        music = sp.load(this, R.raw.open_store, 1);

        // The profile is read before init(), whose location fix compares with and updates it.
        Intent intent = getIntent();
        mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
        // Defaults to false when the launcher did not set the extra.
        afterRegister = intent.getBooleanExtra("afterRegister", false);
        init();

        // With a profile ready, the main page is opened by simulating a click on its button, which
        // runs the same fragment switching as a user tap.
        if (mUserProfileModel != null) {
            // On recreation the fragment manager restores the fragments itself, so the click is
            // only simulated on a fresh start.
            if (savedInstanceState == null) {
                mMainPageButton.performClick();
            }
        } else {
            // 如果沒有用戶資料，先從服務器拉取用戶資料
            initAccountProfileModel();
        }
        // push
        if (mUserProfileModel != null && mUserProfileModel.user != null) {
            // Push is stopped only when both notification settings are present and both false; a
            // null in either one starts push work with the api_key meta-data value.
            if (mUserProfileModel.user.nt_about_me != null && !mUserProfileModel.user.nt_about_me
                    && mUserProfileModel.user.nt_nearby != null && !mUserProfileModel.user.nt_nearby) {
                PushManager.stopWork(getApplicationContext());
            } else {
                PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(
                        this, "api_key"));
            }
        }

        // Starts a background count of pending dates; a positive count opens the quick-dispose
        // screen.
        checkDatesWait();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setUserInfo();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_receiver_counter_detail_fendaza");
        // Receives the unread conversation and notice counts sent under this action string and
        // updates the badges.
        registerReceiver(receiver, intentFilter);
        // Binding uses BIND_AUTO_CREATE, so the counter service is created if it is not already
        // running.
        startService();
    }

    @Override
    protected void onPause() {
        // Dismisses dialogs, then unbinds and unregisters; each call undoes what onResume set up,
        // and calling them without that setup would throw.
        if (msgDeleteDialog != null)
            msgDeleteDialog.dismiss();
        if (iKnowDialog != null)
            iKnowDialog.dismiss();
        // 解绑服务
        unbindService(conn);
        // 解除广播
        unregisterReceiver(receiver);
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * 初始化用戶資料
     */
    private void initAccountProfileModel() {
        // Blocking progress dialog: the screen waits for the profile before any fragment is shown.
        showProgressBar(R.string.loading, false, R.style.Theme_Light_FullScreenDialogAct_NoDim);
        // Task callbacks receive their results as an array: error info at index 0 and the payload
        // at index 1.
        new GetAccountProfileTask(this, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                UserProfileModel result = (UserProfileModel) obj[1];
                // A profile is cached before the main page is opened, so the fragments and
                // setUserInfo see the same user.
                if (result != null) {
                    mUserProfileModel = result;
                    // 設置MMCache
                    UserModelPreferences.getInstance(MainActivity.this).setUserModel(mUserProfileModel.user);
                    mMainPageButton.performClick();
                    // 設置用戶信息
                    setUserInfo();
                } else {
                    // A dialog cannot be shown on a finishing activity, so the failure path stops
                    // here.
                    if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                        return;
                    }

                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    // Starts as an empty title, which the server's error message replaces, or the
                    // generic failure text when no message was returned.
                    params.mTitleStr = new StringBuilder().toString();
                    if (errorInfo != null && errorInfo.errorMsg != null) {
                        params.mTitleStr = errorInfo.errorMsg;
                    } else {
                        params.mTitleStr = getString(R.string.user_info_get_fail);
                    }
                    params.mItems = new String[]{getString(R.string.reload)};
                    // The single reload item calls this method again, which shows the progress
                    // dialog once more and repeats the request until a profile arrives.
                    params.mSingleItemsClickListener = new DialogItemClickListener() {

                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int which, Integer indexId, View v) {
                            initAccountProfileModel();
                        }
                    };
                    params.fragmentManager = getSupportFragmentManager();
                    params.fragmentTag = "errorDialog";
                    // Kept in iKnowDialog so that onPause can dismiss it.
                    iKnowDialog = AlertDialogUtil.singleChoseAlert(MainActivity.this, params, -1);
                }
            }
        }).start();
    }

    /**
     * Same request as initAccountProfileModel but without a progress dialog or an error dialog; a
     * failure leaves the current profile in place.
     */
    private void updateAccountProfile() {
        new GetAccountProfileTask(this, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... obj) {
                UserProfileModel userProfileModel = (UserProfileModel) obj[1];
                if (userProfileModel != null) {
                    mUserProfileModel = userProfileModel;
                    // 设置MMCache
                    UserModelPreferences.getInstance(MainActivity.this).setUserModel(mUserProfileModel.user);
                    // 設置用戶信息
                    setUserInfo();
                }
            }
        }).start();
    }

    // 初始化
    private void init() {
        // 初始化Menu
        initMenu();
        // 初始化Right Menu
        initRightMenu();
        // 初始化Left Menu ListView
        initLeftMenuListView();
        // 初始化Right Contacts Menu ListView
        initContactsListView();
        // Tapping the refresh icon resets the paging cursors and reloads the notices from the
        // first page.
        mMsgRefreshImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPageCount = 0;
                mPageTime = DateFormatUtil.getCurrentTime();
                refreshNoticesList();
            }
        });

        // 联系人搜索输入变化时延时搜索
        mContactsSearchEdit.addTextChangedListener(new TextWatcher() {

            // Each keystroke resets the tick count; the timer is only created on the first
            // keystroke and keeps running afterwards.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSecondCount = 0;
                if (!mTimeIsStart) {
                    mTimeIsStart = true;
                    startTimeSchedule();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Initial loads: notices from the first page, and contacts in refresh state 2, so the
        // first result replaces the list.
        refreshNoticesList();
        mContactsListView.setRefreshStatus(2);
        refreshContacts();

        // 初始化地理信息
        initLocation();

        // 初始化分享
        initShareData();
    }

    /**
     * A fresh Timer is created on each call; any previous task is cancelled before a new one is
     * scheduled.
     */
    private void startTimeSchedule() {
        mContactsTimer = new Timer();
        if (mTimeTask != null) {
            mTimeTask.cancel();
        }
        mTimeTask = new MyTimeTask();
        if (mTimeTask != null) {
            // First tick after 1 s, then every 3 s. With no further typing, the second tick, about
            // 4 s after the timer starts, triggers the search.
            mContactsTimer.scheduleAtFixedRate(mTimeTask, 1000, 3000);
        }
    }

    /**
     * 初始化Left Menu ListView
     */
    private void initLeftMenuListView() {
        // Without the list view there is nothing to wire.
        if (mLeftMenuListView == null) {
            return;
        }

        initLeftMenuAdapter();
        // 下拉刷新
        mLeftMenuListView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the notices, fetches the latest profile and asks the
                // counter service, by broadcast, to resend unread counts.
                isRefresh = true;
                refreshNoticesList();
                // 获取用户最新信息
                updateAccountProfile();
                // 获取counter
                notifyGetCounter();
            }
        });

        mLeftMenuListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore() {
                // Load-more continues from the current page and time cursors without resetting
                // them.
                getNoticesList();
            }
        });

        mLeftMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header views. With 2 headers, a tap at position 3
                // gives index 1, which maps to message 0; index 0 or below is ignored.
                int no = mLeftMenuListView.getHeaderViewsCount();
                int index = position - no;
                if (index > 0 && mLeftMenuListAdapter.msgList != null && mLeftMenuListAdapter.msgList.size() > index - 1) {
                    MessageModel messageModel = mLeftMenuListAdapter.msgList.get(index - 1);
                    if (messageModel == null) {
                        return;
                    }

                    // Each message type leads to its own action: 100 shows its title in a dialog,
                    // 101 opens the sender's timeline, 102 opens a chat, 103 opens its URL, 104
                    // opens a built notice page, 106 opens settings.
                    switch (messageModel.getMsg_type()) {
                        case 100: {
                            if (MainActivity.this == null || MainActivity.this.isFinishing()) {
                                return;
                            }

                            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                            params.mTitleStr = messageModel.getMsg_title();
                            params.mItems = new String[]{getString(R.string.i_know)};
                            params.mSingleItemsClickListener = new DialogItemClickListener() {

                                @Override
                                public void onDialogItemClickListener(DialogFragment dialog, int which, Integer indexId,
                                                                      View v) {
                                    dialog.dismiss();
                                }
                            };
                            params.fragmentManager = getSupportFragmentManager();
                            params.fragmentTag = "iKnowDialog";
                            iKnowDialog = AlertDialogUtil.singleChoseAlert(MainActivity.this, params, -1);
                        }
                        break;
                        case 101: {
                            PostModel postModel = new PostModel();
                            UserModel userModel = new UserModel();
                            // The sender id is narrowed to int because UserModel.userId holds an
                            // int.
                            userModel.userId = Long.valueOf(messageModel.getSend_user_id()).intValue();
                            userModel.name = messageModel.getSend_user_name();
                            postModel.user = userModel;

                            Intent intent = new Intent(MainActivity.this, UserTimeLineActivity.class);
                            intent.putExtra("postModel", postModel);
                            startActivity(intent);
                        }
                        break;
                        case 102: {
                            UserModel senderModel = new UserModel();
                            senderModel.userId = Long.valueOf(messageModel.getSend_user_id()).intValue();
                            senderModel.name = messageModel.getSend_user_name();
                            ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                            conversationLatestModel.sender = senderModel;

                            Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                            intent.putExtra("conversationLatestModel", conversationLatestModel);
                            startActivity(intent);
                        }
                        break;
                        case 103: {
                            // Without a non-empty URL the tap does nothing.
                            if (messageModel.getMsg_url() != null && messageModel.getMsg_url().length() > 0) {
                                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                                intent.putExtra("Url", messageModel.getMsg_url());
                                intent.putExtra("webview_title", R.string.message_notyfy);
                                startActivity(intent);
                            }
                        }
                        break;
                        case 104: {
                            String runMode = UserPreferences.getInstance(MainActivity.this).getRunMode();
                            StringBuilder url = new StringBuilder();
                            // 初始化URL
                            if ("official".equals(runMode)) {
                                url.append("http://m.app.example/api/");
                            } else if ("debug".equals(runMode)) {
                                url.append("http://sandbox.m.app.example/api/");
                            }
                            // The query carries the notice id, the user's uid and stored password,
                            // the app version, a request marker, the current time and a sign
                            // field.
                            url.append("api_root/api/notices/view.json?notice_id=" + messageModel.getMsg_id());
                            UserPreferences upf = UserPreferences
                                    .getInstance(MainActivity.this);
                            url.append("&authuid=" + upf.getUID());
                            url.append("&authkey=" + upf.getPassword());

                            PackageInfo packageInfo;
                            try {
                                // The version part is skipped if the package lookup fails; the
                                // rest of the URL is still built.
                                packageInfo = getPackageManager().getPackageInfo(
                                        getPackageName(), 0);
                                url.append("&appver=" + packageInfo.versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            url.append("&requa=" + AppConstant.RunningConfig.REQUA);
                            url.append("&reqtime=" + DateFormatUtil.getCurrentTime());
                            url.append("&reqsign=md5");

                            Intent intent = new Intent(MainActivity.this,
                                    WebViewActivity.class);
                            intent.putExtra("Url", url.toString());
                            intent.putExtra("webview_title", R.string.message_notyfy);
                            startActivity(intent);
                        }
                        break;
                        case 106: {
                            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                            intent.putExtra("userProfileModel", mUserProfileModel);
                            // Opened for a result so that a logout in settings is handled by
                            // onActivityResult.
                            startActivityForResult(intent, MAIN_ACTIVITY_CLOSE);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });

        // A long press opens the delete dialog, indexing mMsgDataList with the same header offset
        // as a tap.
        mLeftMenuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean ret = false;
                int no = mLeftMenuListView.getHeaderViewsCount();
                int index = position - no;
                if (index > 0 && mMsgDataList != null && mMsgDataList.size() > index - 1) {
                    MessageModel msgModel = mMsgDataList.get(index - 1);
                    if (msgModel != null) {
                        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                        params.mTitleStr = msgModel.getMsg_title();
                        params.mItems = deleteItems;
                        params.mSingleItemsClickListener = new MsgDeleteDialogItemClickListener();
                        params.fragmentManager = getSupportFragmentManager();
                        params.fragmentTag = "messageDeleteDialog";
                        // index - 1 is passed as the dialog's index id, so the delete listener
                        // knows which message the press was on.
                        msgDeleteDialog = AlertDialogUtil.singleChoseAlert(MainActivity.this, params, index - 1);

                        ret = true;
                    }
                }

                return ret;
            }
        });
    }

    /**
     * The adapter gets the header view here and receives the message list later, through
     * updateList.
     */
    private void initLeftMenuAdapter() {
        if (mLeftMenuListView == null) {
            return;
        }
        if (mMsgDataList == null) {
            mMsgDataList = new ArrayList<MessageModel>();
        }

        mLeftMenuListAdapter = new LeftMenuListAdapter(this, leftMenuHead);
        if (mLeftMenuListAdapter != null) {
            mLeftMenuListView.setAdapter(mLeftMenuListAdapter);
        }
    }

    /**
     * Refresh state 2 makes the next getNoticesList result replace the list rather than append to
     * it.
     */
    private void refreshNoticesList() {
        if (mLeftMenuListView == null) {
            return;
        }

        mLeftMenuListView.setRefreshStatus(2);

        mPageCount = 0;
        mPageTime = DateFormatUtil.getCurrentTime();
        // Dropping the list makes getNoticesList build a new one, so the adapter's previous list
        // is left untouched.
        mMsgDataList = null;

        getNoticesList();
    }

    /**
     * Fetches one page at the current cursors; refresh and load-more both end here, and the list's
     * refresh state decides whether the page replaces or extends the data.
     */
    public void getNoticesList() {
        NoticesListMethodParams params = new NoticesListMethodParams();
        params.page_id = mPageCount;
        params.page_time = mPageTime;

        new GetNoticesListTask(this, new TaskOverCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void onTaskOver(T... obj) {
                // An empty or missing page leaves the data and both cursors unchanged, so a later
                // load-more asks for the same page again.
                List<MessageModel> list = (List<MessageModel>) obj[1];
                if (list != null && list.size() > 0) {
                    if (mMsgDataList == null) {
                        mMsgDataList = new ArrayList<MessageModel>();
                    }
                    // In refresh states 2 and 4 earlier data is cleared before the new page is
                    // added.
                    if (mLeftMenuListView.getRefreshState() == 2
                            || mLeftMenuListView.getRefreshState() == 4) {
                        mMsgDataList.clear();
                    }
                    mMsgDataList.addAll(list);
                    mPageCount++;
                    // Example: a page of 20 messages whose last is dated T sets the cursors to
                    // page 1 and time T for the next request.
                    mPageTime = list.get(list.size() - 1).getMsg_date();
                }
                // Called even when nothing arrived, so a refresh with no results pushes a null or
                // cleared list to the adapter.
                mLeftMenuListAdapter.updateList(mMsgDataList);

                // Both completion calls are made here, so a pull-to-refresh spinner or a load-more
                // footer stops whichever started this request.
                if (mLeftMenuListView.getRefreshState() == 2
                        || mLeftMenuListView.getRefreshState() == 4) {
                    mLeftMenuListView.onRefreshComplete();
                }
                if (mLeftMenuListView.isLoadingMore()) {
                    mLeftMenuListView.onLoadingMoreComplete();
                }
            }
        }).start(params);
    }

    /**
     * 初始化Contacts ListView
     */
    private void initContactsListView() {
        // Without the contact list view there is nothing to wire.
        if (mContactsListView == null) {
            return;
        }

        initContactsAdapter();
        // 下拉刷新
        mContactsListView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh state 2 makes the reply clear the list before adding the first page.
                mContactsListView.setRefreshStatus(2);
                refreshContacts();
            }
        });

        mContactsListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore() {
                getContactsBySearch();
            }
        });

        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header views, and checks the bounds so that taps on headers or
                // footers are ignored.
                int itemPosition = position - ((MyListView) parent).getHeaderViewsCount();

                if (mContactsList != null && itemPosition >= 0 && itemPosition < mContactsList.size()) {

                    UserModel userModel = mContactsList.get(itemPosition);
                    ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                    // The tapped contact becomes the conversation's sender, which is what
                    // ChatActivity receives.
                    conversationLatestModel.sender = userModel;
                    Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                    intent.putExtra("conversationLatestModel", conversationLatestModel);
                    startActivity(intent);

                }
            }
        });

        mContactsMyCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mInviteFriendsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the dialog for inviting friends to earn gold.
                AlertDialogUtil.showInviteFriendsEarnGoldDialog(MainActivity.this);
            }
        });
    }

    /**
     * Creates mContactsList once and shares it with the adapter.
     */
    private void initContactsAdapter() {
        if (mContactsListView == null) {
            return;
        }
        if (mContactsList == null) {
            mContactsList = new ArrayList<UserModel>();
        }
        // The adapter keeps this list object, and the search callback changes it in place and
        // calls notifyDataSetChanged; replacing mContactsList with a new list would leave the
        // adapter showing the old one.
        mContactsAdapter = new ContactsListAdapter(this, mContactsList);
        if (mContactsAdapter != null) {
            mContactsListView.setAdapter(mContactsAdapter);
        }
    }

    // 刷新聯繫人
    private void refreshContacts() {
        if (mContactsListView == null) {
            return;
        }

        // Clearing the key makes the next search ask for the first page.
        contactsNextPageKey = null;
        getContactsBySearch();
    }

    public void getContactsBySearch() {
        ContactsSearchMethodParams contactsSearchMethodParams = new ContactsSearchMethodParams();
        // The current search text is sent as the keyword; an empty box still runs a search.
        contactsSearchMethodParams.kw = mContactsSearchEdit.getText().toString();
        // The key is copied into the params when the request is built, which is why the callback
        // checks the params and not the field.
        contactsSearchMethodParams.next_page_key = contactsNextPageKey;

        new SearchContactsTask(this, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... obj) {
                ContactsSearchResultModel contactsSearchResultModel = (ContactsSearchResultModel) obj[1];
                // A first page replaces the list, so a search without hits empties it.
                if (contactsSearchResultModel != null && contactsSearchMethodParams.next_page_key == null) {
                    mContactsList.clear();
                }
                if (contactsSearchResultModel != null && contactsSearchResultModel.users != null
                        && contactsSearchResultModel.users.size() > 0) {
                    List<UserModel> list = contactsSearchResultModel.users;
                    // In refresh states 2 and 4 the existing contacts are cleared before the new
                    // ones are added.
                    if (mContactsListView.getRefreshState() == 2
                            || mContactsListView.getRefreshState() == 4) {
                        mContactsList.clear();
                    }
                    mContactsList.addAll(list);
                    // The next page key comes from the reply; a page with no users leaves the old
                    // key in place.
                    contactsNextPageKey = contactsSearchResultModel.next_page_key;
                }
                // The adapter is notified even when nothing changed, so a cleared first page is
                // redrawn empty.
                mContactsAdapter.notifyDataSetChanged();

                if (mContactsListView.getRefreshState() == 2
                        || mContactsListView.getRefreshState() == 4) {
                    mContactsListView.onRefreshComplete();
                }
                if (mContactsListView.isLoadingMore()) {
                    mContactsListView.onLoadingMoreComplete();
                }
            }
        }).start(contactsSearchMethodParams);
    }

    /**
     * 左菜单按钮点击事件加载
     */
    private void initMenu() {
        // Four buttons share ClickListener, keyed by their view id; the settings icon opens
        // SettingActivity for a result instead.
        mMainPageButton.setOnClickListener(new ClickListener(R.id.left_menu_head_main_page));
        mAccountButton.setOnClickListener(new ClickListener(R.id.left_menu_head_account));
        mStoreButton.setOnClickListener(new ClickListener(R.id.left_menu_head_store));
        mAccountSetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                intent.putExtra("userProfileModel", mUserProfileModel);
                startActivityForResult(intent, MAIN_ACTIVITY_CLOSE);
            }
        });
        mTalkButton.setOnClickListener(new ClickListener(R.id.left_menu_head_talk));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the settings request leads to login; other results reach
        // the default handling only.
        if (resultCode == Activity.RESULT_OK && requestCode == MAIN_ACTIVITY_CLOSE) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches the centre fragment: it closes the menu, prepares the right menu for the chosen
     * page, then hides the current fragment and adds or shows the chosen one.
     */
    class ClickListener implements View.OnClickListener {

        int mButtonRes = 0;

        public ClickListener(int actIndex) {
            mButtonRes = actIndex;
        }

        @Override
        public void onClick(View v) {
            initMenuClose();
            // Records which button was pressed, for use by the base activity.
            mCurrentFragmnetRes = mButtonRes;
            Fragment fragment = fragmentFactory(mButtonRes);
            // The main page and the timeline keep the right menu: the main page shows the filters,
            // the timeline shows the contacts.
            if (fragment instanceof MainPageFragment) {
                setNotOpenRightMenu(false);
                setFilterMenuVisible();
                mainPageFragment = (MainPageFragment) fragment;
            }

            if (fragment instanceof MyTimeLineFragment) {
                setNotOpenRightMenu(false);
                setContactsVisible();
                myTimelineFragment = (MyTimeLineFragment) fragment;
            }

            // Store and dates block the right menu.
            if (fragment instanceof StoreFragment) {
                setNotOpenRightMenu(true);
                storeFragment = (StoreFragment) fragment;

                // Plays the loaded sample on both channels at volume 2, priority 0, no loop,
                // normal rate.
                sp.play(music, 2, 2, 0, 0, 1);
            }

            if (fragment instanceof DatesFragment) {
                setNotOpenRightMenu(true);
                talkFragment = (DatesFragment) fragment;
                // The dates list reloads only when the user arrives from another page, not on a
                // repeated tap while it is already shown.
                if (!(mCurrentFragment instanceof DatesFragment)) {
                    talkFragment.refresh();
                }
            }

            // The transaction runs only on the first switch or when the chosen fragment differs
            // from the current one; a repeated tap on the same button changes nothing.
            if (mCurrentFragment == null || (fragment != null && mCurrentFragment != fragment)) {
                FragmentTransaction transaction = fm.beginTransaction();
                // A fragment not yet added is added with commitAllowingStateLoss, so a commit
                // after the state was saved does not throw.
                if (!fragment.isAdded() && !MainActivity.this.isFinishing()) {
                    if (mCurrentFragment == null) {
                        transaction.add(R.id.activity_main_fragment_layout, fragment)
                                .commitAllowingStateLoss();
                    } else {
                        transaction.hide(mCurrentFragment).add(R.id.activity_main_fragment_layout, fragment)
                                .commitAllowingStateLoss();
                    }
                } else {
                    // A fragment that is already added is shown and the current one hidden, so
                    // each page keeps its view and state between switches.
                    transaction.hide(mCurrentFragment).show(fragment).commit();
                }

                // Updated only when a transaction ran, so mCurrentFragment always names the
                // fragment on screen.
                mCurrentFragment = fragment;
            }

        }
    }

    /**
     * Returns the cached fragment for a button id or creates it; an unknown id returns null. New
     * instances are stored by ClickListener, not here.
     */
    private Fragment fragmentFactory(int mButtonRes) {
        Fragment fragment = null;
        switch (mButtonRes) {
            case R.id.left_menu_head_main_page:
                if (mainPageFragment == null) {
                    fragment = new MainPageFragment();
                } else {
                    fragment = mainPageFragment;
                }
                break;
            case R.id.left_menu_head_account:
                if (myTimelineFragment == null) {
                    fragment = new MyTimeLineFragment();
                    Bundle bundle = new Bundle();
                    // The timeline is given the current profile when it is created; a later
                    // profile change does not reach an instance that already exists.
                    bundle.putBoolean("haveLeftMenu", true);
                    bundle.putSerializable("userProfileModel", mUserProfileModel);
                    fragment.setArguments(bundle);
                } else {
                    fragment = myTimelineFragment;
                }
                break;
            case R.id.left_menu_head_talk:
                if (talkFragment == null) {
                    fragment = new DatesFragment();
                } else {
                    fragment = talkFragment;
                }
                break;
            case R.id.left_menu_head_store:
                if (storeFragment == null) {
                    fragment = new StoreFragment();
                    Bundle bundleStore = new Bundle();
                    bundleStore.putBoolean("haveLeftMenu", true);
                    fragment.setArguments(bundleStore);
                } else {
                    fragment = storeFragment;
                }
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    protected void filterOnClick(int view) {
        // Filter clicks are ignored until the main page exists, because the filter parameters are
        // read from it first.
        if (mainPageFragment != null) {
            mPostsListMethodParams = mainPageFragment.getmPostsListMethodParams();
            super.filterOnClick(view);
        }
    }

    @Override
    protected void doFilter() {
        // The base class applies the filter choices to mPostsListMethodParams; they are then
        // handed back to the main page, which reloads its posts.
        super.doFilter();
        mainPageFragment.setmPostsListMethodParams(mPostsListMethodParams);
        mainPageFragment.refreshData();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Redraws the left-menu header from the cached user, which takes precedence over the profile
     * already held.
     */
    public void setUserInfo() {
        // 選擇緩存數據
        UserModel user = UserModelPreferences.getInstance(this).getUserModel();
        if (mUserProfileModel == null) {
            mUserProfileModel = new UserProfileModel();
        }
        // A missing cache keeps the current user; a missing profile is replaced by an empty one so
        // later reads need no null check.
        if (user != null) {
            mUserProfileModel.user = user;
        }

        if (mUserProfileModel != null && mUserProfileModel.user != null) {
            if (mUserProfileModel.user.fname != null && mUserProfileModel.user.fname.length() > 0) {
                // The avatar URL is the configured photo prefix, then the file name, then the XXS
                // size suffix; the gender avatar is the placeholder while it loads.
                String url = config.getPhotoPrefix() + mUserProfileModel.user.fname
                        + config.getPhotoSuffixXXS();
                int avatar = R.drawable.ic_launcher;
                if (mUserProfileModel.user.gender == EGender.MALE) {
                    avatar = R.drawable.avatar_m;
                } else if (mUserProfileModel.user.gender == EGender.FEMAILE) {
                    avatar = R.drawable.avatar_f;
                }
                ImageManager.from(this).displayImage(mAccountImage, url, avatar);
            } else if (mUserProfileModel.user.gender != null) {
                int avatar = R.drawable.ic_launcher;
                if (mUserProfileModel.user.gender == EGender.MALE) {
                    avatar = R.drawable.avatar_m;
                } else if (mUserProfileModel.user.gender == EGender.FEMAILE) {
                    avatar = R.drawable.avatar_f;
                }
                mAccountImage.setImageResource(avatar);
            }
            if (mUserProfileModel.user.name != null && mUserProfileModel.user.name.length() > 0) {
                mAccountNameText.setText(mUserProfileModel.user.name);
            }
            // Coins are shown when zero or more, but a positive invite count runs next and
            // overrides both texts; with 50 coins and 3 invites, the invite count 3 is shown.
            if (mUserProfileModel.user.money != null && mUserProfileModel.user.money >= 0) {
                mGoldenCountTip.setText(R.string.golden_coin_with);
                mGoldenCountText.setText(mUserProfileModel.user.money.toString());
            }

            if (mUserProfileModel.user.bean != null && mUserProfileModel.user.bean > 0) {
                mGoldenCountTip.setText(R.string.free_invite_count);
                mGoldenCountText.setText(mUserProfileModel.user.bean.toString());
            }
            // Only female users reach the video-authentication check, and it only alerts when
            // afterRegister is true.
            if (mUserProfileModel.user.gender == EGender.FEMAILE) {
                // 检查视频认证提示
                checkVideoAuthAlert(afterRegister);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any location updates still pending when the activity is destroyed.
        if (lm != null) {
            lm.removeUpdates(locationListener);
        }
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 定時器任務
    public class MyTimeTask extends TimerTask {
        /**
         * Runs on the timer's own thread, counting ticks since the last keystroke.
         */
        @Override
        public void run() {
            mSecondCount += 1;
            // The search fires only on the tick where the count reaches exactly 2; later ticks
            // pass it and do nothing until typing resets the count.
            if (mSecondCount == 2) {
                if (mContactsSearchEdit.getText() != null && mContactsSearchEdit.getText().length() > 0) {
                    refreshContacts();
                }
            }
        }
    }

    // 地理信息
    LocationManager lm;
    /**
     * Only onLocationChanged does anything; the status and provider callbacks are empty.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                setLocation(location);
                if (lm != null) {
                    // The listener removes itself after the first fix, so one location is taken,
                    // not a stream of them.
                    lm.removeUpdates(this);
                }
            }
        }
    };

    /**
     * Each enabled provider (GPS, network, passive) is tried in turn; a last known location is
     * applied at once, otherwise updates are requested from that provider.
     */
    private void initLocation() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location location;
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    setLocation(location);
                } else {
                    // Minimum interval 3000 ms and minimum distance 1 m; the network and passive
                    // requests use 5000 ms and 6000 ms.
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            3000,
                            1.0f,
                            locationListener);
                }
            }
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Location location;
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    setLocation(location);
                } else {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            5000,
                            1.0f,
                            locationListener);
                }
            }
            if (lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                Location location;
                location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    setLocation(location);
                } else {
                    lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                            6000,
                            1.0f,
                            locationListener);
                }
            }
        }
    }

    /**
     * Writes a new position into the current profile, caches it, and uploads it when it differs
     * from the stored one.
     */
    private void setLocation(Location location) {
        if (location == null) {
            return;
        }

        // Without a profile and user the fix is dropped; onCreate reads the profile before init so
        // that the first fix has one to compare with.
        UserProfileModel userModel = mUserProfileModel;
        if (userModel != null && userModel.user != null) {
            // 如果當前緯度與經度與用戶資料中緯度與經度不相同
            if (!Double.valueOf(location.getLatitude()).equals(userModel.user.lat)
                    || !Double.valueOf(location.getLongitude()).equals(userModel.user.lng)) {
                // 保存緯度與經度
                userModel.user.lat = location.getLatitude();
                // The cache is updated for any change, even when the upload below is skipped.
                userModel.user.lng = location.getLongitude();

                // 本地保存用戶信息
                UserModelPreferences.getInstance(this).setUserModel(userModel.user);

                // 上傳服務器
                if (userModel.user.lat != null && userModel.user.lat > 0d && userModel.user.lng != null
                        && userModel.user.lng > 0d) {
                    // The upload needs both coordinates above zero; positions with a zero or
                    // negative latitude or longitude are only cached.
                    SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                    // Each coordinate is formatted by numberToString6Decimal and the two are
                    // joined as latitude, comma, longitude.
                    params.lat_lng = AppTools.numberToString6Decimal(userModel.user.lat) + ","
                            + AppTools.numberToString6Decimal(userModel.user.lng);

                    new SettingUpdateTask(this, new TaskOverCallback() {

                        @Override
                        public <T> void onTaskOver(T... obj) {
                        }
                    }).start(params);
                }
            }
        }
    }

    /**
     * Gives callers the store button, for example to trigger it with performClick.
     */
    public RelativeLayout getmStoreButton() {
        return mStoreButton;
    }

    /**
     * clickNum counts back-key events inside a 500 ms window; isRefresh is set by the notice
     * pull-to-refresh.
     */
    int clickNum = 0;
    boolean isRefresh = false;

    // 重写返回按钮
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first back-key event toggles the slide menu and is consumed; another back-key event
        // within 500 ms goes to the default handling, which can leave the screen.
        boolean result = false;
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else {

            // While the main page's publish dialog is visible, back goes to the default handling
            // and leaves both the counter and the menu as they are.
            if (mainPageFragment != null && mainPageFragment.publishDialog != null
                    && mainPageFragment.publishDialog.isVisible()) {
                return super.dispatchKeyEvent(event);
            }

            // Every back-key event, of any action, raises the counter.
            clickNum++;
            if (clickNum == 1) {
                if (slideMenu.isOpen()) {
                    slideMenu.close(true);
                } else {
                    // The open call passes false and true.
                    slideMenu.open(false, true);
                }
                // A pooled thread resets the counter after 500 ms, which closes the window for a
                // second press.
                ExecutorHelper.getExecutorService().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        clickNum = 0;
                    }
                });
            } else {
                // Reached on a second back event inside the window.
                return super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    /**
     * Handles the delete dialog: item 0 removes one notice, item 1 clears all notices dated up to
     * the newest one.
     */
    class MsgDeleteDialogItemClickListener extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int which, Integer indexId, View v) {
            dialog.dismiss();
            // indexId is the list index passed in by the long-press handler; it is checked against
            // the current list, since the list may have changed since then.
            if (indexId != null && indexId >= 0 && mMsgDataList != null && mMsgDataList.size() > indexId) {
                final MessageModel msgModel = mMsgDataList.get(indexId);

                switch (which) {
                    case 0: {
                        // intValue selects remove(int), so the item at that index is removed;
                        // passing the Integer would call remove(Object) and look for an equal
                        // element.
                        mMsgDataList.remove(indexId.intValue());
                        mLeftMenuListAdapter.updateList(mMsgDataList);

                        final NoticesDeleteMethodParams params = new NoticesDeleteMethodParams();
                        // The list is updated at once and the server delete runs on a plain
                        // thread; its result is not checked.
                        params.where_id = Long.toString(msgModel.getMsg_id());
                        new Thread() {
                            @Override
                            public void run() {
                                NoticesDeleteAPI.getInstance(MainActivity.this).delete(params);
                            }
                        }.start();
                    }
                    break;
                    case 1: {
                        final NoticesDeleteMethodParams params = new NoticesDeleteMethodParams();
                        if (mMsgDataList != null && mMsgDataList.size() > 0) {
                            // The list starts with the newest notice, so deleting everything dated
                            // at or before it clears all the notices loaded.
                            MessageModel firstMM = mMsgDataList.get(0);
                            if (firstMM != null) {
                                params.where_mctime_le = Long.toString(firstMM.getMsg_date());
                                new Thread() {
                                    @Override
                                    public void run() {
                                        NoticesDeleteAPI.getInstance(MainActivity.this).delete(params);
                                    }
                                }.start();
                                // The list is dropped and the adapter given null; the next refresh
                                // or load-more builds a new list.
                                mMsgDataList = null;
                                mLeftMenuListAdapter.updateList(mMsgDataList);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Holds the bound counter service while it is connected and clears the reference on
     * disconnect.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            getConversationService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            getConversationService = ((CheckConversationService.ServiceBinder) service).getService();
        }
    };

    /**
     * Called from onResume and paired with unbindService in onPause.
     */
    private void startService() {
        Intent intent = new Intent(this, CheckConversationService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    CheckConversationService getConversationService;

    /**
     * Registered only between onResume and onPause, so counts sent while paused are not received.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newConversationCount = intent.getIntExtra("newConversationCount", 0);
            int newNoticeCount = intent.getIntExtra("newNoticeCount", 0);

            if (mainPageFragment != null) {
                // The main page shows its new-info marker when conversations and notices together
                // are above zero.
                if (newConversationCount + newNoticeCount > 0) {
                    mainPageFragment.setNewInfoCountTextStatus(true);
                } else {
                    mainPageFragment.setNewInfoCountTextStatus(false);
                }
            }

            if (mNewTalkCountTv != null) {
                // The talk badge shows the conversation count alone and hides at zero; the extras
                // default to 0 when missing.
                if (newConversationCount > 0) {
                    mNewTalkCountTv.setVisibility(View.VISIBLE);
                    mNewTalkCountTv.setText(String.valueOf(newConversationCount));
                } else {
                    mNewTalkCountTv.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Asks, by broadcast, for the counts to be sent again; they come back through the receiver
     * above.
     */
    private void notifyGetCounter() {
        Intent intent = new Intent("intent_filter_receiver_get_counter_detail_fendaza");
        sendBroadcast(intent);
    }

    /**
     * Requests share content for the WeChat channel with action type 4, to be stored in
     * UserPreferences.
     */
    private void initShareData() {
        SnsActionMethodParams params = new SnsActionMethodParams();
        params.action_type = 4;
        params.socials = new Integer[]{SnsActionMethodParams.SOCIAL_WECHAT};
        new SnsActionTask(this, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                ShareDataModel tempData = (ShareDataModel) obj[1];
                // Stored only when error info is present with code 0 and data was returned;
                // otherwise any earlier stored data is kept.
                if (errorInfo != null && errorInfo.errorCode == 0 && tempData != null) {
                    UserPreferences.getInstance(MainActivity.this).setShareDataModel(tempData);
                }
            }
        }).start(params);
    }

    /**
     * Runs once per creation of the activity, not on each resume.
     */
    private void checkDatesWait() {
        new CheckDatesWaitTask(this, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // This task returns its count at index 0 of the result array, not at index 1 as
                // the other tasks do.
                Integer count = (Integer) obj[0];
                if (count != null && count > 0) {
                    Toast.makeText(MainActivity.this.getApplicationContext(),
                            R.string.you_have_24_h_not_dispose_dates,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, QuickDisposeDatesActivity.class);
                    startActivity(intent);
                }
            }
        }).start();
    }

    /**
     * Saves the right menu's mode, that is, whether the filters or the contacts are visible.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("filterStatus", mFilterMainLayout.getVisibility());
        outState.putInt("contactStatus", mContactsLayout.getVisibility());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The visibility is restored after the base class restores its own state, so the right
        // menu opens in the same mode as before.
        super.onRestoreInstanceState(savedInstanceState);

        mFilterMainLayout.setVisibility(savedInstanceState.getInt("filterStatus"));
        mContactsLayout.setVisibility(savedInstanceState.getInt("contactStatus"));
    }

    /**
     * Shows the video-authentication alert only right after registration; otherwise it does
     * nothing.
     */
    private void checkVideoAuthAlert(boolean afterRegister) {
        if (afterRegister) {
            AlertDialogUtil.checkVideoAuthAlert(afterRegister, this, mUserProfileModel);
        }
    }
}
