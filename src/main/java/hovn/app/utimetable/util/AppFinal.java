/*
 * Keeps the app's shared constants in one static class: build flags, intent action and extra
 * strings built on the package name, signing fingerprints, remote addresses for update data and
 * downloads, and the keys and defaults of the user preferences. Nearly every field is a
 * compile-time constant that the compiler copies into each class reading it, so such reads do not
 * load this class. Only mContext and the course colour default are computed at class load, by
 * fetching the application context and resolving a colour resource through it. The app context
 * must therefore be ready before that default is first read or an instance is made.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.util.Log;

import hovn.app.utimetable.App;
import hovn.app.utimetable.R;
import hovn.app.utimetable.util.kd.UIUtil;

/**
 * 这里定义app开发所需的各种变量
 */

public class AppFinal {
    

    //app版本，发行版true，调试版false
    public static final boolean RELEASE = true;
    /**
     * Both flags are boolean constants, so each reader gets the value inlined and branches on them
     * are settled at build time; changing a flag takes a rebuild of every class that uses it.
     */
    public static final boolean DEBUG = false;


    public static final String APP_STANDARD_NAME = "uTimeTable";//变量命名标准化

    //app包名
    public static final String APP_PACKAGE = "hovn.app.utimetable";

    //app签名指纹
    public static final String APP_RELEASE_SIGN_MD5 = "4C23476265D6A5F4EC1DD860A6E95EC6";
    /**
     * Fingerprints are upper-case hex with no separators, the form AppSignUtil.isRelease compares
     * against after upper-casing its own MD5 digest; a lower-case or colon-separated value would
     * never match.
     */
    public static final String APP_RELEASE_SIGN_SHA1 = "EA03B45971780AE50B4A8FD098D293062D21855A";
    public static final String APP_RELEASE_SIGN_SHA256 = "2180D2F13A899DDF75205E0770B920755625E45AFA16410064141AB03548542C";

    //下载地址
    public static final String URL_UPDATE_APP_JSON_GitHub = "https://raw.githubusercontent.com/example-user/uTimeTable/master/uTimeTable_info.json";
    /**
     * Two hosts serve a JSON file of the same name holding update information; the entries below
     * are download pages for the app and its plugin.
     */
    public static final String URL_UPDATE_APP_JSON_Gitee = "https://gitee.com/example-user/public/raw/master/uTimeTable_info.json";
    public static final String URL_DOWNLOAD_APP_FIR =  "http://fir.im/example";
    public static final String URL_DOWNLOAD_APP_CoolApk =  "https://www.coolapk.com/apk/example.app";
    public static final String URL_DOWNLOAD_APP_BaiDuNetDisk = "https://pan.baidu.com/s/example";
    public static final String URL_DOWNLOAD_PLUGIN_BaiDuNetDisk = "https://pan.baidu.com/s/example";


    /**
     * The service class name and the actions are the package name plus a suffix; concatenating
     * constants still gives a constant, so these are inlined like literals and follow a change to
     * APP_PACKAGE only after their readers are rebuilt.
     */
    public static final String APP_SERVICE = APP_PACKAGE + ".service.NotificationService";
    public static final String APP_SERVICE_ACTION = APP_PACKAGE + ".START_NOTIFICATIONSERVICE";
    public static final String ACTION_REFRESH_NOTIFICATION = APP_PACKAGE + ".REFRESH_NOTIFICATION";

    /**
     * Broadcast actions are matched by exact text, so the refresh variants, which differ only by
     * the digit after REFRESH_WIDGET, must be sent and registered with these same strings.
     */
    public static final String WIDGET_ACTION_refresh_all = APP_PACKAGE + ".REFRESH_WIDGET";
    public static final String WIDGET_ACTION_refresh_next = APP_PACKAGE + ".REFRESH_WIDGET1";
    public static final String WIDGET_ACTION_refresh_today = APP_PACKAGE + ".REFRESH_WIDGET2";
    public static final String WIDGET_ACTION_refresh_week = APP_PACKAGE + ".REFRESH_WIDGET3";
    public static final String WIDGET_ACTION_click_griditem = APP_PACKAGE + ".COLLECTION_VIEW_ACTION";
    public static final String WIDGET_ACTION_click_listitem = APP_PACKAGE + ".LIST_VIEW_ACTION";
    public static final String WIDGET_EXTRA_click_listitem = APP_PACKAGE + ".LIST_VIEW_EXTRA";
    public static final String WIDGET_EXTRA_click_griditem = APP_PACKAGE + ".COLLECTION_VIEW_EXTRA";






    //region 默认配置
    private static Context mContext = App.getAppContext();



    /*
     PREF_KEY: 我的各种配置参数
     PREF_KEY__def: 默认配置参数，即，用户未设置此项时应使用的值
    */


