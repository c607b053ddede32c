/*
 * Checks runtime permissions and runs a request flow for an Activity, reporting the outcome
 * through a Callback. requestPermissions stores the callback and the requested set, then asks only
 * for the missing ones with request code Integer.MAX_VALUE. The Activity must forward its results
 * to onRequestPermissionsResult and onActivityResult. After a denial, a dialog opens the app's
 * settings screen under Integer.MAX_VALUE - 1, and on return the stored set is checked again and
 * anything still missing is requested again. Each new request replaces the stored callback and
 * set.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renmetro.callrecorder.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionChecker {
    
    public interface Callback {
        void onGranted();

        void onDenied();
    }
    
    public final Activity activity;
    /**
     * Holds every permission of the latest request that needed asking, granted or not, so they can
     * be checked again after returning from settings.
     */
    public final List<String> pendingPermissions = new ArrayList<>();
    public Callback callback;
    
    /**
     * Callers set these fields directly before a request. A null message falls back to the
     * permissions_deny_message resource, and showCancelButton adds a Cancel button that cancels
     * the dialog.
     */
    public String dialogTitle;
    public String dialogMessage;
    public boolean showCancelButton;

    public PermissionChecker(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static boolean isPermissionDenied(@NonNull Context context, @NonNull String permission) {
        return !isPermissionGranted(context, permission);
    }

    /**
     * WRITE_SETTINGS and SYSTEM_ALERT_WINDOW use their own Settings queries and count as granted
     * below Android M; every other permission goes through checkSelfPermission.
     */
    public static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_SETTINGS:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        Settings.System.canWrite(context);

            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        Settings.canDrawOverlays(context);
        }

        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first denied permission; an empty argument list returns true.
     */
    public static boolean areAllGranted(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details page in system settings; onActivityResult waits for its request
     * code. If nothing handles the intent, the error is printed and no callback runs.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));

            activity.startActivityForResult(intent, Integer.MAX_VALUE - 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only through the optional Cancel button, because setCancelable(false) stops back
     * presses and outside touches from cancelling.
     */
    private void onDialogCancelled(DialogInterface dialog) {
        this.callback.onDenied();
    }

    public static void cancelDialog(DialogInterface dlg, int which) {
        dlg.cancel();
    }

    /**
     * Returns true only for the settings request code while a callback is set. Permissions still
     * missing are requested again, so a repeated denial returns through onRequestPermissionsResult
     * and shows the dialog again.
     */
    public boolean onActivityResult(int requestCode) {
        if (callback == null)
            return false;
        if (requestCode == Integer.MAX_VALUE - 1) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : pendingPermissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                    deniedPermissions.add(permission);
            }

            if (deniedPermissions.isEmpty())
                callback.onGranted();
            else
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]), Integer.MAX_VALUE);

            return true;
        }

        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {

        if (callback == null)
            return false;
        // Returns false for other request codes or when no callback is set, which tells the caller
        // the result was not handled here.
        if (requestCode == Integer.MAX_VALUE) {

            List<String> deniedPermissions = new ArrayList<>();
            // permissions and grantResults are walked together by index.
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    deniedPermissions.add(permissions[i]);

            // an interrupted request delivers empty arrays and counts as a cancellation
            if (permissions.length == 0)
                callback.onDenied();
            else if (deniedPermissions.isEmpty())
                callback.onGranted();
            else {
                // Any denial shows a dialog with no back or outside dismissal, whose OK button
                // opens app settings; the outcome then arrives through onActivityResult.
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity).setTitle(this.dialogTitle)
                        .setMessage(this.dialogMessage == null? activity.getString(R.string.permissions_deny_message): this.dialogMessage)
                        .setPositiveButton(R.string.ok, (d, i) -> openAppSettings(d, i)).setCancelable(false)
                        .setOnCancelListener(dlg -> onDialogCancelled(dlg));
                if (showCancelButton)
                    builder.setNegativeButton(R.string.cancel, PermissionChecker::cancelDialog);
                builder.show();
            }

            return true;
        }

        return false;
    }

    public void requestPermissions(Callback callback, String... permissions) {
        // A null callback becomes one that does nothing, so later steps call it without checking
        // for null.
        this.callback = callback == null? new Callback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }: callback;

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(permission);
        }

        // If everything is already granted, onGranted runs at once on this thread and
        // pendingPermissions is left as it was. Otherwise the full requested set, not just the
        // missing part, is kept for the later check.
        if (deniedPermissions.isEmpty())
            this.callback.onGranted();
        else { // request is needed
            this.pendingPermissions.clear();
            Collections.addAll(this.pendingPermissions, permissions);
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]), Integer.MAX_VALUE);
        }
    }

    /**
     * Applies to the next denial dialog built.
     */
    public void setShowCancelButton(boolean show) {
        this.showCancelButton = show;
    }
}
