/*
 * Wraps the default SharedPreferences, taken from the application context either by init or lazily
 * once App exists. getValue reads the raw stored object and converts it to the default's type,
 * returning the default when the key is absent or conversion fails. put chooses the typed editor
 * call from the value's runtime type and commits synchronously.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hovn.app.utimetable.App;

/**
 * 配置参数工具类（默认 SharedPreferences，与设置界面同一文件）
 */
public class SPUtil {

    private SPUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static SharedPreferences mSp;

    /**
     * 可重复调用（每次应用启动时），只保存 ApplicationContext 的默认配置
     */
    public static synchronized void init(Context context) {
        if (context != null) {
            // A null context leaves any earlier preferences in place.
            mSp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    private static SharedPreferences getSp() {
        // Covers callers that run before init. While App has no instance this returns null, and
        // the public methods then return the default or skip the write.
        if (mSp == null && App.getInstance() != null) {
            init(App.getAppContext());
        }
        return mSp;
    }

    /**
     * 按默认值的类型取值；存储类型不同时尽量转换，失败则返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue) {
        SharedPreferences sp = getSp();
        if (sp == null) return defValue;
        // Reading through getAll avoids the ClassCastException a typed getter throws when the
        // stored type differs, such as a number saved as a string.
        Object value = sp.getAll().get(key);
        // A null default disables conversion, and whatever is stored is returned unchecked.
        if (value == null || defValue == null) return value == null ? defValue : (T) value;
        if (defValue.getClass().isInstance(value)) return (T) value;
        try {
            String s = String.valueOf(value).trim();
            Object result;
            if (defValue instanceof String) {
                result = String.valueOf(value);
            } else if (defValue instanceof Integer) {
                // A stored "512" with an Integer default parses to 512. A stored Long 5 becomes 5
                // through intValue, which truncates out-of-range values. "abc" throws, and the
                // default is returned.
                result = value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s);
            } else if (defValue instanceof Long) {
                result = value instanceof Number ? ((Number) value).longValue() : Long.valueOf(s);
            } else if (defValue instanceof Float) {
                result = value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(s);
            } else if (defValue instanceof Boolean) {
                // Only "true" or "false", in any case, count. Anything else, such as "1", gives
                // the default rather than Boolean.valueOf's false.
                if (!"true".equalsIgnoreCase(s) && !"false".equalsIgnoreCase(s)) return defValue;
                result = Boolean.valueOf(s);
            } else {
                // Default types other than these five, such as Double, get no conversion.
                return defValue;
            }
            return (T) result;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * String/int/boolean/long/float 按原类型保存，其余（如 Editable）保存 toString()；null 则删除。
     * 用 commit 同步写入（崩溃重启前也要写进去）
     */
    public static void put(String key, Object value) {
        SharedPreferences sp = getSp();
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        // Removing the key makes later reads fall back to their defaults.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its string form, so it reads back as a String.
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
