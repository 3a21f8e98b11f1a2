/*
 * Drives the interactive license check for an activity. It shows a progress dialog that can't be
 * cancelled, schedules the next background check and runs checkLicense. The callback hops to the
 * main looper. There it either dismisses the progress dialog and starts the reward install, or
 * shows the failure dialog (finishing the activity when there is none). In every case it then
 * releases the checker.
 */
package app.license;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseDialogHelper {

    private Activity activity;
    private ProgressDialog progressDialog;
    private LicenseChecker checker;

    public LicenseDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * auライセンスチェック処理を開始.
     */
    public void startLicenseCheck() {
        // Bound to the main looper, so the results and these posts run on the UI thread whatever
        // thread calls this method.
        final Handler uiHandler = new Handler(Looper.getMainLooper());

        // プログレスダイアログ表示
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // アップデートチェックをセット
        AppUpdateUtils.scheduleNextCheck(activity);

        // ライセンスをチェック
        checker = new LicenseChecker(activity, uiHandler, new LicenseChecker.LicenseCallback() {
            @Override
            public void onResult(final boolean success, final Dialog dialog) {
                // Posting again defers the handling by one loop turn; on a bind failure
                // checkLicense calls back synchronously, and the deferral lets it return first.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // プログレスダイアログ廃棄
                            progressDialog.dismiss();
                            // Reward開始
                            RewardInstaller installer = new RewardInstaller();
                            installer.startRewardInstall(activity, "APP_ID_PLACEHOLDER", "", "CAMPAIGN_ID_PLACEHOLDER", "install", "");
                        } else {
                            Log.d("logList", "Au license is failed.");
                            if (dialog != null) {
                                dialog.show();
                            } else {
                                activity.finish();
                            }
                            // プログレスダイアログ廃棄
                            progressDialog.dismiss();
                        }

                        // release unbinds and drops the listener; clearing the field makes a later
                        // start build a fresh checker.
                        if (checker != null) {
                            checker.release();
                            checker = null;
                        }
                    }
                });
            }
        });
        checker.checkLicense();
    }
}
