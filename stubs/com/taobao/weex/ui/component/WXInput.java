// Stand-in for the Weex SDK input component: a plain edit text holding the value.
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXEditText;

public class WXInput extends WXComponent {
    public WXInput(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected WXEditText initComponentHostView(Context context) {
        return new WXEditText(context);
    }

    @Override
    public WXEditText getHostView() {
        return (WXEditText) super.getHostView();
    }

    /**
     * Only the "value" prop is bound in this stub; the Weex input also handles props such as
     * placeholder, type and maxlength.
     */
    @WXComponentProp(name = "value")
    public void setValue(String value) {
        getHostView().setText(value);
    }
}
