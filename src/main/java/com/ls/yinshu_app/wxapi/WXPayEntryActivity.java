package com.ls.yinshu_app.wxapi;

import android.content.Intent;

import com.ls.yinshu_app.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat starts this activity with a pay result: it answers the parked result and broadcasts the
 * outcome, which MainActivity forwards to Dart's event sink.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail";
        sendBroadcast(new Intent(MainActivity.PAY_RESULT_ACTION).setPackage(getPackageName())
                .putExtra("pay_result", result));
    }
}
