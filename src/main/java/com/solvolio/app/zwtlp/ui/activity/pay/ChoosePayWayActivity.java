/*
 * Lets the user pay an existing order with Alipay or WeChat Pay and then confirms the payment with
 * the server. onCreate reads the order number, prices, shop name and VIP flag from the launching
 * intent and fills in the price display. The pay button posts the order with the chosen pay type
 * as request type 0, and onResponse hands the returned payment data to the Alipay SDK on a worker
 * thread or to the WeChat API. A successful Alipay result, or a PushState.status of 0 seen in
 * onResume, starts a delayed status check as request type 1. When that check succeeds, the screen
 * stores refresh flags, sets RESULT_OK and finishes. payType is shared by the click handler,
 * requestPayOrder and onResponse, so it decides how the server reply is used.
 */
package com.solvolio.app.zwtlp.ui.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.CheckOrderEntry;
import com.solvolio.app.zwtlp.entry.CommonOrderEntry;
import com.solvolio.app.zwtlp.tool.pay.PayResult;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.constants.Constants;
import com.solvolio.app.zwtlp.tool.custom.PushState;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.dialog.CommonDialog;
import com.solvolio.app.zwtlp.ui.dialog.ConfirmDialog;
import com.solvolio.app.zwtlp.ui.dialog.OnButtonClickListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付界面
 */
