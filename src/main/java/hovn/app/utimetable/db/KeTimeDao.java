/*
 * Wraps an ORMLite Dao for KeTime rows with lookups by name, id or id list, plus create, update,
 * delete and a row count. The Dao comes from the shared DBHelper cache at construction. Errors are
 * logged and turned into null, zero or no effect. isNone and getAllKeTimeNum count rows with a raw
 * SQL count over the ketime table instead of loading every row.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeTimeDao {
    private Context context;

    private Dao<KeTime, Integer> dao;

    public KeTimeDao(Context context) {
        this.context = context;
        dao = DBHelper.getInstance(context).getBeanDao(KeTime.class);
    }

    /**
     * Returns the first row whose name column equals the argument, or null when none matches or on
     * error.
     */
    public KeTime queryByName(String name) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", name);

            List<KeTime> list = dao.queryForFieldValues(map);
            if (list.size() > 0)
                return list.get(0);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }
    public KeTime queryById(int id) {
        try {
            return  dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }
    /**
     * Runs one queryForId per id, in list order; an id with no row adds null at that position, and
     * any SQLException discards the partial list and returns null.
     */
    public List<KeTime> queryByIds(List<Integer> list) {
        List<KeTime> keTimes=new ArrayList<>();
        try {
            for(int i=0;i<list.size();i++)
            keTimes.add( dao.queryForId(list.get(i)));
          return keTimes;
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * 删除数据操作
     */
    public void deleteAll() {
        // Empties the ketime table and resets its sqlite_sequence counter so that new ids restart
        // from 1.
        try {
            dao.delete(findAllData());
            dao.updateRaw("delete from " + "ketime");
            dao.updateRaw("update sqlite_sequence SET seq = 0 where name ='"
                    + "ketime" + "'");
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 更新数据操作
     */
    public void update(KeTime keTime) {
        try {
            dao.update(keTime);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 添加数据操作
     */
    public void add(KeTime keTime) {
        try {
            dao.create(keTime);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public void add(List<KeTime> list) {
        try {
            dao.create(list);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }


    /**
     * 删除数据操作
     */
    public void delete(KeTime keTime) {
        try {
            dao.delete(keTime);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Upserts by the object's own id, with no lookup by name as the building and course
     * addOrUpdate methods do.
     */
    public void createOrUpdate(KeTime kt) {
        try {

            dao.createOrUpdate(kt);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public List<KeTime> findAllData() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }


    /**
     * True when the count is 0, which is also the result when counting fails, because
     * getAllKeTimeNum returns 0 on error.
     */
    public boolean isNone() {
        return getAllKeTimeNum() == 0;
    }
	/**
	 * Counts by loading every row; if findAllData returns null, the size call throws inside the
	 * try, is logged, and 0 is returned.
	 */
	public int getAllKeTimeNum_Old() {
        int num=0;
        try {
            List<KeTime>list= findAllData();
            num=list.size();
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return num;
    }
    public int getAllKeTimeNum() {
        int num=0;
        try {
            // The first column of the first result row holds the count as a string, which is
            // parsed to an int; for example ["7"] gives 7.
            GenericRawResults<String[]> rawResults = dao.queryRaw("select count(id) from ketime" );
            String[] resultArray = rawResults.getFirstResult();
            num = Integer.parseInt(resultArray[0]);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return num;
    }
}
