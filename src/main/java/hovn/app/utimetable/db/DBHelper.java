/*
 * Process-wide ORMLite SQLite helper for the database file utimetable.db at schema version 4.
 * getInstance hands out one shared helper, and getBeanDao caches one Dao per entity class, which
 * the Dao wrapper classes fetch in their constructors. onCreate builds the five entity tables, and
 * onUpgrade applies migration steps chosen by the old version. close releases the connection,
 * drops the cached Daos and clears the singleton, so the next getInstance builds a fresh helper.
 */
package hovn.app.utimetable.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import hovn.app.utimetable.App;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "utimetable.db";
    /**
     * Raising this makes onUpgrade run on existing installs; an installed version above it makes
     * onDowngrade run.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Keys are class simple names, not fully qualified names.
     */
    private Map<String, Dao<?, Integer>> daos = new HashMap();

    private static DBHelper instance;


    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Uses the application context from App, for callers that have no Context at hand.
     */
    public static synchronized DBHelper getInstance() {
        return getInstance(App.getAppContext());
    }

    /**
     * Builds the helper on the first call with the context passed; later calls ignore their
     * argument and return the same instance until close clears it.
     */
    public static DBHelper getInstance(Context context) {
        synchronized (DBHelper.class) {
            if (instance == null) {
                synchronized (DBHelper.class) {
                    if (instance == null)
                        instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 此方法会在数据库第一次创建时被回调
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        // The tables are created in sequence inside one try, so an SQLException on one table skips
        // those after it.
        try {
            TableUtils.createTable(connectionSource, Course.class);
            TableUtils.createTable(connectionSource, Building.class);

            TableUtils.createTable(connectionSource, TimeTableItem.class);
            TableUtils.createTable(connectionSource, KeTime.class);
            TableUtils.createTable(connectionSource, Note.class);

        } catch (SQLException e) {
            LogUtil.error(e);
            e.printStackTrace();
        }

    }

    /**
     * 此方法会在数据库版本升级时被回调
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int oldVer, int newVer) {
        // The version checks are cumulative, so a device on version 1 runs both the Note table
        // step and the color column step in one call.
        if (oldVer < 2) {
            try {
                TableUtils.createTable(connectionSource, Note.class);
            } catch (SQLException e) {
                LogUtil.error(e);
                e.printStackTrace();
            }
        }// 增加了Note表
        if (oldVer < 3) {
            try {
                // Existing course rows get a color value of 0 from the column default.
                getDao(Course.class).executeRawNoArgs("ALTER TABLE course ADD COLUMN color INTEGER DEFAULT 0");
            } catch (SQLException e) {
                LogUtil.error(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. No schema
     * change is made: the version pair is logged and, if no special connection is registered, one
     * wrapping the given database is saved and then cleared again at once.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.dev(oldVersion + "-" + newVersion);
        ConnectionSource cs = this.getConnectionSource();

        DatabaseConnection conn = cs.getSpecialConnection("timetableitem2");
        boolean clear = false;

        if (conn == null) {
            conn = new AndroidDatabaseConnection(db, true);

            try {
                cs.saveSpecialConnection(conn);
                clear = true;
            } catch (SQLException e) {
                // A failure to register the connection is rethrown, which stops the open.
                throw new IllegalStateException("Could not save special connection", e);
            }
        }
        if (clear)
            cs.clearSpecialConnection(conn);

    }


    // 释放资源

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao<?, Integer> dao = daos.get(key);
        }

        // Dropping the cached Daos makes getBeanDao ask ORMLite again after a reopen instead of
        // reusing Daos made by the closed helper.
        daos.clear();

        // Clearing the singleton lets the next getInstance build a new helper.
        if (instance != null)
            instance = null;

    }

    /**
     * Returns the cached Dao for the class's simple name, or creates one with getDao. On
     * SQLException, null is cached and returned; because a null entry fails the null check, the
     * next call tries getDao again.
     */
    public synchronized <T> Dao<T, Integer> getBeanDao(Class<T> clazz) {
        String simpleName = clazz.getSimpleName();
        Dao<T, Integer> dao = null;
        if (daos.containsKey(simpleName))
            dao = (Dao<T, Integer>) daos.get(simpleName);
        if (dao == null) {
            try {
                dao = getDao(clazz);
            }
            catch (SQLException e) {
            }
            daos.put(simpleName, dao);
        }
        return dao;
    }

}
