/*
 * Shows bottom-sheet pickers for the native-plugin bridge, and the callback is only called from
 * the picker's confirm listener. pickDate turns a date pattern into the visible wheel columns,
 * parses the starting value and optional bounds with that same pattern, and sends the picked time
 * back formatted with it. pickOptions wraps each incoming map in an OptionItem so the wheel can
 * show its "value", and on confirm it returns the original map of the chosen row. Both methods
 * build the picker, restyle its dialog (full width, bottom gravity, slide animation, light dim)
 * and then show it, and both are marked to run on the UI thread.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.plugins.R;
import com.quaviro.utils.Util;
import com.contrarywind.interfaces.IPickerViewData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = "picker")
public class PickerPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "picker";

    /**
     * Background colour used when the caller sends no "color"; this and any caller value must be a
     * string Color.parseColor accepts, or parseColor throws before the picker is built.
     */
    static final String defaultThemeColor = "#F2F2F2";

    /**
     * Reads format, value, color, title, min and max from param; missing ones fall back to
     * "yyyy-MM-dd", the default colour, a fixed title and the current time. The one format string
     * decides the columns shown, every parse and the reply, so value, min and max must be written
     * in it.
     */
    @NativeMethod(uiThread = true)
    public void pickDate(Map<String,Object> param, final ICallbackContext callbackContext)throws Exception {
        String format = (String)param.get("format");
        String value = (String)param.get("value");
        String color = (String)param.get("color");
        String title = (String)param.get("title");
        String min = (String)param.get("min");
        String max = (String)param.get("max");
        if(format==null)format = "yyyy-MM-dd";
        boolean[] type;
        // Flags follow the picker's column order year, month, day, hour, minute, second, so
        // "HH:mm" shows only hour and minute. Any other pattern falls back to the date columns but
        // is still used for parsing and for the reply, so "yyyy/MM/dd" shows date wheels and
        // answers with slashes.
        switch(format){
            case "yyyy-MM-dd":{
                type = new boolean[]{true, true, true, false, false, false};
                break;
            }
            case "HH:mm":{
                type = new boolean[]{false, false, false, true, true,false};
                break;
            }
            case "HH:mm:ss":{
                type = new boolean[]{false, false, false, true, true,true};
                break;
            }
            case "yyyy-MM-dd HH:mm":{
                type = new boolean[]{true, true, true,true,true,false};
                break;
            }
            case "yyyy-MM":{
                type = new boolean[]{true, true, false,false,false,false};
                break;
            }
            default:{
                type = new boolean[]{true, true, true, false, false, false};
                break;
            }
        }
        if(color==null)color=defaultThemeColor;
        if(title==null)title="选择日期";
        // An empty value becomes now, formatted and then parsed back through the pattern, so with
        // "yyyy-MM" the start is cut to the first day of the current month at midnight.
        if(TextUtils.isEmpty(value))value=dateToString(new Date(),format);

        // stringToDate does not throw on text it cannot parse; it returns the current time
        // instead, so a malformed value, min or max becomes now.
        Date date= stringToDate(value,format);

        Calendar minCal = null;
        Calendar maxCal = null;

        // Each bound is optional and stays null when absent; with "HH:mm" a bound such as "08:00"
        // parses to that time on 1 January 1970, the parser's default date, which is the same day
        // the start value gets.
        if(!TextUtils.isEmpty(min)){
            minCal = Calendar.getInstance();
            Date dateMin= stringToDate(min,format);
            minCal.setTime(dateMin);
        }
        if(!TextUtils.isEmpty(max)){
            maxCal = Calendar.getInstance();
            Date dateMax= stringToDate(max,format);
            maxCal.setTime(dateMax);
        }

        Calendar cd = Calendar.getInstance();
        cd.setTime(date);

        // Final copy so the anonymous listener can capture the chosen pattern.
        final String dateFormat = format;
        TimePickerView timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Map<String,Object> data = new HashMap<>();
                data.put("result","success");
                // The reply is a map with "result" set to "success" and "data" holding the picked
                // time in the request's pattern, for example "14:05" for "HH:mm".
                data.put("data",new SimpleDateFormat(dateFormat).format(date));
                callbackContext.success(data);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, true}) //默认全部显示
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setDate(cd)
                .setTitleText(title)
                .setBgColor(Color.parseColor(color))
                .setType(type)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2f)
                .isAlphaGradient(true)
                .setRangDate(minCal,maxCal)
                .build();

        // The dialog container is stretched to full width and pinned to the bottom, and the window
        // slides in with a 0.3 dim; when there is no dialog or window these steps are skipped and
        // the picker is shown as built.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        timePickerView.show();
    }

    /**
     * Uses a new SimpleDateFormat on each call with the default locale and time zone; on
     * ParseException it prints the trace and returns the current time instead of throwing.
     */
    public static Date stringToDate(String value, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = sdf.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats with the same default locale and time zone that stringToDate parses with, so a round
     * trip keeps only the fields the pattern contains.
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Expects "data" as a non-null list of maps with "key" and "value" entries, an optional
     * "title", and an optional "value" naming the key to preselect.
     */
    @NativeMethod(uiThread = true)
    public void pickOptions(Map<String,Object> param, final ICallbackContext callbackContext) throws Exception {
        String title = (String)param.get("title");
        List<Map> data = (List<Map>)param.get("data");
        final String value = (String)param.get("value");


        final List<OptionItem> optionItems = new ArrayList<>();
        OptionItem selectedOption = null;

        // Keys are compared as text with TextUtils.equals; when several rows share the selected
        // key the last one wins, and when none match, indexOf(null) gives -1 as the initial
        // selection.
        for (Map m:data) {
            OptionItem oi = new OptionItem(m);
            optionItems.add(oi);
            if(TextUtils.equals(oi.getKey(),value)){
                selectedOption = oi;
            }
        }

        final OptionsPickerView mOptionsPickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                try{
                    // Only the first-level index matters because a single list is set; the reply
                    // is the caller's own map for that row, and any failure here is sent back
                    // through error with its message.
                    Map option = optionItems.get(options1).itemData;
                    callbackContext.success(option);
                }catch (Throwable e){
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
        })
                .setTitleText(title)
                .setSelectOptions(optionItems.indexOf(selectedOption))
                .build();

        // Setting a single list gives one wheel, whose labels come from each item's
        // getPickerViewText.
        mOptionsPickerView.setPicker(optionItems);

        Dialog mDialog = mOptionsPickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            mOptionsPickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        mOptionsPickerView.show();
    }

    /**
     * Keeps the caller's map untouched for the reply while giving the wheel the text of its
     * "value" entry; getKey is used only to match the preselected row.
     */
    class OptionItem implements IPickerViewData {
        protected Map itemData;

        public OptionItem(Map itemData) {
            this.itemData = itemData;
        }
        public String getKey(){
            return Util.toString(itemData.get("key"));
        }
        public String getValue(){
            return Util.toString(itemData.get("value"));
        }

        @Override
        public String getPickerViewText() {
            return getValue();
        }
    }
}
