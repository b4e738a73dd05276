/*
 * Shows the app name and version and sends seven buttons to update, changelog, download-page and
 * donation actions. onCreate fills the two text views and then registers this activity as the one
 * click listener for all seven buttons. onClick picks an action by view id. The three download
 * buttons share openDownloadPage and differ only in the flag string they hand to UpdateActivity.
 */
package hovn.app.utimetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.UpdateUtil;

/**
 * 关于界面：显示名称和版本，提供检查更新、更新历史、下载页和捐赠
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) $(R.id.tv_app_name)).setText(App.getName());
        ((TextView) $(R.id.tv_version)).setText("版本：" + App.getVersionNameAndCode());

        // Each id in this array needs a matching case in onClick; a button listed here without a
        // case does nothing when clicked.
        for (int id : new int[]{R.id.btn_check_update, R.id.btn_changelog,
                R.id.btn_download_fir, R.id.btn_download_kuan, R.id.btn_download_netdisk,
                R.id.btn_donate_alipay, R.id.btn_donate_wechat}) {
            $(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both donation actions and the two dialogs receive gContext rather than this, so they run
        // against whatever context the base class keeps.
        switch (v.getId()) {
            case R.id.btn_check_update:
                UpdateUtil.showCheckUpdateResultDialog_AboutUI(gContext);
                break;
            case R.id.btn_changelog:
                UpdateUtil.showChangeLogDialog(gContext);
                break;
            case R.id.btn_download_fir:
                openDownloadPage("FIR");
                break;
            case R.id.btn_download_kuan:
                openDownloadPage("KUAN");
                break;
            case R.id.btn_download_netdisk:
                // UpdateActivity 对其它值打开网盘页
                openDownloadPage("BAIDU");
                break;
            case R.id.btn_donate_alipay:
                Tools.donateViaAlipay(gContext);
                break;
            case R.id.btn_donate_wechat:
                Tools.donateViaWeChat(gContext);
                break;
        }
    }

    // UpdateActivity 必须带 update_url_flag，否则 switch(null) 抛出异常
    private void openDownloadPage(String flag) {
        Intent intent = new Intent(gContext, UpdateActivity.class);
        // Every caller passes a string literal, so the extra is never null.
        intent.putExtra("update_url_flag", flag);
        startActivity(intent);
    }
}
