/*
 * Derives new colours from a packed ARGB int and classifies colours as light or dark. Darkening
 * and lightening work either by scaling RGB channels or by shifting saturation and value in HSV.
 * The dark tests use different measures (relative luminance, BT.601 weighted grey, HSL lightness,
 * contrast against white and black, an integer weighted sum), so they can disagree on the same
 * colour.
 */
package hovn.app.utimetable.util;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;

import hovn.app.utimetable.util.kd.LogUtil;

import java.util.Random;

public class ColorUtil {
  /**
   * 输出制定颜色的所有隐式数值
   * @param color: 传入的颜色
   */
  public static void colortest(@ColorInt int color){
    LogUtil.debug("colortest", "原始color（int）：" + color);
    LogUtil.debug("colortest", "原始color（hex）：" + Integer.toHexString(color));

    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    LogUtil.debug("colortest", "（hsv分量）：" + hsv[0]+","+hsv[1]+","+hsv[2]+",");

    LogUtil.debug("colortest", "（hsv分量）转color（int）：" + Color.HSVToColor(hsv));
    LogUtil.debug("colortest", "（hsv分量）转color（hex）：" + Integer.toHexString(Color.HSVToColor(hsv)));

    hsv[1] +=0.1f;
    hsv[2] -=0.1f;
    int darkColor = Color.HSVToColor(hsv);
  }

  /**
   * 改变颜色透明度
   * @param alpha : 透明度
   * @param color : 传入的原始颜色
   * @return : 改变透明度后的颜色
   */
  public static int changeColorAlpha(int alpha, @ColorInt int color){

    // Only the alpha byte changes, from 0 transparent to 255 opaque; the RGB bytes are copied.
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   *
   * 颜色加深(带透明度)
   * RGB各通道乘以0.9
   */
  public static @ColorInt int colorBurnWithAlpha(@ColorInt int color){
    int a = Color.alpha(color);
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);

    // color>>24 keeps the alpha sign-extended, but Color.argb shifts it left by 24, so only its
    // low byte survives. Each channel is scaled by 0.9 and floored: 0xFF804020 becomes red 115,
    // green 57, blue 28.
    return Color.argb(color>>24, (int)Math.floor(((color>>16)&0xff)*0.9), (int)Math.floor(((color>>8)&0xff)*0.9), (int)Math.floor((color&0xff)*0.9));
  }

  /**
   * 颜色加深(不带透明度)
   * RGB各通道乘以0.9
   */
  public static @ColorInt int colorBurn(@ColorInt int color){
    int a = Color.alpha(color);
    int r = Color.red(color);
    int g = Color.green(color);
    int b = Color.blue(color);

    // Color.rgb sets alpha to 255, so a translucent input comes back opaque.
    return Color.rgb((int)Math.floor(((color>>16)&0xff)*0.9), (int)Math.floor(((color>>8)&0xff)*0.9), (int)Math.floor((color&0xff)*0.9));
  }

  /**
   * 颜色减淡：保留RGB，透明度设为51
   */
  public static @ColorInt int colorDodge(@ColorInt int color) {
    // 51 is one fifth of 255, so the result is 20% opaque.
    return Color.argb(51,(color >> 16) & 0xff,(color >> 8) & 0xff,(color ) & 0xff);
  }

