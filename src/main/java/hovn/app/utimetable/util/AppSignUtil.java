/*
 * Hashes the signing certificates of a package and checks this build against the release
 * fingerprint. getSignatures fetches the signature array from the package manager, and getSignInfo
 * turns each signature into a lower-case hex digest through getSignatureString. isRelease
 * upper-cases the first MD5 entry for this app and compares it with AppFinal.APP_RELEASE_SIGN_MD5.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import hovn.app.utimetable.App;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 *描述:签名获取与校验工具类
 * 采用 MD5、SHA1、SHA256 三种方式，对签名的 byte数组 求摘要，再进行校验。
 */
public class AppSignUtil {

  //SHA1、MD5、SHA256
  public static final String MD5 = "MD5";
  public static final String SHA1 = "SHA1";
  public static final String SHA256 = "SHA256";

  /**
   * 获取本App的MD5签名
   * @param context
   * @return 第一个签名的MD5值
   */
  public static String getThisAppMd5SignString(Context context) {
    // Only the first signature is used; an empty list from getSignInfo makes get(0) throw
    // IndexOutOfBoundsException.
    ArrayList<String> md5s = getSignInfo(context, context.getPackageName(), MD5);
    return md5s.get(0);
  }

  /**
   * 获取签名列表
   */
  public static ArrayList<String> getSignInfo(Context ctx, String pkg, String algorithm) {
    String sign_err = "error!";
    ArrayList<String> signs = new ArrayList<>();
    try {
      Signature[] sig = getSignatures(ctx, pkg);
      for (Signature signature : sig) {
        // Each signature adds one entry, and an algorithm other than the three constants leaves
        // that entry as "error!".
        String s = sign_err;
        if (MD5.equals(algorithm)) {
          s = getSignatureString(signature, MD5);
        } else if (SHA1.equals(algorithm)) {
          s = getSignatureString(signature, SHA1);
        } else if (SHA256.equals(algorithm)) {
          s = getSignatureString(signature, SHA256);
        }
        signs.add(s);
      }
      return signs;
    } catch (Exception e) {
      e.printStackTrace();
      return signs;
    }
  }

  /**
   * 获取签名
   */
  public static Signature[] getSignatures(Context ctx, String pkg) {
    try {
      PackageInfo info = ctx.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
      return info.signatures;
    } catch (PackageManager.NameNotFoundException e) {
      // Null is returned when no package with that name is installed.
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 按给定算法求签名的摘要，转为十六进制字符串
   */
  public static String getSignatureString(Signature signature, String algorithm) {
    byte[] cert = signature.toByteArray();
    String sign_err = "error!";
    try {
      MessageDigest crypt = MessageDigest.getInstance(algorithm);
      if (crypt != null) {
        byte[] input = crypt.digest(cert);
        StringBuilder buffer = new StringBuilder();
        byte[] digestBytes = input;
        int length = input.length;
        for (int index = 0; index < length; ++index) {
          byte b = digestBytes[index];
          // OR-ing 256 makes every value three hex digits, and the last two keep the leading zero:
          // byte 0x0A gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
          int res = b & 255 | 256;
          buffer.append(Integer.toHexString(res).substring(1, 3));
        }
        return buffer.toString();
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Reached when the algorithm is unavailable, so the caller gets "error!" instead of a digest.
    return sign_err;
  }



  /**
   * 比较本APK的MD5签名与发行版签名是否一致
   * @return
   */
  public static boolean isRelease(){
    //将MD5转为大写
    return getThisAppMd5SignString(App.getAppContext()).toUpperCase().equals(AppFinal.APP_RELEASE_SIGN_MD5);
  }
}
