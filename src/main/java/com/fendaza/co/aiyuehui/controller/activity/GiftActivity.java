/*
 * Lets the user publish a gift request or offer, either open to everyone (no target user) or aimed
 * at one user named by the "uid" extra. onCreate reads the intent extras, then sets the title and
 * hint. init either builds the form at once or first asks RelDetailTask about the existing
 * relation with that user. An existing deal in WAIT or OK status sends the user to ChatActivity.
 * Otherwise setViewContent loads a tip, either by evaluating a cached JS template or from
 * AppTipTask, and builds the dating-type grid. The title's submit button checks the text and the
 * chosen mDatingType, then sends DealCreateTask, whose callback shows a toast and either finishes
 * or redirects.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.controller.utils.JSEvaluatorUtil;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.DealCreateTask;
import com.fendaza.co.aiyuehui.model.business.RelDetailTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.ConversationLatestModel;
import com.fendaza.co.aiyuehui.pojo.DatingContentModel;
import com.fendaza.co.aiyuehui.pojo.RelDetailResultModel;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.RelDetailMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealStatus;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;
import com.fendaza.co.aiyuehui.view.adapter.DatingContentAdapter;
import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物
 */
public class GiftActivity extends BaseActivity implements View.OnTouchListener {

    //截图后保存图像的路径
    public String mCropImagePath = null;
    /**
     * The touch listener set in setViewContent turns focus-in-touch-mode back on, and onTouch
     * turns it off when the grid is touched, so focus moves between the text box and the grid.
     */
    EditText mGiftContent;  //礼物内容
    /**
     * Shows the tip as HTML, either from JS evaluation in localGetTip or from the server in
     * tipCallback.
     */
    TextView tipsTv;
    /**
     * Rebuilt by initDatingGridViewMap each time initGridView runs; initDatingContentList keeps at
     * most one entry with isSelect true.
     */
    private List<DatingContentModel> mDatingContentList = null;
    private DatingContentAdapter mDatingContentAdapter = null;
    //UI_GridView日期类型
    GridView mDatingContentGridView;
    /**
     * Null means there is no target user; initIntentParams turns a missing or 0 extra into null,
     * and init, getTips and createGift also treat 0 like null.
     */
    private Integer mUID = null;
    private String mUserName = null;
    /**
     * Null when the "current_user_type" extra is missing, because initIntentParams maps its -1
     * default to null.
     */
    Integer currentUserType;
    /**
     * Null when "user_type" is missing; createCallback and getTitleNameResId use null here to mean
     * the gift is not aimed at one user.
     */
    Integer thatUserType;
    //显示tip的error对话框
    DialogFragment errorDialog;
    //对方用户等级，用于传给js
    int thatUserLevel;
    /**
     * Set only when a relation exists but its deal is neither WAIT nor OK; createGift then sends
     * its deal_sign_str with the new deal.
     */
    RelDetailResultModel mRelModel;
    /**
     * Defaults to true when the extra is absent; it is read only when thatUserType is null.
     */
    boolean onFinishIsRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        mGiftContent = (EditText) findViewById(R.id.gift_activity_content);
        tipsTv = (TextView) findViewById(R.id.gift_activity_msg_text);
        mDatingContentGridView = (GridView) findViewById(R.id.gift_activity_content_gridview);
        // Must come before initHints and init, because those read mUID and the user types that
        // this call fills in.
        initIntentParams();
        initTitle(-1);
        initHints();
        init();
    }

    @Override
    protected void onResume() {
        try {
            // The transition sits in try, and super.onResume sits in finally, so the lifecycle
            // call and the page tracking run even if the transition throws.
            overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
        } finally {
            super.onResume();
            MobclickAgent.onPageStart("GiftActivity");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        // Dismisses a retry dialog left open by checkUserRel or tipCallback before the screen
        // pauses.
        if (null != errorDialog) {
            errorDialog.dismiss();
        }
        try {
            overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
        } finally {
            super.onPause();
            MobclickAgent.onPageEnd("GiftActivity");
            MobclickAgent.onPause(this);
        }
    }

    private void init() {
        // With no target user the form is built at once; with one, the relation must be checked
        // first, because it may redirect to chat.
        if (null == mUID || 0 == mUID) {
            setViewContent();
        } else {
            checkUserRel();
        }
    }

    //发布礼物时校验关系
    private void checkUserRel() {
        // Not cancelable; hidden first thing in the callback on every path.
        showProgressBar(R.string.loading, false);
        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = mUID;
        new RelDetailTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                // The task hands back the error info in slot 0 and the relation result in slot 1.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
                // If the call succeeds but relModel or rel is null, there is no existing relation
                // and the form is set up directly.
                if (null != errorInfo && errorInfo.errorCode == 0) {
                    if (null != relModel && null != relModel.rel) {
                        // A pending or accepted deal already exists, so the user is taken to chat,
                        // with the other user as sender. finish keeps this form off the back
                        // stack.
                        if (EDealStatus.WAIT == relModel.rel.deal_status ||
                                EDealStatus.OK == relModel.rel.deal_status) {
                            //跳进聊天房间
                            ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                            conversationLatestModel.sender= relModel.user;
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("conversationLatestModel", conversationLatestModel);
                            startActivity(intent);
                            finish();
                        } else {
                            // Kept so the new deal can replace this one through its deal_sign_str.
                            mRelModel = relModel;
                            setViewContent();
                        }
                    } else {
                        setViewContent();
                    }
                } else {
                    //弹出一个对话框，询问用户是否要重新校验关系加载数据
                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    StringBuilder titleStr = new StringBuilder();
                    titleStr.append("获取数据失败:\t");
                    if (null != errorInfo && null != errorInfo.errorMsg) {
                        titleStr.append(errorInfo.errorMsg);
                    }
                    titleStr.append("\t是否重新加载？");
                    params.mTitleStr = titleStr.toString();
                    params.mItems = new String[]{getString(R.string.yes), getString(R.string.no)};
                    params.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            // Position 0 is the "yes" item and reruns the check, which shows
                            // progress again. "No" only dismisses, so the tip and grid stay empty
                            // and submit fails for lack of a dating type.
                            if (0 == position) {
                                checkUserRel();
                            }
                        }
                    };
                    params.fragmentManager = getSupportFragmentManager();
                    params.fragmentTag = "errorDialog";
                    // Kept in errorDialog so onPause can dismiss it.
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                }
            }
        }).start(params);
    }

    private void setViewContent() {
        // Runs only once the relation check passes or when there is no target, so the tip and grid
        // are never built before that.
        getTips();
        initGridView();
        mGiftContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_DOWN and returns false, so the EditText still gets the
                // touch and places its cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInputFromInputMethod(mGiftContent.getWindowToken(), 0);
                    mGiftContent.setFocusableInTouchMode(true);
                    mGiftContent.requestFocus();
                }
                return false;
            }
        });
    }

    private void initHints() {
        //如果没有uid
        if (null == thatUserType) {
            //如果是男人
            if (null != currentUserType && currentUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                mGiftContent.setHint(R.string.gift_hint);
            } else if (null != currentUserType && currentUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                mGiftContent.setHint(R.string.want_which_gift);
            }
        }
        //如果有uid
        else {
            if (thatUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                mGiftContent.setHint(R.string.want_which_gift);
            } else if (thatUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                mGiftContent.setHint(R.string.gift_hint);
            }
        }
    }

    //获取提示语
    private void getTips() {
        ETextNotifyType tipType;
        // Uses the same uid rule as createGift, so the tip always matches the deal type that will
        // be sent.
        if (null == mUID || 0 == mUID) {
            tipType = ETextNotifyType.ORM_GIFT;
        } else {
            tipType = ETextNotifyType.ORO_GIFT;
        }
        ConfigPreference config = ConfigPreference.getInstance(mContext);
        String js = null;
        if (tipType == ETextNotifyType.ORM_GIFT) {
            js = config.getTipOMGift();
        } else if (tipType == ETextNotifyType.ORO_GIFT) {
            js = config.getTipOOGift();
        }
        // An empty or missing cached template falls back to the server; otherwise no network call
        // is made.
        if (null == js || js.length() <= 0) {
            httpGetTip(tipType);
        } else {
            localGetTip(tipType, js);
        }
    }

    //使用本地变量拼装tip
    private void localGetTip(ETextNotifyType tipType, String js) {
        if (tipType == ETextNotifyType.ORM_GIFT) {
            // Each builder swaps the placeholders and puts variable scripts in front of the
            // template, so the template's references resolve when it is evaluated.
            js = buildOMGiftJS(js);
        } else if (tipType == ETextNotifyType.ORO_GIFT) {
            js = buildOOGiftJS(js);
        }
        LogUtils.SystemOut(" tips gift js = " + js);
        JsEvaluator jsEvaluator = new JsEvaluator(this);
        // The callback gets the script's string result and renders it as HTML, just like a server
        // tip.
        jsEvaluator.evaluate(js, new JsCallback() {
            @Override
            public void onResult(String s) {
                tipsTv.setText(Html.fromHtml(s));
            }
        });
    }

    //构建O&M类型的变量js
    private String buildOMGiftJS(String js) {
        // Every "$me$" becomes the identifier me, and "$useHtml$" becomes 1. The script from
        // getMeObjForJS is placed in front, so it runs before the template.
        String s = js.replace("$me$", "me").replace("$useHtml$", "1");
        String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
        return meObj + s;
    }

    //构建O&O类型的变量js
    private String buildOOGiftJS(String js) {
        String s = js.replace("$me$", "me").replace("$user$", "user")
                .replace("$useHtml$", "1");
        String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
        // The other user's script is built only from thatUserLevel, which is 0 when the
        // "userLevel" extra was missing.
        String userObj = JSEvaluatorUtil.getUserObjForJS(thatUserLevel);
        return meObj + userObj + s;
    }

    //访问接口方式获取tip（若ConfigPreference中不存在js模板时使用）
    private void httpGetTip(ETextNotifyType tipType) {
        // Hidden again in tipCallback.
        showProgressBar(R.string.loading, false);
        TipMethodParams params = new TipMethodParams();
        params.type = tipType;
        if (params.type == ETextNotifyType.ORO_GIFT) {
            // Only the ORO_GIFT tip refers to a specific user, so ref_id is sent only then.
            params.ref_id = mUID;
        }
        params.use_html = 1;
        //无价格，传0
        params.price = 0;
        new AppTipTask(mContext, tipCallback).start(params);
    }

    //获得tips回调
    TaskOverCallback tipCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            // Only slot 1 is read and the error info is ignored. A null model or a null tip shows
            // the retry dialog.
            AppTipModel tipModel = (AppTipModel) obj[1];
            if (null != tipModel && tipModel.tip != null) {
                tipsTv.setText(Html.fromHtml(tipModel.tip));
            } else {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.get_nothing_tips);
                params.mItems = new String[]{getString(R.string.yes), getString(R.string.no)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        if (0 == position) {
                            // Calls getTips again, not httpGetTip, so a template cached in the
                            // meantime would be used.
                            getTips();
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "errorDialog";
                errorDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        }
    };

    //接受从上一页传递过来的信息
    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The 0 default and a real 0 both become null, so they can't be told apart later.
            mUID = intent.getIntExtra("uid", 0);
            if (mUID == 0) {
                mUID = null;
            }
            mUserName = intent.getStringExtra("user_name");
            // -1 is the "missing" sentinel for both user types.
            thatUserType = intent.getIntExtra("user_type", -1);
            if (thatUserType == -1) {
                thatUserType = null;
            }
            currentUserType = intent.getIntExtra("current_user_type", -1);
            if (currentUserType == -1) {
                currentUserType = null;
            }
            thatUserLevel = intent.getIntExtra("userLevel", 0);
            onFinishIsRedirect = intent.getBooleanExtra("onViewFinishIsRedirect", true);
        }
    }

    //发送礼物预判的方法
    private boolean preparSendGift() {
        String giftContent = mGiftContent.getText().toString();
        // Only an empty string is rejected; text of only spaces passes.
        if (null == giftContent || giftContent.length() <= 0) {
            Toast.makeText(mContext, R.string.add_gift_tips, Toast.LENGTH_LONG).show();
            return false;
        } else if (null == mDatingType) {
            Toast.makeText(mContext, R.string.date_type_is_null, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_gift_title;
    }

    @Override
    protected void initTitleLeftButton() {
        // The left button cancels with RESULT_CANCELED.
        setTitleButton(true, true, R.drawable.arrow_down, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initTitleRightButton() {
        // The right button submits; all checks happen in createGift via preparSendGift.
        setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGift();
            }
        });
    }

    private void createGift() {
        if (preparSendGift()) {
            // Hidden first thing in createCallback.
            showProgressBar(R.string.submiting, false);
            DealCreateMethodParams params = new DealCreateMethodParams();
            if (null == mUID || 0 == mUID) {
                //O->M=gift
                params.action_type = EDealActionType.OM_GIFT;
            } else {
                //O->O=gift
                params.action_type = EDealActionType.OO_GIFT;
                params.uid = mUID;
                //如果时编辑替换模式，则传递上个交易的sign_str
                if (null != mRelModel && null != mRelModel.rel) {
                    params.deal_sign_str = mRelModel.rel.deal_sign_str;
                }
            }
            params.gift_name = mGiftContent.getText().toString();
            params.date_content_type = mDatingType;
            new DealCreateTask(mContext, createCallback).start(params);
        }
    }

    //发布礼物回调函数
    TaskOverCallback createCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // On success the branch depends on thatUserType, not mUID. With no target type and the
            // redirect on, it opens MyTimeLineActivity with default_selected 2, then sets
            // RESULT_OK and finishes. With the redirect off it finishes without setting a result.
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (null != errorInfo && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                //通过M发起的约会完成后跳转到我的排期
                if (null == thatUserType) {
                    if (onFinishIsRedirect) {
                        Intent intent = new Intent(mContext, MyTimeLineActivity.class);
                        intent.putExtra("default_selected", 2);
                        startActivity(intent);
                    } else {
                        finish();
                        return;
                    }
                }
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the screen stays open, so the user can edit and submit again.
                StringBuilder msgStr = new StringBuilder();
                msgStr.append("礼物发布失败:");
                if (errorInfo != null && null != errorInfo.errorMsg) {
                    msgStr.append(errorInfo.errorMsg);
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected int getTitleNameResId() {
        // -1 means either that the title was already written into mTitleNameView or that no user
        // type matched. For example, a USER_TYPE_SUCCESS_MAN target with user_name "A" shows
        // "求A赠送礼物" and returns -1.
        int resValue = -1;
        if (null == thatUserType) {
            if (null != currentUserType && currentUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                resValue = R.string.handsel_gifts;
            } else if (null != currentUserType && currentUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                resValue = R.string.want_gift;
            }
        } else {
            if (thatUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                if (null != mUserName) {
                    mTitleNameView.setText("求" + mUserName + "赠送礼物");
                    resValue = -1;
                } else {
                    resValue = R.string.want_gift;
                }
            } else if (thatUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                if (null != mUserName) {
                    mTitleNameView.setText("赠送" + mUserName + "礼物");
                    resValue = -1;
                } else {
                    resValue = R.string.handsel_gifts;
                }
            }
        }
        return resValue;
    }

    //初始化gridview
    private void initGridView() {
        // Builds a fresh list and adapter each time, so any earlier selection is lost when
        // setViewContent runs again.
        initDatingGridViewMap();
        mDatingContentAdapter = new DatingContentAdapter(GiftActivity.this, mDatingContentList);
        mDatingContentGridView.setAdapter(mDatingContentAdapter);
        mDatingContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changes the selection in the list, then hands the same list back to the adapter
                // so it redraws.
                initDatingContentList(position);
                mDatingContentAdapter.updateAdapter(mDatingContentList);
            }
        });
        // The activity itself is the grid's touch listener, and it takes the keyboard and focus
        // away from the text box.
        mDatingContentGridView.setOnTouchListener(this);
    }

    //点击日期选择之后调用的方法
    private void initDatingContentList(int position) {
        // The old state is read before every flag is cleared. For example, with DINNER selected,
        // tapping MOVIE selects MOVIE and sets mDatingType to MOVIE. Tapping MOVIE again clears
        // every flag and sets mDatingType to null.
        final boolean isSelect = mDatingContentList.get(position).isSelect;
        for (DatingContentModel model : mDatingContentList) {
            model.isSelect = false;
        }
        mDatingContentList.get(position).isSelect = !isSelect;
        if (isSelect) {
            mDatingType = null;
        } else {
            mDatingType = mDatingContentList.get(position).datingType;
        }
    }

    /**
     * Null until a grid item is selected, and set back to null when it is deselected.
     */
    private EDatingType mDatingType = null;

    //待选日期约束条件初始化
    private void initDatingGridViewMap() {
        // Eight fixed entries, and their order is the grid position passed to
        // initDatingContentList.
        mDatingContentList = new ArrayList<DatingContentModel>();
        DatingContentModel contentModel = new DatingContentModel();
        contentModel.datingType = EDatingType.DINNER;
        contentModel.resImg = R.drawable.date_dinner;
        contentModel.resSelectImg = R.drawable.date_dinner_sel;
        contentModel.resText = R.string.have_dinner;
        mDatingContentList.add(contentModel);

        DatingContentModel contentModel1 = new DatingContentModel();
        contentModel1.datingType = EDatingType.MOVIE;
        contentModel1.resImg = R.drawable.date_movie;
        contentModel1.resSelectImg = R.drawable.date_movie_sel;
        contentModel1.resText = R.string.watching_movies;
        mDatingContentList.add(contentModel1);

        DatingContentModel contentModel2 = new DatingContentModel();
        contentModel2.datingType = EDatingType.BAR;
        contentModel2.resImg = R.drawable.date_drink;
        contentModel2.resSelectImg = R.drawable.date_drink_sel;
        contentModel2.resText = R.string.have_drink;
        mDatingContentList.add(contentModel2);

        DatingContentModel contentModel3 = new DatingContentModel();
        contentModel3.datingType = EDatingType.SHOPPING;
        contentModel3.resImg = R.drawable.date_shopping;
        contentModel3.resSelectImg = R.drawable.date_shopping_sel;
        contentModel3.resText = R.string.shopping;
        mDatingContentList.add(contentModel3);

        DatingContentModel contentModel4 = new DatingContentModel();
        contentModel4.datingType = EDatingType.SPORT;
        contentModel4.resImg = R.drawable.date_sport;
        contentModel4.resSelectImg = R.drawable.date_sport_sel;
        contentModel4.resText = R.string.sport;
        mDatingContentList.add(contentModel4);

        DatingContentModel contentModel5 = new DatingContentModel();
        contentModel5.datingType = EDatingType.SPA;
        contentModel5.resImg = R.drawable.date_salon;
        contentModel5.resSelectImg = R.drawable.date_salon_sel;
        contentModel5.resText = R.string.cosmetology;
        mDatingContentList.add(contentModel5);

        DatingContentModel contentModel6 = new DatingContentModel();
        contentModel6.datingType = EDatingType.TRAVEL;
        contentModel6.resImg = R.drawable.date_travel;
        contentModel6.resSelectImg = R.drawable.date_travel_sel;
        contentModel6.resText = R.string.travel;
        mDatingContentList.add(contentModel6);

        DatingContentModel contentModel7 = new DatingContentModel();
        contentModel7.datingType = EDatingType.SEX;
        contentModel7.resImg = R.drawable.date_casual;
        contentModel7.resSelectImg = R.drawable.date_casual_sel;
        contentModel7.resText = R.string.no_limit_dating;
        mDatingContentList.add(contentModel7);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only when the text box has focus. Returning false lets the grid still deliver the
        // item click.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mGiftContent.isFocused()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mGiftContent.getWindowToken(), 0);
            mGiftContent.setFocusableInTouchMode(false);
            mGiftContent.clearFocus();
        }
        return false;
    }
}
