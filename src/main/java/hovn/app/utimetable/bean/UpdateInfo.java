/*
 * Holds the update details parsed from the server's JSON. Its private fields are filled by
 * reflection from keys of the same names, so renaming a field breaks parsing. It offers only
 * getters.
 */
package hovn.app.utimetable.bean;

/**
 * 更新信息（Gson 解析服务器返回的 json）
 */
public class UpdateInfo {

    private String versionName;
    private int versionCode;
    private String updateListAll;
    private String downloadUrl;

    public UpdateInfo() {
        super();
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateListAll() {
        return updateListAll;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
