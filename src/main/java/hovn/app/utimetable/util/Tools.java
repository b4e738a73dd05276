/*
 * Static helpers for the timetable app that move schedule data between the ORMLite database,
 * spreadsheet (jxl) and '|'-delimited CSV files, and shape it for grid views and widgets. Import
 * readers rebuild buildings, courses, lesson times and notes from a file. The timetable rows are
 * then resolved through the DAOs by name, so those records must already be stored before the row
 * readers run. Grid builders load one week's items, pad every day and lesson slot with placeholder
 * items, and either flatten them into cells or merge back-to-back lessons into LiankeTimeTableItem
 * groups. The remaining helpers cover colours, donation intents, widget refresh broadcasts and
 * JSON cache files in the app's private files directory, whose names carry the database file's
 * modification time.
 */
package hovn.app.utimetable.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import hovn.app.utimetable.MainActivity_GV2;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.DbInfo;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.kd.FileUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.app.utimetable.util.kd.UIUtil;
import hovn.app.utimetable.widget.NextKeWidget;
import hovn.app.utimetable.widget.TodayKeWidget;
import hovn.app.utimetable.widget.WeekKeWidget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class Tools {
    /**
     * 获取TTI的颜色
     *
     * @param context
     * @param colorOfTypeName
     * @param tti
     * @return
     */
    public static int getUttiColor(Context context, String colorOfTypeName, TimeTableItem tti, String prefsCustomColor) {
        // Picks the colour of a timetable item from the mode string; unknown modes fall back to
        // black, and "follow_item" leaves the value at 0.
        int color = 0;
        switch (colorOfTypeName) {
            case "default":
            case "none":
                // color is still 0 here, so Color.alpha gives 0 and the branch below always
                // substitutes lightblue700 for "default" and "none".
                color = Color.alpha(color);
                if (color == 0) {//透明色
                    color = UIUtil.getColor(context, R.color.lightblue700);
                }
                break;
            case "custom":
                // prefsCustomColor is the preference key to read, so callers choose which stored
                // custom colour applies; black is used until one is saved.
                color = SPUtil.getValue(prefsCustomColor, UIUtil.getColor(context, R.color.black));
                break;

            case "follow_theme":
                color = ThemeUtil.getAppTheme(context).themePrimaryColor;
                break;

            case "follow_state":
                // Needs a non-null tti; the status-to-colour mapping is in getCourseStateColor.
                color = getCourseStateColor(context, tti.getUttStatus());
                break;

            case "follow_course":
                // Needs tti.getCourse() to be non-null; the grid placeholders built later in this
                // class carry a null course.
                color = tti.getCourse().getColor();
                break;

            case "follow_item":
                break;
            default:
                color = UIUtil.getColor(context, R.color.black);
        }

        return color;
    }

    public static int getCourseStateColor(Context context, TimeTableItem.UttStatus uttStatus) {
        // Each status reads its own ARGB preference and falls back to a fixed palette colour: red
        // for YET, green for ING, light blue for NOT, grey for DIS.
        int color = 0;
        switch (uttStatus) {
            case YET:
                color = SPUtil.getValue("listitem_book_yet_argb", UIUtil.getColor(context, R.color.red700));
                break;
            case ING:
                color = SPUtil.getValue("listitem_book_ing_argb", UIUtil.getColor(context, R.color.green700));
                break;
            case NOT:
                color = SPUtil.getValue("listitem_book_not_argb", UIUtil.getColor(context, R.color.lightblue700));
                break;
            case DIS:
                color = SPUtil.getValue("listitem_book_dis_argb", UIUtil.getColor(context, R.color.grey700));
                break;
            default:
                color = UIUtil.getColor(context, R.color.black);
        }
        return color;
    }


    /**
     * 开发者通过支付宝捐赠的方法
     */
    public static void donateViaAlipay(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context such as the
        // application context.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER"));
        try {
            // If no app handles the custom URI scheme, the catch copies an account string to the
            // clipboard and tells the user instead.
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtil.error("没有发现支付宝APP", e);
            ClipboardUtil.setText(context, "developer@mail.example");
            ToastUtil.showShort(context, "开发者支付宝账号已复制到剪切板");
        }
    }

    /**
     * 开发者通过微信捐赠的方法
     */
    public static void donateViaWeChat(Context context) {
        // Order matters: clear the old image (or rebuild its folder), tell the media scanner, copy
        // the asset, rescan, and only then launch the chat app, so the picture is already listed
        // in the gallery when the user picks it.
        String filePath = DirHelper.app_dir_donate + "/donate_by_WeChat.png";
        File fileSDPIC = new File(filePath);
        if (fileSDPIC.exists() && fileSDPIC.isFile()) {
            // An existing image is deleted so that the asset copy below always writes a fresh
            // file.
            fileSDPIC.delete();
        } else {
            // When the image is absent, the parent folder is deleted and recreated, so anything
            // else inside it is removed as well.
            FileUtil.deleteFile(fileSDPIC.getParentFile());
            fileSDPIC.getParentFile().mkdirs();
        }
        refreshMediaLib(context, fileSDPIC);
        refreshMediaLib(context, fileSDPIC.getParentFile());
        ResUtil.copyFileFromAssetsToSDCard(context, "donate_by_WeChat.png", fileSDPIC);
        refreshMediaLib(context, fileSDPIC);
        // Explicit intent aimed at one package's scanner shortcut action; if that app is missing,
        // startActivity throws and the catch shows a toast.
        Intent intent = new Intent("com.tencent.mm.action.BIZSHORTCUT");
        intent.setPackage("com.tencent.mm");
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
            // Runs for i = 0, 1, 2, so the same long toast is queued three times to keep the hint
            // on screen longer.
            for (int i = 0; i <= 2; i++) {
                ToastUtil.showLong(context, "从相册选取" + fileSDPIC.getParent() + "下的图片进行扫描！");
            }
        } catch (Throwable e) {
            ToastUtil.showShort(context, "没有发现微信APP，建议使用支付宝！");
        }
    }

    /**
     * 刷新系统媒体库，解决：图片复制后图片库中没有显示的问题
     *
     * @param context
     * @param file
     */
    public static void refreshMediaLib(Context context, File file) {
        // Broadcasts a scan request for one path so the media store picks up a newly copied or
        // deleted file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 用于获取某一行或几行的View,
     *
     * @param view
     * @param idStartString 所有行的公共开头id, 包含序号前的部分
     * @return
     */
    public static <T> List<T> getViewList(Context context, View view, String idStartString, int beginIndex, int count) {
        // Resolves ids by name at run time: idStartString "tv_" with beginIndex 1 and count 3
        // looks up tv_1, tv_2 and tv_3; the list keeps that order and holds count entries.
        List<T> list = new ArrayList<>();
        for (int i = beginIndex; i < beginIndex + count; i++) {
            // getIdentifier returns 0 for a name that has no matching id.
            View viewToAdd = view.findViewById(context.getResources().getIdentifier(idStartString + i, "id", context.getPackageName()));
            // Unchecked cast; the caller's T must match the real view class, or the
            // ClassCastException appears where the element is used, not here.
            T t = (T) viewToAdd;
            list.add(t);
        }
        return list;
    }

    /**
     * 手动发送widget的刷新命令
     *
     * @param context
     */
    public static void sendWidgetRefreshAction(Context context) {
        // The same action is broadcast three times, each with an explicit ComponentName, so
        // exactly one widget provider class receives each intent.
        final String RefreshWidgetAction = "hovn.app.utimetable.REFRESH_WIDGET";
        Intent intent_next = new Intent();
        intent_next.setAction(RefreshWidgetAction);
        intent_next.setComponent(new ComponentName(context, NextKeWidget.class));
        context.sendBroadcast(intent_next);
        Intent intent_today = new Intent();
        intent_today.setAction(RefreshWidgetAction);
        intent_today.setComponent(new ComponentName(context, TodayKeWidget.class));
        context.sendBroadcast(intent_today);
        Intent intent_week = new Intent();
        intent_week.setAction(RefreshWidgetAction);
        intent_week.setComponent(new ComponentName(context, WeekKeWidget.class));
        context.sendBroadcast(intent_week);
    }

    public static Class<?> getJumpToGirdView_Clazz() {
        // Central place that names the grid activity class used as a navigation target.
        return MainActivity_GV2.class;
    }

    /*** 下面的方法用于XLS文件的操作 ****/
    public static String readExcelFile(String excelfile) {
        // Builds a plain-text dump: the sheet count, then the TimeTable, KeTime and Other sheets,
        // each followed by a blank line; returns null if the workbook cannot be opened.
        try {
            // 构建Workbook对象, 只读Workbook对象
            // 直接从本地文件创建Workbook
            StringBuilder sb = new StringBuilder();
            Workbook book = Workbook.getWorkbook(new File(excelfile));

            sb.append("工作表数量：" + book.getNumberOfSheets() + "\n");
            //
            sb.append(Tools.readExcelSheet(excelfile, "TimeTable"));
            sb.append("\n");
            sb.append(Tools.readExcelSheet(excelfile, "KeTime"));
            sb.append("\n");
            sb.append(Tools.readExcelSheet(excelfile, "Other"));
            sb.append("\n");

            // 关闭资源，释放内存
            book.close();
            return sb.toString();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    public static String readExcelSheet(String excelfile, String sheetname) {
        // Produces a header line, then every row with cells joined by tabs; a missing sheet makes
        // getSheet return null, and the resulting exception yields the failure text at the end.
        try {
            StringBuilder sb = new StringBuilder();
            // 构建Workbook对象, 只读Workbook对象
            // 直接从本地文件创建Workbook
            Workbook book = Workbook.getWorkbook(new File(excelfile));

            Sheet sheet = book.getSheet(sheetname);

            int rows = sheet.getRows();
            int col = sheet.getColumns();

            sb.append("【工作表的名字:" + sheet.getName() + "," + rows + "行" + col + "列。】\n");

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < col; j++) {
                    // jxl addresses cells as (column, row), so j is the column and i is the row.
                    Cell cell = sheet.getCell(j, i);

                    String result = cell.getContents();
                    sb.append(result + "\t");

                }
                sb.append("\n");
            }
            // 关闭资源，释放内存
            book.close();
            return sb.toString();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return "解析xls失败！\n";
    }

    public static List<Building> getAllBuildingFromXls(String excelfile) {
        try {
            // Collects distinct non-empty building names from the TimeTable sheet; returns null if
            // the file or sheet cannot be read.
            List<Building> buildings = new ArrayList<>();
            Workbook book = Workbook.getWorkbook(new File(excelfile));
            Sheet sheet = book.getSheet("TimeTable");
            //第5列为教学楼
            Cell[] cl2 = sheet.getColumn(4);
            // Starts at row 1 so that the header cell is skipped.
            for (int i = 1; i < cl2.length; i++) {
                String buildingName = cl2[i].getContents();
                // Duplicates are found with List.contains, so they are detected through
                // Building.equals.
                if (!TextUtils.isEmpty(buildingName) && !buildings.contains(new Building(buildingName))) {
                    buildings.add(new Building(buildingName));
                }
            }
            // 关闭资源，释放内存
            book.close();
            return buildings;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Course> getAllCourseFromXls(String excelfile) {
        try {
            // Reads course name and teacher from columns 3 and 4 of the TimeTable sheet; a row is
            // taken only when both are non-empty, and duplicates are found with Course.equals.
            List<Course> courses = new ArrayList<>();
            Workbook book = Workbook.getWorkbook(new File(excelfile));
            Sheet sheet = book.getSheet("TimeTable");
            //第3列为课程, 第4列为老师
            Cell[] cl1 = sheet.getColumn(2);
            Cell[] cl0 = sheet.getColumn(3);

            // The bound is the shorter of the two columns, so a trailing row present in only one
            // column cannot index past the other array.
            for (int i = 1; i < Math.min(cl1.length, cl0.length); i++) {
                String courseName = cl1[i].getContents();
                String courseTeacher = cl0[i].getContents();
                if ((!TextUtils.isEmpty(courseName)) && (!TextUtils.isEmpty(courseTeacher))) {
                    Course course = new Course(courseName, courseTeacher);
                    if (!courses.contains(course)) {
                        courses.add(course);
                    }
                }
            }
            // 关闭资源，释放内存
            book.close();
            return courses;
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        }
    }

    /**
     * 需要从TimeTable操作中获取节数,
     */
    public static List<KeTime> getAllKeTimeFromXls_ByTimeTableSheet(String excelfile) {
        // jieNum ends as the largest lesson number found in column 2, and that many evenly spaced
        // lessons are generated, whatever numbers appear in between.
        int jieNum = 0;
        List<KeTime> keTimes = new ArrayList<>();
        try {
            Workbook book = Workbook.getWorkbook(new File(excelfile));
            Sheet sheet = book.getSheet("TimeTable");
            // 第2列为课时
            Cell[] cl = sheet.getColumn(1);
            for (int i = 1; i < cl.length; i++) {
                String name = cl[i].getContents();
                if (!TextUtils.isEmpty(name)) {
                    // Strips the labels so that "第3节课" yields 3; a cell that is not numeric is
                    // skipped.
                    name = name.replace("第", "").replace("节", "").replace("课", "").trim();

                    try {
                        int keid = Integer.parseInt(name);
                        if (keid > jieNum) {
                            jieNum = keid;
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.error(e);
                    }
                }
            }
            // 关闭资源，释放内存
            book.close();
        } catch (Exception e) {
            LogUtil.error(e);
            // Any failure opening the workbook or sheet returns null, unlike the CSV version,
            // which still returns a list.
            return null;
        }

        // Worked example with jieNum 3: 08:00-08:45, 08:55-09:40, 09:50-10:35, i.e. 45-minute
        // lessons and 10-minute breaks, named 第1节课 to 第3节课 with ids 1 to 3.
        Calendar startTime = WDTUtil.getTimeCalendarByString("08:00");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < jieNum; i++) {
            KeTime keTimeItem = new KeTime(i + 1);
            keTimeItem.setName("第" + (i + 1) + "节课");
            keTimeItem.setStartTime(sdf.format(startTime.getTime()));
            startTime.add(Calendar.MINUTE, 45);
            keTimeItem.setFinishTime(sdf.format(startTime.getTime()));
            startTime.add(Calendar.MINUTE, 10);
            keTimes.add(keTimeItem);
        }
        return keTimes;
    }

    public static List<KeTime> getAllKeTimeFromXls(String excelfile) {
        try {
            // Prefers an explicit KeTime sheet with name, start and finish in columns 1 to 3;
            // returns null on any read error.
            List<KeTime> keTimeItems = new ArrayList<>();
            Workbook book = Workbook.getWorkbook(new File(excelfile));
            //没有KeTime这一页的xls表格, 从TimeTable算课时信息
            Sheet sheet = book.getSheet("KeTime");
            if (sheet == null) {
                // The book is closed before delegating, because the fallback opens the file again
                // by itself.
                book.close();
                return getAllKeTimeFromXls_ByTimeTableSheet(excelfile);
            } else {
                int rows = sheet.getRows();

                // The KeTime id is the row number, so the first data row (row 1, after the header)
                // gets id 1 and ids follow sheet order.
                for (int i = 1; i < rows; i++) {
                    KeTime keTimeItem = new KeTime(i, sheet.getCell(0, i).getContents(), sheet.getCell(1, i).getContents(), sheet.getCell(2, i).getContents());
                    keTimeItems.add(keTimeItem);
                }
                // 关闭资源，释放内存
                book.close();
                return keTimeItems;
            }
        } catch (Exception e) {
            return null;
        }

    }

    public static boolean writeAllInfoToXls(String pathXls, DbInfo dbInfo) {
        // Kept outside the try so the catch can close a partly written workbook.
        WritableWorkbook book = null;
        try {
            File fileTarget = new File(pathXls);
            // createWorkbook targets the file at pathXls; the content is written only by
            // book.write() below, after all sheets are filled.
            book = Workbook.createWorkbook(fileTarget);

            WritableSheet sheet;
            sheet = book.createSheet("TimeTable", 0);
            // Column order here matches the column indexes read back by
            // getAllTimeTableItemsFromXls and the other TimeTable readers, so export and import
            // round-trip.
            sheet.addCell(new Label(0, 0, "星期"));//Label(列,行)
            sheet.addCell(new Label(1, 0, "课时"));
            sheet.addCell(new Label(2, 0, "课程"));
            sheet.addCell(new Label(3, 0, "老师"));
            sheet.addCell(new Label(4, 0, "教学楼"));
            sheet.addCell(new Label(5, 0, "课室号"));
            sheet.addCell(new Label(6, 0, "上课周"));
            sheet.addCell(new Label(7, 0, "备注"));


            List<TimeTableItem> timeTableItemList = dbInfo.getTimeTableItemList();
            // Row i holds list element i-1, because row 0 is the header.
            for (int i = 1; i <= timeTableItemList.size(); i++) {
                TimeTableItem timeTableItem;
                timeTableItem = timeTableItemList.get(i - 1);
                // Every item needs a non-null lesson time, course and building, or the getter
                // chain throws and the export returns false.
                sheet.addCell(new Label(0, i, XQ.getName1ById(timeTableItem.getDayOfWeek())));
                sheet.addCell(new Label(1, i, timeTableItem.getKeTime().getName()));
                sheet.addCell(new Label(2, i, timeTableItem.getCourse().getName()));
                sheet.addCell(new Label(3, i, timeTableItem.getCourse().getTeacher()));//更新结构的时候要注意
                sheet.addCell(new Label(4, i, timeTableItem.getBuilding().getName()));
                sheet.addCell(new Label(5, i, timeTableItem.getClassroomNum()));
                sheet.addCell(new Label(6, i, timeTableItem.getWeekOfTermToString()));
                sheet.addCell(new Label(7, i, timeTableItem.getRemark()));
            }

            WritableSheet sheet2;
            // Lesson times are exported as names and times only; on import the ids are rebuilt
            // from row order.
            sheet2 = book.createSheet("KeTime", 1);
            //课时信息也开出去
            sheet2.addCell(new Label(0, 0, "显示名称"));//Label(列,行)
            sheet2.addCell(new Label(1, 0, "开始时间"));
            sheet2.addCell(new Label(2, 0, "结束时间"));
            List<KeTime> keTimes = dbInfo.getKeTimeList();
            for (int i = 1; i <= keTimes.size(); i++) {
                KeTime keTimeItem = keTimes.get(i - 1);
                sheet2.addCell(new Label(0, i, keTimeItem.getName()));
                sheet2.addCell(new Label(1, i, keTimeItem.getStartTime()));
                sheet2.addCell(new Label(2, i, keTimeItem.getFinishTime()));
            }

            List<Note> noteList = dbInfo.getNoteList();
            // The Other sheet is created only when there are notes, so getAllNoteFromXls on such a
            // file finds no sheet and returns null.
            if (noteList != null && noteList.size() > 0) {
                WritableSheet sheet3;
                sheet3 = book.createSheet("Other", 2);
                sheet3.addCell(new Label(0, 0, "备注"));

                for (int i = 1; i <= noteList.size(); i++) {
                    Note note = noteList.get(i - 1);
                    sheet3.addCell(new Label(0, i, note.getName()));
                }

            }
            // Nothing reaches the file until write(); close() then releases the workbook, and true
            // is returned only when both succeed.
            book.write();
            book.close();
        } catch (Exception e) {
            LogUtil.error(e);
            try {
                if (book != null) book.close();
            } catch (Exception e2) {
                LogUtil.error(e2);
            }
            return false;
        }

        return true;
    }

    public static List<Note> getAllNoteFromXls(String excelfile) {
        try {
            // Reads one note per row from column 1 of the Other sheet, after the header; returns
            // null if the sheet is missing or unreadable.
            List<Note> notes = new ArrayList<>();
            Workbook book = Workbook.getWorkbook(new File(excelfile));
            Sheet sheet = book.getSheet("Other");
            int rows = sheet.getRows();
            for (int i = 1; i < rows; i++) {
                Note note = new Note(sheet.getCell(0, i).getContents());
                notes.add(note);
            }
            // 关闭资源，释放内存
            book.close();
            return notes;
        } catch (Exception e) {
            return null;
        }

    }


    public static List<TimeTableItem> getAllTimeTableItemsFromXls(String excelfile, Context context) {
        // Rows are turned into items by looking up lesson time, course and building in the
        // database by their text, so those tables must be filled before this import.
        List<TimeTableItem> timeTableItems = new ArrayList<>();
        KeTimeDao keTimeDao = new KeTimeDao(context);
        CourseDao courseDao = new CourseDao(context);
        BuildingDao buildingDao = new BuildingDao(context);

        try {
            Workbook book = Workbook.getWorkbook(new File(excelfile));
            Sheet sheet = book.getSheet("TimeTable");
            int rows = sheet.getRows();
            for (int i = 1; i < rows; i++) {
                //日期,课时,课程,老师,教学楼,课室号,上课周,备注
                if (!TextUtils.isEmpty(sheet.getCell(2, i).getContents())) {//课程
                    TimeTableItem timeTableItem = new TimeTableItem();
                    // The day text, trimmed, is mapped back to a day id with XQ.getIdByName, the
                    // inverse of XQ.getName1ById used by the export.
                    timeTableItem.setDayOfWeek(XQ.getIdByName(sheet.getCell(0, i).getContents().trim()));
                    timeTableItem.setKeTime(keTimeDao.queryByName(sheet.getCell(1, i).getContents()));
                    timeTableItem.setCourse(courseDao.query(sheet.getCell(2, i).getContents(), sheet.getCell(3, i).getContents()));
                    // queryFirst takes the first building with that name, so duplicate building
                    // names resolve to a single record.
                    timeTableItem.setBuilding(buildingDao.queryFirst(sheet.getCell(4, i).getContents()));
                    timeTableItem.setClassroomNum(sheet.getCell(5, i).getContents());
                    // The week string is trimmed before it is stored, so stray spaces in the cell
                    // do not change the stored week set.
                    timeTableItem.setWeekOfTerm(sheet.getCell(6, i).getContents().trim());
                    timeTableItem.setRemark(sheet.getCell(7, i).getContents());
                    timeTableItems.add(timeTableItem);
                }
            }

            // 关闭资源，释放内存
            book.close();
            return timeTableItems;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下面的方法用于CSV文件的操作
     **/
    public static List<Building> getAllBuildingFromCsv(String pathCsv) {
        try {
            // CSV columns follow the export header; column 5 (index 4) is the building, and blank
            // names are skipped.
            List<Building> buildings = new ArrayList<>();
            // '|' is the field separator in every CSV reader and in the writer, and the charset
            // helper always returns UTF-8, the same as writeAllInfoToCsv.
            CsvReader reader = new CsvReader(pathCsv, '|', Tools.getCharsetOfCsvFile(pathCsv));
            reader.readHeaders();//要加，不然会把表头算为数据
            while (reader.readRecord()) {
                String name = reader.get(4);
                Building building = new Building(name);
                if (!TextUtils.isEmpty(name) && !buildings.contains(building)) {
                    buildings.add(building);
                }
            }
            reader.close();
            return buildings;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Course> getAllCourseFromCsv(String pathCsv) {
        // Unlike the spreadsheet reader, rows with an empty name or teacher are still added here;
        // only duplicates (by Course.equals) are dropped.
        List<Course> courses = new ArrayList<>();
        try {
            CsvReader reader = new CsvReader(pathCsv, '|', Tools.getCharsetOfCsvFile(pathCsv));
            reader.readHeaders();//要加，不然会把表头算为数据
            while (reader.readRecord()) {
                String courseName = reader.get(2);
                String courseTeacher = reader.get(3);
                Course course = new Course(courseName, courseTeacher);
                if (!courses.contains(course)) {
                    courses.add(course);
                }
            }

            reader.close();
            return courses;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 需要从TimeTable操作中获取节数,
     */
    public static List<KeTime> getAllKeTimeFromCsv_ByTimeTableCsvFile(String timetableCsvFile) {
        // Same scheme as the spreadsheet variant: the largest lesson number in column 2 decides
        // how many default 45-minute lessons from 08:00 are generated.
        int jieNum = 0;
        List<KeTime> keTimes = new ArrayList<>();
        try {
            CsvReader reader = new CsvReader(timetableCsvFile, '|', Tools.getCharsetOfCsvFile(timetableCsvFile));
            reader.readHeaders();//要加，不然会把表头算为数据
            while (reader.readRecord()) {
                LogUtil.dev(reader.get(1));

                // A row whose lesson cell is empty or not numeric is skipped, and the scan goes on.
                try {
                    int keid = Integer.parseInt(reader.get(1).replace("第", "").replace("节", "").replace("课", "").trim());
                    if (keid > jieNum) {
                        jieNum = keid;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.error(e);
                }
            }
            reader.close();

        } catch (Exception e) {
            // A read error is only logged, so the lessons found so far still produce times; if
            // none were found, the result is an empty list, never null.
            LogUtil.error(e);

        }
        Calendar startTime = WDTUtil.getTimeCalendarByString("08:00");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < jieNum; i++) {
            KeTime keTimeItem = new KeTime(i + 1);
            keTimeItem.setName("第" + (i + 1) + "节课");
            keTimeItem.setStartTime(sdf.format(startTime.getTime()));
            startTime.add(Calendar.MINUTE, 45);
            keTimeItem.setFinishTime(sdf.format(startTime.getTime()));
            startTime.add(Calendar.MINUTE, 10);
            keTimes.add(keTimeItem);
        }
        return keTimes;
    }

    public static List<KeTime> getAllKeTimeFromCsv(String pathCsv) {
        // Each record is name, start, finish; ids count from 1 in file order. On an error the
        // records read so far are still returned.
        List<KeTime> keItem_times = new ArrayList<>();
        try {
            CsvReader reader = new CsvReader(pathCsv, '|', Tools.getCharsetOfCsvFile(pathCsv));
            reader.readHeaders();//要加，不然会把表头算为数据
            // i is advanced before use, so the first record after the header gets id 1.
            int i = 0;
            while (reader.readRecord()) {
                i++;
                String keitemName = reader.get(0);
                String keitemStartTime = reader.get(1);
                String keitemFinishTime = reader.get(2);
                KeTime keaTime = new KeTime(i, keitemName, keitemStartTime, keitemFinishTime);
                keItem_times.add(keaTime);
            }
            reader.close();
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return keItem_times;
    }

    public static List<Note> getAllNoteFromCsv(String pathCsv) {
        // One note per record from the first column; returns null on any read error.
        List<Note> notes = new ArrayList<>();
        try {
            CsvReader reader = new CsvReader(pathCsv, '|', Tools.getCharsetOfCsvFile(pathCsv));
            reader.readHeaders();//要加，不然会把表头算为数据
            while (reader.readRecord()) {
                String noteName = reader.get(0);
                Note note = new Note(noteName);
                notes.add(note);
            }

            reader.close();
            return notes;
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        }
    }

    public static List<TimeTableItem> getAllTimeTableItemsFromCsv(String pathCsv, Context context) {
        // Same lookups as the spreadsheet import: lesson, course and building are resolved through
        // the DAOs, so those tables must be filled first. Unlike that import, every record becomes
        // an item, including rows with no course name.
        List<TimeTableItem> timeTableItems = new ArrayList<>();
        KeTimeDao keTimeDao = new KeTimeDao(context);
        CourseDao courseDao = new CourseDao(context);
        BuildingDao buildingDao = new BuildingDao(context);

        try {
            CsvReader reader = new CsvReader(pathCsv, '|', Tools.getCharsetOfCsvFile(pathCsv));
            reader.readHeaders();//要加，不然会把表头算为数据

            while (reader.readRecord()) {
                TimeTableItem timeTableItem = new TimeTableItem();
                timeTableItem.setDayOfWeek(XQ.getIdByName(reader.get(0).trim()));
                timeTableItem.setKeTime(keTimeDao.queryByName(reader.get(1)));
                timeTableItem.setCourse(courseDao.query(reader.get(2), reader.get(3)));
                timeTableItem.setBuilding(buildingDao.queryFirst(reader.get(4)));
                timeTableItem.setClassroomNum(reader.get(5));
                timeTableItem.setWeekOfTerm(reader.get(6).trim());
                timeTableItem.setRemark(reader.get(7));
                timeTableItems.add(timeTableItem);
            }
            reader.close();
            return timeTableItems;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeAllInfoToCsv(String targetFile, DbInfo dbInfo) {
        CsvWriter wr = null;
        try {
            // Only timetable items are written; lesson times and notes are not part of the CSV
            // output.
            wr = new CsvWriter(targetFile, '|', StandardCharsets.UTF_8);
            // Header and field order match the indexes 0 to 7 used by getAllTimeTableItemsFromCsv.
            wr.writeRecord(new String[]{"星期", "课时", "课程", "老师", "教学楼", "课室号", "上课周", "备注"});
            List<TimeTableItem> timeTableItemList = dbInfo.getTimeTableItemList();
            for (int i = 1; i <= timeTableItemList.size(); i++) {
                TimeTableItem timeTableItem = timeTableItemList.get(i - 1);
                wr.writeRecord(new String[]{XQ.getName1ById(timeTableItem.getDayOfWeek()), timeTableItem.getKeTime().getName(), timeTableItem.getCourse().getName(), timeTableItem.getCourse().getTeacher(), timeTableItem.getBuilding().getName(), timeTableItem.getClassroomNum(), timeTableItem.getWeekOfTermToString(), timeTableItem.getRemark()});
            }

            // true is returned only after close() has finished; any exception along the way closes
            // the writer and returns false.
            wr.close();
        } catch (Exception e) {
            LogUtil.error(e);
            if (wr != null) wr.close();
            return false;
        }
        return true;
    }
    /**
     * Table转换
     */
    public static List<TimeTableItem> ZH_TimeTableItemsFromDbinfoObject(Context context, List<TimeTableItem> timeTableItems) {
        // Fresh items are built rather than reusing the input ones; ids are not copied.
        List<TimeTableItem> itemList = new ArrayList<>();
        KeTimeDao keTimeDao = new KeTimeDao(context);
        CourseDao courseDao = new CourseDao(context);
        BuildingDao buildingDao = new BuildingDao(context);
        for (TimeTableItem ti : timeTableItems) {
            TimeTableItem timeTableItem = new TimeTableItem();
            timeTableItem.setDayOfWeek(ti.getDayOfWeek());
            timeTableItem.setKeTime(ti.getKeTime());
            // Course and building are replaced by the matching database records (an item without
            // building keeps none); lesson time and day are copied as they are.
            timeTableItem.setCourse(courseDao.query(ti.getCourse().getName(), ti.getCourse().getTeacher()));
            timeTableItem.setBuilding(ti.getBuilding() == null ? null : buildingDao.queryFirst(ti.getBuilding().getName()));
            timeTableItem.setClassroomNum(ti.getClassroomNum());
            timeTableItem.setWeekOfTerm(ti.getWeekOfTerm());
            timeTableItem.setRemark(ti.getRemark());

            itemList.add(timeTableItem);
        }

        return itemList;
    }

    public static List<String> getAllClassroomNum(Context context) {
        // Loads every item and keeps distinct non-empty room numbers in first-seen order; the
        // result is not sorted.
        List<TimeTableItem> ttiList = new TimeTableItemDao(context).findAllData();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ttiList.size(); i++) {
            String cnum = ttiList.get(i).getClassroomNum();
            if (!TextUtils.isEmpty(cnum)) {
                if (!list.contains(cnum)) {
                    list.add(cnum);
                }
            }
        }
        return list;
    }

    public static List<String> getAllSkzStringList(Context context) {
        // Distinct non-empty week strings from all items, sorted as text: "1-8", "10-16" and
        // "9-16" come out in that order, not by number.
        List<TimeTableItem> ttiList = new TimeTableItemDao(context).findAllData();
        List<String> nodup_skzList = new ArrayList<>();
        for (int i = 0; i < ttiList.size(); i++) {
            String skz = ttiList.get(i).getWeekOfTermToString();
            if (!TextUtils.isEmpty(skz)) {
                if (!nodup_skzList.contains(skz)) {
                    nodup_skzList.add(skz);
                }
            }
        }
        Collections.sort(nodup_skzList);
        return nodup_skzList;
    }

    public static List<String> getAllSkzStringListByQueryRaw(Context context) {
        // The database does the de-duplication and ordering here; the order follows the stored
        // values, not the converted strings that are returned.
        String sql = "SELECT DISTINCT weekOfTerm FROM  timetableitem order by weekOfTerm";
        List<String> nodupSkzList = new ArrayList<>();
        for (String s : getStringListByQueryRaw(context, sql)) {
            // Each stored value is converted through ZHTool.ZH_String1ToString2 before it is
            // returned.
            nodupSkzList.add(ZHTool.ZH_String1ToString2(s));
        }
        return nodupSkzList;
    }

    public static List<String> getAllClassroomNumByQueryRaw(Context context) {
        // Ordered and de-duplicated by SQLite; the empty value is dropped by
        // getStringListByQueryRaw.
        String sql = "SELECT DISTINCT classroomNum FROM  timetableitem order by classroomNum ";
        return getStringListByQueryRaw(context, sql);
    }

    public static List<String> getStringListByQueryRaw(Context context, String sql) {
        GenericRawResults<String> rawResults = null;
        List<String> datas = new ArrayList<>();
        try {
            // The mapper keeps only the first column of each row, so sql must select the wanted
            // value first.
            rawResults = DBHelper.getInstance(context).getBeanDao(TimeTableItem.class).queryRaw(sql, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    return resultColumns[0];
                }
            });
            datas = rawResults.getResults();
            // List.remove(Object) removes only the first "" entry, which is enough after SELECT
            // DISTINCT because the empty string appears at most once.
            datas.remove("");
            rawResults.close();
            return datas;
        } catch (SQLException | IOException e) {
            LogUtil.error(e);
            // On failure, datas is still the empty list created above, so callers get an empty
            // list rather than null.
            return datas;
        }
    }

    public static List<String> getAllBuildingName(Context context) {
        BuildingDao buildingDao = new BuildingDao(context);
        List<String> buildingNames = new ArrayList<>();
        List<Building> buildings = buildingDao.findAllData();
        // The HashSet drops duplicate names, and sorting the copy gives a stable alphabetical
        // order.
        HashSet<String> set = new HashSet<>();
        for (Building building : buildings) {
            set.add(building.getName());
        }
        buildingNames = new ArrayList<>(set);
        Collections.sort(buildingNames);
        return buildingNames;
    }

    public static TimeTableItem wxxh2(TimeTableItem tti_beginitem, int beginIndex, List<TimeTableItem> dailyKes) {

        //如果末尾就是结束的一课
        if (beginIndex == dailyKes.size() - 1) {
            return tti_beginitem;
        }
        //在中间,看下一项是否连课
        else {
            // Connection is tested only between neighbours in list order, so the list must be
            // ordered by lesson time.
            boolean isLianke = tti_beginitem.isLianke(dailyKes.get(beginIndex + 1));
            //该位置和该位置的上课项是连课
            if (isLianke) {
                return wxxh2(dailyKes.get(beginIndex + 1), beginIndex + 1, dailyKes);
            }
            //该位置和该位置的上课项是不是连课
            else {
                return tti_beginitem;
            }
        }
    }

    public static TimeTableItem wxxh(TimeTableItem tti_beginitem, List<TimeTableItem> dailyKes) {
        // Uses the lesson id as a list index: id n is at index n-1, so index n holds the next
        // lesson. This holds only when dailyKes has one entry per lesson in id order, as the
        // padded day lists built by the grid methods have.
        int ketimeid = tti_beginitem.getKeTime().getId();
        int total = dailyKes.size();
        // When the id equals the list size the item is the day's last lesson, and there is no next
        // entry to check.
        if (ketimeid == total) {//是该日最后一课
            return tti_beginitem;
        } else {//不是最后一课
            //此时该的课时id刚好为下一课的数组下标
            boolean islianke = tti_beginitem.isLianke(dailyKes.get(tti_beginitem.getKeTime().getId()));
            if (islianke) {//下一课时是连课
                return wxxh(dailyKes.get(tti_beginitem.getKeTime().getId()), dailyKes);
            } else {//下一课时非连课
                return tti_beginitem;
            }
        }

    }

    public static List<LiankeTimeTableItem> dealnjieLiankeX2(List<TimeTableItem> dailyKes) {
        List<LiankeTimeTableItem> liankeTimeTableItems = new ArrayList<>();
        int total = dailyKes.size();//该日期数组的大小
        // Each pass starts a group at i, finds its end with wxxh2, and then skips the group's
        // other items so each item is covered once.
        for (int i = 0; i < total; i++) {
            TimeTableItem tti1 = dailyKes.get(i);
            TimeTableItem tti2 = wxxh2(dailyKes.get(i), i, dailyKes);
            LiankeTimeTableItem liankeTimeTableItem = new LiankeTimeTableItem(tti1, tti2);
            liankeTimeTableItems.add(liankeTimeTableItem);
            // Together with the loop's i++, this moves i to the item just after the group, e.g. a
            // 3-lesson group starting at 0 makes the next pass start at 3.
            i = i + liankeTimeTableItem.getLianKeNum() - 1;
        }
        return liankeTimeTableItems;
    }

    public static List<LiankeTimeTableItem> dealnjieLiankeOld(List<TimeTableItem> dailyKes) {
        List<LiankeTimeTableItem> liankeTimeTableItems = new ArrayList<>();
        int total = dailyKes.size();//该日期数组的大小
        for (int i = 0; i < total; i++) {
            TimeTableItem tti1 = dailyKes.get(i);
            TimeTableItem tti2 = wxxh(dailyKes.get(i), dailyKes);
            LiankeTimeTableItem liankeTimeTableItem = new LiankeTimeTableItem(tti1, tti2);
            liankeTimeTableItems.add(liankeTimeTableItem);
            //=新的i
            i = tti2.getKeTime().getId() - 1;
        }

        return liankeTimeTableItems;
    }

    /**
     * 把某一天的课程项按连课合并
     *
     * @param dailyKes
     */
    public static List<LiankeTimeTableItem> dealLiankeOK(List<TimeTableItem> dailyKes) {
        // Single left-to-right pass: ltti collects the current run and is stored as soon as an
        // item fails to connect to it. An empty day gives an empty list.
        List<LiankeTimeTableItem> liankeTimeTableItems = new ArrayList<>();
        int total = dailyKes.size();//该日期数组的大小
        LiankeTimeTableItem ltti = new LiankeTimeTableItem();
        for (int i = 0; i < total; i++) {
            TimeTableItem tti = dailyKes.get(i);
            //当前课当作整个课的起始,新建一个整连课实体对象
            if (ltti.getLianKeNum() == 0) {
                ltti.addTimeTableItem(tti);
            }//起始数据已经有的看看是否连课
            else {
                // The test runs against the item returned by the run's getJS(), not against the
                // first item of the run.
                boolean islk = ltti.getJS().isLianke(tti);
                //如果起始是连课的？继续增加
                if (islk) {
                    ltti.addTimeTableItem(tti);
                }//起始不是连课了，就不用添加了
                else {
                    //先把这个连课对象存起来
                    liankeTimeTableItems.add(ltti.clone());
                    //清空ltti
                    ltti.clear();
                    //该课开始新的连课对象
                    ltti.addTimeTableItem(tti);
                }
            }
            //结束就把最后一个对象加进去
            if (i == total - 1) {
                // The open run is stored on the last iteration, so a day of k unconnected items
                // yields k groups and a fully connected day yields one.
                liankeTimeTableItems.add(ltti.clone());
            }

        }
        return liankeTimeTableItems;
    }

    public static List<LiankeTimeTableItem> dealnjieLiankeDAN(List<TimeTableItem> dailyKes) {
        // One group per item with no merging, so the output has the same length and order as
        // dailyKes.
        List<LiankeTimeTableItem> liankeTimeTableItems = new ArrayList<>();
        int total = dailyKes.size();//该日期数组的大小
        for (int i = 0; i < total; i++) {
            TimeTableItem tti = dailyKes.get(i);
            LiankeTimeTableItem liankeTimeTableItem = new LiankeTimeTableItem(tti);
            liankeTimeTableItems.add(liankeTimeTableItem);
        }

        return liankeTimeTableItems;
    }

    /**
     * 获取GridView上方的星期表头栏
     *
     * @param curZhou
     * @return
     */
    public static List<XQ> getGV_XQ_DATA(int curZhou) {
        //周末显示不显示
        int _7orNo;
        {
            // The preference defaults to true, so seven days are shown unless the weekend is
            // switched off.
            boolean b = SPUtil.getValue("show_weekend_for_wg", true);//预定周末是否显示的选项
            _7orNo = b ? 7 : 5;//预定了就显示七天
        }
        List<XQ> weekDays = new ArrayList<>();
        // The seven-day order from XQ.ids_7 is used only when the week starts on day 7 and the
        // weekend is shown; five-day views always take the first five entries of XQ.ids.
        if (WDTUtil.isWeekBegin_7() && _7orNo == 7) {
            int[] xqs_7 = XQ.ids_7;
            for (int i = 0; i < _7orNo; i++) {
                XQ weekday = new XQ(xqs_7[i], curZhou);
                weekDays.add(weekday);
            }
        } else {
            int[] xqs = XQ.ids;
            for (int i = 0; i < _7orNo; i++) {
                XQ weekday = new XQ(xqs[i], curZhou);
                weekDays.add(weekday);
            }
        }
        return weekDays;
    }

    /**
     * 获取课表数据(压缩后的)
     *
     * @param curZhou
     * @return
     */
    public static List<TimeTableItem> getGV1_KB_DATA(Context context, int curZhou, int total) {
        //获取课时总量
        List<KeTime> keTimeItems = new KeTimeDao(context).findAllData();
        // The grid needs one KeTime per lesson, with id j stored at index j-1, because
        // placeholders below take keTimeItems.get(j - 1).
        int jieNum = keTimeItems.size();
        List<TimeTableItem> sqt_kes;

        {
            //几列子集
            sqt_kes = new TimeTableItemDao(context).queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(curZhou, null, null);

            // km holds one list per day (index 0 is day 1); each list has exactly jieNum entries.
            List<List<TimeTableItem>> km = new ArrayList<>();//最后的v集合

            int count = 0;//数据集合的下标, 但同一时如果课时向下多一课就增加count

            //按星期和课时填充
            for (int week = 1; week <= 7; week++) {
                List<TimeTableItem> sub_km = new ArrayList<>();//子集的键V
                for (int j = 1; j <= jieNum; j++) {

                    // A merge walk: items are matched only if the query returns them sorted by day
                    // and then by lesson id, because count never goes back.
                    if (count < sqt_kes.size() && sqt_kes.get(count).getDayOfWeek() == week && sqt_kes.get(count).getKeTime().getId() == j) {
                        //子集存放每节课
                        sub_km.add(sqt_kes.get(count));
                        //
                        count++;
                    } else {
                        //空课时项也用TTI表示
                        TimeTableItem time_tableItem = new TimeTableItem();
                        // Empty slots become placeholder items with id -1 and no course, so every
                        // day and lesson cell exists for the adapter.
                        time_tableItem.setId(-1);
                        time_tableItem.setCourse(null);
                        time_tableItem.setDayOfWeek(week);
                        KeTime keTime1 = keTimeItems.get(j - 1);
                        time_tableItem.setKeTime(keTime1);
                        sub_km.add(time_tableItem);
                    }
                }
                km.add(sub_km);
            }
            //压为显示, 按单元格排
            sqt_kes = new ArrayList<>();
            // Flattened row by row, lesson first and then day, so cell index = lesson * total +
            // day; with total 5 and 10 lessons that is 50 cells covering days 1 to 5.
            if (total == 5 || WDTUtil.isWeekBegin_1()) {//按列
                for (int i = 0; i < jieNum; i++) {//课时数
                    for (int j = 0; j < total; j++) {
                        sqt_kes.add(km.get(j).get(i));
                    }
                }
            } else {
                //周日开头
                for (int i = 0; i < jieNum; i++) {//课时数
                    for (int j = 0; j < 7; j++) {
                        // Week-starts-on-day-7 layout: column 0 takes km index 6 (day 7), and
                        // columns 1 to 6 take indexes 0 to 5 (days 1 to 6).
                        int _rq = j == 0 ? 6 : j - 1;
                        sqt_kes.add(km.get(_rq).get(i));
                    }
                }
            }
        }
        return sqt_kes;
    }

    public static List<List<LiankeTimeTableItem>> getGV2_KB_DATA(Context context, int curZhou) {
        // Timestamps feed only the timing log at the end.
        long time1 = System.currentTimeMillis();
        //获取课时总量
        List<KeTime> keTimeItems = new KeTimeDao(context).findAllData();
        int jieNum = keTimeItems.size();

        List<List<LiankeTimeTableItem>> km3 = new ArrayList<>();
        List<TimeTableItem> sqt_kes;

        {
            // Loads the items that fall in week curZhou; passing null leaves the day and lesson
            // filters open.
            sqt_kes = new TimeTableItemDao(context).queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(curZhou, null, null);
        }
        long time2 = System.currentTimeMillis();
        // Same per-day padding as getGV1_KB_DATA, so each day list holds one entry per lesson and
        // can be merged.
        List<List<TimeTableItem>> km = new ArrayList<>();//新的二维List TTI

        int count = 0;//TTI数组的
        //按星期和课时填充
        for (int week = 1; week <= 7; week++) {
            List<TimeTableItem> sub_km = new ArrayList<>();//子集的键V
            for (int j = 1; j <= jieNum; j++) {

                // Relies on the result being sorted by day and then lesson; the inner while skips
                // any further items in the same slot, so only the first item of a slot is shown.
                if (count < sqt_kes.size() && sqt_kes.get(count).getDayOfWeek() == week && sqt_kes.get(count).getKeTime().getId() == j) {
                    //子集存放每节课_
                    sub_km.add(sqt_kes.get(count));
                    //
                    count++;
                    while (count < sqt_kes.size() && sqt_kes.get(count).getDayOfWeek() == week && sqt_kes.get(count).getKeTime().getId() == j) count++;//同一节的其余课项跳过
                } else {
                    //空课时项也用TTI表示
                    TimeTableItem time_tableItem = new TimeTableItem();
                    time_tableItem.setId(-1);
                    time_tableItem.setCourse(null);
                    time_tableItem.setDayOfWeek(week);
                    // If lesson ids do not run 1..n in list order, this index points at the wrong
                    // lesson or goes out of range.
                    KeTime keTime1 = keTimeItems.get(j - 1);//j为课时id, 减1就是课时集合中的下标
                    time_tableItem.setKeTime(keTime1);
                    sub_km.add(time_tableItem);
                }
            }
            km.add(sub_km);
        }

        long time3 = System.currentTimeMillis();

        // Each day's padded list is merged into connected-lesson groups; placeholders take part in
        // the merge like any other item.
        for (List<TimeTableItem> subList : km) {
            List<LiankeTimeTableItem> sub_km3 = dealLiankeOK(subList);
            km3.add(sub_km3);
        }

        long time8 = System.currentTimeMillis();

        LogUtil.devHaoshi(curZhou + "周GV2耗时", time1, time2, time3, time8);
        return km3;
    }

    /**
     * 删除过期的json缓存文件
     *
     * @param context
     */
    public static boolean delKB2CacheFilesNoUsed(Context context) {
        //时间戳跟数据库修改时间一致的就有效
        String dbpath = context.getDatabasePath("utimetable.db").getPath();
        // Cache files are valid only while their name ends with "_<database lastModified>.json",
        // the suffix exeTask writes; any change to the database file invalidates all of them.
        long databaseTime = new File(dbpath).lastModified();
        String endString = "_" + databaseTime + ".json";

        // Every plain file in the files directory without that suffix is deleted, not only the
        // grid cache files.
        File[] files = context.getFilesDir().listFiles();
        boolean hasDelFold = true;
        for (int i = 0; i < files.length; i++) {
            boolean result = true;
            //若结尾不是endString则删除文件
            File file = files[i];
            // Directories are never deleted here.
            if (!file.getName().endsWith(endString) && file.isFile()) {
                result = files[i].delete();
            }
            // True only while every stale file has been deleted.
            hasDelFold = hasDelFold && result;

        }
        return hasDelFold;
    }

    public static KeTime getCurrentKeTimeOfNow(Context context, Calendar curCalendar) {
        List<KeTime> keTimes;
        try {
            // Returns the lesson whose start is strictly before and finish strictly after the
            // given time; at exactly a start or finish time, or between lessons, the result is
            // null.
            keTimes = new KeTimeDao(context).findAllData();
            for (int i = 0; i < keTimes.size(); i++) {
                KeTime keTime = keTimes.get(i);
                boolean a = keTime.getStartCalendar_Today().before(curCalendar);
                boolean b = keTime.getFinishCalendar_Today().after(curCalendar);
                if (a && b) {
                    return keTime;
                }
            }
        } catch (Exception e) {
            // Errors, such as a database failure, are logged and also end in null.
            LogUtil.error("Tools.getNextKeOfNow方法", e.getMessage());
        }

        return null;
    }


    public static TimeTableItem getNextKeOfNow(Context context, Calendar curCalendar) {

        TimeTableItemDao ttiDao = new TimeTableItemDao(context);
        // Returns the first of today's current-week items whose lesson starts after curCalendar,
        // so the result depends on the order the DAO returns; null when nothing is left today.
        List<TimeTableItem> timeTableItems = ttiDao.queryCurZhouKesBy(XQ.getIdByCalendar(curCalendar));
        for (TimeTableItem itemTemp : timeTableItems) {
            Calendar startCalendar = itemTemp.getKeTime().getStartCalendar_Today();
            if (startCalendar.after(curCalendar)) {
                return itemTemp;
            }
        }
        return null;
    }

    public static List<TimeTableItem> getTodayKes(Context context, boolean filterByCalendar, int weekid) {
        TimeTableItemDao ttiDao = new TimeTableItemDao(context);
        List<TimeTableItem> todayKes;
        // true limits the result to items of the current week; false returns the day's items for
        // every week.
        if (filterByCalendar) {
            todayKes = ttiDao.queryCurZhouKesBy(weekid);
        } else {
            todayKes = ttiDao.queryAllZhouKesBy(weekid);
        }
        return todayKes;
    }

    public static Charset getCharsetOfCsvFile(String filename) {
        // The filename is not read: every CSV is decoded as UTF-8.
        return StandardCharsets.UTF_8;
    }

    public static Charset getCharsetByTextFileFirstLine2(String filename) {
        // Decodes the file as GB2312 and returns GBK as soon as a line can be encoded back into
        // GB2312; falls back to UTF-8 when no line qualifies or on any exception.
        try (FileInputStream isData = new FileInputStream(new File(filename))) {
            InputStreamReader inputStreamReader = new InputStreamReader(isData, "GB2312");
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                if (line == null && line.trim().equals("")) {
                } else {
                    CharsetEncoder charsetEncoder = Charset.forName("GB2312").newEncoder();
                    if (charsetEncoder.canEncode(line)) {
                        return Charset.forName("GBK");
                    }
                }
            }
        } catch (Exception e) {
        }
        return StandardCharsets.UTF_8;
    }

    public static boolean exeTask(Context context) throws IOException {

        // Uses the same database modification time as delKB2CacheFilesNoUsed, so these files
        // survive that cleanup until the database changes.
        long dbTime = context.getDatabasePath("utimetable.db").lastModified();
        String fold = "GRID2_";
        // With the default of 20 weeks this writes 20 * 7 = 140 files, named like
        // GRID2_D3Z_XQ5_<dbTime>.json for week 3, day 5.
        int all_zhou = SPUtil.getValue("all_weeks_num", 20);

        for (int zhou = 1; zhou <= all_zhou; zhou++) {
            //周数下的星期数
            for (int w = 1; w <= 7; w++) {
                // The content written is the literal text "jsonstr".
                Tools.saveStringToFile(context, fold + "D" + zhou + "Z_XQ" + w + "_" + dbTime + ".json", "jsonstr");
            }
        }


        return true;
    }

    //将字符串写入到文本文件中
    public static void saveStringToFile(Context context, String filename, String strcontent) throws IOException {
        //获取FileOutStream对象
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            //将输入的数据转换为byte[]形式
            byte[] bts = strcontent.getBytes();
            //写入数据
            fos.write(bts);
        } catch (
                Exception e) {
            // The stack trace is printed and the exception rethrown, so callers such as exeTask
            // stop at the first failed write.
            e.printStackTrace();
            throw e;
        }
    }

    //从files文件夹中读文件
    public static String getStringFromFile(Context context, String filename) throws IOException {
        // Any failure (missing file or read error) is printed and leaves res as "", so callers
        // cannot tell a missing file from an empty one.
        String res = "";
        try {
            FileInputStream fin = context.openFileInput(filename);
            // The buffer is sized from available(), and one read() call fills it; the bytes are
            // then decoded as UTF-8, the default charset that saveStringToFile encodes with on
            // Android.
            int lenght = fin.available();
            byte[] buffer = new byte[lenght];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
