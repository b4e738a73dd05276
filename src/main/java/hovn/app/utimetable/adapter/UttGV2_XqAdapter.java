/*
 * Supplies header cells for a GridView from a list of XQ objects, one fixed-height TextView per
 * entry. getView delegates to buildView, which inflates or reuses the cell, writes the label and
 * sets the cell height. The entry whose isToday() is true is drawn bold in the app theme's primary
 * colour. Every other entry gets back the colour and weight the layout started with.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

public class UttGV2_XqAdapter extends BaseAdapter
{
	private Context mContext;
	private List<XQ> mDatas;
	/**
	 * Height applied to every cell's layout params on each bind.
	 */
	private int itemHeight;
	
	public UttGV2_XqAdapter(Context context,List<XQ> datas,int itemHeight)
	{
		this.mContext = context;
		this.mDatas = datas;
		this.itemHeight=itemHeight;
	}
	
	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the entry's own id rather than its position, unlike the grid's course adapter.
		return mDatas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return buildView(position, convertView, parent);
	}
	
	private View buildView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_text, parent, false);
			//记下布局的默认文字颜色，视图复用时用来恢复
			convertView.setTag(((TextView) convertView.findViewById(R.id.tv_item)).getTextColors());
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
		XQ tmp_xq=mDatas.get(position);
		String xq=tmp_xq.getNameByPref();
		
		//设定文字（如果表头较宽，则换行显示日期）
		tv.setText(SPUtil.getValue("cur_header_is_wide", false) ? (tmp_xq.getNameByPref() + "\n"+tmp_xq.getDateString(WDTUtil.SDF_MMDD))
				: (xq));
		
		//绘制当天按独特的颜色
		if(tmp_xq.isToday()==true)
		{
			tv.setTextColor(ThemeUtil.getAppTheme(mContext).themePrimaryColor);
			
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		} else
		{
			//其余恢复默认颜色和字形（视图可能被复用过）
			tv.setTextColor((ColorStateList) convertView.getTag());
			// Typeface.create with NORMAL builds a non-bold face from the current family; passing
			// NORMAL to setTypeface would leave an already bold typeface bold.
			tv.setTypeface(Typeface.create(tv.getTypeface(), Typeface.NORMAL));
		}
		convertView.getLayoutParams().height=itemHeight;
		return convertView;
	}
}
