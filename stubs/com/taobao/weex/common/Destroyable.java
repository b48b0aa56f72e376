// Stand-in for the Weex SDK destroy hook of a module.
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
