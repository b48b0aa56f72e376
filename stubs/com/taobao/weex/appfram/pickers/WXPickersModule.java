// Stand-in for the Weex SDK pickers module: shows no picker.
package com.taobao.weex.appfram.pickers;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXPickersModule extends WXModule {
    @JSMethod
    public void pick(Map<String, Object> options, JSCallback callback) {
    }
}
