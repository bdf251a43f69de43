/*
 * Checks under Robolectric that WXEntryActivity finishes itself after a WeChat share response,
 * whether that response reports success or user cancellation.
 */
package com.pelbenex.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds a fresh activity on each call, so one check's finishing state never carries into the
     * next.
     */
    private boolean finishesAfter(int errCode) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(Intent.ACTION_VIEW).setPackage("com.pelbenex")).setup().get();
        BaseResp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Calls onResp directly with only errCode set, so no WeChat app takes part.
        activity.onResp(resp);
        return activity.isFinishing();
    }

    @Test
    public void closesAfterSuccessAndAfterFailure() {
        assertTrue(finishesAfter(BaseResp.ErrCode.ERR_OK));
        assertTrue(finishesAfter(BaseResp.ErrCode.ERR_USER_CANCEL));
    }
}
