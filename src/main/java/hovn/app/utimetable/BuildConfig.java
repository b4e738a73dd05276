package hovn.app.utimetable;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "hovn.app.utimetable";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 600;
  public static final String VERSION_NAME = "6.0.0";
  // Fields from build type: release
  public static final String BUILD_DATETIME = "2021-12-09 20:58:24";
  public static final long BUILD_TIMESTAMP = 1639054704698L;
  public static final int PLUGIN_VERSION = 2;
  public static final int BACKUP_VERSION = 3;
  public static final int DATABASE_VERSION = 11;
  public static final int LOG_LEVEL = 4;
}
