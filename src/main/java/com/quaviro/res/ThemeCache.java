/*
 * Fetches theme colors once over a Flutter method channel, turns the returned map into JSON and
 * parses it back into a ThemeData object, then keeps that object in a static field for every later
 * call.
 */
package com.quaviro.res;

import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.extensions.GsonFactory;

import java.lang.reflect.Type;
import java.util.Map;

public class ThemeCache {

    static ThemeData themeData;
    public static ThemeData getThemeData(){
        if(themeData==null) {
            Map<String,Object> map= (Map<String, Object>) FlutterChannelUtil.invokeFlutterMethod("link","getThemeData",null);
            GsonBuilder gsonBuilder = GsonFactory.createGsonBuilder();
            gsonBuilder.registerTypeAdapter(ColorObject.class, new JsonDeserializer<ColorObject>() {
                @Override
                public ColorObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    // Colors arrive as JSON numbers; reading as long and narrowing to int keeps
                    // the low 32 bits, so 4294901760 (0xFFFF0000) becomes -65536, the signed ARGB
                    // int.
                    int argb=(int) json.getAsJsonPrimitive().getAsLong();
                    return new ColorObject(argb);
                }
            });
            // The map is serialized and re-parsed so this builder, with the ColorObject adapter,
            // can turn each numeric color field into a ColorObject.
            themeData= gsonBuilder.create().fromJson(GsonFactory.getGson().toJson(map),ThemeData.class);

        }
        return themeData;
    }

    public static class ThemeData {
        public ColorObject appBarForegroundColor;
        public ColorObject appBarBackgroundColor;
        public ColorObject appMainColor;
    }

    public static class ColorObject{
        /**
         * Holds the packed ARGB int produced by the deserializer above.
         */
        public int value;
        ColorObject(int value){

            this.value=value;
        }
    }

}
