/*
 * Grid of checkboxes, one per Zhou, labelled by getShowString1 and checked from isChecked.
 * Toggling a box writes the state back into that Zhou in the caller's list. The holder is created
 * once per inflated view and cached in its tag, then setData rebinds it for each position.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Zhou;

import java.util.List;

/**
 * 周（Zhou）的复选网格适配器
 */
public class SkzGridAdapter extends AppItemAdapter<Zhou> {
    public SkzGridAdapter(Context context, List<Zhou> datas) {
        super(context, datas);
    }

    static class ViewHolder {
        CheckBox checkbox1 = null;

        ViewHolder() {
        }

        // View -> ViewHolder
        ViewHolder(View view) {
            checkbox1 = (CheckBox) view.findViewById(R.id.check1);
        }

        // M -> ViewHolder
        void setData(Zhou zhou) {
            checkbox1.setText(zhou.getShowString1());
            checkbox1.setChecked(zhou.isChecked());
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.circle_checkbox_item, viewGroup, false);
            holder = new ViewHolder();
            holder.checkbox1 = (CheckBox) view.findViewById(R.id.check1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.checkbox1.setOnCheckedChangeListener(null); // 先解除旧监听，避免setChecked写入复用行的旧数据
        holder.setData(mDatas.get(position));
        // Replaced on each bind so the listener refers to the current position's Zhou.
        holder.checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDatas.get(position).setChecked(isChecked);

            }

        });
        return view;
    }

}
