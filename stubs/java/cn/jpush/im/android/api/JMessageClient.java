// Stand-in for the IM sign-in service (JMessageClient), which can't be had here: a plain
// in-memory account list, answering at once on the caller's thread.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

public class JMessageClient {
    static final String APP_KEY = "standin-app-key";
    static final int ERROR_USER_EXISTS = 898001;
    static final int ERROR_LOGIN_FAILED = 801003;

    /**
     * Accounts live only in this process's memory and are gone when it ends, unlike the real IM
     * service, which keeps them on its servers.
     */
    private static final Map<String, String> accounts = new HashMap<>();
    private static UserInfo myInfo;

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (accounts.containsKey(userName)) {
            callback.gotResult(ERROR_USER_EXISTS, "user exist");
            return;
        }
        accounts.put(userName, password);
        callback.gotResult(0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (password == null || !password.equals(accounts.get(userName))) {
            callback.gotResult(ERROR_LOGIN_FAILED, "user not exist or password invalid");
            return;
        }
        myInfo = new UserInfo(userName, APP_KEY);
        callback.gotResult(0, "Success");
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }
}
