/*
 * Builds the JSON of device details that goes with a login, plus a few standalone device readings.
 * get reads everything through the static AppActivity.context, so AppActivity.onCreate must have
 * run first. get combines the optional login code with the device id, the model, the OS release
 * and a network class. getNetwork delegates to getNetWorkType2, which sorts the active connection
 * into WIFI, a mobile generation, MOBILE or NONE.
 */
package net.sy599.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

/**
 * 登录参数与设备信息
 */
public class GetLoginParam {

    /**
     * 登录参数：code（有则带上）、设备号、机型、系统版本、网络
     */
    public static JSONObject get(String code) {
        // If AppActivity.context is still null, the NullPointerException in getIMEI's fallback
        // reaches the catch below, so the result holds at most the code.
        Context context = AppActivity.context;
        JSONObject json = new JSONObject();
        try {
            // A null code leaves the key out entirely instead of storing a JSON null.
            if (code != null) {
                json.put("code", code);
            }
            json.put("deviceid", getIMEI(context));
            json.put("devicetype", devicetype(context));
            json.put("os", getOSRelease(context));
            json.put("network", getNetwork(context));
        } catch (Exception e) {
            // One try covers every put, so the first failure skips the remaining keys, and the
            // object returned keeps only those already added.
            Log.d("sy599", "GetLoginParam.get error" + e);
        }
        return json;
    }

    /**
     * 网络类型：WIFI、2G、3G、4G、MOBILE 或 NONE
     */
    public static String getNetWorkType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as NONE before its type is
        // looked at.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Every connected network other than Wi-Fi reaches this switch, not only mobile ones; for
        // example HSPA gives 3G and LTE gives 4G, while any subtype not listed falls to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by an asterisk, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String devicetype(Context context) {
        return Build.MODEL;
    }

    public static String getOSRelease(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运营商名称
     */
    public static String getOP(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    public static String getNetwork(Context context) {
        return getNetWorkType2(context);
    }

    /**
     * 设备号，取不到时用 ANDROID_ID，都没有时为空串
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for instance a SecurityException when the phone-state
            // permission is missing; the catch lets the ANDROID_ID fallback run instead.
            id = tm.getDeviceId();
        } catch (Exception e) {
            Log.d("sy599", "getDeviceId error" + e);
        }
        // An empty id is treated like a missing one.
        if (id == null || id.equals("")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
