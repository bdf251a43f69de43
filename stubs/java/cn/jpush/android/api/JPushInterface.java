// Stand-in for the push SDK's JPushInterface: a registration id that stays the same for the install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        // The id is made here on the first call and is never empty, unlike JPush, whose id comes
        // from its server.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