    public static final String PREF_KEY_export_data = "export_data";
    public static final String PREF_KEY_restore_data = "restore_data";
    public static final String PREF_KEY_backup_data = "backup_data";
    public static final String PREF_KEY_send_logfile = "send_logfile";
    public static final String PREF_KEY_delete_logfile = "delete_logfile";
    public static final String PREF_KEY_logfile_size = "logfile_size";
    /**
     * Kept as the text "1024" rather than an int, like most defaults in this class, so code
     * needing a number must parse it.
     */
    public static final String PREF_KEY_logfile_size_def = "1024";
    public static final String PREF_KEY_record_log_level = "record_log_level";
    /**
     * One of the few non-string defaults; Log.DEBUG is itself a constant, so this stays a
     * compile-time int.
     */
    public static final int PREF_KEY_record_log_level_def = Log.DEBUG;//级别:3,DEBUG
    public static final String PREF_KEY_delete_data = "delete_data";
    public static final String PREF_KEY_restart_app = "restart_app";


    /* pref设置-新课数据设置 */
    public static final String PREF_KEY_term_first_day = "term_first_day";
    /**
     * Year-month-day text joined by dashes, so whatever parses it must use that pattern.
     */
    public static final String PREF_KEY_term_first_day_def = "2021-09-01";
    public static final String PREF_KEY_current_week = "current_week";
    public static final String PREF_KEY_week_start = "week_start";
    public static final String PREF_KEY_week_start_def = "1";
    public static final String PREF_KEY_all_weeks_num = "all_weeks_num";
    public static final String PREF_KEY_all_weeks_num_def = "20";

    /* pref设置-课表设置 */
    public static final String PREF_KEY_timetable_title = "timetable_title";
    public static final String PREF_KEY_timetable_title_def = "uTimeTable";
    public static final String PREF_KEY_show_skdd_for_wg = "show_skdd_for_wg";
    /**
     * Switch defaults in these blocks are the strings "true" and "false", not booleans, while
     * PREF_KEY_listitem_custom_argb_def below is a real boolean; read each default with the type
     * its key uses.
     */
    public static final String PREF_KEY_show_skdd_for_wg_def = "true";
    public static final String PREF_KEY_show_weekend_for_wg = "show_weekend_for_wg";
    public static final String PREF_KEY_show_weekend_for_wg_def = "true";
    public static final String PREF_KEY_show_curweek_utt = "show_curweek_utt";
    public static final String PREF_KEY_show_curweek_utt_def = "false";

    /* pref设置-格子单元呈现设置 */
    public static final String PREF_KEY_highlight_for_current_ing = "highlight_for_current_ing";
    public static final String PREF_KEY_highlight_for_current_ing_def = "false";
    public static final String PREF_KEY_griditem_custom_argb = "griditem_custom_argb";
    public static final String PREF_KEY_griditem_custom_argb_def = "false";
    public static final String PREF_KEY_griditem_course_argb = "griditem_course_argb";
    /**
     * Resolved to an ARGB int at class load through mContext, unlike the textual colour defaults.
     * mContext must stay declared above this line, because static fields are initialised in source
     * order and a later declaration would still be null here.
     */
    public static final int PREF_KEY_griditem_course_argb_def = UIUtil.getColor(mContext, R.color.lightblue700);
    public static final String PREF_KEY_griditem_course_fontsize = "griditem_course_fontsize";
    /**
     * Three integers joined by '|' in one string, so it cannot be parsed as a single number; the
     * last-row height default below has the same three-part form.
     */
    public static final String PREF_KEY_griditem_course_fontsize_def = "2|14|20";
    public static final String PREF_KEY_griditem_skdd_argb = "griditem_skdd_argb";
    public static final String PREF_KEY_griditem_skdd_argb_def = "@color/lightblue700";
    public static final String PREF_KEY_griditem_skdd_fontsize = "griditem_skdd_fontsize";
    /**
     * An int, whereas the course font size default above is a '|'-joined string.
     */
    public static final int PREF_KEY_griditem_skdd_fontsize_def = 10;
    public static final String PREF_KEY_griditem_bg_argb = "griditem_bg_argb";
    public static final String PREF_KEY_griditem_bg_argb_def = "@color/grey100";
    public static final String PREF_KEY_pref_category_test = "pref_category_test";

    /* pref设置-列表页面呈现设置---通用功能选择 */
    public static final String PREF_KEY_listitem_custom_argb = "listitem_custom_argb";
    public static final boolean PREF_KEY_listitem_custom_argb_def = true;

