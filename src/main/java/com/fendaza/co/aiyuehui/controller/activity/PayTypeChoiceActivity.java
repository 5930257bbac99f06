/*
 * Lets the user choose UnionPay or Alipay to buy a store item and starts the matching
 * order-and-pay task. onCreate binds the views, reads buyNum and featureId from the Intent and
 * wires both choice rows. A tap records payType, recolours the rows and calls toPay, which fills
 * StoreOrderMethodParams and starts the task for that gateway. Alipay results return through
 * payCallback. For UnionPay, getOrderForUnionPayCallback stores the order number in TN, and a
 * later pay_result reaches onActivityResult, which on success sends TN through UnionPayReturnAPI
 * on a background thread.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.helper.AlipayResult;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;
import com.fendaza.co.aiyuehui.controller.listener.DialogItemClickListener;
import com.fendaza.co.aiyuehui.controller.utils.AlertDialogUtil;
import com.fendaza.co.aiyuehui.model.business.StoreOrderAndAlipayTask;
import com.fendaza.co.aiyuehui.model.business.StoreOrderAndUnionPayTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.UnionPayReturnAPI;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.ConfigPreference;
import com.fendaza.co.aiyuehui.pojo.dto.StoreOrderMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.UnionPayReturnMethodParams;
import com.fendaza.co.aiyuehui.pojo.enums.EPayGateway;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付方式选择界面
 */
public class PayTypeChoiceActivity extends BaseActivity{
	
	LinearLayout bgLayout;
	RelativeLayout unionPayLayout,aliPayLayout;
	TextView unionTitleTv,unionDescTv,alipayTitleTv,alipayDescTv;
	DialogFragment notifyDialog;
	
	/**
	 * Quantity to buy; stays 1 when the Intent has no buyNum extra.
	 */
	int num=1;
	String featureId;
	/**
	 * Null until a row is tapped; checkParams refuses to pay while it is null.
	 */
	EPayGateway payType;
	/**
	 * UnionPay order number, set only when getOrderForUnionPayCallback succeeds; onActivityResult
	 * sends the return notice only when it is non-null.
	 */
	String TN;
	