public class ChoosePayWayActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton alipayRadio, wxpayRadio;
    private TextView payButton;
    private RelativeLayout alipayLayout, wxpayLayout;
    private ConfirmDialog payFailDialog;
    /**
     * Pay method sent to the server: "1" for Alipay, which is the default, and "2" for WeChat Pay.
     */
    private String payType = "1";
    /**
     * Read from the launching intent in onCreate. A null or empty oldPrice means no discount block
     * is shown, and a beVip of "1" makes the status check store the server's VIP flag.
     */
    private String orderNum, totalPrice, oldPrice, shopName, beVip = "";
    private int orderType;
    private IWXAPI wxApi;
    /**
     * Reply to the pay-order request, kept in a field so the Alipay worker thread started in
     * onResponse can read its pay info.
     */
    private CommonOrderEntry commonOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay_way2_layout);
        setTitle("支付选择");
        // Used to send the WeChat PayReq in onResponse; the installed-app check in onClick goes
        // through App.wxApi instead.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        payFailDialog = new ConfirmDialog(this);
        orderType = getIntent().getIntExtra("type", 0);
        orderNum = getIntent().getStringExtra("orderNum");
        totalPrice = getIntent().getStringExtra("totalPrice");
        oldPrice = getIntent().getStringExtra("oldPrice");
        shopName = getIntent().getStringExtra("shop_name");
        beVip = getIntent().getStringExtra("be_vip");
        alipayLayout = (RelativeLayout) findViewById(R.id.zhifubao_rela);
        wxpayLayout = (RelativeLayout) findViewById(R.id.weixin_rela);

        // With a non-empty original price, the single price line is hidden and the discount block
        // shows the struck-through original price beside the current price.
        if (oldPrice != null && !oldPrice.equals("")) {
            LinearLayout discountLayout = (LinearLayout) findViewById(R.id.youhui_root);
            discountLayout.setVisibility(View.VISIBLE);
            TextView priceText = (TextView) findViewById(R.id.shop_price1);
            priceText.setVisibility(View.GONE);
            TextView oldPriceText = (TextView) findViewById(R.id.shop_old_price);
            TextView discountPriceText = (TextView) findViewById(R.id.shop_price2);
            // Prices without a decimal point get ".00" appended: "30" shows as "原价¥30.00", while
            // "29.9" stays "原价¥29.9" because only the presence of a dot is checked.
            if (oldPrice.contains(".")) {
                oldPriceText.setText("原价¥" + oldPrice);
            } else {
                oldPriceText.setText("原价¥" + oldPrice + ".00");
            }
            oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // totalPrice is used without a null check in both branches, so the launching intent
            // must supply it.
            if (totalPrice.contains(".")) {
                discountPriceText.setText("限时优惠¥" + totalPrice);
            } else {
                discountPriceText.setText("限时优惠¥" + totalPrice + ".00");
            }
        } else {
            TextView priceText = (TextView) findViewById(R.id.shop_price1);
            if (totalPrice.contains(".")) {
                priceText.setText("¥" + totalPrice);
            } else {
                priceText.setText("¥" + totalPrice + ".00");
            }
        }

        TextView shopOrder = (TextView) findViewById(R.id.shop_order);
        TextView shopNameText = (TextView) findViewById(R.id.shop_name);
        shopOrder.setText(orderNum);
        shopNameText.setText(shopName);

        // Whether the failure dialog is cancelled or any of its buttons is pressed, the activity
        // closes.
        payFailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        payFailDialog.setClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                finish();
            }
        });
        alipayRadio = (RadioButton) findViewById(R.id.selector_alipay);
        wxpayRadio = (RadioButton) findViewById(R.id.selector_wxpay);
        alipayRadio.setOnClickListener(this);
        wxpayRadio.setOnClickListener(this);
        payButton = (TextView) findViewById(R.id.txt_pay);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PushState.status is a shared static result: 0 starts the server-side status check, -1
        // shows the failure dialog, -2 shows a cancel toast, and any other value does nothing.
        if (PushState.status == 0) {
            checkOrderStatus();
        } else if (PushState.status == -1) {
            payFailDialog.setContent("支付失败");
            payFailDialog.showDialog();
        } else if (PushState.status == -2) {
            showToast("取消支付");
        }
        // a result is handled once
        PushState.status = 1;
    }

    @Override
    public void onClick(View v) {
        // The analytics event fires on every click handled here, including switching the radio
        // buttons, not only on pay.
        MobclickAgent.onEvent(this, Constants.Event.payBeforeEvent);
        switch (v.getId()) {
            case R.id.selector_alipay:
                payType = "1";
                alipayRadio.setChecked(true);
                wxpayRadio.setChecked(false);
                break;
            case R.id.selector_wxpay:
                payType = "2";
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(true);
                break;
            case R.id.txt_pay:
                // WeChat payment needs the WeChat client, so without it the order request is never
                // sent.
                if (payType.equals("2") && !App.wxApi.isWXAppInstalled()) {
                    showToast("未下载安装微信客户端");
                    return;
                }
                requestPayOrder(payType);
                break;
        }
    }

    /**
     * Stores the pay type so onResponse reads the type-0 reply for the same method, then posts the
     * order number and type. The loading indicator is dismissed in onResponse.
     */
    public void requestPayOrder(String payType) {
        this.payType = payType;
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("ordernum", orderNum);
        params.put("type", payType);
        sendRequest(AppConfig.apiConfig.tposAddOrderUrl, params, 0, this);
    }


    /**
     * 延迟两秒后查询订单支付结果
     */
    public void checkOrderStatus() {
        showLoading();
        // The wait runs on a new thread so the 2000 ms sleep does not block the UI. If the thread
        // is interrupted during the sleep, no request is sent.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ordernum", orderNum);
                    sendRequest(AppConfig.apiConfig.checkOrderStatusUrl, params, 1, ChoosePayWayActivity.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is handled whatever the resultCode is, and it takes the same
        // refresh-and-finish path as a confirmed payment.
        if (requestCode == 10) {
            refreshAndFinish();
        }
    }

    /**
     * Sets refresh flags in UserPrefs for other screens to read, reports RESULT_OK to the caller
     * and closes.
     */
    private void refreshAndFinish() {
        UserPrefs.getInstance().putBoolean("refresh_home_data", true);
        UserPrefs.getInstance().putBoolean("refresh_devination", true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        dismissLoading();
        Logger.errorWithCaller(request.getUrl());
        // Only a result code of 200 is acted on; any other code shows the server's description as
        // a toast for either request type.
        if (ResponseParser.getResultCode(result) == 200) {
            if (request.getType() == 0) {
                commonOrder = ResponseParser.fromJson(result, CommonOrderEntry.class);
                if (payType.equals("1")) { // 支付宝支付
                    // The Alipay call runs on its own thread and returns its result map through
                    // payHandler with what = 1, so the dialogs in handleMessage are shown on the
                    // main thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ChoosePayWayActivity.this);
                            Map<String, String> result = alipay.payV2(commonOrder.getContent().getPayinfo(), true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (payType.equals("2")) {
                    // PayReq fields come from the server's wxinfo block, except the timestamp,
                    // which is read from the content level, and packageValue, which is fixed.
                    PayReq payReq = new PayReq();
                    payReq.appId = commonOrder.getContent().getWxinfo().getAppid();
                    payReq.partnerId = commonOrder.getContent().getWxinfo().getMch_id();
                    payReq.prepayId = commonOrder.getContent().getWxinfo().getPrepay_id();
                    payReq.timeStamp = commonOrder.getContent().getTimestamp();
                    payReq.nonceStr = commonOrder.getContent().getWxinfo().getNonce_str();
                    payReq.packageValue = "Sign=WXPay";
                    payReq.sign = commonOrder.getContent().getWxinfo().getSign();
                    wxApi.sendReq(payReq);
                }
            } else if (request.getType() == 1) {
                // For a VIP purchase the isvip value is saved before finishing. If the reply has
                // no content, the method returns early and the screen stays open.
                if (beVip != null && beVip.equals("1")) {
                    CheckOrderEntry checkOrderEntry = ResponseParser.fromJson(result, CheckOrderEntry.class);
                    if (checkOrderEntry == null || checkOrderEntry.getContent() == null) {
                        return;
                    }
                    UserPrefs.getInstance().putString("isvip", StringUtil.toText(checkOrderEntry.getContent().getIsvip()));
                }
                refreshAndFinish();
            }
        } else {
            showToast(ResponseParser.getResultDesc(result));
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to a server check; every other status shows the
                    // failure dialog and resets PushState.count.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        checkOrderStatus();
                    } else {
                        payFailDialog.setContent("支付失败");
                        payFailDialog.showDialog();
                        PushState.count = 0;
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared status so a later instance does not act on an old result in onResume.
        PushState.status = 1;
    }

    @Override
    public void onBackPressed() {
        CommonDialog dialog = new CommonDialog(this, 3);
        dialog.setContentText("您确定要取消本次支付吗？若点击确定将无法找回本次订单记录！");
        dialog.setConfirmText("确定");
        dialog.setSubtitle("取消");
        dialog.setListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (which == 1) {
                    finish();
                }
            }
        });
        dialog.showDialog();
    }
}
