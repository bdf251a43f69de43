// Stand-in for the IM SDK's UserInfo: the signed-in IM user.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    private final String userName;
    private final String appKey;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The stand-in keeps no avatars. */
    public File getAvatarFile() {
        return null;
    }
}
