package hovn.app.utimetable.test;

import java.util.Comparator;
import java.util.Map;

public class ComparatorItem implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> map1, Map<String, String> map2) {
        int value1 = Integer.parseInt(map1.get("lessonOfDay_flag"));
        int value2 = Integer.parseInt(map2.get("lessonOfDay_flag"));
        // Never returns 0, so equal flags compare as 1 both ways; values must be numeric strings
        // or parseInt throws.
        return value1 >= value2 ? 1 : -1;
    }


}
