// Stand-in for the push service SDK (not served); written for this app from its calls.
package pushstub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers this device with the push service and hands back its device token. The stand-in
 * makes the token once (a random UUID) and keeps it in SharedPreferences, so it stays the same
 * across starts.
 */
public class PushAgent {

    private static final String PREFS = "push_agent";
    private static final String KEY_TOKEN = "deviceToken";

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /**
     * 注册推送，成功后回调设备token
     */
    public void register(RegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        callback.onSuccess(token);
    }

    public interface RegisterCallback {
        void onSuccess(String deviceToken);
    }
}
