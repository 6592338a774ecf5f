/*
 * Robolectric tests of the event path from SDKWrapper to the server. Each test starts a server
 * whose request log goes to printed, launches AppActivity so the SDKs are set up, and points
 * pushes at /report/log. The tests then check what the server received, which rows are left in the
 * event table, and what the tag logged.
 */
package com.dt.client.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.utils.DTMD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.TestApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DTEventTest {
    /**
     * The server prints each request here; reports() and the content checks read it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private standin.StandInServer server;
    private ActivityController<AppActivity> app;

    @Before
    public void start() throws Exception {
        server = new standin.StandInServer(0, Files.createTempDirectory("uploads").toFile(), new PrintStream(printed, true));
        // setup runs onCreate, which initialises tzUtils and every SDK before a test starts.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        setPushUrl("/report/log");
    }

    @After
    public void stop() {
        // Ends the activity, then stops the manager's push scheduling, then the server.
        app.pause().stop().destroy();
        DTEventManager.getInstance().cancelEventPush();
        server.stop();
    }

    private void setPushUrl(String path) {
        new DTEventManager.Builder(app.get().getApplication()).setPushUrl(server.url(path));
    }

    // TestApp.await moves the clock on, so the push and delete threads' delayed messages run.
    private static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(TestApp.await(done));
    }

    private int reports() {
        // Splitting with -1 keeps trailing empty pieces, so k matches give k+1 pieces even at the
        // end of the text: "xPOST /report/log" splits into "x" and "", which counts as one report.
        return printed.toString().split("POST /report/log", -1).length - 1;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DTConstant.TAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static int stored() {
        // Counts the stored rows, up to 100.
        return DTDBHelper.getEventListByLimit(100).size();
    }

    @Test
    public void trackedEventReachesTheServer() throws Exception {
        // The user id set here feeds the sign and session checks below.
        SDKWrapper.setUserId("42");
        SDKWrapper.trackEvent2("shop", "buy", "gem", 5, "{\"lvl\":3}");
        await(() -> reports() == 1);

        String report = printed.toString();
        assertTrue(report, report.contains("\"category\":\"shop\",\"event\":\"buy\""));
        assertTrue(report, report.contains("\"label\":\"gem\""));
        assertTrue(report, report.contains("\"value\":5,\"properties\":{\"lvl\":\"3\"}"));
        // The sign is the MD5 of the user id followed by a fixed string.
        assertTrue(report, report.contains("\"sign\":\"" + DTMD5Utils.MD5("42com.belledex.mafiaaffairs2") + "\""));
        // The session id hashes the user id, device id and init time together.
        String session = DTMD5Utils.MD5("42" + DTConstant.deviceId + DTConstant.initTime);
        assertTrue(report, report.contains("\"sessionid\":\"" + session + "\""));
        // Waits for the request to finish, so the table is checked only after the successful push.
        await(() -> !DTNetHelper.isRequesting());
        assertEquals(0, stored());

        // A batch with nothing to send leaves the next event free to go out at once.
        DTNetHelper.create(null, null).sendEvent(new ArrayList<DTEventBean>());
        // This event goes out at once, as a second report, and leaves nothing stored.
        SDKWrapper.trackEvent("next", "a", "x");
        await(() -> reports() == 2);
        assertEquals(0, stored());
    }

    @Test
    public void batchesWaitForThePushInFlightSoNoEventIsSentTwice() throws Exception {
        // Twelve events in a burst.
        for (int i = 0; i < 12; i++) {
            SDKWrapper.trackEvent("burst", "e" + i, "x");
        }
        // The clock moves without the main looper, so the first event's answer is not yet heard
        // while the other eleven are stored and ask for batch pushes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < 100 && stored() < 11; i++) {
            Thread.sleep(50);
        }
        assertEquals(11, stored());
        // The batch pushes run before the first answer is heard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Gives the background threads real time to run those batch pushes.
        Thread.sleep(1000);

        // A push after the first answer. One row left and two reports in all show that no event
        // went out twice.
        DTEventManager.pushEvent();
        await(() -> stored() == 1);
        assertEquals(2, reports());
    }

    @Test
    public void unsentEventsAreStoredAndABatchSendsTheLeadingSession() throws Exception {
        // The bad path makes both pushes fail, so both events stay stored.
        setPushUrl("/no/such/path");
        SDKWrapper.setUserId("1");
        SDKWrapper.trackEvent("first", "a", "x");
        await(() -> stored() == 1);
        SDKWrapper.setUserId("2");
        SDKWrapper.trackEvent1("second", "b", "y", 7);
        await(() -> stored() == 2);

        setPushUrl("/report/log");
        DTEventManager.pushEvent();
        await(() -> reports() == 1);
        assertTrue(printed.toString().contains("\"category\":\"first\""));
        // The batch holds only the first user's event.
        assertFalse(printed.toString().contains("\"category\":\"second\""));

        // The success deletes only the sent row, so user 2's event remains.
        await(() -> stored() == 1);
        List<DTEventBean> left = DTDBHelper.getEventListByLimit(100);
        assertEquals(2, left.get(0).getUserid());
        assertTrue(left.get(0).getData().contains("\"category\":\"second\""));
    }

    @Test
    public void leavingPushesAndReturningAfterAFailedPushPushesAgain() throws Exception {
        setPushUrl("/no/such/path");
        SDKWrapper.trackEvent("stored", "a", "x");
        await(() -> stored() == 1);
        // Leaving the app pushes the stored event, which fails at the bad path with error 0.
        app.pause().stop();
        await(() -> logged(" onPushError 0"));

        setPushUrl("/report/log");
        // Coming back pushes again, now to the right path, and the success empties the table.
        app.start().resume();
        await(() -> reports() == 1);
        assertTrue(printed.toString().contains("\"category\":\"stored\""));
        await(() -> stored() == 0);
    }

    @Test
    public void noEventIsSentAfterDestroy() throws Exception {
        // After destroy, DTEvent drops every event.
        DTEventManager.getInstance().destoryEventService();
        SDKWrapper.trackEvent("late", "a", "x");
        // Idles the main looper and sleeps for about two seconds in total, so any push or store
        // would have happened before the checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(0, reports());
        assertEquals(0, stored());
    }
}
