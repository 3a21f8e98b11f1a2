/*
 * Runs each time the alarm set by AppUpdateUtils fires. It promotes itself to the foreground on
 * API 26 and later, starts a quiet license check and schedules the next alarm, then stops itself
 * when the check reports, whatever the result. If the service is stopped before the check ends,
 * onDestroy releases the checker.
 */
package app.license;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class VersionCheckService extends Service {

    private LicenseChecker licenseChecker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotice();

        // Handler() binds to the calling thread's looper; onStartCommand runs on the main thread,
        // so results are handled there.
        Handler uiHandler = new Handler();
        licenseChecker = new LicenseChecker(this, uiHandler, new LicenseChecker.LicenseCallback(){
            @Override
            public void onResult(boolean success, Dialog dialog) {
                // Success and failure both end the service; stopping leads to onDestroy, which
                // releases the checker.
                VersionCheckService.this.stopSelf();
            }
        });
        licenseChecker.checkLicenseQuietly();

        // Rescheduling at once, before the check ends, keeps the alarm chain going even if the
        // check never reports.
        AppUpdateUtils.scheduleNextCheck(getApplicationContext());

        // If the system kills the service it is not restarted; the alarm set above starts it again
        // later.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (licenseChecker != null) {
            licenseChecker.release();
            licenseChecker = null;
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void showForegroundNotice() {
        // Notification channels exist only from API 26, so older versions skip the notice and run
        // the check as a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String channelId = "";
                Intent intent = AppUpdateUtils.createLaunchIntent(this);
                // Any exception from here to startForeground is caught and printed, and the check
                // then goes on without a foreground notice.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

                Notification.Builder builder = new Notification.Builder(this, channelId)
                        .setSmallIcon(android.R.drawable.ic_dialog_alert)
                        .setContentTitle("バージョンチェック")
                        .setContentText("最新版のアプリバージョンを確認しています。")
                        .setContentIntent(contentIntent);

                // チャネルを作成
                String channelName = "バージョンチェック";
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
                channel.setDescription("最新版のアプリバージョンを確認します。");
                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The channel is created before startForeground posts a notification that
                    // names it.
                    notificationManager.createNotificationChannel(channel);
                }

                // フォアグランドへ変更
                startForeground(12001, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