	/**
	 * Created in onCreate and handed to StoreOrderAndAlipayTask; onDestroy removes every pending
	 * callback and message on it.
	 */
	protected Handler mHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_type);

		bgLayout = (LinearLayout)findViewById(R.id.activity_pay_type_cell_bg_layout);
		unionPayLayout = (RelativeLayout)findViewById(R.id.activity_pay_type_unionpay_choice_layout);
		unionTitleTv = (TextView)findViewById(R.id.activity_pay_type_uniontitle_tv);
		unionDescTv = (TextView)findViewById(R.id.activity_pay_type_uniondesc_tv);
		aliPayLayout = (RelativeLayout)findViewById(R.id.activity_pay_type_alipay_choice_layout);
		alipayTitleTv = (TextView)findViewById(R.id.activity_pay_type_alipaytitle_tv);
		alipayDescTv = (TextView)findViewById(R.id.activity_pay_type_alipaydesc_tv);
		
		initTitle(-1);
		
		mHandler = new Handler();
		// Must run after the views are bound, because getIntentParams writes the price hint into
		// alipayDescTv.
		getIntentParams();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayTypeChoiceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Dismisses the missing-featureId dialog, which is the only dialog stored in notifyDialog.
		if(notifyDialog != null){
			notifyDialog.dismiss();
		}
		super.onPause();
		MobclickAgent.onPageEnd("PayTypeChoiceActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onDestroy() {
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
        super.onDestroy();
    }
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_pay_type_title;
	}
	
	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}
	
	@Override
	protected void initTitleRightButton() {
		setTitleButton(false,false,-1,-1,null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.choice_pay_type;
	}

	private void getIntentParams(){
		Intent intent = getIntent();
		num = intent.getIntExtra("buyNum", 1);
		featureId = intent.getStringExtra("featureId");
		// A null or blank featureId leaves nothing to order. While the activity is running, a
		// one-button dialog is shown whose button dismisses it and finishes the activity;
		// otherwise a toast is shown and the activity finishes.
		if(featureId == null || "".equals(featureId.trim())){
			if(this != null && !isFinishing()){
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = getString(R.string.get_data_fail) + getString(R.string.wrap) + getString(R.string.reclick_comein);
				params.mItems = new String[] { getString(R.string.go_back) };
				params.mSingleItemsClickListener = new DialogItemClickListener(){
					@Override
					public void onDialogItemClickListener(DialogFragment dialog,
							int position, Integer indexId, View view) {
						dialog.dismiss();
						finish();
					}
				};
				params.fragmentManager = getSupportFragmentManager();
				params.fragmentTag = "errorDialog";
				notifyDialog = AlertDialogUtil.singleChoseAlert(this, params, -1);
			}else{
				Toast.makeText(mContext, R.string.get_data_fail, Toast.LENGTH_LONG).show();
	    		finish();
			}
		}else{
			// Builds an HTML hint with the price inside a red font tag. The price comes from
			// ConfigPreference for the three coin feature ids, so coins_l2 inserts
			// getStoreCoinsMoneyL2(), and any other id leaves the tag empty.
			StringBuilder alipayDesc = new StringBuilder();
			alipayDesc.append(getString(R.string.alipay_pay_hint_prefix)+"<font color=\"red\">");
			if(featureId.equals("co.fendaza.spoil.coins_l1")){
				alipayDesc.append(ConfigPreference.getInstance(mContext).getStoreCoinsMoneyL1());
			}else if(featureId.equals("co.fendaza.spoil.coins_l2")){
				alipayDesc.append(ConfigPreference.getInstance(mContext).getStoreCoinsMoneyL2());
			}else if(featureId.equals("co.fendaza.spoil.coins_l3")){
				alipayDesc.append(ConfigPreference.getInstance(mContext).getStoreCoinsMoneyL3());
			}
			alipayDesc.append("</font>"+getString(R.string.alipay_pay_hint_suffix));
			alipayDescTv.setText(Html.fromHtml(alipayDesc.toString()));
		}
	}
	
	private void init(){
		// Both rows follow the same pattern: set payType, switch the shared background to the top
		// or bottom highlight, colour the chosen row white and grey and the other row dark, then
		// call toPay, so one tap both selects and submits.
		unionPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = EPayGateway.UNION_MOBILE;
				bgLayout.setBackgroundResource(R.drawable.choice_top_cell_bg);
				unionTitleTv.setTextColor(getResources().getColor(R.color.color_white));
				unionDescTv.setTextColor(getResources().getColor(R.color.color_grey_bar));
				alipayTitleTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				alipayDescTv.setTextColor(getResources().getColor(R.color.c_4F535D));
				toPay();
			}
		});
		aliPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = EPayGateway.ALIPAY_MOBILE;
				bgLayout.setBackgroundResource(R.drawable.choice_bottom_cell_bg);
				alipayTitleTv.setTextColor(getResources().getColor(R.color.color_white));
				alipayDescTv.setTextColor(getResources().getColor(R.color.color_grey_bar));
				unionTitleTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				unionDescTv.setTextColor(getResources().getColor(R.color.c_4F535D));
				toPay();
			}
		});
	}
	
	private void toPay(){
		if(checkParams()){
			StoreOrderMethodParams params = new StoreOrderMethodParams();
			params.num = num;
			params.feature_id = featureId;
			// The progress bar shown here is hidden later by the callbacks or by onActivityResult.
			// The UnionPay task reports to getOrderForUnionPayCallback, and the Alipay task
			// reports to payCallback and also gets mHandler.
			switch(payType){
				case UNION_MOBILE:
					showProgressBar(R.string.loading);
					params.action_type = payType;
					new StoreOrderAndUnionPayTask(mContext, getOrderForUnionPayCallback).start(params);
					break;
				case ALIPAY_MOBILE:
					showProgressBar(R.string.loading);
					params.action_type = payType;
					new StoreOrderAndAlipayTask(mContext, payCallback, mHandler).start(params);
					break;
				default:
					Toast.makeText(mContext, R.string.please_choice_pay_type, Toast.LENGTH_LONG).show();
					break;
			}
		}
	}
	
	/**
     * 检查参数是否合乎规定
     */
    private boolean checkParams() {
    	boolean isSuccess = true;
    	if(payType == null ){
    		AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.please_choice_pay_type));
    		isSuccess = false;
    	}
    	return isSuccess;
    }
    
    /**
     * 获取银联订单编号回调
     */
    TaskOverCallback getOrderForUnionPayCallback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// Expects obj[0] to be an ErrorInfo and obj[1] the order number string. errorCode 0
			// counts as success, stores TN and leaves the progress bar showing. An error with a
			// message is shown in an alert if the activity is not finishing, and any other case
			// shows a generic failure toast.
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			String result = (String)obj[1];
			if(errorInfo != null && errorInfo.errorCode == 0){
				if(result != null){
					TN = result;
				}
			}else if(errorInfo != null && errorInfo.errorMsg != null){
				hideProgressBar();
				if(PayTypeChoiceActivity.this != null && !isFinishing()){
					AlertDialogUtil.simpleTextAlert(mContext, mContext.getString(R.string.store_order_get_failed), errorInfo.errorMsg);
				}
			}else{
				hideProgressBar();
				Toast.makeText(mContext, R.string.store_order_get_failed, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
     * 支付回调
     */
    TaskOverCallback payCallback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			String result = (String)obj[1];
			LogUtils.SystemOut(" alipay result = "+result);
			StringBuilder titleStr = new StringBuilder();
			// A non-zero error code with a message takes precedence. Otherwise the raw result
			// string is parsed by AlipayResult and its result text is shown, falling back to a
			// fixed "result unknown, try later" message when the result or its text is null.
			if(errorInfo != null && errorInfo.errorCode != 0 && errorInfo.errorMsg != null){
				titleStr.append(errorInfo.errorMsg);
			}else if(result != null){
				AlipayResult alipayResult = new AlipayResult(result);
				String alipayResultMsg = alipayResult.getResult();
				if(alipayResultMsg != null){
					titleStr.append(alipayResultMsg);
				}else{
					titleStr.append("支付结果未知，请稍后重试");
				}
			}else{
				titleStr.append("支付结果未知，请稍后重试");
			}
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.pay_result), titleStr.toString());
		}
	};
    
    @SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result first hides the progress bar; a missing Intent or missing extras end
		// the method there without a message.
		hideProgressBar();
		if (data == null) { return; }
		if (data.getExtras() == null) { return; }
		String msg = null;
		boolean isNeedReturn = false;
		String str = data.getExtras().getString("pay_result");
		// Matches the pay_result extra ignoring case: success, fail and cancel each get a message,
		// and any other value shows nothing. Only success sets isNeedReturn.
		if ("success".equalsIgnoreCase(str)) {
			msg = "支付成功！";
			isNeedReturn = true;
		} else if ("fail".equalsIgnoreCase(str)) {
			msg = "支付失败！";
		} else if ("cancel".equalsIgnoreCase(str)) {
			msg = "您取消了支付";
		}
		if(msg != null){
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.pay_result), msg);
			if(TN != null && isNeedReturn){
				// The UnionPayReturnAPI send runs on a new Thread so the request stays off the
				// main thread, and it starts only after the success alert has been shown.
				new Thread(){
					@Override
					public void run() {
						UnionPayReturnMethodParams params = new UnionPayReturnMethodParams();
						params.union_order_no = TN;
						UnionPayReturnAPI.getInstance(mContext).send(params);
					}
				}.start();
			}
		}
		
	}
}
