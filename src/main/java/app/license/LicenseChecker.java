/*
 * Runs a license authorization through ALMLClient and reports the outcome to a LicenseCallback.
 * checkLicense is the interactive path: it needs the Activity constructor and builds an
 * AlertDialog for each failure, which it hands to the callback without showing it. Every dialog
 * button or cancel finishes the activity. checkLicenseQuietly needs the Context constructor and
 * reports only a boolean. On both paths a fresh client is bound into the shared licenseClient
 * field. The result is re-posted to the Handler, the client is unbound, and only then is the
 * listener told; release drops the listener and unbinds.
 */
package app.license;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.bramemex.list.R;
import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;

/**
 * auマーケットのライセンス認証を行い、認証結果をコールバックで返す。
 */
public class LicenseChecker {

    /**
     * success is true only when authorization returned error code 0 with apassStatus 1. A non-null
     * dialog is created but not shown, so the receiver decides whether to show it.
     */
    public interface LicenseCallback {
        void onResult(boolean success, Dialog dialog);
    }

    private LicenseCallback listener;
    /**
     * Set only by the Activity constructor; checkLicense and checkCallback read it, so build this
     * class with an Activity for the interactive path.
     */
    private Activity activity;
    /**
     * Both authorization callbacks post their handling here, so dialogs are built and the listener
     * is called on this handler's thread.
     */
    private Handler handler;
    /**
     * Set only by the Context constructor and read by checkLicenseQuietly and quietCallback.
     */
    private Context context;
    /**
     * Replaced by a new client on every check; release and the result callbacks unbind whichever
     * client was stored last.
     */
    private ALMLClient licenseClient;

    public LicenseChecker(Activity activity, Handler handler, LicenseCallback listener) {
        this.activity = activity;
        this.handler = handler;
        this.listener = listener;
    }

