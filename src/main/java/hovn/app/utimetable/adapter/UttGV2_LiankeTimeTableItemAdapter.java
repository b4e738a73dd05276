/*
 * Binds a list of LiankeTimeTableItem entries to GridView cells and sizes each cell by how many
 * unit rows its entry spans. A constructor fixes the height of one unit row, either by dividing
 * the grid height by the row count or by taking it directly. Each constructor also reads the
 * last-row extra height from preferences once. getView then inflates or reuses a cell, tints it
 * from the entry's course colour or from preference-driven colours, and shows or hides the address
 * text. It sets the cell height to the unit height times getLianKeNum(), and adds the extra only
 * for the final position. Font-size and colour preferences are read again on every bind, so
 * changed settings appear on the next redraw.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * GridView适配器,TimeTableItem
 * 用于显示连课。相对普通的，需要在高度上做适配。适配连课总高度（连课占的格子数×格子高度）。
 */
public class UttGV2_LiankeTimeTableItemAdapter extends BaseAdapter
{
	private Context mContext;
	private List<LiankeTimeTableItem> mDatas;
	/**
	 * Height of a single unit row, written straight into layout params; a cell spanning n rows
	 * gets n times this value.
	 */
	private int item_view_height;
	private int last_row_fix_height;//最后一行要加上全局设定的固定高度
	
	/**
	 * Derives the unit row height from the whole grid. rowcount must be nonzero, or the integer
	 * division throws ArithmeticException. The remainder is dropped, so a grid of 1000 over 12
	 * rows gives 83 per row, and 4 pixels stay unused below the last row.
	 */
	public UttGV2_LiankeTimeTableItemAdapter(Context context,List<LiankeTimeTableItem> datas,int gridview_height,int rowcount)
	{
		this.mContext = context;
		this.mDatas = datas;
		
		//最后一行要加上全局设定的固定高度
		this.last_row_fix_height=SPUtil.getValue("gv_last_row_fix_height", 0);
		
		//由格栅高度和行数求出普通的1节课在格栅中的高度（不考虑连课因素）
		item_view_height=gridview_height/rowcount;
	}
	
	/**
	 * Takes the unit row height as given; the last-row extra is read exactly as in the other
	 * constructor.
	 */
	public UttGV2_LiankeTimeTableItemAdapter(Context context,List<LiankeTimeTableItem> datas,int item_view_height)
	{
		this.mContext = context;
		this.mDatas = datas;
		
		//最后一行要加上全局设定的固定高度
		this.last_row_fix_height=SPUtil.getValue("gv_last_row_fix_height", 0);
		
		this.item_view_height=item_view_height;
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
		// The id is simply the position, so it follows the slot rather than the entry if the list
		// order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflating with the parent but attachToRoot false gives the cell GridView layout
			// params, so getLayoutParams() at the end returns an object whose height can be
			// written.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_kb2, parent, false);
		}

