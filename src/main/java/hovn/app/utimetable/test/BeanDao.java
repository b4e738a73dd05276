/*
 * Wraps an ORMLite Dao for one Bean type, obtained from the DBHelper singleton, with create,
 * update, delete and query helpers. Every SQLException is caught and reported, so callers get
 * null, false or nothing instead of an exception. Name lookups use a column literally called
 * "name", which the mapped table must have.
 */
package hovn.app.utimetable.test;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import hovn.app.utimetable.bean.Bean;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.util.kd.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;


public class BeanDao<T extends Bean> {

    private Context context;
    private Dao<T, Integer> dao;
    /**
     * Raw Class of T. The first two constructors read it from a subclass's generic superclass; the
     * third takes it as an argument.
     */
    private Class entityClass;

    public BeanDao(String dbName) {
        // Yields the type argument only when this runs in a subclass that fixes T, as in class X
        // extends BeanDao<SomeBean>. Otherwise entityClass stays null here.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            entityClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        dao = DBHelper.getInstance().getBeanDao(entityClass);
    }

    public BeanDao(Context context, String dbName) {
        this.context = context;
        Type type = getClass().getGenericSuperclass();
        // This constructor casts without checking. A plain BeanDao instance has Object as its
        // generic superclass, which is a Class rather than a ParameterizedType, so the cast throws
        // ClassCastException.
        entityClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        dao = DBHelper.getInstance(this.context).getBeanDao(entityClass);
    }

    /**
     * The form to use when creating BeanDao directly, since the entity class is passed in rather
     * than read from a subclass.
     */
    public BeanDao(Context context, Class entityClass) {
        this.context = context;
        this.entityClass = entityClass;
        dao = DBHelper.getInstance(context).getBeanDao(entityClass);
    }

    public void add(T object) {
        try {
            dao.create(object);
            LogUtil.debug("add T success");
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
    }

    public void delete(T object) {
        try {
            dao.delete(object);
            LogUtil.debug("delete T success");
        } catch (SQLException e) {
            LogUtil.debug("delete T exception！");
            LogUtil.error(e);
            e.printStackTrace();
        }
    }

    public void delete(List<T> list) {
        try {
            dao.delete(list);
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
    }

    /**
     * Loads every row and then deletes that list, so the cost grows with table size.
     */
    public void deleteAll() {
        delete(findAllData());
    }

    public void deleteById(List<Integer> list) {
        try {
            // deleteIds returns the number of rows removed.
            int returnValue = dao.deleteIds(list);
            LogUtil.debug("delete T successand returnValue is" + returnValue);
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
    }

    public void update(T object) {
        try {
            dao.update(object);
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
    }

    public void addOrUpdate(T object) {
        try {
            dao.createOrUpdate(object);
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public T query(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches on a column named "name"; returns null when nothing matches.
     */
    public T query(String name) {
        List<T> list = null;
        try {
            list = dao.queryForEq("name", name);
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
            return null;
        }
    }

    /**
     * Unlike query(String), this returns every match, and it returns null rather than an empty
     * list when there are none.
     */
    public List<T> querys(String name) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", name);
            List<T> list = dao.queryForFieldValues(map);
            if (list.size() > 0) {
               return list;
            }
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the query fails; the exception is logged.
     */
    public List<T> findAllData() {
        List<T> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True when at least one row's name column equals the object's getShowString1 value. Also
     * returns false when the query fails.
     */
    public boolean isExsit(T object) {
        try {
            return !dao.queryForEq("name", object.getShowString1()).isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

}
