// Stand-in for the Weex SDK drawable size request.
package com.taobao.weex.adapter;

public class DrawableStrategy {
    public int width;
    public int height;
}
