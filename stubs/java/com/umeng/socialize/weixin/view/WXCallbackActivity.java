// Stand-in for the share SDK's WeChat callback screen: an Activity that handles WeChat's requests
// and responses. The share SDK itself isn't here; subclasses override what they handle.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Unlike the share SDK's class, nothing here reads the launching intent, so onReq and onResp run
 * only when called directly.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    }
}
