/*
 * Computes the elements two arrays or lists have in common. The map-based versions return each
 * common element once; intersectList keeps the first list's duplicates and order.
 */
package hovn.app.utimetable.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;


public class ArrayUtil {

    public static <T> List<T> intersect(T[] a, T[] b) {

        // Keys from the first input start as FALSE and flip to TRUE when seen in the second, so
        // duplicates collapse. Results come out in HashMap order, not input order. Example: a =
        // [1,2,2,3] and b = [2,3,4] give 2 and 3 once each.
        Map<T, Boolean> map = new HashMap<T, Boolean>();

        LinkedList<T> list = new LinkedList<T>();

        for (T t : a) {

            if (!map.containsKey(t)) {

                map.put(t, Boolean.FALSE);
            }
        }

        for (T t : b) {

            if (map.containsKey(t)) {

                map.put(t, Boolean.TRUE);
            }
        }

        for (Map.Entry<T, Boolean> entry : map.entrySet()) {

            if (entry.getValue().equals(Boolean.TRUE)) {

                list.add(entry.getKey());
            }
        }

        return list;
    }



    /**
     * Same marking scheme as the array version, applied to lists.
     */
    public static <T> List<T> intersect(List<T> lst1, List<T> lst2) {

        Map<T, Boolean> map = new HashMap<T, Boolean>();

        LinkedList<T> list = new LinkedList<T>();

        for (T t : lst1) {

            if (!map.containsKey(t)) {

                map.put(t, Boolean.FALSE);
            }
        }

        for (T t : lst2) {

            if (map.containsKey(t)) {

                map.put(t, Boolean.TRUE);
            }
        }

        for (Map.Entry<T, Boolean> entry : map.entrySet()) {

            if (entry.getValue().equals(Boolean.TRUE)) {

                list.add(entry.getKey());
            }
        }

        return list;
    }




    public static <T> List<T> intersectList(List<T> list1, List<T> list2){
        // Copies list1 so the caller's list is left untouched. retainAll keeps duplicates and
        // order, so [1,2,2,3] with [2,3,4] gives [2,2,3].
        List<T> list = new ArrayList<T>(list1);
        list.retainAll(list2);
        return list;
    }






}
