/*
 * Reads device, SIM, network and cell details and returns them as short strings or numeric codes.
 * Every method is static and keeps no state. A Context is taken only to reach TelephonyManager,
 * the content resolver or the network checks. Telephony reads depend on the caller holding the
 * needed permissions. Of these, only getLacInfo catches SecurityException, and it falls back to
 * zeros.
 */
package com.jalrelia.sdk.datamgr.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.jalrelia.adsdk.core.utils.NetworkUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 获取设备相关信息
 */
public final class DeviceInfo {

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备当前的网络类型
     */
    public static String getNetworkType(Context context) {
        String netType;
        // Order matters: 4G is checked before wifi, so a device reporting both returns 4. The
        // codes are 0 for not connected or unmatched, 1 for wifi, and 2, 3 and 4 for the matching
        // cellular checks.
        if (!NetworkUtils.isConnected(context)) {
            netType = "0";
        } else if (NetworkUtils.is4G(context)) {
            netType = "4";
        } else if (NetworkUtils.isWifiConnected(context)) {
            netType = "1";
        } else if (NetworkUtils.is3G(context)) {
            netType = "3";
        } else if (NetworkUtils.is2G(context)) {
            netType = "2";
        } else {
            netType = "0";
        }
        return netType;
    }

    /**
     * 获取IMEI
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        String imei;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // From Android O the IMEI-specific call is used; older releases fall back to getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = tm.getImei();
        } else {
            imei = tm.getDeviceId();
        }
        return imei;
    }

    /**
     * 获取IMSI
     */
    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * 获取ICCID
     */
    @SuppressLint("HardwareIds")
    public static String getIccid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * 获取运营商类型
     */
    public static String getSimOperatorByMnc(Context context) {
        String operator;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's operator code as one string. Listed codes are grouped
        // into 1, 2 or 3. A null result or any unlisted code gives 0.
        String iNumeric = tm.getSimOperator();
        if (iNumeric == null) {
            operator = "0";
        } else {
            switch (iNumeric) {
                case "46000":
                case "46002":
                case "46007":
                case "46020":
                    // 中国移动
                    operator = "1";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    // 中国联通
                    operator = "2";
                    break;
                case "46003":
                case "46005":
                case "46011":
                    // 中国电信
                    operator = "3";
                    break;
                default:
                    operator = "0";
                    break;
            }
        }
        return operator;
    }

    /**
     * 获取MEID
     */
    @SuppressLint("HardwareIds")
    private static String getMeid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Before O this falls back to getDeviceId, so on those releases it reads the same call as
        // getImei.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tm.getMeid();
        } else {
            return tm.getDeviceId();
        }
    }

    /**
     * 获取MAC
     */
    public static String getMac() {
        return getMacFromHardware();
    }

    /**
     * Finds the wlan0 interface by name, ignoring case, and formats its hardware address as
     * colon-separated uppercase hex pairs. For example, bytes 0x0A and 0x1B give 0A:1B. Returns an
     * empty string when wlan0 has no address. Returns the fixed 02:00:00:00:00:00 when wlan0 is
     * absent or enumeration throws.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    } else {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte adds two hex digits and a colon. %X on a negative Byte
                            // prints its unsigned form, so -1 becomes FF.
                            res1.append(String.format("%02X:", b));
                        }

                        // Drops the trailing colon; the length check keeps an empty address array
                        // from calling deleteCharAt(-1).
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取LAC信息
     */
    public static int[] getLacInfo(Context context) {
        // Index 0 holds the area code and index 1 the cell id. Both stay 0 when the location is
        // null, when the phone type does not match the location class, or when the GSM cid is
        // rejected.
        int[] LacCid = new int[2];
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            CellLocation cellLocation = mTelephonyManager.getCellLocation();
            if (cellLocation == null) {
                return LacCid;
            }

            int phoneType = mTelephonyManager.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM && cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                int cid = gsmLocation.getCid();
                // Rejects nonpositive cids and 65535, returning zeros without reading the LAC.
                if (cid <= 0 || cid == 65535) {
                    return LacCid;
                }
                LacCid[0] = gsmLocation.getLac();
                LacCid[1] = cid;
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA && cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                // For CDMA, the network id fills the area slot and the base station id the cell
                // slot, with no validity check.
                int lac = cdmaLocation.getNetworkId();
                int cid = cdmaLocation.getBaseStationId();
                LacCid[0] = lac;
                LacCid[1] = cid;
            }

        } catch (SecurityException e) {
            // A SecurityException lands here, and the method returns whatever values were set
            // before it, zeros if it came from getCellLocation.
            e.printStackTrace();
        }
        return LacCid;
    }

}
