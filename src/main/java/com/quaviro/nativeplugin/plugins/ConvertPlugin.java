/*
 * Turns a list of integer byte values from the call into a Base64 string, using the caller's flags
 * or 0 (Base64.DEFAULT) when none is given.
 */
package com.quaviro.nativeplugin.plugins;

import android.util.Base64;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据转换插件
 *
 */
@NativePluginHandlerRegister(pluginName = ConvertPlugin.PLUGIN_CODE)
public class ConvertPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "convert";


    @NativeMethod
    public void byteToBase64(Map<String, Object> args, ICallbackContext callBack) {
        List<Integer> data =  (List<Integer>)args.get("data");
        Integer flags = (Integer) MapUtil.getOrDefault(args, "flags", 0);
        callBack.success(Base64.encodeToString(integerListTobyteArray(new ArrayList<Integer>(data)), flags));
    }

    /**
     * Each Integer keeps only its low 8 bits via byteValue, so 255 becomes -1 and 256 becomes 0.
     * For example, [72, 105] gives the bytes of "Hi", whose Base64 body is SGk=.
     */
    public static byte[] integerListTobyteArray(List<Integer> rgbList) {
        byte[] rgbArray=new byte[rgbList.size()];
        int i=0;
        for(Integer rgb:rgbList){
            rgbArray[i]=rgb.byteValue();
            i++;
        }
        return rgbArray;
    }

}