    public LicenseChecker(Context context, Handler handler, LicenseCallback listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * The silent variant, for use without an activity. On a bind failure the listener hears false
     * at once, on the calling thread, and no dialog is ever built.
     */
    void checkLicenseQuietly() {
        licenseClient = new ALMLClient();
        int errCode = licenseClient.bind(context);
        if (errCode == 0) {
            // ライセンス認証開始
            long interval = 60 * 60 * 24 * 30;
            // The result arrives later through quietCallback, which unbinds the client itself.
            licenseClient.authorizeLicense(context.getPackageName(), quietCallback, interval, "");
        } else {
            // No authorization was requested, so the client is unbound here and the listener is
            // told directly.
            licenseClient.unbind();
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }

    /**
     * ライセンス認証の実施
     */
    public void checkLicense() {
        licenseClient = new ALMLClient();
        // Only a return of 0 goes on to authorization; any other code prepares a dialog instead.
        int errCode = licenseClient.bind(activity);
        if (errCode == 0) {
            // ライセンス認証開始
            long interval = 60 * 60 * 24 * 30;
            licenseClient.authorizeLicense(activity.getPackageName(), checkCallback, interval, "");
        } else {
            // On this path the listener is called synchronously, before checkLicense returns, with
            // false and the unshown dialog.
            AlertDialog alert = null;
            if (-1 == errCode) {
                // マーケットインストール無い場合
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyTheme_Dialog_Alert);
                builder.setTitle("ライセンス認証");
                builder.setMessage("au Marketアプリがインストールされていません。");
                // OKリスナー
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                // The negative button carries the download action: it opens the URL with
                // ACTION_VIEW and then finishes this activity.
                builder.setNegativeButton("ダウンロード", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("http://market.kddi.com/update_info/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                // backボタン押下リスナー
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                // ダイアログ生成
                alert = builder.create();

            } else {
                // ライセンス認証開始失敗
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyTheme_Dialog_Alert);
                builder.setTitle("ライセンス認証");
                builder.setMessage("au Marketアプリとの接続が正常に処理できませんでした。");
                // OKリスナー
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                // backボタン押下リスナー
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                // ダイアログ生成
                alert = builder.create();
            }
            // The dialog is created before unbinding but is shown only if the listener chooses to
            // show it.
            licenseClient.unbind();
            if (listener != null) {
                listener.onResult(false, alert);
            }
        }
    }

    /**
     * Call this only after a check, because licenseClient stays null until checkLicense or
     * checkLicenseQuietly has run. Clearing listener means a result posted later still unbinds but
     * reaches no caller.
     */
    public void release() {
        listener = null;
        licenseClient.unbind();
    }

    /**
     * ライセンス認証結果を通知するコールバック。
     */
    private ALMLClient.IALMLClientCallback checkCallback = new ALMLClient.IALMLClientCallback() {
        // ALMLClient calls this when authorization ends; all handling is re-posted to handler so
        // that dialogs and the listener run on that thread.
        public void onAuthorizeLicenseResult(final int errorCode,
                      final String subErrorCode, final String message, final Map<String, Object> params) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // dialog stays null on success and on -4, so in those cases the listener gets
                    // no dialog to show.
                    AlertDialog dialog = null;
                    boolean bResult = false;
                    if (0 == errorCode) {
                        // ライセンス認証完了処理実施
                        int apassStatus = (Integer) params.get("apassStatus");
                        if (1 == apassStatus) {
                            // 認証完了のため、フラグを立てる
                            bResult = true;
                        } else {
                            // ライセンス認証失敗
                            licenseClient.clearLicenseCache(activity.getBaseContext());
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyTheme_Dialog_Alert);
                            builder.setTitle("ライセンス認証");
                            // For example, errorCode 0 with apassStatus 2 shows ERROR_CODE:0&2, so
                            // the user sees both values.
                            String textDigest = "ライセンス認証に失敗しました。"
                                    + "\nERROR_CODE:" + errorCode + "&" + apassStatus;
                            builder.setMessage(textDigest);
                            // OKリスナー
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
                            // backボタン押下リスナー
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                            // ダイアログ生成
                            dialog = builder.create();
                        }

                    } else if (-4 == errorCode) {
                        // 画面終了
                        activity.finish();
                    } else if (-1 == errorCode) {
                        // 通信エラー
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyTheme_Dialog_Alert);
                        builder.setTitle("ライセンス認証");
                        builder.setMessage("通信に失敗しました。通信環境を確認し、再度実行してください。"
                                + "\nERROR_CODE:" + errorCode);
                        // OKリスナー
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                        // backボタン押下リスナー
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
                        // ダイアログ生成
                        dialog = builder.create();
                    } else if (-2 == errorCode || -3 == errorCode) {
                        // 通信エラー（マーケット側）
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyTheme_Dialog_Alert);
                        builder.setTitle("ライセンス認証");
                        builder.setMessage("au Marketサーバとの通信に失敗しました。時間をおいて再度実行してください。"
                                + "\nERROR_CODE:" + errorCode);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                        // backボタン押下リスナー
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
                        // ダイアログ生成
                        dialog = builder.create();
                    } else {
                        // 上記以外のエラー
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_MyTheme_Dialog_Alert);
                        builder.setTitle("ライセンス認証");
                        String textDigest = "ライセンス認証に失敗しました。"
                                + "\nERROR_CODE:" + errorCode;
                        builder.setMessage(textDigest);
                        // OKリスナー
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int
                                    which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                        // backボタン押下リスナー
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
                        // ダイアログ生成
                        dialog = builder.create();
                    }
                    // Every branch unbinds here before the listener runs, so each binding lasts
                    // for only one authorization.
                    licenseClient.unbind();
                    if (listener != null) {
                        listener.onResult(bResult, dialog);
                    }
                }
            });
        }
    };

    /**
     * Follows the same flow as checkCallback without any UI. It uses context instead of activity,
     * and any non-zero errorCode simply reports false.
     */
    private ALMLClient.IALMLClientCallback quietCallback = new ALMLClient.IALMLClientCallback() {
        public void onAuthorizeLicenseResult(final int errorCode,
                      final String subErrorCode, final String message, final Map<String, Object> params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean bResult = false;
                    if (0 == errorCode) {
                        // ライセンス認証完了処理実施
                        int apassStatus = (Integer) params.get("apassStatus");
                        if (1 == apassStatus) {
                            bResult = true;
                        } else {
                            // An unlicensed status clears the cache through context, the field
                            // that only the quiet constructor sets.
                            licenseClient.clearLicenseCache(context);
                        }
                    }
                    licenseClient.unbind();
                    // The dialog argument is always null on this path.
                    if (listener != null) {
                        listener.onResult(bResult, null);
                    }
                }
            });
        }
    };
}
