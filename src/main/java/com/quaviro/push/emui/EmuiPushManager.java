/*
 * Holds a configuration entry point for this vendor whose setting method does nothing.
 */
package com.quaviro.push.emui;

/**
 * 华为推送：本包未集成华为推送SDK，仅保留配置入口(PushManagerFactory不会选它)
 */
public class EmuiPushManager {

    public static void setting() {

    }
}