    /* pref设置-列表页面呈现设置---图标列自定义颜色 */
    public static final String PREF_KEY_lv_item_icon_color_type = "lv_item_icon_color_type";
    /**
     * Each list column pairs a colour-type key, defaulting to "follow_state" or "follow_course",
     * with a custom colour key whose default is a bare colour name.
     */
    public static final String PREF_KEY_lv_item_icon_color_type_def = "follow_state";
    public static final String PREF_KEY_listitem_icon_argb = "listitem_icon_argb";
    public static final String PREF_KEY_listitem_icon_argb_def = "lightblue700";
    /* pref设置-列表页面呈现设置---课程名列自定义颜色 */
    public static final String PREF_KEY_lv_item_course_color_type = "lv_item_course_color_type";
    public static final String PREF_KEY_lv_item_course_color_type_def = "follow_course";
    public static final String PREF_KEY_listitem_course_argb = "listitem_course_argb";
    public static final String PREF_KEY_listitem_course_argb_def = "lightblue700";
    /* pref设置-列表页面呈现设置---教师列自定义颜色 */
    public static final String PREF_KEY_lv_item_teacher_color_type = "lv_item_teacher_color_type";
    public static final String PREF_KEY_lv_item_teacher_color_type_def = "follow_course";
    public static final String PREF_KEY_listitem_teacher_argb = "listitem_teacher_argb";
    public static final String PREF_KEY_listitem_teacher_argb_def = "lightblue700";
    /* pref设置-列表页面呈现设置---上课地点列自定义颜色 */
    public static final String PREF_KEY_lv_item_address_color_type = "lv_item_address_color_type";
    public static final String PREF_KEY_lv_item_address_color_type_def = "follow_state";
    public static final String PREF_KEY_listitem_skdd_argb = "listitem_skdd_argb";
    public static final String PREF_KEY_listitem_skdd_argb_def = "lightblue700";
    /* pref设置-列表页面呈现设置---上课时间列自定义颜色 */
    public static final String PREF_KEY_lv_item_ketime_color_type = "lv_item_ketime_color_type";
    public static final String PREF_KEY_lv_item_ketime_color_type_def = "follow_state";
    public static final String PREF_KEY_listitem_sksj_argb = "listitem_sksj_argb";
    public static final String PREF_KEY_listitem_sksj_argb_def = "lightblue700";
    /* pref设置-列表页面呈现设置---上课状态学期清单自定义颜色(手动改变) */
    public static final String PREF_KEY_listitem_book_not_argb = "listitem_book_not_argb";
    /**
     * One colour per listed state, with a distinct default colour name for each of the four.
     */
    public static final String PREF_KEY_listitem_book_not_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_book_yet_argb = "listitem_book_yet_argb";
    public static final String PREF_KEY_listitem_book_yet_argb_def = "red700";
    public static final String PREF_KEY_listitem_book_ing_argb = "listitem_book_ing_argb";
    public static final String PREF_KEY_listitem_book_ing_argb_def = "green700";
    public static final String PREF_KEY_listitem_book_dis_argb = "listitem_book_dis_argb";
    public static final String PREF_KEY_listitem_book_dis_argb_def = "grey700";

    /* pref设置-格子单元各部分颜色类型 */
    public static final String PREF_KEY_gv_item_bg_color_type = "gv_item_bg_color_type";
    /**
     * Grid cell parts use the same "follow_course" and "follow_state" values as the list colour
     * types.
     */
    public static final String PREF_KEY_gv_item_bg_color_type_def = "follow_course";
    public static final String PREF_KEY_gv_item_course_color_type = "gv_item_course_color_type";
    public static final String PREF_KEY_gv_item_course_color_type_def = "follow_state";
    public static final String PREF_KEY_gv_item_address_color_type = "gv_item_address_color_type";
    public static final String PREF_KEY_gv_item_address_color_type_def = "follow_state";

    /* pref设置-格子视图的末行高度修正和列标题 */
    public static final String PREF_KEY_gv_last_row_fix_height = "gv_last_row_fix_height";
    /**
     * The first of the three '|'-joined integers is negative, so its parser must accept a leading
     * minus sign.
     */
    public static final String PREF_KEY_gv_last_row_fix_height_def = "-20|0|20";
    public static final String PREF_KEY_gv_col_title = "gv_col_title";
    public static final String PREF_KEY_gv_col_title_def = "周几";

    /* pref设置-列表页面呈现设置---开关不同的UI显示(难点) */
    public static final String PREF_KEY_main_ui = "main_ui";
    public static final String PREF_KEY_main_ui_def = "TabListView";
    public static final String PREF_KEY_tab_title = "tab_title";
    public static final String PREF_KEY_tab_title_def = "星期几";
    public static final String PREF_KEY_force_multi_pane = "force_multi_pane";
    public static final String PREF_KEY_force_multi_pane_def = "true";
    public static final String PREF_KEY_swith_ui_menu_always_show = "swith_ui_menu_always_show";
    public static final String PREF_KEY_swith_ui_menu_always_show_def = "false";
    public static final String PREF_KEY_cur_header_is_wide = "cur_header_is_wide";
    public static final String PREF_KEY_cur_header_is_wide_def = "false";
    public static final String PREF_KEY_theme_switch = "theme_switch";
    public static final String PREF_KEY_theme_switch_def = "Auto";
    
    public static final String PREF_KEY_splash_time = "splash_time";
    public static final String PREF_KEY_splash_time_def = "100";

    /*临时值*/
    public static final String PREF_KEY_ = "";
    public static final String PREF_KEY__def = "";
    //endregion


    public AppFinal() {
    }

}
