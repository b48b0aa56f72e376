/*
 * Replaces the Weex single-choice list picker with an AlertDialog built over a single-choice
 * ArrayAdapter. The selected field is shared by the adapter's getView, the item click listener and
 * the OK button handler. Each item tap updates selected and redraws the rows. OK reports that
 * index, and Cancel reports -1. Option keys control the preselected index, row and title colors,
 * and the button texts and colors, which are applied after the dialog lays out its buttons.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taobao.weex.appfram.pickers.WXPickersModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXPickersModuleEx extends WXPickersModule {
    /**
     * The current choice. It starts from options "index", changes on each row tap, and is reported
     * by OK.
     */
    private int selected;

    @Override
    public void pick(Map<String, Object> options, final JSCallback callback) {
        // With no "items" the dialog shows an empty list with only its two buttons.
        List<String> items = getOption(options, "items", new ArrayList<>());
        List<String> texts = safeConvert(items);

        try {
            performSinglePick(texts, options, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将选项逐个转为字符串，始终返回List<String>
     * @param items 选项数组
     */
    private List<String> safeConvert(List items) {
        // String.valueOf turns each element into display text, for example 3 into "3" and a null
        // element into "null".
        List<String> texts = new ArrayList<>(items.size());
        for (Object item : items) {
            texts.add(String.valueOf(item));
        }
        return texts;
    }

    /**
     * 执行单项选择的Picker
     * @param texts 选项数组
     * @param options  每次弹出前的参数
     * @param callback 每次点击后的回调
     */
    private void performSinglePick(final List<String> texts, final Map<String, Object> options, final JSCallback callback) {
        // Indices are zero-based positions in texts. With no "index", the first row starts
        // checked.
        selected = getOption(options, "index", 0);
        final int textColor = getColor(options, "textColor", 0);
        final int selectionColor = getColor(options,"selectionColor",0);
        // The check mark and background come from the shared selected field at bind time, not from
        // the recycled view's state.
        final ArrayAdapter adapter = new ArrayAdapter<String>(
                mWXSDKInstance.getContext(), android.R.layout.simple_list_item_single_choice, texts) {
            // 不能判断position是否和选中项一样选中当前view，因为view可能被缓存
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // convertView 可能为空
                View view = super.getView(position, convertView, parent);
                if (null != view && view instanceof Checkable) {
                    // This local shadows the field. For example, with selected 2 only the row at
                    // position 2 gets selectionColor, and every other row is reset to transparent.
                    boolean selected = position == WXPickersModuleEx.this.selected;
                    final Checkable checkableView = ((Checkable) view);
                    checkableView.setChecked(selected);

                    if (selected) {
                        view.setBackgroundColor(selectionColor);
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                if (view instanceof TextView) {
                    // 0 means no "textColor" was given, so the theme's text color is kept.
                    int finalTextColor = textColor;
                    if (finalTextColor != 0) {
                        ((TextView) view).setTextColor(finalTextColor);
                    }
                }

                return view;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(mWXSDKInstance.getContext())
                .setAdapter(adapter, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Map<String, Object> success = new HashMap<>(2);
                        success.put("result", "success");
                        // data is the chosen position, not the item text. For example, choosing
                        // the third row sends {result: "success", data: 2}.
                        success.put("data", selected);
                        callback.invoke(success);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Map<String, Object> cancel = new HashMap<>(2);
                        cancel.put("result", "cancel");
                        cancel.put("data", -1);
                        callback.invoke(cancel);
                    }
                })
                .setCustomTitle(makeTitleView(mWXSDKInstance.getContext(), options))
                .create();
        // Calling create() on the dialog installs its content, so getListView below has a ListView
        // to attach the click listener to before show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        ListView listView = dialog.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Only the row states and the field change here; the dialog stays open until OK or
                // Cancel.
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        // The buttons are customised in a posted task so that it runs after show() has created and
        // laid out the buttons.
        dialog.getWindow().getDecorView().post(WXThread.secure(new Runnable() {
            @Override
            public void run() {
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                if (positive != null) {
                    String s = getOption(options, "confirmTitle", null);
                    int color = getColor(options, "confirmTitleColor", 0);
                    if(s != null) {
                        positive.setText(s);
                        // Turning off all caps keeps the given title, or the recoloured default
                        // text, from being upper-cased by the button style.
                        positive.setAllCaps(false);
                    }
                    if(color != 0) {
                        positive.setTextColor(color);
                        positive.setAllCaps(false);
                    }
                }

                if (negative != null) {
                    String s = getOption(options, "cancelTitle", null);
                    int color = getColor(options, "cancelTitleColor", 0);
                    if(s != null) {
                        negative.setText(s);
                    }
                    if(color != 0) {
                        negative.setTextColor(color);
                    }
                }
            }
        }));
        dialog.show();
        // Index 0 is already at the top. A later index is scrolled into view after a 200 ms delay,
        // once the list has been laid out.
        if (selected > 0) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(selected);
                }
            }, 200);
        }
    }

    private <T> T getOption(Map<String, Object> options, String key, T defaultValue) {
        Object o = options.get(key);
        // A present value is cast unchecked to the caller's expected type. Only a missing key or a
        // null value yields the default.
        if(o == null) return defaultValue;
        return (T) o;
    }

    private int getColor(Map<String, Object> options, String key, int defaultValue) {
        Object o = getOption(options, key, null);
        if(o != null) {
            // Any value is converted to text, for example "#ff0000", and parsed by
            // WXResourceUtils, with defaultValue passed as the fallback.
            return WXResourceUtils.getColor(o.toString(),defaultValue);
        }
        return defaultValue;
    }

    private TextView makeTitleView(Context context, Map<String, Object> options) {
        String title = getOption(options, "title", null);

        // With no title a null custom title is set, so the dialog has no custom header.
        if(title == null) return null;
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int pad = WXViewUtils.dip2px(12);
        textView.setPadding(pad, pad, pad, pad);
        textView.getPaint().setFakeBoldText(true);
        textView.setBackgroundColor(getColor(options, "titleBackgroundColor", Color.TRANSPARENT));

        // Title text defaults to opaque black, 0xFF000000, and its background defaults to
        // transparent.
        textView.setTextColor(getColor(options, "titleColor", 0xFF000000));
        textView.setText(title);
        return textView;
    }
}
