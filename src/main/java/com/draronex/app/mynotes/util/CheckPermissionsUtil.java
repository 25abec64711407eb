/*
 * Answers runtime permission questions for an activity and opens the app's system settings page.
 * lacksPermissions loops over lacksPermission, and lacksPermission picks its check from the device
 * API level and the app's target SDK, which getTargetSdkVersion reads from the package manager.
 * isHasPermission checks the microphone a different way: it tries to start a real recording using
 * the shared static audio fields.
 */
package com.draronex.app.mynotes.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class CheckPermissionsUtil {

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 16bit
    public static int audioSource = MediaRecorder.AudioSource.MIC; // mic
    /**
     * Holds the value computed by the latest isHasPermission call, which overwrites it on every
     * call.
     */
    public static int bufferSizeInBytes;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int sampleRateInHz = 44100;

    public static String[] PERMISSIONS_VOICE = { Manifest.permission.RECORD_AUDIO };

    /**
     * Returns true when at least one permission is missing. The loop does not stop at the first
     * miss, so every entry is checked, and an empty array returns false.
     */
    public static boolean lacksPermissions(String[] permissions, Activity activity) {
        boolean flag = false;
        for (String permission : permissions) {
            if (lacksPermission(permission, activity)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Tests the microphone in practice instead of reading the grant: 44100 Hz stereo 16-bit PCM
     * from the mic, with the minimum buffer size for that setup.
     */
    public static boolean isHasPermission(Context context) {

        bufferSizeInBytes = 0;
        bufferSizeInBytes =
                AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord record =
                new AudioRecord(
                        audioSource,
                        sampleRateInHz,
                        channelConfig,
                        audioFormat,
                        bufferSizeInBytes);

        // If startRecording throws IllegalStateException, the error is only printed, and the state
        // check below then reports false.
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // if cannot record, means permission is off
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // The recorder is released on both branches so the microphone is not held after the
            // probe.
            record.release();
            return false;
        } else {
            record.stop();
            record.release();
            return true;
        }
    }

    /**
     * Returns the opposite of "granted". Below API 23 permissions are granted at install, so this
     * always returns false there.
     */
    public static boolean lacksPermission(String permission, Activity activity) {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int targetSdkVersion = getTargetSdkVersion(activity);

            // Apps targeting API 23 or higher use the Activity's own check. Lower targets use
            // PermissionChecker, which also reads the app-op state, so a permission the user
            // revoked in settings shows as missing.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                ContextCompat.checkSelfPermission(activity, permission);
                res = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                ContextCompat.checkSelfPermission(activity, permission);
                res = PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            res = true;
        }

        return !res;
    }

    private static int getTargetSdkVersion(Activity activity) {
        // Stays 0 if the package lookup fails, and lacksPermission then takes the
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = activity.
                    getPackageManager().
                    getPackageInfo(
                            activity.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return targetSdkVersion;
    }

    // show app settings
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the app-details screen at this app, where the user can grant
        // permissions by hand.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
