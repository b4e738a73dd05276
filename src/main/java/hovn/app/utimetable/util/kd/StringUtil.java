package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
    public static final String  UTF_8                   = "utf-8";
    public static final int     TYPE_NUMBER             = 0;
    public static final int     TYPE_ENGLISH            = 1;
    public static final int     TYPE_FUHAO              = 2;
    public static final int     TYPE_CHINA              = 3;

    /**
     * @param view
     * @param start
     * @param end
     *            包含
     * @param color
     *            颜色，可以用 Color.rgb(100,100,100)
     */
    public static void setPartTextColor(String msg, int start, int end, TextView view, int color)
    {
        if (view == null)
        {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder(msg);
        // 设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        span.setSpan(foregroundColorSpan, start - 1, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置部分文字字体（字体比原来大
        float textSize = view.getTextSize() + 8;// 字体+8
        span.setSpan(new AbsoluteSizeSpan((int) textSize), start - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(span);
    }

    /****
     * 判断加前缀
     *
     * @param value
     * @param prefix
     *            前缀
     * @return
     */
    public static String addPrefix(int value, final String prefix)
    {
        String ret = String.valueOf(value);
        if (value < 10)
        {
            ret = prefix + value;
        }
        return ret;
    }

    public static String addPrefix(String str, final String prefix)
    {
        return addPrefix(Integer.parseInt(str), prefix);
    }

    /*** 给传入的String型值加上前面的零 ***/
    public static String addPrefixZero(int value)
    {
        return addPrefix(value, "0");
    }

    public static String addPrefixZero(String str)
    {
        return addPrefix(str, "0");
    }

    /*** 给传入的String型值加上HTML中前面的空格 ***/
    public static String addPrefixHtmlSpace(int value)
    {
        return addPrefix(value, "&nbsp;");
    }

    public static String addPrefixHtmlSpace(String str)
    {
        return addPrefix(str, "&nbsp;");
    }

    public static String commaInt(Object[] h, String seqeratorStr)
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < h.length; i++)
        {
            buf.append(h[i]);
            if(i < (h.length - 1))
            {
                buf.append(seqeratorStr);
            }
        }

        return buf.toString();
    }

    public static String commaInt(Object[] h)
    {
        return commaInt(h, ",");
    }

    public static String bytesToHexString(byte[] src)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < src.length; i++)
        {
            String hv = Integer.toHexString(src[i] & 0xFF);
            if(hv.length() == 1)
            {
                sb.append('0');
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    public static String prettyBytes(long size)
    {
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        StringBuilder sb = new StringBuilder();
        int unitIndex = 0;
        if(size < 1024)
        {
            sb.append(String.valueOf(size));
        }
        else if(size < (1 << 20))
        {
            sb.append(String.format("%.1f", (size / 1024.0)));
            ++unitIndex;
        }
        else if(size < (1 << 30))
        {
            sb.append(String.format("%.2f", (size / (1024.0 * 1024))));
            unitIndex += 2;
        }
        else if(size < (1L << 40))
        {
            sb.append(String.format("%.3f", (size / (1024.0 * 1024 * 1024))));
            unitIndex += 3;
        }
        else
        {
            sb.append(String.format("%.4f", (size / (1024.0 * 1024 * 1024 * 1024))));
            unitIndex += 4;
        }
        return sb.append(' ').append(units[unitIndex]).toString();
    }

    public static String repeat(String s, int count)
    {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < count; i++)
        {
            buffer.append(s);
        }
        return buffer.toString();
    }

    public static int getLargestLengthInArray(String[] v)
    {
        int maxLength = 0;
        for(int i = 0; i < v.length; i++)
        {
            String s = v[i];
            if(s.length() > maxLength)
            {
                maxLength = s.length();
            }
        }
        return maxLength;
    }

    public static String replaceAllByStringBuffer(String pattern, String replacement, String source)
    {
        StringBuffer msg = new StringBuffer(source);
        int from = 0;
        int index = 0;
        do
        {
            index = msg.indexOf(pattern, from);
            if(index > -1)
            {
                msg.replace(index, index + pattern.length(), replacement);
                from = index + replacement.length();
            }
        }
        while(index > -1);
        return msg.toString();
    }

    public static int getByteLengths(final String str)
    {
        int rtn = 0;
        for(int i = 0; i < str.length(); i++)
        {
            switch(sepMarkNot(str.charAt(i)))
            {
                case StringUtil.TYPE_CHINA:
                    rtn += 2;
                    break;
                case StringUtil.TYPE_NUMBER:
                case StringUtil.TYPE_ENGLISH:
                case StringUtil.TYPE_FUHAO:
                default:
                    rtn++;
                    break;
            }
        }

        return rtn;
    }

    public static int sepMarkNot(final char ch)
    {
        // 数字
        if((ch > 47) && (ch < 58))
        {
            return TYPE_NUMBER;
        }

        // 英文
        if((ch > 64) && (ch < 91))
        {
            return TYPE_ENGLISH;
        }
        if((ch > 96) && (ch < 123))
        {
            return TYPE_ENGLISH;
        }

        // 中文（不包括全角）
        if((ch >= 0x4e00) && (ch <= 0x9fbb))
        {
            return TYPE_CHINA;
        }

        // 特殊符号
        return TYPE_FUHAO;
    }

    /**
     * 判断str参数是否有效
     *
     * @param str
     * @return true:str无效,false:str有效
     */
    public static boolean isBlank(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断str参数是否有效
     *
     * @param str
     * @return true:str无效,false:str有效
     */
    public static boolean isEmpty(String str)
    {
        return (str == null || str.length() == 0);
    }

    public static boolean isEmpty_Strict(String str)
    {
        return (str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim()));
    }

    public static String capitalizeFirstLetter(String name)
    {
        if(isEmpty(name))
        {
            return name;
        }
        char first = name.charAt(0);
        if(Character.isLetter(first) && !Character.isUpperCase(first))
        {
            StringBuilder nameBuilder = new StringBuilder(name.length());
            first = Character.toUpperCase(first);
            nameBuilder.append(first).append(name.substring(1));
            name = nameBuilder.toString();
        }
        return name;
    }

    /**
     * 对于null字符串,与空字符串都直接返回当前字符串,不进行加密转码.
     */
    public static String utf8Encode(String str)
    {
        if(!StringUtil.isEmpty(str) && str.getBytes().length != str.length())
        {
            try
            {
                return URLEncoder.encode(str, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return str;
    }

    /**
     * 对于null字符串,与空字符串都直接返回当前字符串,不进行加密转码.
     */
    public static String utf8Encode(String str, String defaultReturn)
    {
        if(!StringUtil.isEmpty(str) && str.getBytes().length != str.length())
        {
            try
            {
                return URLEncoder.encode(str, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                return defaultReturn;
            }
        }
        return str;
    }

    /**
     * 获取a标签中的内容,只返回 内容.
     *
     * @param tagA_HTML
     * @return
     */
    public static String getHrefInnerHtml(String tagA_HTML)
    {
        if(isEmpty(tagA_HTML))
        {
            return "";
        }

        String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(tagA_HTML);
        if(hrefMatcher.matches())
        {
            return hrefMatcher.group(1);
        }
        return tagA_HTML;
    }

    /* 替换HTML转义字符串 */
    public static String htmlEscapeCharsToString(String source)
    {
        return StringUtil.isEmpty(source) ? source : source.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&");// &amp; 最后替换，避免二次转义
    }

    /*
     * 将全角字符转为半角字符. 全角空格为12288,半角空格为32 其他字符半角(33-126)与全角(65281-65374)的关系为: 半角=全角-65248;
     * 全角=半角+65248;
     * 只处理空格，!到˜之间的字符，忽略其他
     */
    public static String fullWidthToHalfWidth(String s)
    {
        if(isEmpty(s))
        {
            return s;
        }

        char[] source = s.toCharArray();
        for(int i = 0; i < source.length; i++)
        {
            if(source[i] == 12288)
            {
                source[i] = ' ';
            }
            else if(source[i] >= 65281 && source[i] <= 65374)
            {
                source[i] = (char) (source[i] - 65248);
            }
        }
        return new String(source);
    }

    /*
     * 将半角字符转为全角字符. 全角空格为12288,半角空格为32 其他字符半角(33-126)与全角(65281-65374)的关系为: 半角=全角-65248;
     * 全角=半角+65248;
     * 只处理空格，!到˜之间的字符，忽略其他
     */
    public static String halfWidthToFullWidth(String s)
    {
        if(isEmpty(s))
        {
            return s;
        }

        char[] source = s.toCharArray();
        for(int i = 0; i < source.length; i++)
        {
            if(source[i] == 32)
            {
                source[i] = (char) 12288;
            }
            // 谨记 半角是 32~126，排除空格 32
            else if(source[i] >= 33 && source[i] <= 126)
            {
                source[i] = (char) (source[i] + 65248);
            }
        }
        return new String(source);
    }

    public static int toInt(String integerStr, int defaultVal)
    {
        int result;
        try
        {
            result = Integer.parseInt(integerStr);
        }
        catch(Exception e)
        {
            result = defaultVal;
        }
        return result;
    }

    public static int toInt(Object integerObj)
    {
        if(integerObj == null)
        {
            return 0;
        }
        return toInt(integerObj.toString(), 0);
    }

    public static long toLong(String longStr)
    {
        long result;
        try
        {
            result = Long.parseLong(longStr);
        }
        catch(Exception e)
        {
            result = 0;
        }
        return result;
    }

    public static boolean toBool(String boolStr)
    {
        boolean result;
        try
        {
            result = Boolean.parseBoolean(boolStr);
        }
        catch(Exception e)
        {
            result = false;
        }
        return result;
    }

    @SuppressWarnings("resource")
    public static String toConvertString(InputStream inputStream)
    {
        StringBuffer buffer = new StringBuffer();
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try
        {
            String line;
            reader = new BufferedReader(isr = new InputStreamReader(inputStream));
            while((line = reader.readLine()) != null)
            {
                buffer.append(line).append("\n");
            }
        }
        catch(IOException e)
        {
            LogUtil.error(e);
            e.printStackTrace();
        }
        finally
        {
            try
            {
                isr.close();
                isr.close();
                reader.close();
                if(inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch(IOException e)
            {
            }
        }
        return buffer.toString();
    }

    public static String toFormatMoney(double value)
    {
        DecimalFormat df = new DecimalFormat("###,###,###");
        return df.format(value);
    }

    public static boolean isEquals(String... args)
    {
        String lastString = null;
        for(String arg : args)
        {
            if(isEmpty(arg))
            {
                return false;
            }
            else if(lastString == null)
            {
                lastString = arg;
            }
            else if(!arg.equalsIgnoreCase(lastString))
            {
                return false;
            }
            else
            {
                lastString = arg;
            }
        }
        return true;
    }

    /****
     * 在控件中显示一段带高亮样式的文本
     *
     * @param context
     *            上下文
     * @param v
     *            控件
     * @param text
     *            文本内容
     * @param color
     *            高亮颜色
     * @param start
     *            开始index
     * @param end
     *            结束index
     */
    public static void getHighLightText(Context context, TextView v, String text, int color, int start, int end)
    {
        if(TextUtils.isEmpty(text))
        {
            return;
        }

        int textLength = text.length();
        if(end > textLength)
        {
            end = textLength;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color);
        builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);
        builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        builder.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(builder);
    }

    /****
     * 添加超链接
     *
     * @param v
     */
    public static void addUrlSpan(TextView v)
    {
        URLSpan urlSpan;
        SpannableString spannableString = new SpannableString("超链接");
        urlSpan = new URLSpan("tel:0123456789");
        spannableString.setSpan(urlSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /*****
     * 添加文字背景颜色
     *
     * @param v
     */
    public static void addBackColorSpan(TextView v)
    {
        BackgroundColorSpan backgroundColorSpan;
        SpannableString spannableString = new SpannableString("文字背景颜色");
        backgroundColorSpan = new BackgroundColorSpan(Color.YELLOW);
        spannableString.setSpan(backgroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /*****
     * 添加文字前景颜色
     *
     * @param v
     */
    public static void addForeColorSpan(TextView v)
    {
        ForegroundColorSpan foregroundColorSpan;
        SpannableString spannableString = new SpannableString("文字前景颜色");
        // 设置部分文字颜色
        foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /****
     * 增加字体大小
     *
     * @param v
     */
    public static void addFontSpan(TextView v)
    {
        AbsoluteSizeSpan absoluteSizeSpan;
        SpannableString spannableString = new SpannableString("36号字体");
        absoluteSizeSpan = new AbsoluteSizeSpan(36);
        spannableString.setSpan(absoluteSizeSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /****
     * 添加样式
     *
     * @param v
     */
    public static void addStyleSpan(TextView v)
    {
        StyleSpan styleSpan;
        SpannableString spannableString = new SpannableString("BIBI");
        styleSpan = new StyleSpan(Typeface.BOLD_ITALIC); // 只让第0~2个字符，即“BI”为粗斜体
        spannableString.setSpan(styleSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /****
     * 增加删除线
     *
     * @param v
     */
    public static void addStrikeSpan(TextView v)
    {
        StrikethroughSpan strikethroughSpan;
        SpannableString spannableString = new SpannableString("删除线");
        strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /****
     * 添加下划线
     *
     * @param v
     */
    public static void addUnderLineSpan(TextView v)
    {
        UnderlineSpan underlineSpan;
        SpannableString spannableString = new SpannableString("下划线");
        underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.append(spannableString);
    }

    /****
     * 添加图片
     *
     * @param context
     * @param v
     * @param imageId
     */
    public static void addImageSpan(Context context, TextView v, int imageId)
    {
        ImageSpan imageSpan;
        SpannableString spannableString = new SpannableString("T" + v.getText().toString());
        Drawable drawable = context.getResources().getDrawable(imageId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText("");
        v.append(spannableString);
    }

    /**
     * html://   .toString()会塞进View，有可点击效果
     *
     * @return
     */
    public static Spanned getHtmlStyleString(int txtResourceID,Context context)
    {
        Spanned s = Html.fromHtml("<a href=\"\"><u><b>" + UIUtil.getString(context,txtResourceID) + " </b></u></a>");
        return s;
    }

    /**
     * Convert size(byte) to formated filesize string.
     *
     * @param size file size(byte)
     * @return formated filesize string
     */
    public static String formatFileSize(long size)
    {
        return formatFileSize(size, false);
    }

    /**
     * Convert size to formated filesize string include round method
     */
    public static String formatFileSize(long size, boolean round)
    {
        DecimalFormat dec = new DecimalFormat("#.00");
        DecimalFormat dec2 = new DecimalFormat("#.0");

        long csize = 1024;
        if(size < csize)
        {
            return String.valueOf(size + "B");
        }
        else if(size < (csize * 10))
        {
            return String.valueOf((size * 100 / csize) / 100.0f) + "KB";
        }
        else if(size < (csize * 100))
        {
            return String.valueOf((size * 10 / csize) / 10.0f) + "KB";
        }
        else if(size < (csize * csize))
        {
            return String.valueOf((size / csize)) + "KB";
        }
        csize = csize * 1024;
        if(size < (csize * 10))
        {
            if(round)
            {
                return dec.format((size * 100 / csize) / 100.0f) + "MB";
            }
            else
            {
                return "" + String.valueOf((size * 100 / csize) / 100.0f) + "MB";
            }
        }
        else if(size < (csize * 100))
        {
            if(round)
            {
                return dec2.format((size * 10 / csize) / 10.0f) + "MB";
            }
            else
            {
                return String.valueOf((size * 10 / csize) / 10.0f) + "MB";
            }
        }
        else if(size < (csize * 1024))
        {
            return String.valueOf((size / csize)) + "MB";
        }
        csize = csize * 1024;
        return String.valueOf((size * 100 / csize) / 100.0f) + "GB";
    }

    public static String toUnicodeString(String s)
    {
        String str = "";
        for(int i = 0; i < s.length(); i++)
        {
            int ch = (int) s.charAt(i);
            if(ch < 16)
            {
                str += "\\u000" + Integer.toHexString(ch);
            }
            else if(ch < 256)
            {
                str += "\\u00" + Integer.toHexString(ch);
            }
            else if(ch < 4096)
            {
                str += "\\u0" + Integer.toHexString(ch);
            }
            else
            {
                str += "\\u" + Integer.toHexString(ch);
            }
        }
        return str;
    }

    public static String nullStrToEmpty(String str)
    {
        String ret = (str == null ? "" : str);
        return ret;
    }

}
