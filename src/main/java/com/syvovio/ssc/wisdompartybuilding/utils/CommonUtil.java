package com.syvovio.ssc.wisdompartybuilding.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvovio.common.IConst;
import com.syvovio.util.Hex;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Version B's shared helpers: the credentials' encryption, the screen size, the mtoken suffix,
 * dates, years and months, the pay sign, and a few device and view helpers.
 */
public class CommonUtil {
    /**
     * The AES key shared with the server; the IV is the security library's.
     */
    private static final String AES_KEY = "wisdompartybuild";

    /**
     * The screen's size, stored by the main screen at start: in dp and in pixels.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int screenWidthPx;
    private static int screenHeightPx;

    private static Cipher aes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IConst.IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * Encrypts a value for the server: AES, then hex (the form LoginUtils.aesDecrypt reads too).
     * Returns null for a null value or a cipher failure.
     */
    public static String EncryptData(String data, Context context) {
        if (data == null) {
            return null;
        }
        try {
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The inverse of EncryptData. Returns null for a null value or text it can't decrypt.
     */
    public static String DecryptData(String data, Context context) {
        if (data == null) {
            return null;
        }
        try {
            byte[] decrypted = aes(Cipher.DECRYPT_MODE).doFinal(Hex.decodeHex(data.toCharArray()));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static int getScreenWidthPx() {
        return screenWidthPx;
    }

    public static void setScreenWidthPx(int widthPx) {
        screenWidthPx = widthPx;
    }

    public static void setScreenHeightPx(int heightPx) {
        screenHeightPx = heightPx;
    }

    /**
     * The query suffix that write calls append to their path: "?mtoken=" and the signed-in
     * user's mtoken, URL-encoded (empty for a guest).
     */
    public static String encodeMtoken() {
        String mToken = UserInfo.getInstance().getmToken();
        try {
            return "?mtoken=" + (mToken == null ? "" : URLEncoder.encode(mToken, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "?mtoken=";
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前时间 yyyyMMddHHmmss, the time the session token carries.
     */
    public static String getCurrentTime2() {
        return now("yyyyMMddHHmmss");
    }

    public static String getCurrentYear() {
        return now("yyyy");
    }

    /**
     * The month number without a leading zero, 1 to 12.
     */
    public static String getCurrentMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * The years from this one back to startYear, newest first (item 0 is the current year).
     */
    public static List<String> getYearList(int startYear) {
        List<String> years = new ArrayList<String>();
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= startYear; year--) {
            years.add(String.valueOf(year));
        }
        return years;
    }

    /**
     * The months "1" to "12" of a year; for the current year only up to this month.
     */
    public static List<String> getMonthList(int year) {
        Calendar calendar = Calendar.getInstance();
        int last = year == calendar.get(Calendar.YEAR) ? calendar.get(Calendar.MONTH) + 1 : 12;
        List<String> months = new ArrayList<String>();
        for (int month = 1; month <= last; month++) {
            months.add(String.valueOf(month));
        }
        return months;
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" as the lists show it: 刚刚, N分钟前, N小时前 within a
     * day, else the date. Throws when the text isn't such a time.
     */
    public static String parseDate(String time) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * The picture paths of a previewPic/contentPic field: a JSON array of paths or a
     * comma-separated list; an empty list when there is none.
     */
    public List<String> previewPicParser(String previewPic) {
        List<String> urls = new ArrayList<String>();
        if (TextUtils.isEmpty(previewPic)) {
            return urls;
        }
        for (String url : previewPic.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                urls.add(url.trim());
            }
        }
        return urls;
    }

    /**
     * True when the text holds a character other than letters, digits, Chinese, spaces and
     * common punctuation.
     */
    public static boolean compileExChar(String text) {
        return !Pattern.matches("[\\w\\u4e00-\\u9fa5\\s,.，。、:：;；!！?？()（）\\-]*", text);
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 支付中心签名: the MD5 of the fields in name order, "authCode=..&nonceStr=..&orderCode=..
     * &timestamp=..&userToken=..".
     */
    public static String getPaySign(String authCode, String nonceStr, String orderCode, String timestamp, String userToken) {
        return getMD5("authCode=" + authCode + "&nonceStr=" + nonceStr + "&orderCode=" + orderCode
                + "&timestamp=" + timestamp + "&userToken=" + userToken);
    }

    /**
     * Whether the camera can be opened now.
     */
    public static boolean isCameraCanUse() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void copyTextToSystem(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Sets a ListView inside a scrolling page to the full height of its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
