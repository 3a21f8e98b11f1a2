/*
 * Passes the given identifiers and event values, in a fixed order, to two calls of
 * net.gree.reward.sdk.b.a.
 */
package app.license;

import android.content.Context;

public class RewardInstaller {

    /**
     * Reward アイテムのインストール処理を開始.
     */
    public void startRewardInstall(Context context, String appID_aurora, String appID_appPromotion, String appID_google, String event, String eventKey) {
        net.gree.reward.sdk.b.a(appID_aurora, appID_appPromotion, false);
        // アイテムインストール
        net.gree.reward.sdk.b.a(context, appID_google, event, eventKey + "", null);
    }

}
