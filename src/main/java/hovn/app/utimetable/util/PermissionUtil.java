/*
 * Handles the storage runtime permissions. Both requestStoragePermission overloads return early
 * below API 23 with a developer toast. Otherwise they check only WRITE_EXTERNAL_STORAGE and, if it
 * is missing, request the three-permission array with REQUEST_STORAGE_PERMISSION, so the answer
 * reaches the caller's onRequestPermissionsResult under code 100. The check helpers wrap
 * ContextCompat.checkSelfPermission, and openAppDetails offers a dialog that opens the app's
 * system settings page.
 */
package hovn.app.utimetable.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import hovn.app.utimetable.util.kd.ToastUtil;

/**
 * 描述：权限工具类
 *
 */
public class PermissionUtil {

    /**
     * Callers match this code in onRequestPermissionsResult to recognise the storage request.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 100;

    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.showDevelop(activity, "SDK23以下无需动态申请权限！");
            return;
        }

        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
        };

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经有此权限，执行后续处理即可
            ToastUtil.showDevelop(activity, "权限正常,进行后续业务处理！");
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // shouldShowRequestPermissionRationale is true only after an earlier denial without
            // "don't ask again"; the first request and a permanent denial both fall to the else
            // branch. Both branches issue the same request and differ only in the toast.
            ToastUtil.showDevelop(activity, "之前拒绝过，但未勾选不再提示！");
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE_PERMISSION);
        } else {
            ToastUtil.showDevelop(activity, "首次提示；或拒绝过且不再提示，请前往设置页面开启权限！");
            // 没有此权限，需要向系统申请该权限
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE_PERMISSION);
        }
    }

    public static void requestStoragePermission(Fragment fragment) {
        // The version check must come first, because the framework Fragment's permission methods
        // used below exist only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.showDevelop(fragment.getContext(), "SDK23以下无需动态申请权限！");
            return;
        }
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
        };
        if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经有此权限，执行后续处理即可
            ToastUtil.showDevelop(fragment.getContext(), "权限正常,进行后续业务处理！");
        } else if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.showDevelop(fragment.getContext(), "之前拒绝过，但未勾选不再提示！");
            fragment.requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
        } else {
            ToastUtil.showDevelop(fragment.getContext(), "首次提示；或拒绝过且不再提示，请前往设置页面开启权限！");
            // 没有此权限，需要向系统申请该权限
            fragment.requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
        }
    }

    public static boolean checkStoragePermissionStatus(Context context) {

        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
        };
        // The result depends on WRITE_EXTERNAL_STORAGE alone.
        return checkPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查一组权限是否全部授予
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {

        // Stops at the first denied permission; an empty array returns true.
        for (String permission : permissions) {
            // 只要有一个权限没有被授予, 则直接返回 false
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Results arrive in the activity's onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
    /**
     * 启动应用的设置
     */
    private static void openAppDetails(final Context context, final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("应用需要的权限未授予，可能无法正常使用！请到 “应用信息 -> 权限” 中授予权限！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI selects this app's details page in system settings.
                intent.setData(Uri.parse("package:" + packageName));
                // NEW_TASK lets a non-Activity context start the screen; NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and the
                // recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
