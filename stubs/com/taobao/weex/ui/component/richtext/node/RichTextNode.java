// Stand-in for the Weex SDK rich-text parser: keeps the text as plain spannable text.
package com.taobao.weex.ui.component.richtext.node;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public class RichTextNode {
    public static Spannable parse(Context context, String instanceId, String componentRef, String value) {
        return new SpannableString(value == null ? "" : value);
    }

    public static int createSpanFlag(int level) {
        return Spanned.SPAN_INCLUSIVE_EXCLUSIVE | (level << Spanned.SPAN_PRIORITY_SHIFT) & Spanned.SPAN_PRIORITY;
    }
}
