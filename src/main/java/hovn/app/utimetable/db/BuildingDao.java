/*
 * Wraps an ORMLite Dao for Building rows with create, delete, update, upsert and lookup helpers
 * keyed by id or by the name column. The Dao is taken from the shared DBHelper singleton's cache
 * at construction, so every instance uses the same database. Each method catches SQLException,
 * logs it through LogUtil and then returns nothing, null or false, so callers see a failure only
 * as an absent result. addOrUpdate relies on queryFirst to find a row with the same name before it
 * upserts.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class BuildingDao {

    private Context context;

    /**
     * Keyed by an Integer id; fetched once per instance from the helper's per-class cache.
     */
    private Dao<Building, Integer> dao;

    /**
     * The context is used only to reach the singleton helper, and the first getInstance call
     * anywhere decides which context builds it.
     */
    public BuildingDao(Context context) {
        this.context = context;
        dao = DBHelper.getInstance(context).getBeanDao(Building.class);
    }

    /**
     * 添加数据操作
     */
    public void add(Building building) {
        try {
            dao.create(building);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Creates every element of the list through ORMLite's batch create; an SQLException is only
     * logged, so the caller gets no signal.
     */
    public void add(List<Building> buildings) {
        try {
            dao.create(buildings);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 删除数据操作
     */
    public void delete(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }
    /**
     * 删除数据操作
     */
    public void delete(Building building) {
        try {
            dao.delete(building);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public void delete(List<Building> buildings) {
        try {
            dao.delete(buildings);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Clears the table, then sets this table's counter in SQLite's sqlite_sequence to 0, so once
     * the table is empty the next generated id starts again from 1 rather than continuing after
     * the last id used.
     */
    public void deleteAll() {
        try {
            dao.delete(findAllData());
            dao.updateRaw("delete from " + "building");
            dao.updateRaw("update sqlite_sequence SET seq = 0 where name ='"
                    + "building" + "'");
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Deletes by a list of primary keys and logs the row count ORMLite reports as removed.
     */
    public void deleteIds(List<Integer> ids) {
        int k;
        try {
            k = dao.deleteIds(ids);
            LogUtil.debug("delete successand returnValue is" + k);

        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 更新数据操作
     */
    public void update(Building building) {
        try {
            dao.update(building);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Matches on name rather than id: if a Building with the same name exists, its id is copied
     * onto the argument so createOrUpdate overwrites that row instead of inserting a second one.
     * Example: saving a new object named "A" while row 5 is named "A" sets its id to 5 and updates
     * row 5.
     */
    public void addOrUpdate(Building building) {

        try {
            // queryFirst returns only the first match, so when several rows share a name, only
            // that one is overwritten.
            Building building1 = queryFirst(building.getName());

            if (building1 != null)
                building.setId(building1.getId());

            dao.createOrUpdate(building);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 综合查询操作
     */
    public Building query(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.error(e);
            return null;
        }
    }

    /**
     * Returns the first row from query2, or null when there is no match or the query failed.
     */
    public Building queryFirst(String name) {
        List<Building> buildings = query2(name);
        if (buildings != null && buildings.size() > 0)
            return buildings.get(0);
        return null;
    }



    /**
     * Uses queryForEq on the name column; on SQLException only the message is logged and null is
     * returned, whereas a query with no matches gives an empty list.
     */
    public List<Building> query2(String name) {
        try {
            return dao.queryForEq("name", name);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }
    /**
     * Same filter as query2 but through a field-value map, and an empty result is turned into
     * null, so callers get null both for no match and for an error.
     */
    public List<Building> query(String name) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", name);

            List<Building> list = dao.queryForFieldValues(map);
            if (list.size() > 0)
                return list;
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * Returns every row, or null after a logged SQLException.
     */
    public List<Building> findAllData() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * 判断是否已存在同名的Building
     */
    public boolean isExsit(String name) {

        // True only when the query returns at least one row with this name; a query error is
        // logged and reported as false.
        try {
            QueryBuilder<Building, Integer> builder = dao.queryBuilder();
            builder.where().eq("name", name);
            List<Building> buildings = builder.query();
            if (buildings != null && buildings.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return false;
    }
    /**
     * Delegates to the name check, so a Building whose name matches another row counts as existing
     * whatever its id.
     */
    public boolean isExsit(Building building){
        return isExsit(building.getName());
    }
}
