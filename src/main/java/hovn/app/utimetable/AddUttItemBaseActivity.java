/*
 * Shared base for the add and modify timetable screens. onCreate creates the DAO and parses the
 * launch intent into a mode, a weekday, and either preselected period ids (ADD) or the ids of
 * items to replace (MOD); for MOD it also loads those items. Subclasses read these fields only
 * after super.onCreate returns. They pass the finished items to saveItems, which checks for
 * conflicts, writes the items and asks widgets to refresh.
 */
package hovn.app.utimetable;

import android.os.Bundle;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.XQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改课表项的基类：解析传入参数、读取旧课表项、冲突检查与保存
 */
public abstract class AddUttItemBaseActivity extends BaseActivity {

    /**
     * 添加 或 修改
     */
    public enum Mode {ADD, MOD}

    /**
     * Intent extra keys: the mode is a serialized Mode, the weekday an int, and the two id lists
     * are Integer ArrayLists.
     */
    public static final String KEY_MODE = "KEY_MODE";
    public static final String KEY_ADD_XQJ = "KEY_ADD_XQJ";
    public static final String KEY_ADD_KTS = "KEY_ADD_KTS";
    public static final String KEY_MOD_IDS = "KEY_MOD_IDS";

    protected Mode mMode = Mode.ADD;
    /**
     * 星期几 1-7
     */
    protected int mXqj = XQ.MON;
    /**
     * ADD：预选的课时id
     */
    protected ArrayList<Integer> mAddKts = new ArrayList<>();
    /**
     * MOD：要修改的课表项id
     */
    protected ArrayList<Integer> mModIds = new ArrayList<>();
    /**
     * MOD：数据库中的旧课表项（已去掉不存在的）
     */
    protected List<TimeTableItem> mOldItems = new ArrayList<>();

    protected TimeTableItemDao mTimeTableItemDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimeTableItemDao = new TimeTableItemDao(this);
        parseIntent();
    }

    private void parseIntent() {
        Mode mode = (Mode) getIntent().getSerializableExtra(KEY_MODE);
        // A launch without the mode extra is treated as ADD.
        mMode = mode == null ? Mode.ADD : mode;
        if (mMode == Mode.MOD) {
            ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra(KEY_MOD_IDS);
            if (ids != null) {
                mModIds = ids;
                // The DAO must exist before this query, which is why onCreate creates it before
                // calling parseIntent.
                List<TimeTableItem> olds = mTimeTableItemDao.query(ids);
                if (olds != null) {
                    for (TimeTableItem old : olds) {
                        // 不存在的id查出来是null
                        if (old != null) {
                            mOldItems.add(old);
                        }
                    }
                }
            }
            // In MOD the weekday comes from the first remaining old item. If none remain it stays
            // at XQ.MON, and the subclass finishes anyway.
            if (mOldItems.size() > 0) {
                mXqj = mOldItems.get(0).getDayOfWeek();
            }
        } else {
            // An ADD launch without a weekday extra defaults to today's weekday id.
            mXqj = getIntent().getIntExtra(KEY_ADD_XQJ, XQ.getIdOfToday());
            ArrayList<Integer> kts = getIntent().getIntegerArrayListExtra(KEY_ADD_KTS);
            if (kts != null) {
                mAddKts = kts;
            }
        }
    }

    /**
     * 检查冲突并保存，一个课时一条课表项
     *
     * @param newItems 新课表项
     * @return false:时间冲突，未保存
     */
    protected boolean saveItems(List<TimeTableItem> newItems) {
        if (mMode == Mode.MOD) {
            // 此前n条旧课表项不算冲突
            if (mTimeTableItemDao.isTimeConflict_MOD(mModIds, newItems)) {
                return false;
            }
            mTimeTableItemDao.delete(mModIds);
            mTimeTableItemDao.add(newItems);
        } else {
            if (mTimeTableItemDao.isTimeConflict_ADD(newItems)) {
                return false;
            }
            mTimeTableItemDao.add(newItems);
        }
        // The refresh is sent only after a successful write; both false returns skip it.
        Tools.sendWidgetRefreshAction(this);
        return true;
    }
}
