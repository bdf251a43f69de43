// Stand-in for the IM SDK's BasicCallback (the IM sign-in service can't be had here).
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
