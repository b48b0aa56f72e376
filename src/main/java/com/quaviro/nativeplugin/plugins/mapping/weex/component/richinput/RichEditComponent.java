/*
 * Extends Weex's input component so that its value is shown as rich text. setValue parses the
 * attribute string through RichTextNode into a Spannable and sets it on the host view. The host
 * view is a RichEditView that holds a weak back reference to this component, which lets the view
 * call readyToRender once its text layout is set. Creator builds the component with the instance's
 * id and non-lazy loading, and the nested measurement class produces the same parsed spans for
 * text sizing.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.component.richinput;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.layout.measurefunc.TextContentBoxMeasurement;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.richtext.node.RichTextNode;

import java.lang.reflect.InvocationTargetException;

@Component(lazyload = false)
public class RichEditComponent extends WXInput {
    /**
     * Both constructors call initialize after the superclass constructor. A subclass override of
     * initialize therefore runs before that subclass's own field initializers.
     */
    public RichEditComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, lazy, basicComponentData);
        initialize();
    }

    public RichEditComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
        initialize();
    }

    /**
     * Create a view which will be finally added to view tree.
     */
    @Override
    protected RichEditView initComponentHostView(Context context) {
        RichEditView richEditView = new RichEditView(context) {
            @Override
            public void setText(CharSequence text, TextView.BufferType type) {
                super.setText(text, type);
            }
        };
        richEditView.holdComponent(this);
        return richEditView;
    }

    /**
     * The cast holds because initComponentHostView returns a RichEditView.
     */
    protected RichEditView getHostViewAs(){
        return (RichEditView) getHostView();
    }

    @WXComponentProp(name = "value")
    @Override
    public void setValue(String value) {
        // Parsing uses the instance's UI context, its instance id and this component's ref. The
        // parsed text replaces the whole content of the field, including anything the user typed.
        Spannable text = RichTextNode.parse(getInstance().getUIContext(),getInstanceId(), getRef(),value);
        getHostView().setText(text);
    }

    /**
     * An empty hook that both constructors invoke; subclasses can override it for extra setup.
     */
    protected void initialize() {

    }

    public static class Creator implements ComponentCreator {

        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // Always creates a non-lazy component that uses the instance's own id.
            return new RichEditComponent(instance, parent, instance.getInstanceId(),false,basicComponentData);
        }
    }

    /**
     * Measures text by parsing it into spans in the same way setValue does.
     */
    static class RichInputContentBoxMeasurement extends TextContentBoxMeasurement {

        public RichInputContentBoxMeasurement(WXComponent component){
            super(component);
        }

        @Override
        protected Spanned createSpanned(String source) {
            // Parsing needs an instance, its UI context and a non-empty instance id. If any of
            // these is missing, the measurement falls back to an empty SpannedString, so the text
            // measures as empty.
            if(mComponent.getInstance()!=null&&mComponent.getInstance().getUIContext()!=null&&!TextUtils.isEmpty(mComponent.getInstanceId())){
                Spannable spannable = RichTextNode.parse(mComponent.getInstance().getUIContext(),mComponent.getInstanceId(), mComponent.getRef(),source);
                // Passes the parsed text through updateSpannable with flags from createSpanFlag(0)
                // before returning it for measurement.
                updateSpannable(spannable,RichTextNode.createSpanFlag(0));
                return spannable;
            }
            return  new SpannedString("");
        }
    }
}
