/*
 * Groups one or more TimeTableItem entries that cover a run of periods and derives combined text
 * from them. The first entry (getKS) and the last entry (getJS) bound the run. Most display fields
 * are read from the first entry only. Groups of three or more are loaded through TimeTableItemDao.
 */
package hovn.app.utimetable.bean;

import hovn.app.utimetable.App;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.XQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 连课课表项
 */
public class LiankeTimeTableItem {
    /**
     * Most getters read index 0 or the last index, so they need at least one entry; on an empty
     * list they throw IndexOutOfBoundsException.
     */
    private List<TimeTableItem> ttis = new ArrayList<>();

    public LiankeTimeTableItem() {
        super();
    }

    public LiankeTimeTableItem(TimeTableItem tti) {
        this.ttis.clear();
        this.ttis.add(tti);
    }

    /**
     * Keeps the caller's list itself, so later add or clear calls here change that list too.
     */
    public LiankeTimeTableItem(List<TimeTableItem> ttis) {
        this.ttis = ttis;
    }

    // 根据起始课和结束课构造，三节及以上从db中查询
    public LiankeTimeTableItem(TimeTableItem ks, TimeTableItem js) {
        // Counts periods inclusively from the two period ids. For example, ks period 2 and js
        // period 4 give 3, which goes to the DAO. Any count other than 1 or 2 takes the DAO
        // branch, and the list it returns replaces ttis.
        int num = js.getKeTime().getId() - ks.getKeTime().getId() + 1;
        this.ttis.clear();
        if (num == 1) {
            //单课
            this.ttis.add(ks);
        } else if (num == 2) {
            //连课
            this.ttis.add(ks);
            this.ttis.add(js);
        } else {
            //连课三节及以上
            this.ttis = new TimeTableItemDao(App.getAppContext()).getTimeTableItemsForLianke_ByQuery(ks, num);
        }
    }

    // 复制课表项列表
    @Override
    public LiankeTimeTableItem clone() {
        // The new ArrayList detaches the clone's list from this one, though both still hold the
        // same TimeTableItem objects.
        return new LiankeTimeTableItem(new ArrayList<>(ttis));
    }

    // 清空当前所引用的课表项
    public void clear() {
        this.ttis.clear();
    }

    // 拼接课表项
    public void addTimeTableItem(TimeTableItem tti) {
        this.ttis.add(tti);
    }

    public int getLianKeNum() {
        return this.ttis.size();
    }

    /**
     * Treats the group as empty when its first entry has id -1 or no course.
     */
    public boolean isNullKe() {
        return getKS().getId() == -1 || getKS().getCourse() == null;
    }

    /**
     * 是否单课（一节的课）
     */
    public boolean isDanKe() {
        return getLianKeNum() == 1;
    }

    /**
     * 获取起始单课课程项
     */
    public TimeTableItem getKS() {
        return this.ttis.get(0);
    }

    /**
     * 获取结束单课课程项
     */
    public TimeTableItem getJS() {
        return this.ttis.get(this.ttis.size() - 1);
    }

    /**
     * 获取课表项id集
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> list = new ArrayList<>();
        for (TimeTableItem tti : this.ttis
                ) {
            list.add(tti.getId());
        }
        return list;
    }

    /**
     * 课表项id集，以“、”分隔
     */
    public String getIdsToString() {
        StringBuilder sb = new StringBuilder();
        for (int id : getIds()) {
            sb.append(id).append("、");
        }
        String s = sb.toString();
        // Drops the trailing 、 separator, which is one char, so ids 5 and 6 give "5、6"; there must
        // be at least one entry.
        return s.substring(0, s.length() - 1);
    }

    /**
     * 获取课时项id集
     */
    public ArrayList<Integer> getKetimeIds() {
        ArrayList<Integer> list = new ArrayList<>();
        // Counts up from the first entry's period id, so the result assumes the periods are
        // consecutive: a first period of 3 with three entries gives [3, 4, 5].
        for (int i = getKS().getKeTime().getId(); i < getKS().getKeTime().getId() + getLianKeNum(); i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * 课时项id集，以“、”分隔
     */
    public String getKetimeIdsToString() {
        StringBuilder sb = new StringBuilder();
        for (int id : getKetimeIds()) {
            sb.append(id).append("、");
        }
        String s = sb.toString();
        return s.substring(0, s.length() - 1);
    }

    public String getKeTimeString() {
        if (getLianKeNum() == 1) {
            return "第" + getKS().getKeTime().getId() + "节课(" + getKS().getKeTime().getStartTime() + "~" + getKS().getKeTime().getFinishTime() + ")";
        }
        // Spans the start time of the first period to the finish time of the last, so periods 3
        // and 4 give 第3-4节课(start of 3~finish of 4).
        return "第" + getKS().getKeTime().getId() + "-" + getJS().getKeTime().getId() + "节课(" + getKS().getKeTime().getStartTime() + "~" + getJS().getKeTime().getFinishTime() + ")";
    }

    public String toString() {
        String s1 = "星期：" + XQ.getName1ById(getKS().getDayOfWeek()) + "\n";
        String s2 = "时间：" + getKeTimeString() + "\n";
        String s3 = "周数：" + getKS().getWeekOfTermToString() + "周\n";
        String s4 = "科目：" + getKS().getCourse().getName() + "\n";
        String s5 = "老师：" + getKS().getCourse().getTeacher() + "\n";
        String s6 = "地点：" + getKS().getAddress() + "\n";
        String s7 = "备注：" + getKS().getRemarkShowString();
        return s1 + s2 + s3 + s4 + s5 + s6 + s7;
    }

    public CharSequence getPopDlgText() {
        return toString();
    }

}
