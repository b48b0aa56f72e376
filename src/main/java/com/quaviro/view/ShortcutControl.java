/*
 * Publishes the app's dynamic launcher shortcuts and sends a launch from one of them on to the
 * engine layer. setupShortcuts fills the shared static params list with two entries when the list
 * is empty. It turns each entry into a ShortcutInfo whose Intent targets MainActivity, with action
 * LINK_SHORTCUTS_ACTION and the entry's msg and actionParams as extras. handlerIntentMsg reads
 * those extras back from a launching Intent. When msg is "LinkShortcuts", it hands actionParams to
 * the Flutter method "launchLinkService" on the "link" channel, from a background thread.
 */
package com.quaviro.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.quaviro.app.activity.MainActivity;
import com.quaviro.nativeplugin.EnginePlugin;
import com.quaviro.nativeplugin.FlutterChannelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yuwa.life.app.R;

public class ShortcutControl {
    public ShortcutControl() {
    }

    /**
     * Static and shared by every caller; setupShortcuts fills it only while it is empty, so
     * repeated calls do not add the same two entries again.
     */
    static public List<LinkShortcuts> params = new ArrayList<>();                   // 待注册快速启动集合
    static public String LINK_SHORTCUTS_ACTION = "LINK_SHORTCUTS_ACTION";          // 快速启动通信标识

    /*
     *  设置快速启动参数：发起聊天、扫一扫
     */
    private static void initShortcutsParams() {
        LinkShortcuts param1 = new LinkShortcuts();
        param1.setMsg("LinkShortcuts");
        param1.setShortcutId("Shortcuts1");
        param1.setShortLabel("发起聊天");
        param1.setLongLabel("发起聊天");
        param1.setActionParams("[StartChat]");
        param1.setIcon(R.drawable.qr_code_scanning);

        LinkShortcuts param2 = new LinkShortcuts();
        param2.setMsg("LinkShortcuts");
        param2.setShortcutId("Shortcuts2");
        param2.setShortLabel("扫一扫");
        param2.setLongLabel("扫一扫");
        param2.setActionParams("[OpenBuiltIn]\nkey=ScanCode");
        param2.setIcon(R.drawable.qr_code_scanning);

        params.add(param1);
        params.add(param2);
    }

    /*
     *  开启快捷访问入口
     */
    public static void setupShortcuts(Context context) {
        // The ShortcutManager API needs API level 25 (N_MR1); on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (params.size() <= 0) {
                initShortcutsParams();
            }

            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();

            for (int i = 0; i < params.size(); i++) {
                // This local named params hides the static list, so the list itself is reached
                // through ShortcutControl.params.
                LinkShortcuts params = ShortcutControl.params.get(i);
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction(LINK_SHORTCUTS_ACTION);
                // These two extras are what handlerIntentMsg reads back when the shortcut starts
                // MainActivity.
                intent.putExtra("msg", params.getMsg());
                intent.putExtra("actionParams", params.getActionParams());
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, params.getShortcutId())
                        .setShortLabel(params.getShortLabel())
                        .setLongLabel(params.getLongLabel())
                        .setIcon(Icon.createWithResource(context, params.getIcon()))
                        .setIntent(intent)
                        .build();
                shortcutInfoList.add(shortcutInfo);
            }

            // Replaces the whole set of previously published dynamic shortcuts with this list,
            // keyed by shortcut id.
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
    }

    /*
     *  启动参数处理，如果msg == LinkShortcuts 在新线程中确保引擎就绪，并传递事件参数给引擎层
     */
    public static void handlerIntentMsg(Intent intent) {
        String msg = intent.getStringExtra("msg");

        // An Intent with no msg extra, or with any other value, is ignored.
        if (msg != null && msg.equals("LinkShortcuts")) {
            final String actionParams = intent.getStringExtra("actionParams");
            // The engine call runs on a new thread; ensureReady is called first so the engine is
            // ready before the channel method is invoked.
            new Thread() {
                @Override
                public void run() {
                    EnginePlugin.ensureReady();

                    final HashMap<String, String> msgMap = new HashMap<>();
                    msgMap.put("actionParams", actionParams);

                    FlutterChannelUtil.invokeFlutterMethod("link", "launchLinkService", msgMap);
                }
            }.start();
        }
    }
}
