package hovn.app.utimetable.test;

import java.util.Comparator;
import java.util.Map;

public class ComparatorItem implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> map1, Map<String, String> map2) {
        int value1 = Integer.parseInt(map1.get("lessonOfDay_flag"));
        int value2 = Integer.parseInt(map2.get("lessonOfDay_flag"));
        // Equal flags compare as 0; values must be numeric strings or parseInt throws.
        return Integer.compare(value1, value2);
    }


}
