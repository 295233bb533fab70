/*
 * Requests a list of runtime permissions and reports the outcome through one PermissionCallBack.
 * start checks each permission and then does one of three things: reports success at once, asks
 * the system for the denied ones, or shows a dialog that points to app settings. It shows the
 * dialog when the same denied set was requested before and some permission no longer offers a
 * rationale. A preference flag keyed by the denied set records that a request was made. The
 * hosting Activity must pass its onRequestPermissionsResult to this object, or the callback never
 * fires after a system request.
 */
package com.weltetia.sdk.jdreader.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final String PERMISSIONS_KEY = "PERMISSIONS_KEY:";
    private List<PermissionData> permissionDataList;
    private PermissionCallBack permissionCallBack;
    private int requestCode = 0x77;
    private Dialog dialog;

    /**
     * A null list or callback makes construction fail with a RuntimeException, so later methods
     * can rely on both being set.
     */
    public PermissionHelper(List<PermissionData> permissionDataList, PermissionCallBack permissionCallBack, int requestCode) {
        this.permissionDataList = permissionDataList;
        this.requestCode = requestCode;
        this.permissionCallBack = permissionCallBack;
        if (permissionDataList == null || permissionCallBack == null) {
            throw new RuntimeException("请求权限参数 为 Null ");
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so success is reported without
     * any check.
     */
    public void start(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertDummyContactWrapper(activity);
        } else {
            permissionCallBack.onSuccess();
        }
    }

    private void insertDummyContactWrapper(Activity activity) {
        List<String> deniedKeyList = new ArrayList<>();
        List<String> messageList = new ArrayList<>();

        List<String> deniedShouldList = new ArrayList<>();


        // Each item's granted and shouldShow flags are refreshed here. Only denied permissions go
        // into the request list, and their tips go into the dialog message; those with no
        // rationale to show also go into deniedShouldList.
        for (PermissionData item : permissionDataList) {
            String permissionKey = item.getPermissionKey();
            boolean granted = ContextCompat.checkSelfPermission(activity, permissionKey) == PackageManager.PERMISSION_GRANTED;
            item.setGranted(granted);//是否已经允许了
            if (!granted) {
                // false means either never asked or asked and blocked by the user; the stored
                // per-set flag below tells these cases apart.
                boolean b = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionKey);
                item.setShouldShow(b);//是否需要向用户说明
                if (!b) {
                    deniedShouldList.add(permissionKey);
                }
                deniedKeyList.add(permissionKey);
                messageList.add(item.getPermissionTip());
            }
        }
        //不同用户只询问最多询问2次，一次正常询问，一次不再询问的情况下；直接提示去手动开启
        if (deniedKeyList.size() > 0) {
            String key = PERMISSIONS_KEY + getKey(deniedKeyList);

            // The settings dialog is used only when this exact denied set was already requested
            // and at least one permission now shows no rationale. Otherwise a system request is
            // made and the flag is stored, so a later check of the same set can take the dialog
            // branch.
            if (SharedPreferencesUtils.getInstance().getBoolean(activity.getApplicationContext(), key, false) && deniedShouldList.size() > 0) {
                showMessagePermissions(activity, messageList);
            } else {
                ActivityCompat.requestPermissions(activity, deniedKeyList.
                        toArray(new String[deniedKeyList.size()]), requestCode);
                SharedPreferencesUtils.getInstance().putBoolean(activity.getApplicationContext(), key, true);
            }
        } else {
            permissionCallBack.onSuccess();
        }
    }

    /**
     * Joins each key from its last dot onward. For example, [android.permission.CAMERA,
     * android.permission.READ_CONTACTS] gives ".CAMERA.READ_CONTACTS", so the preference key is
     * "PERMISSIONS_KEY:.CAMERA.READ_CONTACTS". A key with no dot is appended whole. Order follows
     * permissionDataList, so a different denied set yields a new key and a fresh system request.
     */
    private String getKey(List<String> deniedKeyList) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String item : deniedKeyList) {
            int index = item.lastIndexOf(".");
            if (index != -1) {
                stringBuffer.append(item.substring(index));
            } else {
                stringBuffer.append(item);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * The message is tip1, then the tips joined by ", ", then tip2, with a settings button and a
     * cancel button. list must hold at least one tip, because list.get(0) is read unconditionally.
     * The dialog is not cancelable, so a back press reaches only the key listener.
     */
    public Dialog getMessagePermissions(final Activity activity, List<String> list, DialogInterface.OnClickListener onClickListener) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(activity.getResources().getString(R.string.str_logo_permissions_tip1)).append(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            stringBuffer.append(", ").append(list.get(i));
        }
        stringBuffer.append(activity.getResources().getString(R.string.str_logo_permissions_tip2));
        String title, tip1, tip3;
        title = activity.getResources().getString(R.string.str_logo_permissions_tip);
        tip1 = activity.getResources().getString(R.string.str_logo_permissions_setting);

        tip3 = activity.getResources().getString(R.string.str_logo_permissions_cancel);
        Dialog dialog = DialogManager.getCommonDialog(activity, title, stringBuffer.toString(), tip1, tip3, onClickListener);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Only the key-up of a non-repeated back press reports
                        // FAIL_REJECT_DISPLAY, so one press reports once; returning false leaves
                        // the key to normal handling.
                        if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                            permissionCallBack.onFail(PermissionCallBack.FAIL_REJECT_DISPLAY);
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        return dialog;
    }


    /**
     * The dialog is built once and then reused, so its message keeps the tips from the first call;
     * dialogIsShowing lets callers avoid showing it again.
     */
    public void showMessagePermissions(final Activity activity, List<String> list) {
        if (dialog == null) {
            dialog = getMessagePermissions(activity, list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE://取消
                            permissionCallBack.onFail(PermissionCallBack.FAIL_REJECT_DISPLAY);
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE://设置-跳转应用程序设置界面
                            // Settings are opened before FAIL_OPEN_SETTING is reported, so the
                            // caller learns that the request ended with the user sent to settings.
                            openSettingDetailActivity(activity);
                            dialog.dismiss();
                            permissionCallBack.onFail(PermissionCallBack.FAIL_OPEN_SETTING);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        dialog.show();
    }

    public boolean dialogIsShowing() {
        return dialog != null && dialog.isShowing();
    }


    /**
     * 进入到App设置界面
     */
    public void openSettingDetailActivity(Activity activity) {
        // Opens this app's details page through a "package:" URI. If that start throws, it falls
        // back to the settings app's application list, and a second failure is only logged.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent packageIntent = new Intent();
            packageIntent.setAction(Intent.ACTION_MAIN);
            packageIntent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
            try {
                activity.startActivity(packageIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when requestCode matches this helper's, meaning the result was consumed
     * and the callback fired. Any non-granted entry reports FAIL_REJECT, and all granted reports
     * onSuccess. Other codes return false with no callback.
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean b = false;
        if (this.requestCode == requestCode) {
            int grantResult = 0;
            int i;
            // An interrupted request delivers empty arrays and counts as a failure.
            b = permissions.length == 0;
            for (i = 0; i < permissions.length; i++) {
                grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    b = true;
                    break;
                }
            }

            if (b) {
                permissionCallBack.onFail(PermissionCallBack.FAIL_REJECT);
            } else {
                permissionCallBack.onSuccess();
            }

            return true;
        } else {
            return b;
        }


    }

}
