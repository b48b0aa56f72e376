// Stand-in for the Weex SDK BindingX plugin: registration only, it binds no gestures or animations.
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {
    public static boolean registered;

    public static void register() {
        registered = true;
    }
}
