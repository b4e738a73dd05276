/*
 * Wraps an ORMLite Dao for Note rows with create, delete, update, upsert and lookups by id or by
 * the info column. The Dao is fetched from the shared DBHelper cache in the constructor. Content
 * checks compare the info column, and an SQLException is logged and reported as null, false or no
 * effect. Unlike the building and course wrappers, addOrUpdate does not look for an existing row
 * with the same content.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NoteDao {
    private Context context;

    private Dao<Note, Integer> dao;

    public NoteDao(Context context) {
        this.context = context;
        dao = DBHelper.getInstance(context).getBeanDao(Note.class);
    }

    /**
     * 添加数据操作
     */
    public void add(Note note) {
        try {
            dao.create(note);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Accepts any Collection and creates all of its elements through ORMLite.
     */
    public void add(Collection<Note> notes) {
        try {
            dao.create(notes);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 删除数据操作
     */
    public void delete(Note note) {
        try {
            dao.delete(note);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public void delete(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public void delete(List<Note> notes) {
        try {
            dao.delete(notes);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Empties the note table and sets its sqlite_sequence counter back to 0, so that ids restart
     * from 1.
     */
    public void deleteAll() {
        try {
            dao.delete(findAllData());
            dao.updateRaw("delete from " + "note");

            dao.updateRaw("update sqlite_sequence SET seq = 0 where name ='"
                    + "note" + "'");
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Does the same as delete(int) under another name.
     */
    public void deleteById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Deletes by a list of primary keys and logs the row count ORMLite reports.
     */
    public void deleteById(List<Integer> ids) {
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
    public void update(Note note) {
        try {
            dao.update(note);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Upserts by the note's own id only, so two notes with the same info but different ids stay as
     * separate rows.
     */
    public void addOrUpdate(Note note) {
        try {
            dao.createOrUpdate(note);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * 综合查询操作
     */
    public Note query(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.error(e);
            return null;
        }
    }

    /**
     * Returns the first note whose info equals the argument, or null if none; on error only the
     * message is logged.
     */
    public Note queryFirst(String info) {
        try {
            List<Note> notes = dao.queryForEq("info", info);
            if (notes.size() > 0)
                return notes.get(0);
            return null;
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
            return null;
        }
    }

    /**
     * Returns every note with this info, turning an empty result into null.
     */
    public List<Note> query(String info) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("info", info);
            List<Note> list = dao.queryForFieldValues(map);
            if (list.size() > 0)
                return list;
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * Returns every note, or null after a logged SQLException.
     */
    public List<Note> findAllData() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.error(e);
            return null;
        }
    }

    public boolean isExsit(String info) {

        // True when at least one note has this info; a query error is logged and reported as
        // false.
        try {
            QueryBuilder<Note, Integer> builder = dao.queryBuilder();
            builder.where().eq("info", info);
            List<Note> notes = builder.query();
            if (notes != null && notes.size() > 0)
                return true;

        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return false;
    }

    /**
     * Compares by info only, so the note's id plays no part.
     */
    public boolean isExsit(Note note) {
        return isExsit(note.getInfo());
    }
}
