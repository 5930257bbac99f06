package com.fendaza.co.aiyuehui.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.ChatActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.model.business.AppTipTask;
import com.fendaza.co.aiyuehui.model.business.DealActionTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.pojo.AppTipModel;
import com.fendaza.co.aiyuehui.pojo.DatesModel;
import com.fendaza.co.aiyuehui.pojo.RelationshipModel;
import com.fendaza.co.aiyuehui.pojo.dto.DealActionMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.TipMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealType;
import com.fendaza.co.aiyuehui.pojo.enums.EDenyType;
import com.fendaza.co.aiyuehui.pojo.enums.ETextNotifyType;

/**
 * 约会列表行上的接受、拒绝、取消邀请。
 * The deal buttons of a DatesAdapter row, shared by DatesFragment and QuickDisposeDatesActivity.
 * They do what the bottom buttons of ChatActivity do for one conversation.
 */
public class DealActionUtil {

    /**
     * Deny types in the order of ChatActivity's refuse reasons, so the chosen position maps to the
     * same reason as in the chat.
     */
    private static final EDenyType[] DENY_TYPES_FOR_OO_CASH = new EDenyType[]{EDenyType.NOT_INTERESTED,
            EDenyType.TOO_FEW_PHOTOS, EDenyType.NOT_LIKE_DATING_TYPE, EDenyType.NOT_EXPECTED_PRICE, EDenyType.TOO_FAR};
    private static final EDenyType[] DENY_TYPES_FOR_OO_GIFT = new EDenyType[]{EDenyType.NOT_INTERESTED,
            EDenyType.TOO_FEW_PHOTOS, EDenyType.NOT_LIKE_DATING_TYPE, EDenyType.NOT_LIKE_GIFT, EDenyType.TOO_FAR};
    private static final EDenyType[] DENY_TYPES_FOR_OM = new EDenyType[]{EDenyType.NOT_INTERESTED,
            EDenyType.TOO_FEW_PHOTOS, EDenyType.TOO_FAR};

    /**
     * What the screen showing the rows does around an action.
     */
    public interface DealActionCallback {
        /** True once the screen is gone; answers that come later are then dropped. */
        boolean isGone();

        /** Each dialog shown, so the screen can dismiss it on pause. */
        void onDialogShown(DialogFragment dialog);

        /** The server took the action. */
        void onDealDone(DatesModel datesModel, EDatingActionType actionType);
    }

    private Activity mContext;
    private FragmentManager mFragmentManager;
    private DealActionCallback mCallback;

