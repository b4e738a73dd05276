/*
 * List adapter for courses. Each row shows a color swatch, the course name and the teacher, with
 * the looked-up views kept in a ViewHolder in the row's tag so recycled rows skip findViewById.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Course;

import java.util.List;

/**
 * 课程列表适配器：颜色块 + 课程名 + 老师（行 id 即数据库 id，多选时行背景显示选中状态）
 */
public class CourseListAdapter extends AppItemAdapter<Course> {

    public CourseListAdapter(Context context, List<Course> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when no recycled row is offered; otherwise the stored holder is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_course, parent, false);
            holder = new ViewHolder();
            holder.v_color = convertView.findViewById(R.id.v_color);
            holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Course course = mDatas.get(position);
        // 颜色为 0 表示无颜色（透明）
        holder.v_color.setBackgroundColor(course.getColor());
        holder.tv_text1.setText(course.getName());
        // The teacher column may be null; TextView.setText(null) shows empty text.
        holder.tv_text2.setText(course.getTeacher());
        return convertView;
    }

    static class ViewHolder {
        View v_color;
        TextView tv_text1;
        TextView tv_text2;
    }
}
