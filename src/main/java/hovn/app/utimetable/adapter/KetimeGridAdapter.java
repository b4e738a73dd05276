/*
 * Grid of checkboxes, one per KeTime, each labelled with its id and checked from isChecked.
 * Toggling a box writes the new state straight back into that KeTime, so callers read the
 * selection from the list they passed in.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;

import java.util.List;

/**
 * 节次的复选网格适配器
 *
 */
public class KetimeGridAdapter extends AppItemAdapter<KeTime> {

    public KetimeGridAdapter(Context context, List<KeTime> datas) {
        super(context, datas);
    }


    static class ViewHolder {
        CheckBox checkbox1 = null;


    }

    @Override
    public View getView(final int displayPosition, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.circle_checkbox_item, viewGroup, false);
            holder.checkbox1 = (CheckBox) view.findViewById(R.id.check1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // The label is the KeTime id, not the row position.
        holder.checkbox1.setText("" + mDatas.get(displayPosition).getId());
        holder.checkbox1.setOnCheckedChangeListener(null); // 先解除旧监听，避免setChecked写入复用行的旧数据
        holder.checkbox1.setChecked(mDatas.get(displayPosition).isChecked());

        // Each bind replaces the listener with one bound to this position, so toggles are written
        // into the KeTime at displayPosition.
        holder.checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDatas.get(displayPosition).setChecked(isChecked);
            }


        });
        return view;
    }


}
