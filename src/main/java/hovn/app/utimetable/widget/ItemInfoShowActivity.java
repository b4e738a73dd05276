/*
 * Shows one timetable item in a dialog-styled screen opened from a widget: the widget name, widget
 * id and item id come from the launching intent, and the item is loaded through TimeTableItemDao
 * only for a positive id. The screen shows either the item's pop-up text or a not-found message,
 * under a title built from the three values.
 */
package hovn.app.utimetable.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DialogUtil;

/**
 * 小部件点击目标item时，显示所选条目的信息
 */
public class ItemInfoShowActivity extends Activity
{
    TimeTableItem selecetd_item;
    String widget_name = "";
    int widget_id = 0;
    int utt_item_id = 0;
    CharSequence utt_item_msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // get params:
        Intent intent = getIntent();
        if (intent != null)
        {
            widget_name = intent.getStringExtra("widget_name");
            widget_id = intent.getIntExtra("widget_id", 0);
            utt_item_id = intent.getIntExtra("utt_item_id", 0);
        }
        if (utt_item_id > 0)
        {
            selecetd_item = new TimeTableItemDao(this).query(utt_item_id);
        }
        else
        {
            selecetd_item = null;
        }
        if (selecetd_item != null)
        {
            utt_item_msg = selecetd_item.getPopDlgText();
        }
        else
        {
            // Covers both an absent id extra, which reads as 0, and an id the database no longer
            // holds.
            utt_item_msg = "\n" + "未发现条目" + ":" + utt_item_id + "，请先刷新！";
        }

        String place = widget_name + ":" + widget_id + "(" + utt_item_id + ")";

        setContentView(DialogUtil.getTypefaceDialogView(this, utt_item_msg));
        setTitle(place);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        finish();
    }
    
}
