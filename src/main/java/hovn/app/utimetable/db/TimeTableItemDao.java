/*
 * Wraps an ORMLite Dao for TimeTableItem rows with create, delete, update and lookup methods, plus
 * timetable queries by term week, weekday and class period and the time-conflict checks built on
 * them. Each method catches SQLException, logs it and returns null, an empty list or false instead
 * of throwing. The field-value lookups return null when nothing matches, while the QueryBuilder
 * queries return an empty list. The conflict checks load candidate rows through
 * queryKes_nZhou_Xqj_Jie and test each one with TimeTableItem.checkTimeConflict.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeTableItemDao {

	/**
	 * Fetched once from the DBHelper singleton in the constructor and shared by every method.
	 */
	private Dao<TimeTableItem, Integer> dao = null;
	private Context context = null;
	
	public TimeTableItemDao(Context context){
		this.context = context;
		this.dao = DBHelper.getInstance(context).getBeanDao(TimeTableItem.class);
	}
	
	public void add(TimeTableItem timeTableItem){
		try {
			dao.create(timeTableItem);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}
	
	public void add(List<TimeTableItem> timeTableItems){

		try {
			dao.create(timeTableItems);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}

	public void delete(int id){
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}
	public void delete(TimeTableItem timeTableItem) {
		try {
			dao.delete(timeTableItem);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}
	/**
	 * Deletes rows by primary key in one call; ids with no row are simply not matched.
	 */
	public void delete(Collection<Integer> ids){
		try {
			dao.deleteIds(ids);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}
	
	public void delete(List<TimeTableItem> timeTableItems){
		try {
			dao.delete(timeTableItems);
			LogUtil.debug("delete List<TimeTableItem> success");
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}
	
	/**
	 * The three steps run in order and stop at the first SQLException. Resetting seq to 0 in
	 * sqlite_sequence makes the next auto-increment id start again at 1 after the table is
	 * emptied.
	 */
	public void deleteAll(){
		try {
			dao.delete(findAllData());
			dao.updateRaw("delete from timetableitem");
			dao.updateRaw("update sqlite_sequence SET seq = 0 where name ='timetableitem'");
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}

	public void update(TimeTableItem timeTableItem) {
		try {
			dao.update(timeTableItem);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
	}
	
	
	
	public TimeTableItem query(String timeTableItemId){
		// A non-numeric string throws NumberFormatException, which is not caught here.
		return query(Integer.parseInt(timeTableItemId));
	}
	
	public TimeTableItem query(int timeTableItemId){
		try {
			// ORMLite returns null when no row has this id.
			return dao.queryForId(timeTableItemId);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	/**
	 * Looks up the same row as query(int), but by matching the "id" column through a field-value
	 * map. Returns the first match, or null.
	 */
	public TimeTableItem query_2(int timeTableItemId){
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("id", timeTableItemId);
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems.get(0);
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	/**
	 * query
	 * @param timeTableItemId 要查询的课时 id 列表
	 * @return 查询结果列表，为空或出错时返回 null
	 */
	public List<TimeTableItem> query(List<Integer> timeTableItemId){
		// Each id is looked up on its own, so an id with no row adds a null entry. An empty id
		// list gives null, not an empty list.
		List<TimeTableItem> ts = new ArrayList<TimeTableItem>();
		try {
			for (Integer timeTableItemId2 : timeTableItemId) {
				ts.add(dao.queryForId(timeTableItemId2));
			}
			if(ts.size()>0){
				return ts;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
		
	}
	
	/**
	 * Matches the building_id foreign column. Because an empty result is returned as null, callers
	 * must check for null rather than call isEmpty.
	 */
	public List<TimeTableItem> queryForBuilding(int building_id) {
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("building_id", building_id);
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
		
	}
	/**
	 * Same as the int overload, with the id taken from the Building; a null b throws
	 * NullPointerException, which is not caught.
	 */
	public List<TimeTableItem> queryForBuilding(Building b) {
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("building_id", b.getId());
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Rows whose ketime_id column equals this KeTime's id; null when there are none.
	 */
	public List<TimeTableItem> queryForKeTime(KeTime keTime) {
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("ketime_id", keTime.getId());
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	
	public List<TimeTableItem> queryForKeTime(int keTimeid) {
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("ketime_id", keTimeid);
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Rows whose course_id column equals this Course's id; null when there are none.
	 */
	public List<TimeTableItem> queryForCourse(Course course) {
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("course_id", course.getId());
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	
	public List<TimeTableItem> queryForCourse(int course_id) {
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("course_id", course_id);
			List<TimeTableItem> timetableitems =  dao.queryForFieldValues(para);
			if(timetableitems.size()>0){
				return timetableitems;
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	
	public List<TimeTableItem> findAllData(){
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return null;
	}
	/**
	 * 
	* <p>Title: findAllDataWithOrder</p> 
	* <p>Description:按 星期几->节->课程 的顺序排列 的数据 </p> 
	* @return 排好序的全部课时
	 */
	public List<TimeTableItem> findAllDataWithOrder() {
		
		// With every filter null, the only condition left is "id IS NOT NULL", so all rows come
		// back ordered by dayOfWeek, then ketime_id, then course_id.
		return queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(null,null, null);
	}
	
	/**
	 * Loads every row and compares them with TimeTableItem.equals, so what counts as "existing"
	 * depends on that method. Any exception, including a null list, yields false.
	 */
	public boolean isExsit(TimeTableItem timeTableItem){
		try {
			List<TimeTableItem> all = findAllData();
			List<Integer> exsits = new ArrayList<Integer>();
			for (TimeTableItem timeTableItem2 : all) {
				if(timeTableItem2.equals(timeTableItem)){
					exsits.add(timeTableItem2.getId());
				}
			}
			return exsits.size()>0;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 判断连课的情况查，只用于在连课时保存课程
	 * @param timeTableItem 连课的第一节课时
	 * @param count 连课的节数
	 * @return 按节次排序的连课课时
	 */
	public List<TimeTableItem> getTimeTableItemsForLianke_ByQuery(TimeTableItem timeTableItem, int count) {
		List<TimeTableItem> ts = new ArrayList<TimeTableItem>();
		try {
			QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
			// Every listed field must match the first item exactly, and ketime_id must fall in an
			// inclusive range. For example, a ketime id of 3 and a count of 2 gives BETWEEN 3 AND
			// 4. Consecutive periods are found only if their ketime ids are consecutive integers.
			queryBuilder.where().eq("dayOfWeek", timeTableItem.getDayOfWeek())
					.and().eq("weekOfTerm", timeTableItem.getWeekOfTerm()).and().eq("classroomNum", timeTableItem.getClassroomNum())
					.and().eq("remark", timeTableItem.getRemark()).and().eq("course_id", timeTableItem.getCourse().getId()).and()
					.eq("building_id", timeTableItem.getBuilding().getId()).and().between("ketime_id", timeTableItem.getKeTime().getId(), timeTableItem.getKeTime().getId()+count-1);
			queryBuilder.orderBy("ketime_id", true);
			ts = queryBuilder.query();
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return ts;
	}
	
	/**
	 * 
	* <p>Title: queryAllZhouKesBy</p>
	* <p>Description: 根据星期几来查一天内的课，按节次排序</p>
	* @param dayOfWeek
	* @return 当天的全部课时
	 */
	public List<TimeTableItem> queryAllZhouKesBy(int dayOfWeek) {
		List<TimeTableItem> timeTableItems = new ArrayList<TimeTableItem>();
		try {
			
			QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
			// No term-week filter is applied, so items from every week on this weekday are
			// included.
			queryBuilder.where().eq("dayOfWeek", dayOfWeek);
			queryBuilder.orderBy("ketime_id", true);
			timeTableItems = queryBuilder.query();
			
		} catch (SQLException e) {
			LogUtil.error(e);
		} 
		
		return timeTableItems;
	}
	/**
	 * 
	* <p>Title: queryCurZhouKesBy</p> 
	* <p>Description: 根据星期几和当前教学周来查课程</p> 
	* @param dayOfWeek
	* @return 当前教学周当天要上的课时
	 */
	public List<TimeTableItem> queryCurZhouKesBy(int dayOfWeek) {
		
		List<TimeTableItem> timeTableItems = new ArrayList<TimeTableItem>();
		// The current teaching week is read once, before the query, and used for every row.
		int curDjzOfTerm = WDTUtil.getCurDjzOfTerm();
		try {
			List<TimeTableItem> yuShangKes = new ArrayList<TimeTableItem>();
			QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("dayOfWeek",dayOfWeek);
			queryBuilder.orderBy("ketime_id", true);
			timeTableItems = queryBuilder.query();
			for (TimeTableItem timeTableItem : timeTableItems) {
				// Rows are collected first and removed after the loop; removing them inside the
				// for-each would throw ConcurrentModificationException.
				if(!timeTableItem.yaoShangKe(curDjzOfTerm)){ //不用上课的课程
					yuShangKes.add(timeTableItem);
				}
			}
			// removeAll uses equals, so any row equal to a collected one is dropped as well.
			timeTableItems.removeAll(yuShangKes); //去掉不用上课的课程
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		} 
		
		return timeTableItems;
	}
	
	/**
	 * 
	* <p>Title: queryKes_nZhou_Xqj_Jie</p> 
	* <p>Description: 查询第几周星期几第几节课，参数为 null 时不作限制 </p> 
	* @param djzOfTerm
	* @param dayOfWeek
	* @param ks
	* @param isOrder true 时按 星期几->节->课程 排序，否则按 星期几->课程->节 排序
	* @return 查询结果列表
	 */
	public List<TimeTableItem> queryKes_nZhou_Xqj_Jie(Integer djzOfTerm, Integer dayOfWeek,
			Integer ks, boolean isOrder) {
		
		List<TimeTableItem> timeTableItems = new ArrayList<TimeTableItem>();
		
		try {
			QueryBuilder<TimeTableItem, Integer> qb = dao.queryBuilder();
			Where<TimeTableItem, Integer> where = qb.where();
			
			if(djzOfTerm!=null){
				// weekOfTerm holds comma-separated week numbers, and the four ORed tests match the
				// week as a whole token. For djz=3 they match "3", "3,5", "1,3,5" and "1,3", but
				// not "13". The trailing and() joins this group with whatever clause comes next.
				String djz = djzOfTerm.toString();
				where.eq("weekOfTerm", djz); //等于 这个教学周
				where.or();
				where.like("weekOfTerm", djz+",%"); //开头
				where.or();
				where.like("weekOfTerm", "%,"+djz+",%"); //中间
				where.or();
				where.like("weekOfTerm", "%,"+djz); //结尾
				where.and();
			}
			// Each filter ends with and(); the isNotNull("id") clause below gives the last and()
			// its right-hand side, and is the only clause when every filter is null.
			if(dayOfWeek!=null){
				where.eq("dayOfWeek", dayOfWeek);
				where.and();
			}
			if(ks!=null){
				where.eq("ketime_id", ks);
				where.and();
			}
			
			where.isNotNull("id");
			// dayOfWeek always sorts first; isOrder only swaps the order of the period and course
			// keys.
			qb.orderBy("dayOfWeek", true);
			if(isOrder){
				qb.orderBy("ketime_id", true);
				qb.orderBy("course_id", true);
			}else{
				qb.orderBy("course_id", true);
				qb.orderBy("ketime_id", true);
			}
			
			// Logs the generated SQL so the combined AND/OR clauses can be inspected.
			LogUtil.dev(qb.prepareStatementString());
			timeTableItems = qb.query();
			
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		
		return timeTableItems;
	}
	
	/**
	 * 
	* <p>Title: queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc</p> 
	* <p>Description: 查询星期几第几节课，按 星期几->节->课程 排序 </p> 
	* @param djzOfTerm
	* @param dayOfWeek
	* @param ks
	* @return 查询结果列表
	 */
	public List<TimeTableItem> queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(Integer djzOfTerm,Integer dayOfWeek, Integer ks) {
		return queryKes_nZhou_Xqj_Jie(djzOfTerm, dayOfWeek, ks, true);
	}
	
	/**
	 * 
	* <p>Title: queryKes_nZhou_Xqj_Jie_Orderby_XqKcKt</p>
	* <p>Description: 查询星期几第几节课，按 星期几->课程->节 排序</p>
	* @param djzOfTerm
	* @param dayOfWeek
	* @param ks
	* @return 查询结果列表
	 */
	public List<TimeTableItem> queryKes_nZhou_Xqj_Jie_Orderby_XqKcKt(Integer djzOfTerm,Integer dayOfWeek, Integer ks) {
		return queryKes_nZhou_Xqj_Jie(djzOfTerm, dayOfWeek, ks, false);
	}
	
	
	/**
	 * 
	* <p>Title: queryKes_nZhou_Xqj</p>
	* <p>Description: 查询星期几第几周的课</p>
	* @param djz
	* @param dayOfWeek 不在 1~7 时不按星期几限制
	* @return 该周要上的课时
	 */
	public List<TimeTableItem> queryKes_nZhou_Xqj(int djz, int dayOfWeek) {
		List<TimeTableItem> timeTableItems = new ArrayList<TimeTableItem>();
		try {
			QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
			// A dayOfWeek outside 1..7 skips the WHERE clause, so rows from all days are returned.
			if(dayOfWeek>0&&dayOfWeek<8){
				queryBuilder.where().eq("dayOfWeek", dayOfWeek);
			}
			queryBuilder.orderBy("ketime_id", true);
			List<TimeTableItem> timeTableItems2  = queryBuilder.query();
			// Week filtering happens in Java through yaoShangKe, rather than with the LIKE
			// patterns used by queryKes_nZhou_Xqj_Jie.
			for (TimeTableItem temp : timeTableItems2) {
				if(temp.yaoShangKe(djz)){
					timeTableItems.add(temp);
				}
			}
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return timeTableItems;
	}
	
	public boolean hasKe(Integer night_djzOfSchool,Integer night_weekOfDay,Integer night_keTimeId ){
		boolean hasKe = false;
		// Each null argument leaves that dimension unrestricted. For example, a null week with day
		// 2 and period 5 is true if any week has a class then.
		List<TimeTableItem> timeTableItems = queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(night_djzOfSchool, night_weekOfDay, night_keTimeId);
		if(timeTableItems.size()>0){
			hasKe = true;
		}
		return hasKe;
	}
	
	/**
	 * 
	* <p>Title: isTimeConflict_ADD</p> 
	* <p>Description:  新课时时间是否冲突</p> 
	* @param newItem
	* @return 是否冲突
	 */
	public boolean isTimeConflict_ADD(TimeTableItem newItem){
		try {
			// The candidates are rows on the same weekday and with the same ketime id, in any
			// week. checkTimeConflict then decides whether they really clash. A missing KeTime
			// throws inside the try block and yields false.
			List<TimeTableItem> oldItems = queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(null, newItem.getDayOfWeek(), newItem.getKeTime().getId());
			List<Integer> exsits = new ArrayList<Integer>();
			for (TimeTableItem oldItem : oldItems) {
				if(oldItem.checkTimeConflict(newItem)){
					exsits.add(oldItem.getId());
					return true;
				}
			}
			return exsits.size()>0;
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return false;
	}
	
	/**
	 * 
	* <p>Title: isTimeConflict_ADD</p> 
	* <p>Description: 新 连课时间是否冲突 </p> 
	* @param newItems
	* @return 是否冲突
	 */
	public boolean isTimeConflict_ADD(List<TimeTableItem> newItems){
		try {
			// Each new item is checked only against stored rows, not against the other items in
			// the list. The first conflict returns true.
			for (TimeTableItem newItem : newItems) {
				if(isTimeConflict_ADD(newItem)){
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return false;
	}
	
	/**
	 * 	 
	* <p>Title: isTimeConflict_MOD</p> 
	* <p>Description: 修改课时时间是否冲突 </p> 
	* @param id
	* @param timeTableItem
	* @return 是否冲突
	 */
	public boolean isTimeConflict_MOD(int id,TimeTableItem timeTableItem){
		try {
			// Unlike the ADD check, this loads every row on the weekday regardless of period. It
			// then removes the stored version of the row being edited, so the row does not
			// conflict with itself. remove uses equals and drops only the first equal element.
			List<TimeTableItem> all = queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(null,timeTableItem.getDayOfWeek(),null);
			all.remove(query(id)); // 除去本条课程记录
			List<Integer> exsits = new ArrayList<Integer>();
			for (TimeTableItem timeTableItem2 : all) {
				if(timeTableItem2.checkTimeConflict(timeTableItem)){
					exsits.add(timeTableItem2.getId());
					return true;
				}
			}
			return exsits.size()>0;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Wraps the single id in a list and delegates to the list-based check.
	 */
	public boolean isTimeConflict_MOD(int id,List<TimeTableItem> timeTableItems_timeNotUse){
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(id);
		return isTimeConflict_MOD(ids, timeTableItems_timeNotUse);
	}
	public boolean isTimeConflict_MOD(List<Integer> ids,TimeTableItem timeTableItem_timeNotUse){
		List<TimeTableItem> timeTableItems_timeNotUse = new ArrayList<TimeTableItem>();
		timeTableItems_timeNotUse.add(timeTableItem_timeNotUse);
		return isTimeConflict_MOD(ids, timeTableItems_timeNotUse);
	}
	/**
	 * 
	* <p>Title: isTimeConflict_MOD</p> 
	* <p>Description: 修改连课时间是否冲突,此前n条课时冲突情况都不算 </p> 
	* @param ids_timeUse
	* @param timeTableItems_timeNotUse
	* @return 是否冲突
	 */
	public boolean isTimeConflict_MOD(List<Integer> ids_timeUse,List<TimeTableItem> timeTableItems_timeNotUse){
		try {
			//当天的课
			List<TimeTableItem> all = queryKes_nZhou_Xqj_Jie_Orderby_XqKtKc(null,timeTableItems_timeNotUse.get(0).getDayOfWeek(),null);
			//除去本 n 条课程记录
			for (Integer id : ids_timeUse) {
				// Removes every row being replaced, so the old lessons of a multi-period block are
				// not counted against their new times.
				all.remove(query(id)); 
			}
			List<Integer> exsits = new ArrayList<Integer>(); //冲突的课程 id
			// Compares each remaining stored row with each new item and returns true at the first
			// clash.
			for (TimeTableItem oldItem : all) {
				for (TimeTableItem newItem : timeTableItems_timeNotUse) {
					if(oldItem.checkTimeConflict(newItem)){
						exsits.add(oldItem.getId());
						return true;
					}
				}
			}
			return exsits.size()>0;
		} catch (Exception e) {
		}
		return false;
	}
}