		RelativeLayout layout_item = (RelativeLayout) convertView
				.findViewById(R.id.rl_container);
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.ll_kb_item);
		TextView tv_course = (TextView) convertView
				.findViewById(R.id.tv_kb_item_course);
		TextView tv_skdd = (TextView) convertView
				.findViewById(R.id.tv_kb_item_skdd);

		// 设置TextView文字大小
		tv_course.setTextSize(
				TypedValue.COMPLEX_UNIT_SP,
				SPUtil.getValue("griditem_course_fontsize", 14));
		tv_skdd.setTextSize(TypedValue.COMPLEX_UNIT_SP,SPUtil.getValue("griditem_skdd_fontsize", 10));
		
		LiankeTimeTableItem item = mDatas.get(position);
		// An empty slot gets a fixed light grey tint and blank texts; mutate() keeps this tint
		// from spreading to other cells that share the same background drawable state.
		if (item.isNullKe())
		{
			//设置为空状态的颜色
			ll.getBackground().mutate().setColorFilter(0xffeeeeee, PorterDuff.Mode.SRC_IN);
			// 空内容时将文字置空
			tv_course.setText("");
			tv_skdd.setText("");
		} else
		{
			//设置背景：取课程自身的颜色
			int normal_color = item.getKS().getCourse().getColor();
			//按课程自定义内容的颜色设置
			ll.getBackground().mutate().setColorFilter(normal_color, PorterDuff.Mode.SRC_ATOP);	
			//如果是暗色背景，则字体为白色
			if (ColorUtil.isDarkColor_CBH(normal_color))
			{
				tv_course.setTextColor(0xffffffff);	
				tv_skdd.setTextColor(0xffeeeeee);//浅灰色
		    } else
			{
				//否则恢复布局中的颜色（视图可能被复用过）
				tv_course.setTextColor(mContext.getResources().getColor(R.color.text_color_gridview_course));
				tv_skdd.setTextColor(mContext.getResources().getColor(R.color.text_color_gridview_skdd));
			}
			
			// 将各TextView需要显示的课程信息进行setText
			tv_course.setText(item.getKS().getCourse().getName());
			// The course name comes from getKS().getCourse(), while the address comes from getKS()
			// itself.
			tv_skdd.setText(item.getKS().getAddress());
			
			//自定义设置各视图元素的颜色
			if(true==SPUtil.getValue("griditem_custom_argb",false))
			{
				// When custom colours are on, these three values replace the course tint and text
				// colours set just above. Each reads its own mode preference, with a default of
				// follow_state or follow_course, and passes its own argb preference key to
				// Tools.getUttiColor.
				int course_color=Tools.getUttiColor(mContext, SPUtil.getValue("gv_item_course_color_type", "follow_state"), item.getKS(),"griditem_course_argb");
				int skdd_color=Tools.getUttiColor(mContext, SPUtil.getValue("gv_item_address_color_type", "follow_state"), item.getKS(),"griditem_skdd_argb");
				int bg_color=Tools.getUttiColor(mContext, SPUtil.getValue("gv_item_bg_color_type", "follow_course"), item.getKS(),"griditem_bg_argb");
				
				//自定义到各TextView
				tv_course.setTextColor(course_color);
				tv_skdd.setTextColor(skdd_color);
	             
				//自定义到线性布局的背景
				ll.getBackground().mutate().setColorFilter(bg_color, PorterDuff.Mode.SRC_ATOP);
			}
		}
		
		//根据设定来确定该格栅中的上课地点是否显示
				if(true==SPUtil.getValue("show_skdd_for_wg", true))
				{
					// Visibility is set on every bind in both directions, because a reused cell
					// may still carry GONE from an earlier setting.
					tv_skdd.setVisibility(View.VISIBLE);
				}else
				{
					tv_skdd.setVisibility(View.GONE);
				}
		
		// For an entry spanning 3 rows with a unit height of 83, the cell becomes 249 tall.
		int lianke_num = item.getLianKeNum();
		
		convertView.getLayoutParams().height=item_view_height * lianke_num;
		            
		//最后一行要加上全局设定的固定高度
		if(position==this.getCount()-1)
		{
			//最后一行，加上后面的固定高度
            convertView.getLayoutParams().height=item_view_height * lianke_num + last_row_fix_height;
		}

		// Only the final position also receives last_row_fix_height: with a stored extra of 40,
		// the 249 above becomes 289. With the default of 0, every cell uses the plain product.
		return convertView;
	}

	//ViewHolder就是一个缓存类，用于避免多次findViewById影响性能
	static class ViewHolder
	{
		RelativeLayout ly;

		LinearLayout ll; // 修改背景色
		TextView tv_course;// 课程名
		TextView tv_skdd;// 上课地点
		
		ViewHolder(View v)
		{
			ly = (RelativeLayout)v.findViewById(R.id.rl_container);
			ll = (LinearLayout)v.findViewById(R.id.ll_kb_item);
			tv_course = (TextView)v.findViewById(R.id.tv_kb_item_course);
			tv_skdd = (TextView)v.findViewById(R.id.tv_kb_item_skdd);
		}

		//自定义的函数：在这里使用item对内部的控件数据进行了赋值
		void bindData(LiankeTimeTableItem item)
		{
			//通过isNullKe判断是否为空课
			  if (item.isNullKe())
	           {
	               // 空内容时将文字置空
	               tv_course.setText("");
	               tv_skdd.setText("");
	           } else
			{
				// 将各TextView需要显示的课程信息进行setText
				tv_course.setText(item.getKS().getCourse().getName());
				tv_skdd.setText(item.getKS().getAddress());
	           }
		}
	}
}
