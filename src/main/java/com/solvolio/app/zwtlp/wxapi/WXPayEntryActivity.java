package com.solvolio.app.zwtlp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.tool.custom.PushState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands a payment's result here; its errCode (0 paid, -1 failed, -2 cancelled) goes to
 * PushState.status, which the paying screen reads when it resumes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.wxApi.handleIntent(getIntent(), this);
        // It finishes at once: the activity shows nothing and only passes the result on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Each result overwrites the last, so the paying screen sees only the latest.
        PushState.status = resp.errCode;
    }
}
