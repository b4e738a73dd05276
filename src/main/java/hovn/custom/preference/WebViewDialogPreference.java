/*
 * Shows HTML read from a raw resource in a dialog through a WebView. The XML default value
 * supplies the resource id: onGetDefaultValue reads it and onSetInitialValue keeps it in mHtmlId.
 * Each opening creates a new WebView, onBindDialogView reads the HTML and loads it, and onDismiss
 * detaches and destroys the view, so a WebView lives only while its dialog is shown. Nothing is
 * persisted.
 */
package hovn.custom.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hovn.app.utimetable.util.kd.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用WebView显示raw资源中HTML内容的对话框偏好设置
 */
public class WebViewDialogPreference extends DialogPreference {

    private WebView mWebView;
    /**
     * -1 means no resource id is known; the dialog then shows a plain message instead of the HTML.
     */
    private int mHtmlId = -1;
    private String mHtml;

    public WebViewDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WebViewDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }

    @Override
    protected View onCreateDialogView() {
     /*
		 * Create a new WebView and set it's reference.
		 */
        mWebView = new WebView(getContext());

        return mWebView;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

    /*
     * Read the HTML from the raw resource and load it into the WebView.
     */
        if (mHtmlId != -1) {
            // The resource is read again on every opening rather than cached.
            mHtml = getStringFromRawResource(getContext(), mHtmlId);
        } else {
            mHtml = "Unable to get resource.";
        }

        // Loads as UTF-8 text/html with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Remove the negative button.
        builder.setNegativeButton(null, null);
    }

    private void destroyWebView() {
        if (mWebView != null) {
            // Detach the WebView and free its resources.
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        destroyWebView();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }


    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // An attribute that is not a resource reference yields -1, the same marker used for no
        // resource.
        return a.getResourceId(index, -1);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    /*
     * The default value is the raw resource id of the HTML.
     */
        mHtmlId = (Integer) defaultValue;

    }

    private static String getStringFromRawResource(Context context, int rawResuorceId) {
        InputStream is = context.getResources().openRawResource(rawResuorceId);
        String retStr = "";
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, including the last.
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                LogUtil.error("WebViewDialogPreference", String.format("Unable to load resource %s: %s", rawResuorceId, e.getMessage()));
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.error("WebViewDialogPreference", String.format("Unable to load resource %s: %s", rawResuorceId, e.getMessage()));
                }
            }
            // After a read error the text read before it is still returned; the empty string is
            // returned only when no stream was opened.
            retStr = sb.toString();
        }
        return retStr;
    }
}
