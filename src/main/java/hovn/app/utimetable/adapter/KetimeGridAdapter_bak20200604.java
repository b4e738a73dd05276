/*
 * Grid of round text cells, one per KeTime, where a tap toggles selection and a long press toasts
 * the item's toString. Selection is kept outside the items in two structures: mCheckBoxStates by
 * row index, and mCheckedIDs as 1-based numbers, with row i mapped to number i + 1. The
 * constructor builds both from initCheckedIDs. getCheckedIDs and getCheckedIDList report the
 * result.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 节次的选择网格适配器
 *
 */
public class KetimeGridAdapter_bak20200604 extends AppItemAdapter<KeTime> {

    private HashMap<Integer, Boolean> isSelected;
    private List<Boolean> mCheckBoxStates;
    private HashSet<Integer> mCheckedIDs;

    public KetimeGridAdapter_bak20200604(Context context, List<KeTime> datas, List<Integer> initCheckedIDs) {
        super(context, datas);
        // Duplicate ids collapse in the set. Every id must lie between 1 and datas.size(), because
        // id - 1 is used as a list index and anything outside throws. For example, with 12 items,
        // id 3 marks index 2.
        mCheckedIDs = new HashSet<>(initCheckedIDs);
        this.mCheckBoxStates = new ArrayList<>(datas.size());
        for (int i = 0; i < datas.size(); i++) {
            mCheckBoxStates.add(false);
        }
        for (Integer id : initCheckedIDs) {
            mCheckBoxStates.set(id - 1, true);   // id - 1 = index
        }
    }


    static class ViewHolder {
        CheckBox checkbox1 = null;
        TextView text1;
    }

    @Override
    public View getView(final int displayPosition, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.textview_circle_item_01, viewGroup, false);
            holder.text1 = view.findViewById(R.id.text1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder finalHolder = holder;

        holder.text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state at this position and mirrors it in mCheckedIDs and the
                // background. For example, tapping an unselected row 0 adds 1 and shows the
                // primary oval.
                boolean state = mCheckBoxStates.get(displayPosition);
                mCheckBoxStates.set(displayPosition, !state);
                if (!state) {   // 【不】被选中
                    mCheckedIDs.add(displayPosition + 1); // index + 1
                    finalHolder.text1.setBackgroundResource(R.drawable.shape_oval_primary); // 选中
                } else {
                    mCheckedIDs.remove(displayPosition + 1);
                    finalHolder.text1.setBackgroundResource(R.drawable.shape_oval_gray);
                }
            }
        });

        holder.text1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ToastUtil.showShort(mContext, getItem(displayPosition).toString());
                return true;
            }
        });

        // The background is set from mCheckBoxStates on every bind, so a recycled cell shows this
        // row's state.
        holder.text1.setText("" + mDatas.get(displayPosition).getId());
        if (mCheckBoxStates.get(displayPosition)) {
            holder.text1.setBackgroundResource(R.drawable.shape_oval_primary);
        } else {
            holder.text1.setBackgroundResource(R.drawable.shape_oval_gray);
        }
        return view;
    }

    /**
     * 获取选中的ID集合
     */
    public HashSet<Integer> getCheckedIDs() {
        // Returns the live set, so changes made by the caller alter the adapter's selection.
        // getCheckedIDList returns a new list in the set's iteration order.
        return mCheckedIDs;
    }

    public List<Integer> getCheckedIDList() {
        return new ArrayList<>(mCheckedIDs);
    }


}
