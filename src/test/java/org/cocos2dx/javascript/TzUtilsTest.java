/*
 * Exercises tzUtils' static helpers against a started AppActivity: edit box layout, clipboard,
 * device facts, version checks that clear stored files, sharing, attribution, log capture and
 * upload, logging, push notifications and the messaging token. Each test gets a fresh temporary
 * uploads folder and a standin.StandInServer created with port 0, whose printed lines are gathered
 * in printed; stop shuts the server after each test. Tests that wait on files or requests use
 * TestApp.await, which runs the main looper with its clock moved on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TzUtilsTest {
    /**
     * PrintStream with autoflush on feeds this, so printed request lines can be read as soon as
     * they are written.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private File uploads;
    private standin.StandInServer server;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = new standin.StandInServer(0, uploads, new PrintStream(printed, true));
        activity = TestApp.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fails with the file's path as message if the file has not appeared once TestApp.await gives
     * up.
     */
    private static void await(File file) throws InterruptedException {
        assertTrue(file.getPath(), TestApp.await(file::exists));
    }

    @Test
    public void editBoxIsAdjustedAndAligned() {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RelativeLayout editLayout = (RelativeLayout) frame.getChildAt(0);
        // rules is read once yet checked after each setEditBoxAdjust, so those calls must change
        // this same LayoutParams object rather than set a new one.
        int[] rules = ((RelativeLayout.LayoutParams) editLayout.getChildAt(0).getLayoutParams()).getRules();

        tzUtils.setEditBoxAdjust(true);
        // Masking with SOFT_INPUT_MASK_ADJUST keeps only the adjust bits of softInputMode.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // Adjust on pins the edit box to the parent's bottom and off pins it to the top, each
        // clearing the other rule.
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && rules[RelativeLayout.ALIGN_PARENT_TOP] == 0);
        tzUtils.setEditBoxAdjust(false);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, activity.getWindow().getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] == 0);

        tzUtils.showEditText(false);
        assertEquals(0, editLayout.getLayoutParams().height);
        tzUtils.showEditText(true);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, editLayout.getLayoutParams().height);
    }

    @Test
    public void clipboardCopyAndPaste() {
        // An empty clipboard pastes as an empty string, not null.
        assertEquals("", tzUtils.pasteClipBoard());
        tzUtils.copyToClipBoard("invite-code 42");
        assertEquals("invite-code 42", tzUtils.pasteClipBoard());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding only a URI, with no text, also pastes as empty.
        clipboard.setPrimaryClip(ClipData.newRawUri("shot", Uri.parse("content://media/shot.png")));
        assertEquals("", tzUtils.pasteClipBoard());
    }

    @Test
    public void deviceFacts() {
        assertEquals("com.belledex.mafiaaffairs", tzUtils.getPackageName());
        assertEquals("US", tzUtils.getCountryCode());
        assertEquals(Build.MODEL, tzUtils.getDeviceModel());
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        assertEquals("dev-1", tzUtils.getDeviceId());
        String adId = tzUtils.getGADInfo();
        assertFalse(adId.isEmpty());
        // The advertising id must be non-empty and the same on a second call.
        assertEquals(adId, tzUtils.getGADInfo());
        assertTrue(tzUtils.checkAppInstalled("com.belledex.mafiaaffairs"));
        assertFalse(tzUtils.checkAppInstalled("no.such.app"));
        assertFalse(tzUtils.checkAppInstalled(""));
    }

    @Test
    public void checkVersionClearsFilesButJsbSqliteOnANewerVersion() throws Exception {
        File kept = new File(activity.getFilesDir(), "old.bundle");
        Files.write(kept.toPath(), new byte[]{1});
        tzUtils.checkVersion();
        assertTrue(kept.exists());

        // A stored version 240, below the expected 241, makes the next check clear the files
        // folder except jsb.sqlite and store 241.
        Cocos2dxLocalStorage.setItem("_lastVersion_", "240");
        tzUtils.checkVersion();
        assertFalse(kept.exists());
        assertTrue(new File(activity.getFilesDir(), "jsb.sqlite").exists());
        assertEquals("241", Cocos2dxLocalStorage.getItem("_lastVersion_"));
    }

    @Test
    public void shareTextWithAndWithoutAFile() throws Exception {
        // With empty file name and package, a plain text share is sent inside a chooser whose
        // EXTRA_INTENT carries the text.
        assertTrue(tzUtils.shareText("come play", "Share", "", ""));
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("come play", text.getStringExtra(Intent.EXTRA_TEXT));

        // With a file name, sharing returns false until that file exists in the files folder, then
        // targets the named package through the app's file provider.
        assertFalse(tzUtils.shareText("look", "Share", "shot.png", "com.whatsapp"));
        Files.write(new File(activity.getFilesDir(), "shot.png").toPath(), new byte[]{1});
        assertTrue(tzUtils.shareText("look", "Share", "shot.png", "com.whatsapp"));
        Intent image = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", image.getPackage());
        assertEquals("image/*", image.getType());
        assertEquals("com.belledex.mafiaaffairs.provider",
                ((android.net.Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void attributionWithAndWithoutOne() throws Exception {
        assertEquals("{}", tzUtils.getAttribution());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.adid = "ad-1";
        Adjust.setAttribution(attribution);
        try {
            JSONObject json = new JSONObject(tzUtils.getAttribution());
            assertEquals("Organic", json.getString("network"));
            assertEquals("ad-1", json.getString("adid"));
        } finally {
            // The attribution is set through a static call, so it is cleared in finally even when
            // an assertion fails.
            Adjust.setAttribution(null);
        }
    }

    @Test
    public void logsAreCapturedAndPosted() throws Exception {
        // customLog.log is expected to appear on its own after launch; getLogFile must then leave
        // a non-empty logfile.txt in the writable path.
        await(new File(activity.getExternalFilesDir(null), "customLog.log"));
        tzUtils.getLogFile();
        File log = new File(Cocos2dxHelper.getWritablePath(), "logfile.txt");
        assertTrue(log.length() > 0);

        tzUtils.postLogFile(server.url("/upload"), "user/err");
        // The upload is expected under uploads, in user/err, then a BRAND-MODEL folder, with the
        // same text as the local log.
        File uploaded = new File(uploads, "user/err/" + Build.BRAND + "-" + Build.MODEL + "/logfile.txt");
        await(uploaded);
        assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void logsHandOnToTheLogAndToAnalytics() {
        // Level 1 is expected to log at ERROR under the NativeLog tag.
        tzUtils.nativeLog("script failed", 1);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("NativeLog").get(0).type);

        tzUtils.logEvent("purchase", "gem_pack", "Gems", 1.5f);
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.startsWith("purchase "));
        // Parameters appear sorted by key, with currency USD added and both price and value 1.5.
        assertTrue(logged, logged.contains("currency=USD item_id=gem_pack item_name=Gems price=1.5 value=1.5"));
    }

    @Test
    public void notifyMessageReachesRpcAndPostsANotificationThatOpensTheApp() throws Exception {
        // The greedy pattern strips everything up to the last colon of the base URL, leaving the
        // port.
        String port = server.url("").replaceAll(".*:", "");
        tzUtils.notifyMessage(activity, new JSONObject().put("title", "Raid").put("message", "Your crew is back")
                .put("uid", "u7").put("event", "raid_done").put("server", new JSONObject()
                        .put("host", "127.0.0.1").put("port", port)));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Raid", shadowOf(notification).getContentTitle().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("u7", opens.getStringExtra("push_uid"));

        // The request may arrive after notifyMessage returns, so the test waits for the server to
        // print it.
        TestApp.await(() -> printed.toString().contains("GET /rpc"));
        assertTrue(printed.toString(), printed.toString().contains(
                "GET /rpc {\"_c_\":\"\",\"_a_\":\"pushEvent\",\"_p_\":{\"uid\":\"u7\",\"event\":\"raid_done\",\"type\":\"reach\"}}"));
    }

    @Test
    public void fcmTokenAfterInit() {
        TestApp.idle();
        // Task.getResult is read directly, so the token task must already be complete here.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertFalse(token.isEmpty());
        assertEquals(token, tzUtils.fcmToken());
    }
}