    public DealActionUtil(Activity context, FragmentManager fragmentManager, DealActionCallback callback) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mCallback = callback;
    }

    /**
     * The chat of the row, with its relationship so the chat builds its bottom bar at once; null
     * when the row has no partner.
     */
    public static Intent getChatIntent(Context context, DatesModel datesModel) {
        if (datesModel == null || datesModel.conversationModel == null
                || datesModel.conversationModel.sender == null) {
            return null;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationLatestModel", datesModel.conversationModel);
        if (datesModel.relationshipModel != null) {
            intent.putExtra("relationshipModel", datesModel.relationshipModel);
        }
        return intent;
    }

    /**
     * Like ChatActivity.acceptDeal: the server's tip for this deal is shown first, and ACCEPT is
     * sent only after "yes".
     */
    public void acceptDeal(DatesModel datesModel) {
        confirmByTip(datesModel, ETextNotifyType.ACCEPT_DATE_AT_CHAT, EDatingActionType.ACCEPT);
    }

    /**
     * Like ChatActivity.showCancelDeal: tip first, CANCEL after "yes".
     */
    public void cancelDeal(DatesModel datesModel) {
        confirmByTip(datesModel, ETextNotifyType.CANCEL_DATE_AT_CHAT, EDatingActionType.CANCEL);
    }

    private void confirmByTip(final DatesModel datesModel, ETextNotifyType tipType,
                              final EDatingActionType actionType) {
        RelationshipModel rel = datesModel.relationshipModel;
        if (rel == null) {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        TipMethodParams params = new TipMethodParams();
        params.type = tipType;
        params.use_html = 0;
        params.ref_id = rel.deal_id;
        showProgressBar(R.string.loading, false);
        new AppTipTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                ProgressDialogUtil.hideProgressDialog();
                if (mCallback.isGone()) {
                    return;
                }
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                AppTipModel tipModel = (AppTipModel) obj[1];
                if (tipModel != null && tipModel.tip != null) {
                    String[] items = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                    showTipsDialog(tipModel.tip, items, new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            if (position == 0) {
                                showProgressBar(R.string.submiting, true);
                                dealAction(datesModel, actionType, null);
                            }
                        }
                    });
                } else if (errorInfo != null && errorInfo.errorCode != 0) {
                    String msg = mContext.getString(R.string.get_data_fail);
                    if (errorInfo.errorMsg != null) {
                        msg = msg + ":" + errorInfo.errorMsg;
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }).start(params);
    }

    /**
     * Like ChatActivity.showRefuseDeal: the reason list depends on the deal type.
     */
    public void refuseDeal(final DatesModel datesModel) {
        RelationshipModel rel = datesModel.relationshipModel;
        final String[] refuseItems;
        final EDenyType[] denyTypes;
        if (rel != null && rel.deal_type == EDealType.DATE_ORO) {
            refuseItems = ChatActivity.refuseCauseForOOCash;
            denyTypes = DENY_TYPES_FOR_OO_CASH;
        } else if (rel != null && rel.deal_type == EDealType.GIFT_ORO) {
            refuseItems = ChatActivity.refuseCauseForOOGift;
            denyTypes = DENY_TYPES_FOR_OO_GIFT;
        } else if (rel != null && (rel.deal_type == EDealType.DATE_ORM || rel.deal_type == EDealType.GIFT_ORM)) {
            refuseItems = ChatActivity.refuseCauseForOM;
            denyTypes = DENY_TYPES_FOR_OM;
        } else {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }

        showTipsDialog(mContext.getString(R.string.refuse_cause), refuseItems, new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                dialog.dismiss();
                if (position >= 0 && position < denyTypes.length) {
                    showProgressBar(R.string.submiting, true);
                    dealAction(datesModel, EDatingActionType.REFUSED, denyTypes[position]);
                }
            }
        });
    }

    private void showTipsDialog(String title, String[] items, DialogItemClickListener listener) {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = title;
        params.mItems = items;
        params.mSingleItemsClickListener = listener;
        params.fragmentManager = mFragmentManager;
        params.fragmentTag = "tipsDialog";
        mCallback.onDialogShown(AlertDialogUtil.singleChoseAlert(mContext, params, -1));
    }

    /**
     * Sends ACCEPT, REFUSED or CANCEL for the row's deal; the screen is told when it succeeded.
     */
    private void dealAction(final DatesModel datesModel, final EDatingActionType actionType, EDenyType denyType) {
        RelationshipModel rel = datesModel.relationshipModel;
        DealActionMethodParams params = new DealActionMethodParams();
        params.action_type = actionType;
        params.rel_id = rel.id;
        params.deal_sign_str = rel.deal_sign_str;
        params.uid = datesModel.conversationModel.sender.userId;
        params.deny_type = denyType;
        new DealActionTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                ProgressDialogUtil.hideProgressDialog();
                if (mCallback.isGone()) {
                    return;
                }
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (errorInfo != null && errorInfo.errorCode == 0) {
                    if (actionType == EDatingActionType.ACCEPT) {
                        Toast.makeText(mContext, R.string.dates_accepted, Toast.LENGTH_SHORT).show();
                    } else if (actionType == EDatingActionType.REFUSED) {
                        Toast.makeText(mContext, R.string.dates_refused, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.canceled, Toast.LENGTH_SHORT).show();
                    }
                    mCallback.onDealDone(datesModel, actionType);
                } else {
                    StringBuilder msgStr = new StringBuilder();
                    if (actionType == EDatingActionType.ACCEPT) {
                        msgStr.append("接受邀请出错:");
                    } else if (actionType == EDatingActionType.REFUSED) {
                        msgStr.append("拒绝邀请出错:");
                    } else {
                        msgStr.append(mContext.getString(R.string.submit_failed)).append(":");
                    }
                    if (errorInfo != null && errorInfo.errorMsg != null) {
                        msgStr.append(errorInfo.errorMsg);
                    }
                    Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
                }
            }
        }).start(params);
    }

    private void showProgressBar(int resId, boolean cancelable) {
        ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
        params.mCancleable = cancelable;
        params.mMessageResId = resId;
        if (!mContext.isFinishing()) {
            ProgressDialogUtil.showProgressDialog(mContext, params);
        }
    }
}
