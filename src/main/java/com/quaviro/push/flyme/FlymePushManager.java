/*
 * Holds a configuration entry point for this vendor whose setting method accepts an id and key and
 * ignores both.
 */
package com.quaviro.push.flyme;

/**
 * 魅族推送：本包未集成魅族推送SDK，配置不被使用(PushManagerFactory不会选它)
 */
public class FlymePushManager {

    public static void setting(String appId, String appKey) {

    }
}
