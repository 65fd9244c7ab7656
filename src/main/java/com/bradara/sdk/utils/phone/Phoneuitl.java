/*
 * Holds stateless static helpers that read device, screen and network details, compare version
 * strings, and use the clipboard.
 */
package com.bradara.sdk.utils.phone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备信息与常用操作
 */
public class Phoneuitl {

    /**
     * 是否安装了该包名的应用
     */
    public static boolean checkPackInfo(Context context, String packageName) {
        try {
            // NameNotFoundException means no installed package has this name; flags 0 asks only
            // for basic info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 比较点分版本号：version1 较新为 1，较旧为 -1，相同为 0（缺少的段按 0）
     */
    public static int compareVersion(String version1, String version2) {
        // The dot is escaped because split takes a regex. For example, "1.2" against "1.10"
        // compares 2 with 10 and returns -1, and "1.0" against "1" returns 0. A segment such as
        // "0-beta" makes parseInt throw NumberFormatException.
        String[] v1 = version1.trim().split("\\.");
        String[] v2 = version2.trim().split("\\.");
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            int a = i < v1.length ? Integer.parseInt(v1[i].trim()) : 0;
            int b = i < v2.length ? Integer.parseInt(v2[i].trim()) : 0;
            if (a != b) {
                return a > b ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 复制到剪贴板
     */
    public static void copyContent(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; "content" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
    }

    /**
     * 地址中的主机名
     */
    public static String getDomain(String url) {
        // getHost returns null when the text has no host part, such as a relative path.
        return Uri.parse(url).getHost();
    }

    /**
     * wlan0 的 MAC；系统不给时为 02:00:00:00:00:00
     */
    public static String getLocalMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // getByName returns null when no interface named wlan0 exists, and the code then falls
            // through to the fixed value.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Puts a colon before every byte except the first, so bytes 0x0a and 0xff give
                    // "0a:ff".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 本机第一个非回环 IPv4 地址，没有为空串
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4, since IPv6 addresses have 16 bytes. Which address
                    // counts as first depends on the order the system lists interfaces.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率，如 1080*1920
     */
    public static String getDisplayScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so a landscape screen reports the larger
        // side first.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
