/*
 * Converts week or period selections between loosely formatted user text, a plain comma list such
 * as 1,2,3, a compact range form such as 1-3,5, and checked-state lists of KeTime and Zhou items.
 * Loose text is first normalised and expanded by ZH_String0ToString1, then split, deduplicated
 * through a HashSet and sorted. The compact form is built from sorted integers by
 * ZH_IntegersToString2. The parsing helpers log failures and return an empty list, while the Zhou
 * builder returns null, so callers must handle both outcomes.
 */
package hovn.app.utimetable.util;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Zhou;
import hovn.app.utimetable.util.kd.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 节次、周次选择等用的各种转换函数
 */
public class ZHTool {




    /**
     *
     * @param intIds            [1,2,3]  目前无序
     * @return                  "1,2,3"
     */
    public static String ZH_IntegersToString1(List<Integer> intIds) {
        return ZH_IntegersToString1(intIds, ",");
    }
    /**
     *
     * @param intIds            [1,2,3]  目前无序
     * @param interval         分隔符 不排序 原样分隔
     * @return                  "1,2,3"
     */

    public static String ZH_IntegersToString1(List<Integer> intIds,String interval) {
        // A null separator falls back to a comma; input order is kept and duplicates are not
        // removed.
        if(interval==null){
            interval=",";
        }

        if (intIds == null) {
            return "";
        }

        try{
            StringBuilder sb = new StringBuilder();
            for(Integer i : intIds){
                sb.append(i.intValue()).append(interval);  // "1,"
            }
            // Each number is followed by the separator, so the last character is cut off; an empty
            // list makes substring(0, -1) throw, and the catch turns that into an empty string.
            String str = sb.toString(); // "1,2,3,"
            //去掉最后的逗号不然分割会出现空字符串
            return str.substring(0, str.length()-1);
        }catch(Exception e){
            return "";
        }

    }
    /**
     * Input目前无序
     * @param intIds            [1,2,3,5]
     * @return                  1-3,5
     */
    public static String ZH_IntegersToString2(List<Integer> intIds) {
        return ZH_IntegersToString2(intIds, ",", "-");
    }
    /**
     *
     * @param intIds            [1,2,3,5]
     * @param interval          ,
     * @param neighbouring      -
     * @return                  1-3,5
     */
    public static String ZH_IntegersToString2(List<Integer> intIds,String interval,String neighbouring) {
        // Sorts the caller's list in place, so its order changes; duplicates are not merged.
        Collections.sort(intIds);
        if (interval == null) {
            interval = ",";
        }
        // Without a range mark the sorted numbers are simply joined with the separator.
        if (neighbouring == null) {
            return ZH_IntegersToString1(intIds, interval);
        }
        StringBuilder sb           = new StringBuilder();
        List<List<Integer>> lessIns = new ArrayList<>();
        List<Integer>       lessIn  = null;

        // Collects consecutive runs: [5,1,2,3] is sorted to [1,2,3,5] and grouped as [1,2,3] and
        // [5], which the next loop writes as 1-3,5.
        for(Integer i : intIds){
            /*不相邻则开始新的一组*/
            if(lessIn == null || ( lessIn.get(lessIn.size()-1)+1 != i )){
                lessIn = new ArrayList<>();
                lessIns.add(lessIn);
            }
            lessIn.add(i);
        }
        for(  int j=0 ; j<lessIns.size(); j++ ){
            List<Integer> lessIn2 = lessIns.get(j);
            int size = lessIn2.size();
            /*单个*/
            if( size == 1 ) {
                sb.append(lessIn2.get(0));
                /*2个相邻*/
            }else if( size==2 ){
                sb.append(lessIn2.get(0));
                sb.append(neighbouring);
                sb.append(lessIn2.get(size-1));
            }else{
                sb.append(lessIn2.get(0));
                sb.append(neighbouring);
                sb.append(lessIn2.get(size-1));
            }

            // The separator goes only between groups, so nothing trails the last one.
            if(j<lessIns.size()-1){
                sb.append(interval);
            }
        }
        return sb.toString();
    }

