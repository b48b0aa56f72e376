// Stand-in for the Weex SDK callback into a page's JavaScript function.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