  /**
   * 描述:获取对应颜色加深10%后的颜色
   * @param color 传入的原始颜色
   * @return 加深10%后的颜色
   */
  public static int getDarkerColor(@ColorInt int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);//rgb就是0-255，转为小数0.0-1.0，加一起再转为hsv颜色系统
    // Works in HSV so the hue stays; saturation rises and value falls by 0.1 on the 0 to 1 scale,
    // e.g. value 0.8 becomes 0.7.
    hsv[1] +=0.1f;
    hsv[2] -=0.1f;
    int darkColor = Color.HSVToColor(hsv);
    return darkColor;
  }

  /**
   * 描述:获取对应颜色变淡10%后的颜色
   * @param color 传入的原始颜色
   * @return 变淡10%后的颜色
   */
  public static int getBrighterColor(@ColorInt int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);//rgb就是0-255，转为小数0.0-1.0，加一起再转为hsv颜色系统
    hsv[1] -=0.1f;
    hsv[2] +=0.1f;
    int brightColor = Color.HSVToColor(hsv);
    return brightColor;
  }

  /**
   * 描述:给定的颜色是否为浅色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   *
   * 根据相对亮度判断
   * 范围：0-1
   */
  public static boolean isLightColor(@ColorInt int color) {
    // Exact complement of isDarkColor, so one of the two holds for any colour; a luminance of
    // exactly 0.5 counts as light.
    return ColorUtils.calculateLuminance(color) >= 0.5;
  }

  /**
   * 描述:给定的颜色是否为深色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   *
   * 根据相对亮度判断
   * 范围：0-1
   */
  public static boolean isDarkColor(@ColorInt int color) {
    return ColorUtils.calculateLuminance(color) < 0.5;
  }
  /**
   * 描述:给定的颜色是否为深色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   *
   * 按灰度(BT.601)计算亮度
   */
  public static boolean isDarkColor2(@ColorInt int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    double brightness = (red * 0.299 + green * 0.587 + blue * 0.114) / 255;
    // True when brightness is at most 0.5, so exactly 0.5 counts as dark here but not in
    // isDarkColor3; grey 128 gives about 0.502 and is light in both.
    return !(1 - brightness < 0.5);
  }

  /**
   * 描述:给定的颜色是否为深色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   *
   * 按灰度(BT.601)计算亮度
   */
  public static boolean isDarkColor3(@ColorInt int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    double brightness = (red * 0.299 + green * 0.587 + blue * 0.114) / 255;//BT.601
    return brightness < 0.5;
  }

  /**
   * 描述:给定的颜色是否为深色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   *
   * 将RGB转换为HSL（色调、饱和度、亮度），并检查亮度是否低于50%。
   * 范围：0-1
   */
  public static boolean isDarkColor4(@ColorInt int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    float[] hsl = new float[3];
    ColorUtils.RGBToHSL(red, green, blue, hsl);
    // HSL lightness is the mean of the largest and smallest channel, so pure blue (0,0,255) gives
    // 0.5 and is not dark here, while its relative luminance of about 0.07 makes isDarkColor call
    // it dark.
    return hsl[2] < 0.5f;
  }

  /**
   * 描述:给定的颜色是否为深色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   *
   * 如果与白色的对比度比与黑色的对比度高，则认为颜色为深色
   */
  public static boolean isDarkColorByContrast(@ColorInt int color) {
    @ColorInt int colorWhite = 0xFFFFFFFF;
    @ColorInt int colorBlack = 0xFF000000;

    // The input is passed as the background, which the library requires to be opaque; a
    // translucent colour makes calculateContrast throw.
    double contrastLight = ColorUtils.calculateContrast(colorWhite,color);
    double contrastDark = ColorUtils.calculateContrast(colorBlack,color);
    return contrastLight > contrastDark;
  }


  /**
   * 描述:给定的颜色是否为深色
   * @param color:给定的颜色
   * @return 是返回true，否返回false
   */
  public static boolean isDarkColor5(@ColorInt int color) {
    // Weights 30, 59 and 11 sum to 100, so darkness is a 0 to 255 grey level; grey 128 gives
    // 12800/100 = 128, at most 130, so it is dark here while isDarkColor3 calls it light.
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    //darkness=(color.red*30+color.green*59+color.blue*11)/100
    int darkness = (red * 30 + green * 59 + blue * 11)/100;
    //分隔值为130
    return darkness <= 130;
  }

  //感知亮度计算颜色
  public static boolean isDarkColor_CBH(@ColorInt int color) {
    // An alpha of 128 or less returns false whatever the luminance.
    return ColorUtils.calculateLuminance(color) < 0.5  && Color.alpha(color) > 128;//文字透明度
  }


  /**
   * 两种颜色各取一半混合
   */
  public static int blendARGB(@ColorInt int color1, @ColorInt int color2) {
    // Each channel, alpha included, is set halfway between the two colours.
    return ColorUtils.blendARGB(color1, color2, .5f);//0-1
  }


  /**
   * 描述:颜色int数值转Hex数值
   * @param color: 传入需要转换的颜色
   * @param withHashTag : 是否带#前缀
   * @param withArgb : 是否保留Alpha
   * @param upperCase :大写（true）/小写（false）
   * @return String 类型 Hex颜色
   */
  public static String intColor2HexColor(@ColorInt int color, boolean withHashTag, boolean withArgb, boolean upperCase ){
    String hexColor;

    // %08x prints the int's two's-complement bits as eight digits, so 0x0A0B0C0D gives "0a0b0c0d";
    // without ARGB the first two digits, the alpha, are cut to give "0b0c0d", and with the hash
    // tag and upper case it becomes "#0B0C0D".
    hexColor = String.format("%08x", color);//补足8位，保留前导0
    hexColor = withArgb ? hexColor : hexColor.substring(2);
    String returnColor = withHashTag ? ("#"+hexColor) : hexColor;
    returnColor = upperCase ? returnColor.toUpperCase() : returnColor.toLowerCase();

    return returnColor;
  }


  /**
   * 随机颜色
   * @param withArgb : 是否带Alpha值的颜色(ARGB)还是RGB
   * @return color : 颜色int值
   */
  public static @ColorInt int randomColor(boolean withArgb){
    Random random = new Random();
    // nextInt(256) yields 0 to 255 inclusive; when withArgb is set the alpha is random too, so the
    // colour may be fully transparent.
    int r = random.nextInt(255 + 1);//颜色0-255
    int g = random.nextInt(255 + 1);
    int b = random.nextInt(255 + 1);
    return withArgb ? Color.argb(random.nextInt(255 + 1),r,g,b) :Color.rgb(r,g,b);
  }

}
