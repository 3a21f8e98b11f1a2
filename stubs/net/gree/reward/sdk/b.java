// Stand-in for the GREE Ads Reward SDK (net.gree.reward.sdk). The class and member names are the
// obfuscated ones the caller (app/license/RewardInstaller.java) uses, as the real names are not
// known. It sends nothing: a(...) with ids keeps the ids, a(context, ...) logs the reward
// action locally (android.util.Log, tag GreeReward).
package net.gree.reward.sdk;

import android.content.Context;
import android.util.Log;

public final class b {
    private static final String TAG = "GreeReward";
    private static String appIdAurora;
    private static String appIdPromotion;

    private b() {}

    /** Sets the app ids; the last flag is kept by the caller as false. */
    public static void a(String appIdAurora, String appIdPromotion, boolean flag) {
        b.appIdAurora = appIdAurora;
        b.appIdPromotion = appIdPromotion;
    }

    /** Reports a reward action (app id, event, event key); the stand-in only logs it. */
    public static void a(Context context, String appId, String event, String eventKey, Object listener) {
        Log.d(TAG, "reward action not sent (stand-in): app=" + appId + " event=" + event + " key=" + eventKey
                + " ids=" + appIdAurora + "/" + appIdPromotion);
    }
}
