/*
 * Expands emoji markup of the form [e]hex[/e] or [e]hex-hex[/e] into the characters those hex code
 * points name, copying all other text unchanged. GetEmoji scans the text, and ChangUnicodeToUTF16
 * collects one hex code and converts it with EmojiCodeToUTF16String. For codes above 0xFFFF, that
 * conversion builds a surrogate pair through EmojiToUTF16 and int2byte. allStrTemp gathers the
 * converted pieces of one tag until its closing tag is found.
 */
package hovn.app.utimetable.test;

import hovn.app.utimetable.util.kd.LogUtil;

import java.nio.charset.StandardCharsets;


public class EmojiUtil {
    public String GetEmoji(String str) {
        StringBuilder allStr = new StringBuilder(2000);
        StringBuilder allStrTemp = new StringBuilder(20);
        StringBuilder buf = new StringBuilder(5);
        int len = str.length();
        int i;
        for (i = 0; i < len; i++) {
            try {
                // Any index past the end of str throws StringIndexOutOfBoundsException, which the
                // empty catch swallows. The current character is then copied unchanged.
                if (str.charAt(i) == '[' && str.charAt(i + 1) == 'e' && str.charAt(i + 2) == ']') {
                    int end = ChangUnicodeToUTF16(str, allStrTemp, buf, i + 3);

                    if (str.charAt(end) == '-') {
                        end++;
                        end = ChangUnicodeToUTF16(str, allStrTemp, buf, end);
                    }
                    if (str.charAt(end) == '[' && str.charAt(end + 1) == '/' && str.charAt(end + 2) == 'e' && str.charAt(end + 3) == ']') {
                        // i lands on the closing ']', and the loop's i++ moves past it.
                        i = end + 3;
                        allStr.append(allStrTemp.toString());
                        allStrTemp.delete(0, allStrTemp.length());
                        continue;
                    }
                    i = end;
                }
            } catch (Exception ex) {
            }
            allStr.append(str.charAt(i));
        }
        return allStr.toString();
    }

    public int ChangUnicodeToUTF16(String str, StringBuilder allStrTemp, StringBuilder buf, int i) {
        int jjmax = 20;
        // Stops at '-' or '[', or after 20 characters, and returns the index of the stopping
        // character.
        for (int jj = 0; jj < jjmax; jj++) {
            if (str.charAt(i) != '-' && str.charAt(i) != '[') {
                buf.append(str.charAt(i));
                i++;
            } else {
                break;
            }
        }
        allStrTemp.append(EmojiCodeToUTF16String(buf.toString()));
        buf.delete(0, buf.length());
        return i;
    }

    public int EmojiToUTF16(int codePoint, Boolean little) {
        // the byte order is always little-endian, whatever is passed in
        Boolean isLittle = true;
        int leadSurrogate;
        int trailSurrogate;
        codePoint -= 0x10000;
        // Example for 0x1F600: subtracting 0x10000 gives 0xF600. The lead is 0xD800 | 0x3D =
        // 0xD83D, the trail is 0xDC00 | 0x200 = 0xDE00, and they are packed as 0xDE00D83D.
        leadSurrogate = 0xD800 | (codePoint >> 10);
        trailSurrogate = 0xDC00 | (codePoint & 0x3FF);
        return isLittle ? trailSurrogate << 16 | leadSurrogate : leadSurrogate << 16 | trailSurrogate;
    }

    public String EmojiCodeToUTF16String(String code) {
        // A wrong length is only logged and parsing still goes ahead. Non-hex input makes parseInt
        // throw NumberFormatException.
        if (code.length() != 4 && code.length() != 5) {
            try {
                throw new Exception("错误的 EmojiCode "
                        + "16进制数据长度.一般为4位或5位");
            } catch (Exception e) {
                LogUtil.error(e);
                e.printStackTrace();
            }
        }
        // 16进制；4位的码不用代理对
        int emoji = Integer.parseInt(code, 16);
        if (emoji < 0x10000) {
            return String.valueOf((char) emoji);
        }
        emoji = EmojiToUTF16(emoji, true);
        byte[] bs = int2byte(emoji);

        return new String(bs, StandardCharsets.UTF_16LE);

    }

    /**
     * Writes the lowest byte first, so 0xDE00D83D becomes 3D D8 00 DE, which UTF-16LE reads as the
     * pair D83D DE00.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (res & 0xff);
        targets[1] = (byte) ((res >> 8) & 0xff);
        targets[2] = (byte) ((res >> 16) & 0xff);
        targets[3] = (byte) (res >>> 24);
        return targets;
    }
}
