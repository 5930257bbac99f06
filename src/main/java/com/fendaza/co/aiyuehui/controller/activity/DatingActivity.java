/*
 * Lets the user either publish an open date or invite one given user to a date, by picking one of
 * eight date types and entering a whole-number price. onCreate binds the views and reads the
 * intent extras, then sets the title and the price hint. init then either queries the relationship
 * with the other user through RelDetailTask or goes straight to setViewContent, which loads the
 * tip text and the type grid; an existing waiting or successful deal jumps to ChatActivity
 * instead. The tip comes from a cached script in ConfigPreference run by JsEvaluator, or from
 * AppTipTask when nothing is cached. Submitting validates the input and sends DealCreateTask,
 * whose shared callback finishes the screen or shows the error.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class DatingActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Grid options, rebuilt by initDatingGridViewMap each time initGridView runs; their isSelect
     * flags hold at most one selection.
     */
    private List<DatingContentModel> mDatingContentList = null;
    private DatingContentAdapter mDatingContentAdapter = null;
    /**
     * Date type picked in the grid, or null when nothing is selected; preparDateSend refuses to
     * submit while it is null.
     */
    private EDatingType mDatingType = null;
    /**
     * Id of the invited user; null (the extra was missing or 0) means an open date, which switches
     * both the tip type and the deal action type.
     */
    private Integer mUID = null;
    private String mUserName = null;
    /**
     * Both come from int extras with -1 mapped to null; initHints prefers the other party's type
     * and falls back to the current user's.
     */
    Integer currentUserType,//当前用户类型
            thatUserType; //对方用户类型
    /**
     * Passed into the tip script as the user object for invitations; defaults to 0 when the extra
     * is missing.
     */
    int thatUserLevel;//对方用户地位；
    /**
     * Relationship kept from checkUserRel only when its deal is neither WAIT nor OK; its
     * deal_sign_str goes out with an invitation.
     */
    RelDetailResultModel mRelModel;
    /**
     * Defaults to true; when false, a successful open date just finishes without opening the
     * timeline and without setting a result.
     */
    boolean onFinishIsRedirect;
    /**
     * Last retry dialog shown after a failed relationship query or tip load.
     */
    DialogFragment errorDialog;

    LinearLayout parentLayout;
    ScrollView scrollView;

    /**
     * 约会详情提示内容
     */

    TextView tipsTv;
    /**
     * 约会类型
     */

    GridView mDatingContentGridView;
    /**
     * 报价
     */

    EditText mDatingEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating);

        parentLayout = (LinearLayout) findViewById(R.id.activity_dating_layout);
        scrollView = (ScrollView) findViewById(R.id.dating_activity_scrollView);
        tipsTv = (TextView) findViewById(R.id.dating_activity_msg_text);
        mDatingContentGridView = (GridView) findViewById(R.id.dating_activity_content_gridview);
        mDatingEditText = (EditText) findViewById(R.id.dating_activity_pay_price);

        initIntentParams();
        initTitle(-1);
        initHints();
        init();
    }

    @Override
    protected void onResume() {
        // The finally block makes sure super.onResume and the analytics calls run even if setting
        // the transition throws.
        try {
            overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
        } finally {
            super.onResume();
            MobclickAgent.onPageStart("DatingActivity");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        try {
            overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
        } finally {
            super.onPause();
            MobclickAgent.onPageEnd("DatingActivity");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 初始化界面：有对方uid时先查询双方关系，约会已在等待或已成功则直接进入聊天；否则正常显示界面
     */

    private void init() {
        // Only invitations need the relationship check first; an open date shows the form at once.
        if (mUID != null && mUID != 0) {
            checkUserRel();
        } else {
            setViewContent();
        }
    }

    /**
     * Shows a blocking progress bar while RelDetailTask queries the relationship with mUID, then
     * routes by the result.
     */
    private void checkUserRel() {
        showProgressBar(R.string.loading, false);
        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = mUID;
        new RelDetailTask(mContext, new TaskOverCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                // The callback passes the error info in obj[0] and the model in obj[1].
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
                // A missing error info is treated as a failure, the same as a non-zero code.
                if (errorInfo == null || errorInfo.errorCode != 0) {
                    AlertDialogUtil.AlertDialogParams alertParams = new AlertDialogUtil.AlertDialogParams();
                    StringBuilder titleStr = new StringBuilder();
                    // The title has the form "failed to load: <server message> reload?", and the
                    // message part is left out when the server gave none.
                    titleStr.append("获取数据失败:\t");
                    if (errorInfo != null && errorInfo.errorMsg != null)
                        titleStr.append(errorInfo.errorMsg);
                    titleStr.append("\t是否重新加载？");
                    alertParams.mTitleStr = titleStr.toString();
                    alertParams.mItems = new String[]{
                            getString(R.string.yes), getString(R.string.no)
                    };
                    alertParams.mSingleItemsClickListener = new DialogItemClickListener() {

                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog,
                                                              int position, Integer indexId, View view) {
                            dialog.dismiss();
                            // Position 0 is the "yes" item, which reruns the whole query with a
                            // new task; "no" leaves the screen without content.
                            if (position == 0) {
                                checkUserRel();
                            }

                        }
                    };
                    alertParams.fragmentManager = getSupportFragmentManager();
                    alertParams.fragmentTag = "errorDialog";
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);

                } else {
                    if (relModel != null && relModel.rel != null) {
                        // A deal that is already waiting or done is not created again: the chat
                        // with that user opens and this screen finishes, so Back does not return
                        // here.
                        if (relModel.rel.deal_status == EDealStatus.WAIT
                                || relModel.rel.deal_status == EDealStatus.OK) {
                            ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                            conversationLatestModel.sender = relModel.user;
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("conversationLatestModel", conversationLatestModel);
                            startActivity(intent);
                            finish();
                        } else {
                            mRelModel = relModel;
                            setViewContent();
                        }
                    } else {
                        // With no relationship in the result, the screen behaves as if there were
                        // none and the deal is sent without a sign string.
                        setViewContent();
                    }
                }

            }

        }).start(params);
    }

    /**
     * Shared by both init paths once the screen may show content: first the tip, then the type
     * grid.
     */
    private void setViewContent() {
        getTips();
        initGridView();
    }

    /**
     * Picks the price hint from the user types. If the invited user is a success man, the current
     * user asks for a benefit. If the invited user is a glamour woman, the current user pays. With
     * no other party, the current user's own type decides. Any other type keeps the layout's hint.
     */
    private void initHints() {
        if (thatUserType == null) {
            if (currentUserType != null && currentUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                mDatingEditText.setHint(R.string.dating_pay_hint);
            } else if (currentUserType != null && currentUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                mDatingEditText.setHint(R.string.want_benefit);
            }
        } else {
            if (thatUserType == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN) {
                mDatingEditText.setHint(R.string.want_benefit);
            } else if (thatUserType == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN) {
                mDatingEditText.setHint(R.string.dating_pay_hint);
            }
        }
        // Touches on the background go to onTouch, which hides the keyboard and drops focus from
        // the price field.
        scrollView.setOnTouchListener(this);
        parentLayout.setOnTouchListener(this);
        mDatingEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN this turns touch focus back on, because onTouch turned it off.
                // Returning false lets the EditText still handle the touch, for example placing
                // the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInputFromInputMethod(mDatingEditText.getWindowToken(), 0);
                    mDatingEditText.setFocusableInTouchMode(true);
                    mDatingEditText.requestFocus();
                }
                return false;
            }
        });
        mDatingEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus refreshes the tip, so it reflects the price just entered.
                if (!hasFocus)
                    getTips();
            }
        });
    }

    /**
     * Chooses the tip type from mUID (ORO for an invitation, ORM for an open date). If
     * ConfigPreference holds a non-empty script for that type it runs the script locally;
     * otherwise it asks the server.
     */
    private void getTips() {
        ETextNotifyType tipType = null;
        if (mUID != null && mUID != 0) {
            tipType = ETextNotifyType.ORO_DATING;
        } else {
            tipType = ETextNotifyType.ORM_DATING;
        }
        ConfigPreference config = ConfigPreference.getInstance(mContext);
        String js = null;
        if (tipType == ETextNotifyType.ORM_DATING) {
            js = config.getTipOMDate();
        } else if (tipType == ETextNotifyType.ORO_DATING) {
            js = config.getTipOODate();
        }

        if (js != null && js.length() > 0) {
            localGetTip(tipType, js);
        } else {
            httpGetTip(tipType);
        }

    }

    /**
     * Fills the cached script with the current data and runs it in JsEvaluator; the string result
     * is shown as HTML in the tip view.
     */
    private void localGetTip(ETextNotifyType tipType, String js) {
        String jsCode = js;
        if (tipType == ETextNotifyType.ORM_DATING) {
            jsCode = buildOMDateJS(js);
        } else if (tipType == ETextNotifyType.ORO_DATING) {
            jsCode = buildOODateJS(js);
        }

        LogUtils.SystemOut("  tips date js = " + jsCode);

        JsEvaluator jsEvaluator = new JsEvaluator(this);
        jsEvaluator.evaluate(jsCode, new JsCallback() {

            @Override
            public void onResult(String s) {
                tipsTv.setText(Html.fromHtml(s));
            }
        });
    }

    /***
     * 拼接发布约会提示的脚本：me 与 price 对象加上缓存的提示脚本
     */
    private String buildOMDateJS(String js) {
        // The placeholders become plain variable names that the prepended object declarations
        // define, and $useHtml$ becomes 1 so the script's output suits Html.fromHtml. The
        // declarations must come before the code so they exist when it runs.
        String code = js.replace("$me$", "me").replace("$price$", "price").replace("$useHtml$", "1");
        String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
        String priceObj = JSEvaluatorUtil.getPriceObjForJS(mDatingEditText);
        return meObj + priceObj + code;
    }

    /***
     * 拼接邀请约会提示的脚本：me、user 与 price 对象加上缓存的提示脚本
     */
    private String buildOODateJS(String js) {
        // Same as buildOMDateJS, with a user object built from thatUserLevel placed between me and
        // price.
        String code = js.replace("$me$", "me").replace("$user$", "user").replace("$price$", "price")
                .replace("$useHtml$", "1");
        String meObj = JSEvaluatorUtil.getMeObjForJS(mContext);
        String userObj = JSEvaluatorUtil.getUserObjForJS(thatUserLevel);
        String priceObj = JSEvaluatorUtil.getPriceObjForJS(mDatingEditText);
        return meObj + userObj + priceObj + code;
    }

    /**
     * Asks the server for the tip, sending ref_id only for invitations and always asking for HTML.
     */
    private void httpGetTip(ETextNotifyType tipType) {
        showProgressBar(R.string.loading, false);
        TipMethodParams params = new TipMethodParams();
        params.type = tipType;
        if (params.type == ETextNotifyType.ORO_DATING) {
            params.ref_id = mUID;
        }
        params.use_html = 1;
        // The price sent is 0 for blank input and also for text that does not parse; for example
        // "12a" fails parseInt and leaves price at 0.
        if (mDatingEditText.getText() != null && !mDatingEditText.getText().toString().trim().equals("")) {
            int price = 0;
            try {
                price = Integer.parseInt(mDatingEditText.getText().toString().trim());
            } catch (NumberFormatException e) {
            }
            params.price = price;
        } else {
            params.price = 0;
        }

        new AppTipTask(mContext, new TaskOverCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                // Only obj[1] is read here: a missing model or missing tip text both lead to the
                // retry dialog.
                AppTipModel tipModel = (AppTipModel) obj[1];
                if (tipModel == null || tipModel.tip == null) {
                    // isFinishing keeps the dialog from being shown on a screen that is already
                    // closing.
                    if (DatingActivity.this != null && !isFinishing()) {
                        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                        params.mTitleStr = getString(R.string.get_nothing_tips);
                        params.mItems = new String[]{getString(R.string.yes), getString(R.string.no)};
                        params.mSingleItemsClickListener = new DialogItemClickListener() {

                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId,
                                                                  View view) {
                                dialog.dismiss();
                                if (position == 0) {
                                    // "Yes" reruns getTips, which may take the local-script path
                                    // if a script has been cached by then.
                                    getTips();
                                }
                            }
                        };
                        params.fragmentManager = getSupportFragmentManager();
                        params.fragmentTag = "errorDialog";
                        errorDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                    }
                } else {
                    tipsTv.setText(Html.fromHtml(tipModel.tip));
                }

            }
        }).start(params);

    }

    /**
     * Maps a uid of 0 and user types of -1 to null, so later null checks mean "absent". If there
     * is no intent at all, every field keeps its default and onFinishIsRedirect stays false.
     */
    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mUID = intent.getIntExtra("uid", 0);
            if (mUID == 0)
                mUID = null;
            mUserName = intent.getStringExtra("user_name");
            thatUserType = intent.getIntExtra("user_type", -1);
            if (thatUserType == -1)
                thatUserType = null;
            currentUserType = intent.getIntExtra("current_user_type", -1);
            if (currentUserType == -1)
                currentUserType = null;
            thatUserLevel = intent.getIntExtra("userLevel", 0);
            onFinishIsRedirect = intent.getBooleanExtra("onViewFinishIsRedirect", true);
        }

    }

    /**
     * Passes only when the text is non-empty, a date type is selected, and the trimmed text parses
     * as an int. For example "  200 " passes, while "" or "2.5" fails; "   " gets past the length
     * check but fails the parse.
     */
    private boolean preparDateSend() {
        String datingContent = mDatingEditText.getText().toString();

        if (datingContent == null || datingContent.length() <= 0 || mDatingType == null)
            return false;

        try {
            Integer.parseInt(datingContent.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_dating_title;
    }

    @Override
    protected void initTitleLeftButton() {
        // The arrow-down back button cancels with RESULT_CANCELED.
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
        setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTips starts its own request or script, which runs alongside the deal creation
                // and does not block it.
                getTips();// 刷新提示
                createDeal();// 创建约会
            }
        });

    }

    /**
     * 约会创建
     */
    TaskOverCallback createCallback = new TaskOverCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                if (thatUserType == null) {
                    // redirect time line
                    if (!onFinishIsRedirect) {
                        finish();
                        return;
                    } else {
                        Intent intent = new Intent(mContext, MyTimeLineActivity.class);
                        intent.putExtra("default_selected", 2);
                        startActivity(intent);
                    }
                }
                setResult(RESULT_OK);
                finish();
            } else {
                StringBuilder msgStr = new StringBuilder();
                msgStr.append("约会发布失败:");
                if (errorInfo != null && errorInfo.errorMsg != null)
                    msgStr.append(errorInfo.errorMsg);
                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Open dates use OM_DATE and invitations use OO_DATE; an invitation also carries the deal sign
     * string when checkUserRel kept a relationship. parseInt cannot fail here, because
     * preparDateSend has already parsed the same trimmed text. uid stays null for open dates.
     */
    private void createDeal() {
        if (preparDateSend()) {
            showProgressBar(R.string.submiting, false);
            DealCreateMethodParams params = new DealCreateMethodParams();
            if (mUID == null || mUID == 0) {
                params.action_type = EDealActionType.OM_DATE;
            } else {
                params.action_type = EDealActionType.OO_DATE;
                if (mRelModel != null && mRelModel.rel != null) {
                    params.deal_sign_str = mRelModel.rel.deal_sign_str;
                }
            }
            params.date_price = Integer.parseInt(mDatingEditText.getText().toString().trim());
            params.date_content_type = mDatingType;
            params.uid = mUID;
            new DealCreateTask(mContext, createCallback).start(params);
        } else {
            Toast.makeText(mContext, R.string.add_date_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With a user name the title text is set directly and -1 is returned in place of a resource
     * id. This depends on onCreate calling initIntentParams before initTitle.
     */
    @Override
    protected int getTitleNameResId() {
        if (mUserName != null) {
            mTitleNameView.setText("邀请" + mUserName + "约会");
            return -1;
        }
        return R.string.sponsor_dating;
    }

    /**
     * Builds the eight options in grid order; each one has a normal image, a selected image, a
     * label and its date type.
     */
    private void initDatingGridViewMap() {
        mDatingContentList = new ArrayList<>();
        DatingContentModel contentModel1 = new DatingContentModel();
        contentModel1.datingType = EDatingType.DINNER;
        contentModel1.resImg = R.drawable.date_dinner;
        contentModel1.resSelectImg = R.drawable.date_dinner_sel;
        contentModel1.resText = R.string.have_dinner;
        mDatingContentList.add(contentModel1);

        DatingContentModel contentModel2 = new DatingContentModel();
        contentModel2.datingType = EDatingType.MOVIE;
        contentModel2.resImg = R.drawable.date_movie;
        contentModel2.resSelectImg = R.drawable.date_movie_sel;
        contentModel2.resText = R.string.watching_movies;
        mDatingContentList.add(contentModel2);

        DatingContentModel contentModel3 = new DatingContentModel();
        contentModel3.datingType = EDatingType.BAR;
        contentModel3.resImg = R.drawable.date_drink;
        contentModel3.resSelectImg = R.drawable.date_drink_sel;
        contentModel3.resText = R.string.have_drink;
        mDatingContentList.add(contentModel3);

        DatingContentModel contentModel4 = new DatingContentModel();
        contentModel4.datingType = EDatingType.SHOPPING;
        contentModel4.resImg = R.drawable.date_shopping;
        contentModel4.resSelectImg = R.drawable.date_shopping_sel;
        contentModel4.resText = R.string.shopping;
        mDatingContentList.add(contentModel4);

        DatingContentModel contentModel5 = new DatingContentModel();
        contentModel5.datingType = EDatingType.SPORT;
        contentModel5.resImg = R.drawable.date_sport;
        contentModel5.resSelectImg = R.drawable.date_sport_sel;
        contentModel5.resText = R.string.sport;
        mDatingContentList.add(contentModel5);

        DatingContentModel contentModel6 = new DatingContentModel();
        contentModel6.datingType = EDatingType.SPA;
        contentModel6.resImg = R.drawable.date_salon;
        contentModel6.resSelectImg = R.drawable.date_salon_sel;
        contentModel6.resText = R.string.cosmetology;
        mDatingContentList.add(contentModel6);

        DatingContentModel contentModel7 = new DatingContentModel();
        contentModel7.datingType = EDatingType.TRAVEL;
        contentModel7.resImg = R.drawable.date_travel;
        contentModel7.resSelectImg = R.drawable.date_travel_sel;
        contentModel7.resText = R.string.travel;
        mDatingContentList.add(contentModel7);

        DatingContentModel contentModel8 = new DatingContentModel();
        contentModel8.datingType = EDatingType.SEX;
        contentModel8.resImg = R.drawable.date_casual;
        contentModel8.resSelectImg = R.drawable.date_casual_sel;
        contentModel8.resText = R.string.no_limit_dating;
        mDatingContentList.add(contentModel8);

    }

    private void initGridView() {
        initDatingGridViewMap();
        mDatingContentAdapter = new DatingContentAdapter(this, mDatingContentList);
        mDatingContentGridView.setAdapter(mDatingContentAdapter);
        mDatingContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mActIndex, long id) {
                initDatingContentList(mActIndex);
                // After the selection changes, the adapter is given the same list again so the
                // selected images redraw.
                mDatingContentAdapter.updateAdapter(mDatingContentList);
            }
        });
        // Touches on the grid also hide the keyboard, through onTouch.
        mDatingContentGridView.setOnTouchListener(this);
    }

    /**
     * Toggles a single selection: all flags are cleared and then the tapped one is flipped. For
     * example, tapping MOVIE while DINNER is selected selects MOVIE; tapping DINNER again while it
     * is selected leaves nothing selected and mDatingType null.
     */
    private void initDatingContentList(int position) {
        boolean isSelect = mDatingContentList.get(position).isSelect;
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
     * On ACTION_DOWN with the price field focused, it hides the keyboard, disables touch focus and
     * clears focus. Clearing focus fires the focus listener, which refreshes the tip. Returning
     * false keeps the touched view's normal handling, such as scrolling or item clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mDatingEditText.isFocused()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mDatingEditText.getWindowToken(), 0);
                mDatingEditText.setFocusableInTouchMode(false);
                mDatingEditText.clearFocus();
            }
        }
        return false;
    }

}
