/*
 * Builds the app's simple dialogs and their content views. The _Typeface variants and the help
 * dialogs put their text in a TextView from getTypefaceDialogView, which applies the font chosen
 * in preferences through FileScan, while showSampleDialog_System uses the platform message view.
 * getDialogView4Edit wraps an EditText for use as a dialog view, and autoCloseAlertDialog uses
 * reflection to decide whether dismiss really closes a dialog.
 */
package hovn.app.utimetable.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.kd.UIUtil;

import java.lang.reflect.Field;

public class DialogUtil {
    private DialogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void autoCloseAlertDialog(DialogInterface dialogInterface, boolean close) {
        try {
            // The field is looked up on the immediate superclass of the dialog's runtime class, so
            // it is found only when that class declares mShowing; if the lookup or the set throws,
            // the exception is swallowed and dismiss is never reached.
            Field field = dialogInterface.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过反射修改mShowing变量，决定dismiss()是否真正关闭对话框
            field.set(dialogInterface, close);
            dialogInterface.dismiss();
        } catch (Exception e) {
        }
    }

    public static void showSampleDialog_System(Context context, CharSequence strTitle, CharSequence strText) {

        // A null listener means the OK button only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setMessage(strText)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showSampleDialog_Typeface(Context context, CharSequence strTitle, CharSequence strText) {

        new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setView(getTypefaceDialogView(context, strText))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showHelpDialog_Typeface(Context context, CharSequence strText) {
        CharSequence strTitle = "帮助/说明";
        new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setView(getTypefaceDialogView(context, strText))
                .setPositiveButton("我知道了", null)
                .show();
    }

    public static void showHelpDialog_Typeface(Context context, int resID) {
        CharSequence strTitle = "帮助/说明";
        CharSequence strText = context.getString(resID);
        new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setView(getTypefaceDialogView(context, strText))
                .setPositiveButton("我知道了", null)
                .show();
    }

    public static View getDialogView4Edit(Context context, EditText et) {

        // The EditText goes inside a LinearLayout because its margins take effect only when a
        // parent lays it out; 20dp margins are set on every side. The EditText must not already
        // have a parent, or addView throws.
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(
                new MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        MarginLayoutParams mlp = new MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin20 = UIUtil.dp2px(context, 20F);
        mlp.setMargins(margin20, margin20, margin20, margin20);

        et.setLayoutParams(mlp);
        ll.addView(et);

        return ll;
    }

    public static TextView getTypefaceDialogView(Context context, CharSequence text) {

        TextView textView = new TextView(context);
        // A null Typeface from FileScan means no font file is chosen, and it is passed straight to
        // setTypeface.
        textView.setTypeface(FileScan.getFontTypefaceFromPref(context));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        // Adds 2px to each line and scales line height by 1.2; padding is 20dp left and right,
        // 15dp top and 10dp bottom.
        textView.setLineSpacing(2F, 1.2f);
        textView.setText(text);
        textView.setPadding(UIUtil.dp2px(context, 20F), UIUtil.dp2px(context, 15F), UIUtil.dp2px(context, 20F), UIUtil.dp2px(context, 10F));

        return textView;
    }


    public static TextView getTypefaceDialogView(Context context, int resID) {

        CharSequence text = context.getString(resID);

        return getTypefaceDialogView(context, text);
    }

    public static TextView getTypefaceDialogView(Context context, int resID, Object... formatArgs) {

        // formatArgs fill the format specifiers of the string resource, as in String.format.
        CharSequence text = context.getString(resID, formatArgs);

        return getTypefaceDialogView(context, text);
    }


}
