// Stand-in for the Weex SDK text measurement: turns source text into spanned text; no layout is measured.
package com.taobao.weex.layout.measurefunc;

import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;

import com.taobao.weex.ui.component.WXComponent;

public class TextContentBoxMeasurement {
    protected WXComponent mComponent;

    public TextContentBoxMeasurement(WXComponent component) {
        this.mComponent = component;
    }

    protected Spanned createSpanned(String source) {
        return new SpannedString(source);
    }

    protected void updateSpannable(Spannable spannable, int spanFlag) {
    }
}
