// Stand-in for the Weex SDK image span: keeps the view it is shown in.
package com.taobao.weex.ui.component.richtext.span;

import android.view.View;

public class ImgSpan {
    public View view;

    public void setView(View view) {
        this.view = view;
    }
}
