/*
 * Settings screen hosting a preference fragment. SettingsFragment loads preferences.xml, fills the
 * font list, and listens for changes on five keys. The week number is never stored: term_first_day
 * is stored, and a current_week entry is turned into a new term_first_day instead. Clicks on
 * action preferences run export, backup, restore, data wipe, restart, and sending or deleting the
 * log. Most changes end with sendWidgetRefreshAction, and finish posts an AppEvent for the main
 * screen.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.content.FileProvider;

import de.greenrobot.event.EventBus;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.base.BasePreferenceFragment;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.AppFinal;
import hovn.app.utimetable.util.BackupRestoreUtil;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.FileScan;
import hovn.app.utimetable.util.FileUtils;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.custom.preference.DatePickerPreference;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 设置界面：内容由 res/xml/preferences.xml 给出，键名即 AppFinal 中的 PREF_KEY_*，另加 text_font。
 * 所有值都写入默认 SharedPreferences，与 SPUtil 读取的是同一个文件。
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BasePreferenceFragment 是框架（android.app）的 Fragment，所以用 getFragmentManager()
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void finish() {
        // The event is posted on every finish, whether or not any setting changed.
        super.finish();
        // 通知主界面：设置活动结束
        EventBus.getDefault().post(new AppEvent(AppEvent.NAME_6));
    }

    public static class SettingsFragment extends BasePreferenceFragment
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // 发行版不显示测试类别
            if (AppFinal.RELEASE) {
                getPreferenceScreen().removePreference($("pref_category_test"));
            }

            // 字体列表来自 app 字体目录下的 .ttf 文件，第0项为“系统默认”
            ListPreference textFont = $("text_font");
            String[] fonts = FileScan.getAllFontNameArrayFromAppDirFont();
            // Entries and values are the same array, so the stored value is the displayed font
            // name.
            textFont.setEntries(fonts);
            textFont.setEntryValues(fonts);

            // Each key listed here needs a case in onPreferenceChange. Other preferences get no
            // listener and are saved with no side effects.
            for (String key : new String[]{"term_first_day", "current_week", "week_start",
                    "show_curweek_utt", "theme_switch"}) {
                ((Preference) $(key)).setOnPreferenceChangeListener(this);
            }

            // Filled at creation so both summaries show the stored values before any change.
            refreshWeekSummary();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            switch (preference.getKey()) {
                case "term_first_day":
                    // DatePickerPreference 已先保存再回调
                    refreshWeekSummary();
                    Tools.sendWidgetRefreshAction(gContext);
                    return true;

                case "current_week": {
                    int curWeekNum;
                    try {
                        // Non-numeric or empty input ends in the catch: a toast is shown and false
                        // is returned, so nothing is saved.
                        curWeekNum = Integer.parseInt(((String) newValue).trim());
                    } catch (Exception e) {
                        ToastUtil.showShort(gContext, "请输入正确信息！");
                        return false;
                    }
                    // 与首次运行相同：由当前周次倒推学期第一天
                    Calendar cal = WDTUtil.getTermStartCalendar(curWeekNum);
                    String termFirstDay = WDTUtil.SDF_YYYYMMDD.format(cal.getTime());
                    SPUtil.put("term_first_day", termFirstDay);
                    ((DatePickerPreference) $("term_first_day")).setNewValue(termFirstDay);
                    refreshWeekSummary();
                    Tools.sendWidgetRefreshAction(gContext);
                    // Returning false keeps the typed text from being saved under current_week;
                    // refreshWeekSummary has already set the text to the week computed from the
                    // new date.
                    return false;
                }

                case "week_start":
                    // The new value is applied here directly, because the preference itself is
                    // saved only after this method returns true.
                    WDTUtil.initFirstDayOfWeek((String) newValue);
                    Tools.sendWidgetRefreshAction(gContext);
                    return true;

                case "show_curweek_utt":
                    // 值在回调返回后才保存，所以延后发送事件，MyFragment 收到时读到的是新值
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new AppEvent(AppEvent.NAME_1));
                        }
                    });
                    return true;

                case "theme_switch":
                    // 主题有缓存，清掉后新建的界面按新值取主题；值保存后再重建本界面
                    ThemeUtil.destroyAppTheme();
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().recreate();
                        }
                    });
                    return true;
            }
            // Keys without a case accept the change unchanged.
            return true;
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            switch (preference.getKey()) {
                case "export_data":
                    jumpActivity(ImportActivity.class);
                    return true;

                case "backup_data":
                    // init is called with the context before every backup or restore call.
                    BackupRestoreUtil.init(gContext);
                    BackupRestoreUtil.BackupDBAndPrefs();
                    return true;

                case "restore_data":
                    BackupRestoreUtil.init(gContext);
                    // The app restarts only when the restore reports success; otherwise it keeps
                    // running as before.
                    if (BackupRestoreUtil.RestoreDBAndPrefs()) {
                        App.restartApp();
                    }
                    return true;

                case "delete_data":
                    // Data is deleted only from the positive button. The negative button has a
                    // null listener and just closes the dialog.
                    new AlertDialog.Builder(gContext)
                            .setTitle("警告")
                            .setMessage("将清空所有课表、课程、上课地点、课时和备注数据，此操作不可撤销，确定吗？")
                            .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The five tables are cleared one after another and the app
                                    // then restarts. Preferences are not cleared here.
                                    new TimeTableItemDao(gContext).deleteAll();
                                    new CourseDao(gContext).deleteAll();
                                    new BuildingDao(gContext).deleteAll();
                                    new KeTimeDao(gContext).deleteAll();
                                    new NoteDao(gContext).deleteAll();
                                    App.restartApp();
                                }
                            })
                            .setNegativeButton("再想想", null)
                            .show();
                    return true;

                case "restart_app":
                    App.restartApp();
                    return true;

                case "send_logfile": {
                    File logFile = new File(DirHelper.app_file_log);
                    if (!logFile.exists()) {
                        ToastUtil.showShort(gContext, "日志文件不存在！");
                        return true;
                    }
                    // Android 7 起 file:// 不能交给别的应用：把日志复制到缓存目录（发送中不受 LogUtil 改写影响），
                    // 经 FileProvider 以 content:// 共享
                    File sendFile = new File(gContext.getCacheDir(), logFile.getName());
                    try {
                        FileUtils.copyFile(logFile, sendFile);
                    } catch (IOException e) {
                        ToastUtil.showShort(gContext, "日志文件复制失败！");
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // getUriForFile throws IllegalArgumentException unless a provider with this
                    // authority is configured to cover the cache directory.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(gContext,
                            AppFinal.APP_PACKAGE + ".fileprovider", sendFile));
                    // The read grant lets the chosen app open the content URI for this send
                    // without needing storage access of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "发送日志"));
                    return true;
                }

                case "delete_logfile":
                    ToastUtil.showShort(gContext,
                            new File(DirHelper.app_file_log).delete() ? "日志文件已删除！" : "日志文件不存在！");
                    return true;
            }
            // Keys not handled above fall through to the default handling, which opens nested
            // screens and dialogs.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        // 学期第一天与当前周的摘要；当前周不保存，每次由 term_first_day 算出
        private void refreshWeekSummary() {
            Preference termFirstDay = $("term_first_day");
            termFirstDay.setSummary(SPUtil.getValue("term_first_day", ""));
            EditTextPreference currentWeek = $("current_week");
            // The text is set as well as the summary, so the edit dialog opens showing the week
            // computed from the stored term_first_day.
            currentWeek.setText(String.valueOf(WDTUtil.getCurDjzOfTerm()));
            currentWeek.setSummary("当前为第" + WDTUtil.getCurDjzOfTerm() + "周");
        }
    }
}
