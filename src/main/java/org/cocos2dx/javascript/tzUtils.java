/*
 * Connects a Cocos2d-x game to Android services through a lazily created singleton that holds the
 * Context passed to init. Nearly every static helper reads that Context, so init must run before
 * them. init sets up Firebase Analytics and requests the FCM token. It then clears stale files
 * when the app version rises, starts continuous logcat capture, schedules a single upload of a
 * logcat dump one minute later, and overlays a splash image that hideSplash hides afterwards. The
 * other helpers handle the reflected Cocos2dxEditBox layout, the clipboard, sharing, device
 * identifiers, attribution, analytics events, and push notifications that are reported back to a
 * game server.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belledex.mafiaaffairs.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class tzUtils {

    private static tzUtils mInstace = null;
    /**
     * The first call creates the instance and later calls return the same one; its fields stay
     * null until init stores a Context.
     */
    public static tzUtils getInstance() {
        if (mInstace == null) {
            mInstace = new tzUtils();
        }
        return mInstace;
    }

    /**
     * Returns a fixed store label and does not depend on init.
     */
    public static String getOrigin() {
        return "GooglePlay";
    }

    /**
     * Set by init; several helpers cast it to Activity or Cocos2dxActivity, so it must be the
     * running activity rather than an application context.
     */
    private Context mainActive = null;
    /**
     * Kept in a field so stopPostLogFile can cancel the scheduled upload.
     */
    private Timer mtimer = null;
    private FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * The Context is stored first because checkVersion (through getVersionCode and removeCache)
     * and storeLogFile read it through getInstance.
     */
    public void init(Context mainActive) {
        this.mainActive = mainActive;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainActive);
        tzUtils.initFcmToken();
        tzUtils.checkVersion();
        tzUtils.storeLogFile();

        mtimer = new Timer();
        TimerTask task = new TimerTask(){
            public void run() {
                // The dump is appended to logfile.txt before the upload reads that file, so the
                // order of these two calls matters.
                tzUtils.getLogFile();
                // The upload URL comes from the log.upload.url system property, with a fixed
                // default when the property is not set.
                tzUtils.postLogFile(System.getProperty("log.upload.url", "http://203.0.113.10:8649/upload"), "user/err");
            }
        };
        // 1000 * 60 = 60000 ms, and with no period argument the task runs once, one minute after
        // init.
        mtimer.schedule(task, 1000 * 60);
        showSplash();
    }

    /**
     * 1 logs as error, 2 as warning and 3 as info; 0 and every other value fall through to debug.
     */
    public static void nativeLog(String msg, int ty) {
        switch (ty) {
            case 1:
                Log.e("NativeLog", msg);
                break;
            case 2:
                Log.w("NativeLog", msg);
                break;
            case 3:
                Log.i("NativeLog", msg);
                break;
            default:
                Log.d("NativeLog", msg);
        }
    }

    /**
     * The window mode is changed inside runOnUiThread because window changes must happen on the UI
     * thread. Resize mode is paired with alignment 1 (children anchored to the bottom), and
     * adjust-nothing mode with alignment 2 (children anchored to the top).
     */
    static void setEditBoxAdjust(boolean isAdjust) {
        Log.d("TAG====================", "setEditBoxNotAdjust.");
        final tzUtils instance = tzUtils.getInstance();
        Activity act = (Activity)instance.mainActive;
        act.runOnUiThread(new Runnable() {
            public void run() {
                Activity act = (Activity)instance.mainActive;
                Window win = act.getWindow();
                if (isAdjust) {
                    win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    tzUtils.alignEditText(1);
                } else {
                    win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    tzUtils.alignEditText(2);
                }
            }
        });
    }


    /**
     * Reads the private static sThis and its private mButtonLayout from Cocos2dxEditBox by
     * reflection and returns the button layout's parent. Any failure, such as a renamed field or a
     * null sThis, is caught and yields null, which every caller treats as "do nothing".
     */
    private static ViewParent getEditTextLayout() {
        ViewParent editTextLayout = null;
        try {
            Class ebCls = Cocos2dxEditBox.class;
            Field sThisField = ebCls.getDeclaredField("sThis");
            sThisField.setAccessible(true);
            Cocos2dxEditBox sThis = (Cocos2dxEditBox)sThisField.get(null);

            Field mButtonLayoutF = ebCls.getDeclaredField("mButtonLayout");
            mButtonLayoutF.setAccessible(true);
            RelativeLayout mButtonLayout = (RelativeLayout)mButtonLayoutF.get(sThis);
            editTextLayout = mButtonLayout.getParent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return editTextLayout;
    }

    /**
     * Hides the edit box container by giving it height 0 and shows it with WRAP_CONTENT; the
     * parent must really be a RelativeLayout for these casts to succeed.
     */
    static void showEditText(boolean isShow) {
        ViewParent editTextLayout = tzUtils.getEditTextLayout();
        if (editTextLayout == null) {
            return;
        }

        {
            ViewGroup.LayoutParams lp = ((RelativeLayout)editTextLayout).getLayoutParams();
            if (isShow) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = 0;
            }
            ((RelativeLayout)editTextLayout).setLayoutParams(lp);
        }
    }

    /**
     * Re-anchors every child of the edit box container. addRule(rule, 0) clears a rule, so each
     * case removes the opposite anchor; otherwise both top and bottom would be set and the child
     * would stretch between them.
     */
    static void alignEditText(int align) {
        ViewParent editTextLayout = tzUtils.getEditTextLayout();
        if (editTextLayout == null) {
            return;
        }

        try {
            switch (align) {
                case 1:
                {
                    int count = ((ViewGroup)editTextLayout).getChildCount();
                    for (int i=0; i<count; ++i) {
                        RelativeLayout.LayoutParams editTextLayoutLp = (RelativeLayout.LayoutParams)((ViewGroup)editTextLayout).getChildAt(i).getLayoutParams();
                        editTextLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        editTextLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    }
                }
                break;
                case 2:
                {
                    int count = ((ViewGroup)editTextLayout).getChildCount();
                    for (int i=0; i<count; ++i) {
                        RelativeLayout.LayoutParams editTextLayoutLp = (RelativeLayout.LayoutParams)((ViewGroup)editTextLayout).getChildAt(i).getLayoutParams();
                        // A leftover top margin would push a top-anchored child down, so it is
                        // reset before anchoring.
                        editTextLayoutLp.topMargin = 0;
                        editTextLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        editTextLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }
                }
                break;
                default:
            }
        } catch (Exception ex) {
            // A child whose params are not RelativeLayout.LayoutParams throws ClassCastException
            // here, which is logged; children already changed keep their changes.
            Log.d("", ex.toString());
        }
    }

    /**
     * Replaces the primary clip with a plain-text clip under a fixed label.
     */
    static void copyToClipBoard(String text) {
        tzUtils instance = tzUtils.getInstance();
        ClipboardManager clipboard = (ClipboardManager)instance.mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Only the first item of the clip is read. The method returns "" when there is no clip or when
     * that item has no text, for example a URI-only item.
     */
    static String pasteClipBoard() {
        tzUtils instance = tzUtils.getInstance();
        ClipboardManager clipboard = (ClipboardManager)instance.mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence ret = clip.getItemAt(0).getText();
        return ret == null ? "" : ret.toString();
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            tzUtils instance = tzUtils.getInstance();
            String pkName = instance.mainActive.getPackageName();
            PackageInfo packinfo = instance.mainActive.getPackageManager().getPackageInfo(pkName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later the long code is cast to int, which keeps only its low 32
                // bits, the part that versionCode alone would give.
                versionCode = (int) packinfo.getLongVersionCode();
            } else {
                versionCode = packinfo.versionCode;
            }
        } catch (Exception ex) {
            Log.e("", ex.getMessage());
        }
        return versionCode;
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a directory that
     * is not empty; subdirectories are emptied recursively.
     */
    private static void deleteDirectory(File directory) {
        File[] file = directory.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()){
                    if (file[i].exists()) {
                        file[i].delete();
                    }
                } else {
                    deleteDirectory(file[i]);
                }
            }
        }
        directory.delete();
    }

    /**
     * Clears the internal files directory but keeps jsb.sqlite, the local-storage database that
     * holds _lastVersion_, so the version record survives the wipe.
     */
    private static void removeCache() {
        File dir = tzUtils.getInstance().mainActive.getFilesDir();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()){
                if (files[i].exists() && !"jsb.sqlite".equals(files[i].getName())) {
                    files[i].delete();
                }
            } else {
                deleteDirectory(files[i]);
            }
        }
    }

    /**
     * Example: a stored "12" with a current version of 13 clears the cache and stores "13". A
     * stored "13" changes nothing. A missing value, as on first launch, also clears the cache. A
     * downgrade is left alone.
     */
    public static void checkVersion() {
        // Local storage is opened on jsb.sqlite with table "data" before reading, which is why
        // removeCache must spare that file.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        String lastVersion = Cocos2dxLocalStorage.getItem("_lastVersion_");
        int currentVersion = tzUtils.getVersionCode();
        if (lastVersion == null || lastVersion.equals("") || Integer.parseInt(lastVersion) < currentVersion) {
            tzUtils.removeCache();
            Cocos2dxLocalStorage.setItem("_lastVersion_", String.valueOf(currentVersion));
        }
    }

    /**
     * Before Android N the single deprecated locale is read; from N on the first entry of the
     * locale list is used. The result is that locale's country code, which may be empty.
     */
    static String getCountryCode() {
        tzUtils instance = tzUtils.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return instance.mainActive.getResources().getConfiguration().locale.getCountry();
        }
        return instance.mainActive.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /**
     * The path is relative to the internal files directory. The method returns false if that file
     * is missing or if anything throws, for example when a targeted package has no matching
     * activity; it returns true once the activity is started.
     */
    public static boolean shareText(String text, String title, String path, String packageName) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            tzUtils instance = tzUtils.getInstance();
            if (path.isEmpty() == false) {
                File immediatePath = new File(instance.mainActive.getFilesDir(), path);
                if (!immediatePath.exists()) {
                    return false;
                }
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = instance.mainActive.getPackageName();
                    // From Android N a content URI from FileProvider is used, with authority
                    // packageName + ".provider", which must match the provider declared for the
                    // app. The read-grant flag lets the receiving app open that URI.
                    uri = FileProvider.getUriForFile(instance.mainActive, authority + ".provider", immediatePath);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(immediatePath);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("text/plain");
            }
            // An empty packageName shows a chooser with the given title; otherwise the intent goes
            // straight to that package.
            if (packageName.isEmpty()) {
                instance.mainActive.startActivity(Intent.createChooser(shareIntent, title));
            } else {
                shareIntent.setPackage(packageName);
                instance.mainActive.startActivity(shareIntent);
            }
            return true;
        } catch (Exception ex) {
            Log.e("shareWhatsApp", ex.getMessage());
        }
        return false;
    }

    /**
     * A missing package makes getPackageInfo throw; the exception is swallowed, so absence and
     * lookup failure both return false, as do null and empty names.
     */
    public static boolean checkAppInstalled(String packagename) {
        if(packagename == null || "".equals(packagename)) return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = tzUtils.getInstance().mainActive.getPackageManager().getPackageInfo(packagename, 0);
        }catch (Exception ex){
        }
        return packageInfo != null;
    }

    /**
     * Returns "{}" when the attribution is not available yet or serialization fails. org.json
     * drops a key when put is given a null value, so null attribution fields are left out of the
     * JSON instead of appearing as null.
     */
    public static String getAttribution() {
        AdjustAttribution attribution = Adjust.getAttribution();
        if (null == attribution) {
            return "{}";
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("trackerToken", attribution.trackerToken);
            obj.put("trackerName", attribution.trackerName);
            obj.put("network", attribution.network);
            obj.put("campaign", attribution.campaign);
            obj.put("adgroup", attribution.adgroup);
            obj.put("creative", attribution.creative);
            obj.put("clickLabel", attribution.clickLabel);
            obj.put("adid", attribution.adid);
            return obj.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "{}";
    }

    /**
     * "logcat -d -v time" dumps the current log buffer with timestamps and exits. The output is
     * appended to logfile.txt in the Cocos writable path, and "logcat -c" then clears the buffer
     * so the next dump does not repeat the same lines.
     */
    public static void getLogFile() {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("logcat");
        commands.add("-d");
        commands.add("-v");
        commands.add("time");

        ArrayList<String> cleanCommands = new ArrayList<String>();
        cleanCommands.add("logcat");
        cleanCommands.add("-c");

        String LINE_SEP = System.getProperty("line.separator");
        try {
            Process logcatProc = Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
            String line = null;
            File file = new File(Cocos2dxHelper.getWritablePath() + "/logfile.txt");
            try (BufferedReader mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()));
                    FileOutputStream output = new FileOutputStream(file, true)) {
                while ((line = mReader.readLine()) != null) {
                    output.write(line.getBytes());
                    output.write(LINE_SEP.getBytes());
                }
                output.flush();
            }

            Runtime.getRuntime().exec(cleanCommands.toArray(new String[cleanCommands.size()]));
        } catch (Exception e) {
            Log.e("LogFail", e.toString());
        }
    }

    /**
     * Does nothing if logfile.txt does not exist yet. Otherwise it sends a multipart form with
     * three parts: the formatted current time as name, "dir/BRAND-MODEL" as path (for example
     * "user/err/brand-model"), and the file itself.
     */
    public static void postLogFile(String url, String dir) {
        File file = new File(Cocos2dxHelper.getWritablePath() + "/logfile.txt");
        if (!file.exists()) {
            return;
        }
        Log.d("LogFile", String.format("%d", file.length()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        String sendDir = String.format("%s/%s-%s", dir, android.os.Build.BRAND, android.os.Build.MODEL);
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain"), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", date)
                .addFormDataPart("path", sendDir)
                .addFormDataPart("file", "logfile.txt", fileBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", body.contentType().toString())
                .post(body)
                .build();

        // The write timeout is much longer than the connect timeout (600 s against 120 s), leaving
        // room to upload a large accumulated log.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread and only log the
        // result.
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException ie) {
                Log.e("PostFail", ie.toString());
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.d("PostRes", response.body().string());
            }
        });
    }

    /**
     * Cancelling only has an effect while the one-minute task is still pending; after it has run,
     * nothing is left to stop.
     */
    public static void stopPostLogFile() {
        Log.d("LogFile","stopPost");
        tzUtils.getInstance().mtimer.cancel();
    }

    /**
     * The advertising-ID call blocks and is rejected on the main thread; any failure, including an
     * unavailable Play services client, yields "".
     */
    public static String getGADInfo() {
        tzUtils instance = tzUtils.getInstance();
        String gaid = "";
        try {
            gaid = AdvertisingIdClient.getAdvertisingIdInfo(instance.mainActive).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaid;
    }

    /**
     * Uses the first non-null value from ANDROID_ID, then IMEI, then MAC address, and returns ""
     * if all three are null.
     */
    static String getDeviceId() {
        String uuid = "";
        tzUtils instance = tzUtils.getInstance();
        String android_id = Settings.System.getString(instance.mainActive.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id != null) {
            uuid = android_id;
        } else {
            String imei = instance.getIMEI();
            if (imei != null) {
                uuid = imei;
            } else {
                String mac = getMacAddress();
                if (mac != null) {
                    uuid = mac;
                }
            }
        }
        return uuid;
    }

    static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Below Android M the MAC comes from WifiManager; from M on it is read from the network
     * interfaces.
     */
    static String getMacAddress() {
        String macSerial = null;
        tzUtils instance = tzUtils.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macSerial = instance.getMacDefault();
        } else {
            macSerial = instance.getMacFromHardware();
        }
        return macSerial;
    }

    /**
     * If no MAC is reported while Wi-Fi is off, Wi-Fi is switched on and the address is read once
     * more; the result can still be null.
     */
    private String getMacDefault() {
        Log.d("macAdd", "default");
        String mac = null;
        WifiManager wifiManager = (WifiManager) mainActive.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            mac = wifiManager.getConnectionInfo().getMacAddress();
            if (mac == null && !wifiManager.isWifiEnabled()) {
                // Wi-Fi has to be on before the MAC address can be read
                wifiManager.setWifiEnabled(true);
                mac = wifiManager.getConnectionInfo().getMacAddress();
            }
        }
        Log.w("MacDefault", mac);
        return mac;
    }

    /**
     * Only wlan0 and eth0 are considered, and the first of them decides the result. A missing
     * hardware address gives "", no matching interface or a failed enumeration gives null.
     */
    private String getMacFromHardware() {
        Log.d("macAdd", "hardware");
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equals("wlan0") && !nif.getName().equals("eth0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a negative byte adds 256 first, so -1 prints as FF. The bytes {0x0A,
                    // 0x1B} build "0A:1B:", and the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                Log.w("mac hardware", res1.toString());
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From Android O getImei is used, and getDeviceId before that. A SecurityException, which is
     * thrown when phone-state permission is missing, yields null.
     */
    private String getIMEI() {
        Log.d("getimei", "");
        try {
            TelephonyManager telephonyManager = (TelephonyManager)mainActive.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return telephonyManager.getDeviceId();
            } else {
                return telephonyManager.getImei();
            }
        } catch (SecurityException ex) {}
        return null;
    }

    /**
     * Deletes the previous customLog.log in the app's external files directory and then starts
     * logcat with -f but no -d. That process keeps running and writes the log to the file, and no
     * reference to it is kept.
     */
    public static void storeLogFile() {
        try {
            String logPath = getInstance().mainActive.getExternalFilesDir(null).getAbsolutePath() + "/customLog.log";
            File file = new File(logPath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            
            ArrayList<String> commands = new ArrayList<String>();
            commands.add("logcat");
            commands.add("-v");
            commands.add("time");
            commands.add("-f");
            commands.add(logPath);
            Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
        } catch (Exception e) {
            Log.e("LogFail", e.toString());
        }
    }

    /**
     * Returns "" if the lookup throws, for example when init has not stored a Context yet.
     */
    public static String getPackageName() {
        try {
            tzUtils instance = tzUtils.getInstance();
            return instance.mainActive.getPackageName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Hides the splash on the UI thread; GONE removes it from layout, and the method does nothing
     * if showSplash never created it.
     */
    public static void hideSplash() {
        final tzUtils instance = tzUtils.getInstance();
        Cocos2dxActivity act = (Cocos2dxActivity)instance.mainActive;
        act.runOnUiThread(new Runnable() {
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Static so hideSplash can reach the overlay that showSplash created.
     */
    private static ImageView sSplashBgImageView = null;
    /**
     * Adds a full-screen ImageView stretched with FIT_XY on top of the existing content; it stays
     * visible until hideSplash is called.
     */
    private static void showSplash() {
        tzUtils instance = tzUtils.getInstance();
        {
            sSplashBgImageView = new ImageView(instance.mainActive);
            sSplashBgImageView.setImageResource(R.drawable.ic_splash);
            sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Activity act = (Activity)instance.mainActive;
            act.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        }
    }

    // google firebase
    private static String s_fcmToken = "";
    /**
     * The token arrives asynchronously; only a successful task stores it, and a failure is logged
     * with its exception.
     */
    private static void initFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull @NotNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.e("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                tzUtils.s_fcmToken = task.getResult();
                Log.e("FirebaseMessaging Token", tzUtils.s_fcmToken);
            }
        });
    }

    /**
     * Returns "" until the token request succeeds, and stays "" if it failed.
     */
    public static String fcmToken() {
        return s_fcmToken;
    }

    /**
     * The price is stored under CONTENT_TYPE, PRICE and VALUE, with the currency fixed to USD.
     * mFirebaseAnalytics is set only by init.
     */
    public static void logEvent(String eventName, String itemId, String itemName, float price) {
        Log.d("TAG=====logEvent:begin:", eventName + ":" + itemId + ":" + itemName + ":" + price);
        tzUtils instance = tzUtils.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putFloat(FirebaseAnalytics.Param.CONTENT_TYPE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putFloat(FirebaseAnalytics.Param.PRICE, price);
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, price);
        instance.mFirebaseAnalytics.logEvent(eventName, bundle);
        Log.d("TAG=====logEvent:finish:", eventName);
    }

    /**
     * Returns early when uid, event or host is null or empty. Otherwise it sends a GET with the
     * JSON {"_c_":"","_a_":"pushEvent","_p_":{uid,event,type}}, URL-encoded into the d parameter.
     */
    public static void httpFCM(String uid, String event, String host, String port, String type, Boolean sslTag) {
        if (uid == null || uid.isEmpty()) {
            return;
        }
        if (event == null || event.isEmpty()) {
            return;
        }
        if (host == null || host.isEmpty()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("_c_", "");
            params.put("_a_", "pushEvent");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uid", uid);
            jsonObj.put("event", event);
            jsonObj.put("type", type);
            params.put("_p_", jsonObj);

            String url = "";
            if (sslTag) {
                url += "https://";
            } else {
                url += "http://";
            }
            url += (host + ":" + port + "/rpc?t=&d=" + URLEncoder.encode(params.toString(), "utf-8"));
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).build();

            Request request = new Request.Builder().get().url(url).build();

            client.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException ie) {
                    Log.d("HTTP GET Fail:", ie.getMessage());
                }

                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("HTTP GET:", response.body().string());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * title, message, uid, event and server are read with getString and getJSONObject, which throw
     * when a key is missing, so a missing key ends in the catch block and no notification is
     * shown. The receipt is reported to the server as "reach" before the notification is built.
     */
    public static void notifyMessage(Context context, JSONObject msg){
        try {
            String title = msg.getString("title");
            String content = msg.getString("message");
            String uid = msg.getString("uid");
            String event = msg.getString("event");
            JSONObject serverObj = msg.getJSONObject("server");
            // optString returns "" for a missing key, so the emptiness check below is what detects
            // that there is no SSL endpoint; in that case plain host and port are required and
            // HTTP is used.
            String host = serverObj.optString("sslhost");
            String port = serverObj.optString("sslport");
            Boolean sslTag = true;
            if (host == null || host.isEmpty()) {
                host = serverObj.getString("host");
                port = serverObj.getString("port");
                sslTag = false;
            }
            tzUtils.httpFCM(uid, event, host, port, "reach", sslTag);


            Log.d("Package Test", "step-one");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The push details travel to AppActivity as extras so it can act on them when the user
            // taps the notification.
            Intent nextIntent = new Intent(context, AppActivity.class);
            nextIntent.putExtra("push_uid", uid);
            nextIntent.putExtra("push_event", event);
            nextIntent.putExtra("push_host", host);
            nextIntent.putExtra("push_port", port);
            nextIntent.putExtra("push_ssl", sslTag);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // With the fixed request code 7 and FLAG_UPDATE_CURRENT, a newer notification
                // replaces the extras of the earlier pending intent. FLAG_IMMUTABLE is required on
                // Android 12 and later.
                pendingIntent = PendingIntent.getActivity(context, 7, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 7, nextIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            // Create Notification
            String notiID = "1";
            // On Android O and later the builder's channel id must name an existing channel; the
            // channel with this id is created below before notify.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notiID);

            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            Drawable dr = pm.getApplicationIcon(ai);
            Bitmap appIcon;
            // A BitmapDrawable already holds a bitmap. Other drawables, such as adaptive icons,
            // are drawn onto a new ARGB bitmap of their intrinsic size.
            if (dr instanceof BitmapDrawable) {
                appIcon = ((BitmapDrawable)dr).getBitmap();
            }
            else {
                appIcon = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(appIcon);
                dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                dr.draw(canvas);
            }

            Log.d("Package Icon", String.format("%d", ai.icon));
            builder.setSmallIcon(R.drawable.noti).setLargeIcon(appIcon).setContentText(content)
                    .setContentTitle(title).setContentIntent(pendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX).setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not duplicate it, so running this
                // for every push is harmless; the package name is used as the channel's visible
                // name.
                NotificationChannel channel = new NotificationChannel(notiID, packageName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 1 makes each new push replace the notification shown before it.
            notificationManager.notify(1, builder.build());
        } catch (Exception ex) {
            Log.d("Package Test", "step-exception");
            ex.printStackTrace();
        }
    }
}
