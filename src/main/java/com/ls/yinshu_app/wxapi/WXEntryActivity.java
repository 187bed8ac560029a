/*
 * Acts as the landing activity for WeChat callbacks. It borrows the running MainActivity's API,
 * lets handleIntent call back onResp with the answer, and closes itself right away. With no
 * MainActivity running, the answer is dropped.
 */
package com.ls.yinshu_app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ls.yinshu_app.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * WeChat starts this activity with its answer to a share; onResp answers the result parked on
 * MainActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = MainActivity.active;
        if (activity != null) {
            activity.ensureWxApi();
            // handleIntent parses the incoming intent and calls this activity's onReq or onResp.
            activity.wxApi.handleIntent(getIntent(), this);
        }
        // Finishes in every case, so the user returns to the app without an empty screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MainActivity activity = MainActivity.active;
        if (activity != null && activity.pendingResult != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("errCode", resp.errCode);
            map.put("errStr", resp.errStr);
            map.put("type", resp.getType());
            activity.pendingResult.success(map);
            // Cleared after answering, so the same result is never answered twice.
            activity.pendingResult = null;
        }
    }
}