    /**
     * String0(杂糅原始数据, 乱分隔符) -> String1
     *
     * @param String1             "1;2-4"
     * @return                    "1,2,3,4"
     */
    public static String ZH_String0ToString1(String String1) {
        /*分隔符*/
        char[] spl = new char[]{',','.','/',';','|','+','*','，','；','、','·'};
        /*区间符*/
        char[] mark = new char[]{'-','_',(char)8212,'~'};

        // Every listed separator becomes a comma and every listed range mark a hyphen before
        // splitting, so 1;2~4 becomes 1,2-4.
        for(int i=0; i< spl.length; i++){
            /*分割符 -> ,*/
            String1 = String1.replace(spl[i], ',');
        }
        for(int i=0; i< mark.length; i++){
            // 区间分隔符 -> -
            String1 = String1.replace(mark[i], '-');
        }
        /*展开区间*/
        StringBuilder sb= new StringBuilder();
        String[] spStrArray = String1.split(",");
        for(int i = 0 ; i< spStrArray.length ; i++ ){
            String sp2 = spStrArray[i].trim();//去掉分隔符旁的空格
            String[] sp2StrArray = sp2.split("-");
            /*只有一个 不是区间*/
            if(sp2StrArray.length==1){
                sb.append(sp2StrArray[0]);
                sb.append(",");
            /*两个1-5*/
            }else if(sp2StrArray.length==2){
                // Range ends are parsed here, so a non-numeric end throws NumberFormatException to
                // the caller; a reversed range such as 5-3, or a part with more than one mark,
                // adds nothing.
                int startPosition = Integer.parseInt(sp2StrArray[0].trim());
                int endPosition   = Integer.parseInt(sp2StrArray[1].trim());
                if(startPosition<=endPosition){
                    for ( ; startPosition<=endPosition ; startPosition++ ){
                        sb.append(startPosition);
                        sb.append(",");
                    }
                }

            }
        }
        // The trailing comma is dropped; if no part produced output the string is empty and
        // substring throws StringIndexOutOfBoundsException, which both callers in this class
        // catch.
        String sb_result = sb.toString();
        return sb_result.substring(0, sb_result.length()-1);    //去掉逗号
    }


    /**
     *
     * @param string0EnLess 格式较乱的字符串
     * @return 如 1-3,5
     */
    public static String ZH_String0ToString2(String string0EnLess) {
        // Goes from loose text to compact ranges, e.g. 1;2-4,7 gives 1-4,7.
        return ZH_IntegersToString2(ZH_String0ToIntegers(string0EnLess));
    }

    /**
     * ZH_String0 是乱格式的, 先转成String1再解析
     * @param string0EnLess 格式较乱的字符串
     * @return 有序且不重复的整数列表
     */
    public static ArrayList<Integer> ZH_String0ToIntegers(String string0EnLess) {
        ArrayList<Integer> result = new ArrayList<>();
        // Null or empty input returns the empty list without parsing.
        if(string0EnLess!=null && !string0EnLess.equals("")){
            try {
                String string1 = ZH_String0ToString1(string0EnLess);
                // The set drops duplicates, such as the repeated 3 in 1-3,3, and the later sort
                // restores ascending order, which a HashSet does not keep.
                Set<Integer> set = new HashSet<>();
                String[] strNumberArr = string1.split(",");
                for( String btn_number_str : strNumberArr ){  //btn_number_str = "1"
                    if(!btn_number_str.isEmpty()){//空项跳过
                        set.add( Integer.valueOf(btn_number_str) );
                    }
                }
                result = new ArrayList<>(set);
                Collections.sort(result);
            } catch (Exception e) {
                // Any failure leaves result as the empty list created above, discarding numbers
                // read before the error.
                LogUtil.error(e);
            }
        }

        return result;
    }

    /**
     *
     * @param string1 1,2,3
     * @return 1-3
     */
    public static String ZH_String1ToString2(String string1) {
        // Ranges are not expanded on this path, so input such as 1-3 ends as an empty list and
        // therefore an empty string.
        return ZH_IntegersToString2(ZH_String1ToIntegers(string1));
    }

