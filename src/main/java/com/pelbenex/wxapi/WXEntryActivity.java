/*
 * Handles WeChat responses delivered through the Umeng callback activity, then closes this
 * activity whatever the response says.
 */
package com.pelbenex.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @category 微信分享，有返回重写onResp方法
 */
public class WXEntryActivity extends WXCallbackActivity {

	@Override
	public void onResp(BaseResp resp) {
		// Every listed code, success included, falls through to an empty default, so no result is
		// acted on before finishing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_SENT_FAILED:
		case BaseResp.ErrCode.ERR_UNSUPPORT:
		case BaseResp.ErrCode.ERR_COMM:
		case BaseResp.ErrCode.ERR_OK:
		default:
		}
		finish();
	}
}
