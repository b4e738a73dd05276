/*
 * Fills a 13-row by 6-column GridLayout with test cells. onCreate sizes the grid and loads a
 * hard-coded class list into a static field, once per process. It then calls addAllClass1, which
 * places one numbered, randomly coloured TextView in each cell, and logs the child count.
 * addAllClass instead walks weekday columns 1 to 5 and periods 1 to 13, placing each class from
 * the list across its periods and filling the other slots with gray cells.
 */
package hovn.app.utimetable.test;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.kd.LogUtil;

import java.util.ArrayList;

public class Test2Activity extends BaseActivity {
    /**
     * Static, so it outlives the activity; the null check in onCreate fills it only on the first
     * creation in the process.
     */
    private static ArrayList<ClassInfo> allClasses;
    private GridLayout allClassGrid;

    /**
     * Instance counter used as the cell label; with 6 columns of 13 rows it runs from 0 to 77.
     */
    int cellIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_gridlayout);
        allClassGrid = (GridLayout) findViewById(R.id.main_grid_layout_all_class);
        allClassGrid.setRowCount(13);
        allClassGrid.setColumnCount(6);

        if (allClasses == null) {
            getStoredData();
        }

        addAllClass1();
        LogUtil.dev(allClassGrid.getChildCount());
    }

    private void addAllClass1() {
        // Column i runs 0 to 5 and row j runs 1 to 13, mapped to grid row j - 1, so each of the 78
        // cells gets exactly one view.
        for (int i = 0; i <= 5; i++) { //列，i表示星期
            for (int j = 1; j <= 13; j++) { //行，j表示第几节课
                TextView t = new TextView(this);
                t.setGravity(Gravity.CENTER);
                // Labels below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
                t.setText((cellIndex < 10 ? "0" : "") + cellIndex++);

                GridLayout.Spec rowSpec, columnSpec;
                rowSpec = GridLayout.spec(j - 1, 1);//行
                // Width 0 with weight 1.0 makes the six columns share the grid width equally.
                columnSpec = GridLayout.spec(i, 1, 1.0f); //列
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                params.width = 0;
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;

                t.setBackgroundColor(ColorUtil.randomColor(false));
                allClassGrid.addView(t, params);
            }
        }
    }

    private void addAllClass() {
        //:TODO 各种情况的布局可能出现的错误
        int index = 0; //已经添加的课
        // Column 0 is never filled here, because the weekday index starts at 1.
        for (int i = 1; i <= 5; i++) { //列，i表示星期
            for (int j = 1; j <= 13; j++) { //行，j表示第几节课
                // Only the class at index is checked, so classes are placed in list order; the
                // list must be sorted by weekday and then by start period for each one to be
                // matched.
                if (index < allClasses.size() && allClasses.get(index).getWeekdayIndex() == i && allClasses.get(index).getClassStartIndex() == j) { //添加课程
                    ClassInfo aClass = allClasses.get(index);
                    TextView t = new TextView(this);
                    t.setText(aClass.toClassInfoString());

                    GridLayout.Spec rowSpec, columnSpec;
                    rowSpec = GridLayout.spec(j - 1, aClass.getClassPeriod());//行
                    columnSpec = GridLayout.spec(i, 1.0f); //列
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.setGravity(Gravity.FILL);
                    params.height = 0;
                    params.width = 0;

                    allClassGrid.addView(t, params);
                    // Skips the rows this class spans: a class starting at period 6 that lasts 2
                    // periods fills rows 5 and 6, and the loop resumes at period 8.
                    j += aClass.getClassPeriod() - 1;
                    index++;
                } else { //添加空格
                    TextView t = new TextView(this);

                    GridLayout.Spec rowSpec, columnSpec;
                    rowSpec = GridLayout.spec(j - 1, 1);//行
                    columnSpec = GridLayout.spec(i, 1, 1.0f); //列
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    params.width = 0;
                    params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                    params.setGravity(Gravity.FILL);

                    t.setBackgroundColor(Color.GRAY);
                    allClassGrid.addView(t, params);
                }
            }
        }
    }

    private void getStoredData() {
        allClasses = new ArrayList<>();
        allClasses.add(new ClassInfo("计算数论", "3A112", 1, 15, 1, 6, 2));
        allClasses.add(new ClassInfo("信号与信息处理", "3C101", 2, 16, 1, 11, 3));
        allClasses.add(new ClassInfo("高级计算机网络", "3B202", 1, 16, 2, 3, 3));
        allClasses.add(new ClassInfo("高级计算机网络", "3C101", 8, 12, 4, 1, 2));
        allClasses.add(new ClassInfo("计算数论", "3A112", 1, 14, 4, 6, 2));
    }

}
