/*
 * Thin helpers for writing and reading plain text on the system clipboard service.
 */
package hovn.app.utimetable.util;

import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public class ClipboardUtil {

    public static void setText(Context context, CharSequence text){
        getClipboardManager(context).setText(text);
    }

    /**
     * Returns the clipboard's current text; the text argument plays no part in the result.
     */
    public static CharSequence getText(Context context, CharSequence text){
        return getClipboardManager(context).getText();
    }
    
    public static ClipboardManager getClipboardManager(Context context){
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

}
