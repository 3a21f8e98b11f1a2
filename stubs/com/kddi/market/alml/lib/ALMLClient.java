// Stand-in for the au Market licence client (com.kddi.market.alml.lib). There is no au Market
// and no licence server here, so this stand-in ALWAYS REFUSES: binding succeeds (0), and every
// licence authorisation calls back with result 0 (the check ran) and "apassStatus" 0 (the app is
// not licensed). It holds no key and nothing makes it grant a licence. The member names are
// descriptive names chosen for the stand-in: bind, authorizeLicense, unbind, clearLicenseCache,
// IALMLClientCallback.onAuthorizeLicenseResult.
package com.kddi.market.alml.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ALMLClient {
    /** bind and authorizeLicense: the call was carried out. */
    public static final int RESULT_OK = 0;
    /** "apassStatus" value of an app that is not licensed; 1 would be licensed, never sent here. */
    public static final int APASS_STATUS_NOT_LICENSED = 0;

    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int resultCode, String subResultCode, String message, Map<String, Object> params);
    }

    public int bind(Context context) {
        return RESULT_OK;
    }

    /** Always answers on the calling thread that the app is not licensed. */
    public int authorizeLicense(String packageName, IALMLClientCallback callback, long intervalSeconds, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("apassStatus", APASS_STATUS_NOT_LICENSED);
        callback.onAuthorizeLicenseResult(RESULT_OK, "", "Not licensed: the licence stand-in refuses every app.", params);
        return RESULT_OK;
    }

    public void unbind() {
    }

    /** Forgets a cached licence; the stand-in never caches one. */
    public void clearLicenseCache(Context context) {
    }
}
