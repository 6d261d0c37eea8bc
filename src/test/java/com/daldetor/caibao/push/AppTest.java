/*
 * Robolectric tests that drive the push receiver end to end. Each test broadcasts an intent
 * carrying an igexin-style bundle and idles the main looper so the receiver runs. It then checks
 * posted notifications, started services and activities, default SharedPreferences, the
 * SoundModule queue, and the ReactNativeJS log, where the stub ReactContext records events for
 * JavaScript. MPushReceiver.payloadData and SoundModule are reached statically, so setUp records
 * the list size and assertions count new entries from it.
 */
package com.daldetor.caibao.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MyApp;
import com.daldetor.caibao.R;
import com.igexin.sdk.PushConsts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Gives each test a fresh folder for the empty sound files registered with ShadowMediaPlayer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MyApp app;
    private SharedPreferences preferences;
    /**
     * Base count for payloadData, which may already hold entries from earlier pushes.
     */
    private int entries;

    @Before
    public void setUp() {
        // Robolectric has already run MyApp.onCreate, so ins() is set; start() checks that it is
        // the runtime application.
        app = MyApp.ins();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        entries = MPushReceiver.payloadData.size();
    }

    private void push(Bundle bundle) {
        app.sendBroadcast(new Intent("com.igexin.sdk.action.placeholder").putExtras(bundle));
        // Broadcasts are delivered on the main looper, so idling it lets the receiver finish
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle action(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", code);
        return bundle;
    }

    /**
     * Sends a payload message and checks that, valid or not, it is acknowledged by a feedback
     * service start echoing taskid and messageid. Only the last started service is read, since
     * other services were started before.
     */
    private void pushPayload(String payload) throws Exception {
        Bundle bundle = action(PushConsts.GET_MSG_DATA);
        bundle.putByteArray("payload", payload.getBytes("UTF-8"));
        bundle.putString("taskid", "task1");
        bundle.putString("messageid", "message1");
        push(bundle);
        List<Intent> services = shadowOf(app).getAllStartedServices();
        Bundle receipt = services.get(services.size() - 1).getBundleExtra("bundle");
        assertEquals("sendFeedbackMessage", receipt.getString("action"));
        assertEquals("task1", receipt.getString("taskid"));
        assertEquals("message1", receipt.getString("messageid"));
    }

    private String sound(String name, int millis) throws Exception {
        File file = folder.newFile(name);
        // The second argument is the preparation delay and the first is the length, so playback
        // ends once the looper advances that many milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file.getPath();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification pushMessage() throws Exception {
        // paySound names the registered 100 ms file, so the receiver has a real sound to queue.
        pushPayload("{\"title\":\"收款通知\",\"body\":\"到账 8.80 元\",\"localOrderNo\":\"A100\",\"paySound\":\""
                + sound("pay.mp3", 100) + "\"}");
        return notifications().get(0);
    }

    @Test
    public void start() {
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The first service MyApp.onCreate starts is the igexin initialize request.
        assertEquals("com.igexin.action.initialize", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertFalse(Robolectric.setupActivity(MainActivity.class).isFinishing());
    }

    @Test
    public void pushMessagePostsNotificationAndQueuesSound() throws Exception {
        Notification notification = pushMessage();
        assertEquals(entries + 1, MPushReceiver.payloadData.size());
        assertEquals("A100", MPushReceiver.payloadData.get(entries).getRetMap().get("localOrderNo"));
        assertEquals("收款通知", shadowOf(notification).getContentTitle());
        assertEquals("到账 8.80 元", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.ic_launcher, notification.icon);
        // Pattern in milliseconds: wait 300, vibrate 100, pause 300, vibrate 100.
        assertArrayEquals(new long[]{300, 100, 300, 100}, notification.vibrate);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(SoundModule.ins()._soundToPlay.get(0).endsWith("pay.mp3"));
        // The 100 ms sound has finished after 100 ms of looper time, leaving the player idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(SoundModule.ins()._isPlaying);
    }

    @Test
    public void tapOpensMainActivityWithExtras() throws Exception {
        pushMessage().contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(MPushReceiver.PAY_SOUND).endsWith("pay.mp3"));
        assertEquals("A100", started.getStringExtra(MPushReceiver.LOCAL_ORDER_NO));
        // The id in the intent must equal the one stored in NEn with the payload, linking the tap
        // back to its notification.
        assertEquals(MPushReceiver.payloadData.get(entries).getId(), started.getIntExtra(MPushReceiver.NOTIFICATION_ID, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void payloadThatIsNotAMapGetsOnlyItsReceipt() throws Exception {
        // Invalid JSON, empty text and the JSON literal null give no map, so nothing is stored,
        // notified or played, though each still gets its receipt.
        for (String payload : new String[]{"not json", "", "null"}) {
            pushPayload(payload);
        }
        assertEquals(entries, MPushReceiver.payloadData.size());
        assertTrue(notifications().isEmpty());
        assertTrue(SoundModule.ins()._soundToPlay.isEmpty());
    }

    @Test
    public void soundQueuePlaysInTurnAndSkipsMissing() throws Exception {
        String a = sound("a.mp3", 100);
        String b = sound("b.mp3", 200);
        // Comma-separated paths are split and queued in order. missing is queued too, though it
        // has no registered media, and the first path starts playing at once.
        SoundModule.ins().addSoundToPlay(a + ",missing," + b);
        assertEquals(Arrays.asList(a, "missing", b), SoundModule.ins()._soundToPlay);
        assertTrue(SoundModule.ins().playerPool.get(a).isPlaying());
        // After a's 100 ms, a is removed and missing is dropped without playing, so only b remains
        // and plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(b), SoundModule.ins()._soundToPlay);
        assertTrue(SoundModule.ins().playerPool.get(b).isPlaying());
        // b lasts 200 ms, after which the queue is empty and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(SoundModule.ins()._soundToPlay.isEmpty());
        assertFalse(SoundModule.ins()._isPlaying);
    }

    @Test
    public void clientIdIsSentToJsWhenNewAndStored() {
        // Starting the activity creates the React context, so sendEvent logs to ReactNativeJS.
        Robolectric.setupActivity(MainActivity.class);
        // cid1 twice, then cid2: each id is stored, but the test expects only a changed one to be
        // sent, so two log lines.
        for (String cid : new String[]{"cid1", "cid1", "cid2"}) {
            Bundle bundle = action(PushConsts.GET_CLIENTID);
            bundle.putString("clientid", cid);
            push(bundle);
            assertEquals(cid, preferences.getString("PF_CLIENTID", null));
        }
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("ReactNativeJS");
        assertEquals(2, sent.size());
        // The map prints in insertion order, so type precedes clientId.
        assertEquals("RCTDeviceEventEmitter.emit[notification, {type=1001, clientId=cid1}]", sent.get(0).msg);
        assertTrue(sent.get(1).msg.endsWith("clientId=cid2}]"));
    }

    @Test
    public void clientIdWithoutReactContextIsOnlyStored() {
        Bundle bundle = action(PushConsts.GET_CLIENTID);
        bundle.putString("clientid", "cid1");
        // No activity has started, so there is no React context and only storage happens.
        push(bundle);
        assertEquals("cid1", preferences.getString("PF_CLIENTID", null));
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").isEmpty());
    }

    @Test
    public void onlineStateIsStoredAndOtherActionsIgnored() {
        Bundle bundle = action(PushConsts.GET_SDKONLINESTATE);
        bundle.putBoolean("onlineState", true);
        push(bundle);
        assertTrue(preferences.getBoolean("PF_PUSH_ONLINESTATE", false));
        bundle.putBoolean("onlineState", false);
        push(bundle);
        assertFalse(preferences.getBoolean("PF_PUSH_ONLINESTATE", true));
        push(action(10003));
        // Preferences start empty in each test, so a size of 1 means action 10003 wrote nothing.
        assertEquals(1, preferences.getAll().size());
        assertEquals(entries, MPushReceiver.payloadData.size());
    }
}
