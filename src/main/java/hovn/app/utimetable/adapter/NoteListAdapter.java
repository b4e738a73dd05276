/*
 * List adapter for notes. It draws each row through BuildingListAdapter.getNameRow, so a note row
 * uses the same one-line layout as a building row and shows the note's getShowString1.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import hovn.app.utimetable.bean.Note;

import java.util.List;

/**
 * 备注列表适配器（行 id 即数据库 id，多选时行背景显示选中状态）
 */
public class NoteListAdapter extends AppItemAdapter<Note> {

    public NoteListAdapter(Context context, List<Note> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return BuildingListAdapter.getNameRow(mContext, mDatas.get(position), convertView, parent);
    }
}
