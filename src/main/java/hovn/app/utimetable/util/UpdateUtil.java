/*
 * Checks a remote JSON file for a newer build and tells the user; it also announces an installed
 * upgrade and shows the changelog. checkUpdate fetches the file through VolleyHttpUtils, parses
 * the body into UpdateInfo with Gson, and compares its version code with
 * ApplicationUtil.getAppVersionCode. The main-screen entry throttles this with two SPUtil
 * preferences, while the about-screen entry always checks. Separate methods show a one-time toast
 * after an upgrade and a WebView dialog of the bundled changelog.
 */
package hovn.app.utimetable.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.UpdateInfo;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateUtil {

    /**
     * Checks only once the interval has passed. "auto_check_update_time" is a day count stored as
     * a string; for example, "7" gives 7 × 86,400,000 = 604,800,000 ms. A stored time of 0 makes
     * the first call always check.
     */
    public static void showCheckUpdateResultDialog_MainUI(final Context context) {
        long lastCheckUpdateTime = SPUtil.<Long>getValue("last_check_update_time", 0L);
        if (System.currentTimeMillis() - lastCheckUpdateTime >=
                Integer.parseInt(SPUtil.<String>getValue("auto_check_update_time", "7"))
                        * 24L * 3600 * 1000) {
            // The timestamp is saved when the request is queued, not when it succeeds, so a failed
            // check also waits the full interval.
            checkUpdate(context);

            //更新上次检查更新的时间
            SPUtil.put("last_check_update_time", System.currentTimeMillis());
        }
    }

    public static void showCheckUpdateResultDialog_AboutUI(final Context context) {
        checkUpdate(context);
    }

    public static void checkUpdate(final Context context) {
        String url = "https://updates.example/public/raw/master/uTimeTable_info.json";

        // Volley delivers these callbacks on the main thread, so the dialog and toasts are shown
        // directly from them.
        VolleyHttpUtils.requestNet(url, context, new VolleyHttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String info) {
                // newVersionCode decides the outcome. Greater than the installed code shows a
                // dialog with the full update list; lower or equal only shows a toast.
                final UpdateInfo up_info = new Gson().fromJson(info, UpdateInfo.class);
                String newVersionName = up_info.getVersionName();
                int newVersionCode = up_info.getVersionCode();
                String allUpdateList = up_info.getUpdateListAll();

                int curVersionCode = ApplicationUtil.getAppVersionCode(context);
                if (newVersionCode > curVersionCode) {
                    new AlertDialog.Builder(context)
                            .setTitle("发现新版本：" + newVersionName)
                            .setView(DialogUtil.getTypefaceDialogView(context, allUpdateList))
                            .setPositiveButton("去下载咯",
                                    new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog,
                                                int which) {
                                            // Opens the download link with ACTION_VIEW, so the
                                            // browser or another app that handles the URL fetches
                                            // the file.
                                            context.startActivity(
                                                    new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(
                                                                    up_info.getDownloadUrl())));
                                        }
                                    })
                            .setNegativeButton("待会再说", null)
                            .show();
                } else if (newVersionCode < curVersionCode) {
                    ToastUtil.showShort(context, "当前版本比服务器上的版本还要新！");
                } else {
                    ToastUtil.showShort(context, "当前已是最新版！");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                ToastUtil.showShort(context, "获取更新信息失败！");
            }
        });
    }

    /**
     * Toasts once per upgrade by storing the last announced version code. For example, with 0
     * stored and 12 installed, it shows the toast and stores 12, so later calls stay silent until
     * the code rises again.
     */
    public static void showAlreadyUpdateInfoDialog(Context context) {
        int hasShowVersionCode = SPUtil.getValue("installed_version_code", 0);
        int newAppInstalledVersionCode = ApplicationUtil.getAppVersionCode(context);

        if (hasShowVersionCode < newAppInstalledVersionCode) {
            ToastUtil.showLong(context, "您已更新至：" + ApplicationUtil.getAppVersionName(context));
            SPUtil.put("installed_version_code", ApplicationUtil.getAppVersionCode(context));
        }
    }

    /**
     * The raw changelog resource is loaded as HTML into a WebView, which becomes the dialog body.
     */
    public static void showChangeLogDialog(Context context) {
        WebView wv = new WebView(context);
        wv.loadData(UpdateUtil.getStringFromRawResource(context, R.raw.changelog), "text/html; charset=UTF-8", null);
        new AlertDialog.Builder(context)
                .setTitle("更新历史")
                .setView(wv)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Reads the same way as ResUtil.getStringFromRawResource, but with a tagged log and a fallback
     * text. The fallback survives only when no stream is returned; an IOException still yields the
     * lines read so far.
     */
    private static String getStringFromRawResource(Context context, int rawResource) {
        String result = "Unable to get resource.";

        InputStream inputStream = context.getResources().openRawResource(rawResource);
        if (inputStream != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br;
            try {
                br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                LogUtil.error("更新历史-Dialog", String.format("Unable to load resource %s: %s", rawResource, e.getMessage()));
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error("更新历史-Dialog", String.format("Unable to load resource %s: %s", rawResource, e.getMessage()));
                }
            }
            result = sb.toString();
        }

        return result;
    }
}
