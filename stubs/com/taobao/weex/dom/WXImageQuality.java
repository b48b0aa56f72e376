// Stand-in for the Weex SDK image quality.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL
}
