/*
 * Spinner adapter that shows each Bean's getSpinnerShowString in the platform's simple spinner
 * layouts. For Course items it adds a left icon tinted with the course color. getView and
 * getDropDownView both go through buildView with different layouts. forceUseDropDownView makes the
 * closed spinner use the drop-down layout as well.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Bean;
import hovn.app.utimetable.bean.Course;

import java.util.List;

public class BeanSpinnerAdapter<T extends Bean> extends AppItemAdapter<T> {


    boolean forceUseDropDownView = false;

    public BeanSpinnerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public BeanSpinnerAdapter(Context context, List<T> datas, boolean forceUseDropDownView) {
        super(context, datas);
        this.forceUseDropDownView = forceUseDropDownView;
    }

    private View buildView(int i, View view, ViewGroup viewGroup, int layoutId) {

        ViewHolder holder = null;
        // Inflates only when no recycled view is given; a recycled view carries its holder in its
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false);
            holder = new ViewHolder();
            holder.text1 = view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text1.setText(mDatas.get(i).getSpinnerShowString());

        if (mDatas.get(i) instanceof Course) {
            Course course = (Course) mDatas.get(i);

            Drawable d = mContext.getResources()
                    .getDrawable(R.drawable.iv_course_spinner_left);

            // A color of 0 leaves the icon untinted. mutate keeps the tint from spreading to other
            // users of the same drawable resource.
            if (course.getColor() != 0) {
                d.mutate().setColorFilter(course.getColor(),
                        PorterDuff.Mode.SRC_ATOP); // 改变图标的颜色
            }

            // setCompoundDrawables uses the bounds as given, unlike the WithIntrinsicBounds
            // variant, so they must be set first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            holder.text1.setCompoundDrawables(d, null, null, null);
            holder.text1.setCompoundDrawablePadding(20);
        }
        return view;
    }

    static class ViewHolder {
        TextView text1 = null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (forceUseDropDownView) {
            return getDropDownView(i, view, viewGroup);
        } else {
            return buildView(i, view, viewGroup, android.R.layout.simple_spinner_item);
        }
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return buildView(i, view, viewGroup, android.R.layout.simple_spinner_dropdown_item);
    }


}