    //Input String I
    public static ArrayList<Integer> ZH_String1ToIntegers(String string1) {
        ArrayList<Integer> result = new ArrayList<>();
        // Expects only comma-separated integers; spaces around them and empty items are skipped,
        // while a range or other text makes valueOf throw, and an empty list is returned.
        if(string1!=null && !string1.equals("")){
            try {
                Set<Integer> set = new HashSet<>();
                String[] strNumberArr = string1.split(",");
                for( String btn_number_str : strNumberArr ){
                    if(!btn_number_str.trim().isEmpty()){//空项跳过
                        set.add( Integer.valueOf(btn_number_str.trim()) );
                    }
                }
                result = new ArrayList<>(set);
                Collections.sort(result);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }

        return result;
    }

    //选中的 节次 List<KeTime> -> List<Integer>
    public static List<Integer> ZH_AllKetimeList2CheckedIntegerList(List<KeTime> allKetimeList) {
        // Collects the ids of checked items in list order; a null list throws
        // NullPointerException.
        List<Integer> result = new ArrayList<>();
        for (KeTime ke : allKetimeList) {
            if(ke.isChecked()){
                result.add(ke.getId());
            }
        }
        return result;
    }
    //选中的 周次 List<Zhou> -> List<Integer>
    public static List<Integer> ZH_AllZhouList2CheckedIntegerList(List<Zhou> allZhouList) {
        List<Integer> result = new ArrayList<>();
        for (Zhou z : allZhouList) {
            if(z.isChecked()){
                result.add(z.getId());
            }
        }
        return result;
    }

    /**
     * 1,3,7 -> <Zhou[1-20,1-true,3-true,7-true],...>
     * @param preset1       用户输入的周次字符串
     * @param school_length 总周数
     * @return              全部周次列表, 解析出错时为null
     */
    public static List<Zhou> ZH_userInputString2AllZhouList(String preset1, int school_length) {
        // Builds one unchecked Zhou per week, with week i stored at index i-1, which the marking
        // loop below relies on.
        List<Zhou> zhouList = new ArrayList<>();
        for(int i=1; i<=school_length; i++){
            Zhou z = new Zhou(i, false);
            zhouList.add(z);
        }
        try{
            /*String->List*/
            if(preset1==null || preset1.equals("")){
                return zhouList;
            }else{
                String preset0 = ZHTool.ZH_String0ToString1(preset1);
                Set<Integer> set = new HashSet<>();
                String[] strNumberArr = preset0.split(",");
                for( String btn_number_str : strNumberArr ){
                    if(btn_number_str.isEmpty()){//空项跳过
                        continue;
                    }
                    int i = Integer.parseInt(btn_number_str);
                    // Weeks outside 1..school_length are skipped, so 0,3,99 with 20 weeks checks
                    // only week 3.
                    if(i>school_length || i<=0){
                        continue;
                    }else{
                        set.add(i);
                    }
                }
                if(set.size()==0){
                    return zhouList;
                }
                /*有序化*/
                List<Integer> allUncheckedIntegerList = new ArrayList<>(set);
                Collections.sort(allUncheckedIntegerList);
                /*返回*/
                for(Integer zhouId : allUncheckedIntegerList){
                    Zhou z = zhouList.get(zhouId-1);
                    z.setChecked(true);
                }
            }
            return zhouList;
        }catch(Exception e){
            LogUtil.error(e);
        }
        // Reached only when normalising or parsing throws, e.g. a range end that is not a number,
        // so callers get null instead of the unchecked list.
        return null;
    }


    public static List<Integer> longsToIntegerList(long[] longs){
        List<Integer> result = new ArrayList<>();
        for(int i=0;i<longs.length;i++){
            // Long.intValue keeps only the low 32 bits, so values beyond the int range wrap
            // around.
            result.add(Long.valueOf(longs[i]).intValue());
        }
        return result;
    }

}
