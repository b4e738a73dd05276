/*
 * Fills a ListView with TimeTableItem rows, showing the course name, address, teacher and the name
 * from getKeTime() in each row. It builds on AppItemAdapter, whose mContext and mDatas fields it
 * reads. Each row caches its child views in a ViewHolder kept in the row's tag. Every bind sets
 * the texts, resets the background and highlights an in-progress entry if that preference is on.
 * When custom colours are enabled (default true), it recolours the icon and all four texts through
 * Tools.getUttiColor.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * ListView适配器
 */

public class UttLV_TimeTableItemAdapter extends AppItemAdapter<TimeTableItem> {

    /**
     * The context and data list are handed to AppItemAdapter, which holds them for getView.
     */
    public UttLV_TimeTableItemAdapter(Context context, List<TimeTableItem> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 当出现View复用的时候,不需要重新获取控件对象，也不需要重新new一个ViewHolder对象，否则会造成内存的浪费
        ViewHolder holder;
        // A reused row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_row, parent, false);
            holder = new ViewHolder(convertView);
            // 当一个view被创建的时候，就给它设置一个标志，即要给它设定一个ViewHolder对象
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 给各个控件数据的设置实际值
        TimeTableItem item = mDatas.get(position);
        // Texts are bound first. The background is then reset to the default drawable on every
        // call, so a highlight colour left on a reused row is cleared before the check below.
        holder.bindData(item);
        //默认背景
        holder.ll_container.setBackgroundResource(R.drawable.multi_select_mode_item_bg);

        //画容器背景：如果是当前课，且开启了当前课高亮，则背景设定为当前状态颜色的减淡色
        if (SPUtil.getValue("highlight_for_current_ing", false)
                && item.getUttStatus() == TimeTableItem.UttStatus.ING) {
            // Both the preference and ING status must hold; the colour is the ING state colour
            // from Tools passed through ColorUtil.colorDodge.
            holder.ll_container.setBackgroundColor(ColorUtil
                    .colorDodge(Tools.getCourseStateColor(mContext, TimeTableItem.UttStatus.ING)));
        }

        //自定义设置各视图元素的颜色
        if (true == SPUtil.getValue("listitem_custom_argb", true)) {
            // Each element reads its own mode preference and argb key. The icon, address and time
            // default to follow_state, and the course and teacher default to follow_course. These
            // colours are applied after bindData, so they replace whatever text colours the layout
            // or a previous row left.
            int icon_normal_color = Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_icon_color_type", "follow_state"),
                    item, "listitem_icon_argb");
            int course_normal_color = Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_course_color_type", "follow_course"),
                    item, "listitem_course_argb");
            int teacher_normal_color = Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_teacher_color_type", "follow_course"),
                    item, "listitem_teacher_argb");
            int skdd_normal_color = Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_address_color_type", "follow_state"),
                    item, "listitem_skdd_argb");
            int sksj_normal_color = Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_ketime_color_type", "follow_state"),
                    item, "listitem_sksj_argb");

            // 自定义到图标和各TextView
            holder.iv_book.setColorFilter(icon_normal_color, PorterDuff.Mode.SRC_IN);
            holder.tv_course.setTextColor(course_normal_color);
            holder.tv_teacher.setTextColor(teacher_normal_color);
            holder.tv_address.setTextColor(skdd_normal_color);
            holder.tv_ketime.setTextColor(sksj_normal_color);
        }

        return convertView;
    }

    // ViewHolder就是一个缓存类，用于优化ListView性能
    static class ViewHolder {

        LinearLayout ll_container; // 修改背景色
        ImageView iv_book;
        TextView tv_course;
        TextView tv_teacher;
        TextView tv_address;
        TextView tv_ketime;

        /**
         * Looks up the six child views once per inflated row; the ids belong to lv_item_row.
         */
        ViewHolder(View v) {
            ll_container = (LinearLayout) v.findViewById(R.id.LinearLayout1);
            iv_book = (ImageView) v.findViewById(R.id.iv_book);
            tv_course = (TextView) v.findViewById(R.id.tv_course);
            tv_address = (TextView) v.findViewById(R.id.tv_address);
            tv_teacher = (TextView) v.findViewById(R.id.tv_teacher);
            tv_ketime = (TextView) v.findViewById(R.id.tv_ketime);
        }

        /**
         * Only sets texts; colours, tint and background are handled by getView.
         */
        void bindData(TimeTableItem item) {

            // 各TextView需要显示的课程信息
            tv_course.setText(item.getCourse().getName());
            tv_address.setText(item.getAddress());
            tv_teacher.setText(item.getCourse().getTeacher());
            tv_ketime.setText(item.getKeTime().getName());
        }
    }

}
