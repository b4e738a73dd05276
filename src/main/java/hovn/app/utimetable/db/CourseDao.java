/*
 * Wraps an ORMLite Dao for Course rows, offering create, delete, update, upsert and lookups by id
 * or by name and teacher. The Dao comes from DBHelper's shared cache when the object is built. For
 * upserts and existence checks a course is identified by the pair of name and teacher, matched
 * through query2, while the map-based query skips empty arguments. SQLExceptions are logged and
 * turned into null, false or no effect, except in findAllData, which returns null without logging.
 */
package hovn.app.utimetable.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CourseDao {
    private Context context;

    private Dao<Course, Integer> dao;

    public CourseDao(Context context) {
        this.context = context;
        dao = DBHelper.getInstance(context).getBeanDao(Course.class);
    }

    /**
     * 添加数据操作
     */
    public void add(Course course) {
        try {
            dao.create(course);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public void add(List<Course> courses) {
        try {
            dao.create(courses);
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
    public void delete(Course course) {
        try {
            dao.delete(course);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public void delete(List<Course> courses) {
        try {
            dao.delete(courses);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * As in the other wrappers, empties the table and resets its counter in sqlite_sequence so
     * that new ids start from 1 again.
     */
    public void deleteAll() {
        try {
            dao.delete(findAllData());
            dao.updateRaw("delete from " + "course");
            dao.updateRaw("update sqlite_sequence SET seq = 0 where name ='"
                    + "course" + "'");
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 更新数据操作
     */
    public void update(Course course) {
        try {
            dao.update(course);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Copies the id of an existing row with the same name and teacher onto the argument, so
     * createOrUpdate replaces that row; with no match, the argument's own id is passed to ORMLite
     * unchanged.
     */
    public void addOrUpdate(Course course) {
        try {
            Course course1 = query2(course.getName(), course.getTeacher());
            if (course1 != null)
                course.setId(course1.getId());

            dao.createOrUpdate(course);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 综合查询操作
     */
    public Course query(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.error(e);
            return null;
        }
    }

    /**
     * Same lookup as query(int) but through a field-value map on the id column; returns the first
     * match, or null when nothing matches or the query fails.
     */
    public Course query2(int id) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            List<Course> list = dao.queryForFieldValues(map);
            if (list.size() > 0)
                return list.get(0);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * Adds a condition only for non-empty arguments. Example: name "Math" with teacher "" builds
     * the map {name=Math} and returns the first Math course whatever its teacher.
     */
    public Course query(String name, String teacher) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(name))
                map.put("name", name);

            if (!TextUtils.isEmpty(teacher))
                map.put("teacher", teacher);

            List<Course> list = dao.queryForFieldValues(map);
            if (list.size() > 0)
                return list.get(0);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * Unlike query(String, String), both columns must equal the arguments, joined with and; empty
     * arguments are compared, not skipped.
     */
    public Course query2(String name, String teacher) {
        try {
            QueryBuilder<Course, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("name", name).and().eq("teacher", teacher);

            List<Course> list = queryBuilder.query();

            if (list != null && list.size() > 0)
                return list.get(0);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * Any SQLException is swallowed without logging and null is returned.
     */
    public List<Course> findAllData() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
        }
        return null;
    }


    /**
     * True when query2 finds a course with exactly this name and teacher.
     */
    public boolean isExsit(String name, String tarcher) {
        // to use name and teache
        Course course = query2(name, tarcher);
        return course != null;
    }

    /**
     * Reports a course as existing when its id is already in the table or another row has the same
     * name and teacher; an SQLException from the id check prints a stack trace and yields false.
     */
    public boolean isExsit(Course course) {
        try {
            if (dao.idExists(course.getId()) || isExsit(course.getName(), course.getTeacher())) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;

    }


}
