/*
 * Robolectric tests of the about screen and the automatic update check. Before each test a local
 * server starts, serving JSON for version code 601, and the app's fixed https update host is
 * rerouted to it; after each test the server closes. Tests click through the UI, then poll with
 * await until the asynchronous result shows up as a toast, a dialog or a started intent. The
 * assertions treat the installed version code as 600: 601 is newer, 600 is current and 599 is
 * older.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.Supplier;

import example.updates.UpdateInfoServer;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.ClipboardUtil;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.kd.SPUtil;

/** 关于界面与更新检查：更新服务器换成 stubs 里的替身（UpdateInfoServer），应用固定的 https 地址由测试指向它 */
public class AboutJobTest extends AppTestBase {

    /**
     * System property holding the current server's port. Its presence also marks that the URL
     * handler factory is already installed.
     */
    private static final String PORT_KEY = "updates.example.port";
    private static final String APK_URL = "https://updates.example/uTimeTable.apk";
    /**
     * One day in milliseconds, used to back-date the last check time.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private UpdateInfoServer server;

    @Before
    public void startUpdateServer() throws Exception {
        // Each test gets a fresh server on its own port, so the port property is updated every
        // time.
        server = new UpdateInfoServer(info(601));
        pointUpdateHostAt(server.getPort());
    }

    @After
    public void stopUpdateServer() throws Exception {
        server.close();
    }

    /** https://updates.example/... 改连 http://127.0.0.1:端口/...；工厂每个 JVM 只能装一次，其余 https 照旧 */
    private static void pointUpdateHostAt(int port) throws Exception {
        // URL.setURLStreamHandlerFactory throws if it is called a second time in a JVM. So the
        // factory is installed only on the first call, and later calls just change the port.
        if (System.getProperty(PORT_KEY) == null) {
            final URL https = new URL("https://updates.example/"); // 带着默认的 https 处理器
            // Returning null for any other protocol leaves its default handler in place.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!"updates.example".equals(u.getHost())) {
                        // Other hosts resolve against the URL built before the factory, whose
                        // https handler they inherit because the protocols match. Building a new
                        // https URL here would come back into this factory.
                        return new URL(https, u.toExternalForm()).openConnection();
                    }
                    // The port is read at connect time, so the current test's server is used. Only
                    // the path and query carry over to the local URL.
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT_KEY), u.getFile()).openConnection();
                }
            });
        }
        System.setProperty(PORT_KEY, String.valueOf(port));
    }

    /**
     * Keys match UpdateInfo's fields, and only the version code varies between cases.
     */
    private static String info(int versionCode) {
        return "{\"versionName\":\"6.0.1\",\"versionCode\":" + versionCode
                + ",\"updateListAll\":\"1. 修复若干问题\",\"downloadUrl\":\"" + APK_URL + "\"}";
    }

    /** 从列表视图的菜单进入关于界面 */
    private AboutActivity openAbout() {
        SPUtil.put("first_run", false);
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_about);
        return (AboutActivity) startNext(main);
    }

    /** Volley 在后台线程取、在主线程回调：轮流 idle 与短睡，最多约 10 秒 */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // 200 rounds of 50 ms give the ten-second bound. Each round first idles the main looper,
        // so queued callbacks run before the result is checked.
        for (int i = 0; i < 200; i++) {
            idle();
            T t = result.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("10 秒内没有结果");
    }

    private static String clickAndAwaitToast(View button) throws InterruptedException {
        // Counting toasts before the click keeps an earlier toast with the same text from ending
        // the wait.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        return await(() -> ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null);
    }

    private static AlertDialog awaitDialogOtherThan(AlertDialog old) throws InterruptedException {
        // Compares by identity, so passing the previous dialog waits for a newly created one,
        // while null accepts any dialog.
        return await(() -> ShadowAlertDialog.getLatestAlertDialog() != old ? ShadowAlertDialog.getLatestAlertDialog() : null);
    }

    // 1. 关于 → 检查更新：服务器版本号更大弹出“发现新版本”及更新列表，“去下载咯”打开下载地址；相同、更旧各有提示；没有应答则提示失败
    @Test
    public void checkUpdateComparesServerVersionCode() throws Exception {
        AboutActivity about = openAbout();
        View check = about.findViewById(R.id.btn_check_update);
        check.performClick();
        AlertDialog dlg = awaitDialogOtherThan(null);
        assertEquals("发现新版本：6.0.1", shadowOf(dlg).getTitle().toString());
        assertEquals("1. 修复若干问题", ((TextView) shadowOf(dlg).getView()).getText().toString());
        // The positive button must open the JSON's downloadUrl with ACTION_VIEW.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(APK_URL, download.getDataString());

        // The served JSON is swapped between clicks: an equal version code gives the up-to-date
        // toast, a lower one the newer-than-server toast.
        server.setJson(info(600));
        assertEquals("当前已是最新版！", clickAndAwaitToast(check));
        server.setJson(info(599));
        assertEquals("当前版本比服务器上的版本还要新！", clickAndAwaitToast(check));
        // With the server closed the request fails, and the failure toast appears.
        server.close();
        assertEquals("获取更新信息失败！", clickAndAwaitToast(check));
    }

    // 2. 两个主界面启动时都检查更新，但 auto_check_update_time 天内只检查一次
    @Test
    public void mainScreensCheckForUpdateOncePerInterval() throws Exception {
        SPUtil.put("first_run", false);
        // The interval is stored as a string, and a last check time of 0 makes the first launch
        // check.
        SPUtil.put("auto_check_update_time", "3");
        SPUtil.put("last_check_update_time", 0L);
        new KeTimeDao(app()).add(new KeTime(1, "第1节课", "08:00", "08:45"));
        start(MainActivity.class);
        AlertDialog first = awaitDialogOtherThan(null);
        assertEquals("发现新版本：6.0.1", shadowOf(first).getTitle().toString());

        // Two days is inside the three-day interval, so no check runs and the stored time must
        // stay exactly as set.
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY;
        SPUtil.put("last_check_update_time", twoDaysAgo);
        start(MainActivity_GV2.class);
        assertEquals(twoDaysAgo, (long) SPUtil.<Long>getValue("last_check_update_time", 0L));

        // At three days the check runs again, opens a new dialog and moves the stored time to the
        // present.
        SPUtil.put("last_check_update_time", System.currentTimeMillis() - 3 * DAY);
        start(MainActivity_GV2.class);
        assertEquals("发现新版本：6.0.1", shadowOf(awaitDialogOtherThan(first)).getTitle().toString());
        assertTrue(SPUtil.<Long>getValue("last_check_update_time", 0L) > System.currentTimeMillis() - DAY);
    }

    // 3. 关于 → 更新历史：对话框中的 WebView 载入 raw/changelog
    @Test
    public void changelogDialogShowsBundledHistory() {
        AboutActivity about = openAbout();
        about.findViewById(R.id.btn_changelog).performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新历史", shadowOf(dlg).getTitle().toString());
        // The dialog's view is a WebView, and the test inspects the data last passed to loadData.
        String html = shadowOf((WebView) shadowOf(dlg).getView()).getLastLoadData().data;
        assertTrue(html.contains("<li>新增周视图"));
    }

    // 4. 关于 → 下载页（酷安）：UpdateActivity 在 WebView 中打开该页，菜单“在浏览器中打开”交给浏览器
    @Test
    public void downloadPageOpensInWebViewAndBrowser() {
        AboutActivity about = openAbout();
        about.findViewById(R.id.btn_download_kuan).performClick();
        UpdateActivity page = (UpdateActivity) startNext(about);
        WebView wv = (WebView) page.findViewById(R.id.wv_show);
        // The download page loads in the activity's WebView before the menu is used.
        assertEquals("https://store.example/apk/app", shadowOf(wv).getLastLoadedUrl());

        // 这一项是 menu.add(标题) 加的，没有 id（Menu.NONE）
        assertTrue(page.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, Menu.NONE, 0));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.example/apk/app", browser.getDataString());
    }

    // 5. 捐赠：有应用接支付宝链接就打开它，否则把账号复制到剪贴板；微信：二维码图片复制到捐赠目录并打开微信扫一扫
    @Test
    public void donateViaAlipayOrClipboardAndViaWeChatScanner() throws Exception {
        AboutActivity about = openAbout();
        // With activity checking on, an intent that nothing resolves is not started, so the first
        // click falls back to copying the account.
        shadowOf(app()).checkActivities(true);
        View alipay = about.findViewById(R.id.btn_donate_alipay);
        assertEquals("开发者支付宝账号已复制到剪切板", clickAndAwaitToast(alipay));
        assertEquals("developer@mail.example", ClipboardUtil.getText(app(), null).toString());

        Intent alipayLink = new Intent().setData(Uri.parse(
                "alipayqr://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER"));
        // Registering a resolver for the payment link makes the same button start it instead.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(alipayLink, new ResolveInfo());
        alipay.performClick();
        assertEquals(alipayLink.getData(), shadowOf(about).getNextStartedActivity().getData());

        Intent scanner = new Intent("com.tencent.mm.action.BIZSHORTCUT").setPackage("com.tencent.mm");
        // Registering a resolver for the scanner shortcut intent lets the second donate button
        // start it, with the scanner extra set to true.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(scanner, new ResolveInfo());
        about.findViewById(R.id.btn_donate_wechat).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals("com.tencent.mm.action.BIZSHORTCUT", started.getAction());
        assertTrue(started.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        // The asset's size equals the copied file's length, which shows the QR image was copied
        // whole into the donate directory.
        assertEquals(app().getAssets().open("donate_by_WeChat.png").available(),
                new File(DirHelper.app_dir_donate, "donate_by_WeChat.png").length());
    }
}
