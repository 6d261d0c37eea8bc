/*
 * Receives push SDK broadcasts and branches on the bundle's integer "action". A pass-through
 * message is acknowledged to the SDK, parsed from JSON into a string map, appended to the static
 * payloadData list, shown as a system notification and, if it carries a paySound value, queued on
 * the SoundModule singleton. A client id is sent to the JavaScript side as a "notification" event
 * of type 1001 and cached in preferences, so an unchanged id is not sent again. The SDK's online
 * flag is stored in preferences.
 */
package com.daldetor.caibao.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.caibao.tools.PreferenceUtil;
import com.caibao.tools.mode.NEn;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MyApp;
import com.daldetor.caibao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的推送接收器
 */

public class MPushReceiver extends BroadcastReceiver {

    /**
     * Used only as an intent extra key, holding the notification id given to MainActivity.
     */
    public static final String NOTIFICATION_ID = "Notification_Id";
    /**
     * Read as a payload map key and reused as the intent extra key for the same value.
     */
    public static final String LOCAL_ORDER_NO="localOrderNo";
    public static final String PAY_SOUND="paySound";

    /**
     * Static, so shared by every receiver instance; each parsed payload is appended in arrival
     * order.
     */
    public static ArrayList<NEn> payloadData =new ArrayList<NEn>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("hxk", "------------push");
        // Action codes not listed below fall to default and are ignored.
        switch (bundle.getInt("action")) {

            case PushConsts.GET_MSG_DATA:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                //第三方回执调用接口

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                Log.e("hxk","bundle------------:"+bundle);
                // The receipt is reported before the payload is examined, so it is sent even when
                // the payload is null or later fails to parse.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, PushConsts.MIN_FEEDBACK_ACTION);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));


                Log.e("hxk", "------------");
                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Log.e("hxk", "------------data:" + data);
                    Map<String, String> retMap = null;
                    try {
                        // Only a flat JSON object of string-convertible values fits this map type;
                        // malformed JSON or a nested object throws, and the catch leaves the
                        // switch without a notification.
                        retMap = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // An empty or "null" payload parses to no map and is dropped the same way.
                    if (retMap == null) {
                        break;
                    }
                    // Keeps only the low 32 bits of the millisecond clock, e.g. 4294967297 ms
                    // becomes 1; two payloads in the same millisecond get the same id, so the
                    // second notification replaces the first.
                    int id = (int) System.currentTimeMillis();
                    NEn en = new NEn(id, retMap);
                    payloadData.add(en);
                    notification(en);

                    // The value may list several comma-separated sound names; they are queued
                    // after the notification is posted.
                    if (retMap.get(PAY_SOUND) != null) {
                        SoundModule.ins().addSoundToPlay(retMap.get(PAY_SOUND));
                    }


                }
                break;

            case PushConsts.GET_CLIENTID:
                String cid = bundle.getString("clientid");
                Log.d("hxk", "cid-----------------------------"+cid);
                // A null id always passes this check, so it is sent and stored each time.
                if (cid==null||!cid.equals(PreferenceUtil.getInstance().getStringPreference("PF_CLIENTID"))) {
                    try {
                        WritableMap map = new WritableNativeMap();
                        map.putInt("type", 1001);
                        map.putString("clientId", cid);
                        // Only ExceptionInInitializerError is caught here; the id is stored below
                        // whether or not the event was sent.
                        MyApp.ins().sendEvent("notification", map);
                    } catch (ExceptionInInitializerError e) {
                        e.printStackTrace();
                    }
                    PreferenceUtil.getInstance().setStringPreference("PF_CLIENTID", cid);
                }
                break;
            /**
             * 在线状态
             */
            case PushConsts.GET_SDKONLINESTATE:
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                // Overwritten on every state broadcast, so preferences hold the latest reported
                // value.
                PreferenceUtil.getInstance().setBooleanPreference("PF_PUSH_ONLINESTATE", online);
                break;

            default:
                break;
        }
    }

    private void notification(NEn en) {
        Map<String, String> retMap = en.getRetMap();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.ins());
        // Falls back to the launcher mipmap when application info is unavailable; the same
        // resource serves as small and large icon.
        if (MyApp.ins().getMApplicationInfo() != null) {
            int icon = MyApp.ins().getMApplicationInfo().icon;
            builder.setSmallIcon(icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(MyApp.ins().getResources(), icon));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(MyApp.ins().getResources(), R.mipmap.ic_launcher));
        }
        builder.setContentTitle(retMap.get("title"));
        builder.setContentText(retMap.get("body"));
        // Only the default sound is taken from the system; vibration is set explicitly below.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // Read by Android as off/on pairs: wait 300 ms, vibrate 100 ms, pause 300 ms, vibrate 100
        // ms.
        long[] pattern = new long[]{300, 100, 300, 100};
        builder.setVibrate(pattern);
        builder.setAutoCancel(true);
        // These extras reach MainActivity when the user taps the notification.
        Intent intent = new Intent(MyApp.ins(), MainActivity.class);
        intent.putExtra(PAY_SOUND,retMap.get(PAY_SOUND));
        intent.putExtra(LOCAL_ORDER_NO,retMap.get(LOCAL_ORDER_NO));
        intent.putExtra(NOTIFICATION_ID,en.getId());
        // one request code per notification so each keeps its own extras
        final PendingIntent pIntent = PendingIntent.getActivity(MyApp.ins(), en.getId(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) MyApp.ins().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already shown replaces that notification instead of adding one.
        notificationManager.notify(en.getId(), builder.build());

    }

}
