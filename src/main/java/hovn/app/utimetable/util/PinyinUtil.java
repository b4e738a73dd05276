/*
 * Converts Chinese text to pinyin with the Pinyin helper library, either in full with no separator
 * or reduced to the first letter of each converted piece.
 */
package hovn.app.utimetable.util;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtil {

    public static String toAllPinyin(String str) {
        return Pinyin.toPinyin(str, "");
    }

    public static String toFirstPinyin(String str) {
        String tempStr = Pinyin.toPinyin(str, "#%=");// 必须截保不会出现的字符串，否则可能原字符串中的字符被切割
        // For 中国 the pieces are the syllables zhong and guo, so the result is their two first
        // letters.
        String[] strArr = tempStr.split("#%=");
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : strArr) {
            // An empty piece, which occurs for example with an empty input string, adds nothing.
            if (!s.isEmpty()) {
                stringBuilder.append(s.charAt(0));
            }
        }
        return stringBuilder.toString();
    }

    public static String toFirstPinyin_Old(String str) {
        // Keeps every non-Chinese character as it is and replaces each character in U+4E00 to
        // U+9FA5 with the first letter of its pinyin, so 高数A gives the initials of gao and shu
        // followed by A.
        char[] chars = str.trim().toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char aChar : chars) {
            if (Character.toString(aChar).matches("[\\u4E00-\\u9FA5]+")) {
                stringBuilder.append(Pinyin.toPinyin(String.valueOf(aChar), "").charAt(0));
            } else {
                stringBuilder.append(aChar);
            }
        }
        return stringBuilder.toString();
    }
}
