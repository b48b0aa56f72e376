/*
 * Stands for a Dart-side callback known by methodId. invokeMethod sends an "invokeMethod" request
 * with the id and param through the channel and returns the synchronous reply cast to R. finalize
 * sends "releaseMethod" with the same id once the object is collected, so the Dart side can drop
 * it.
 */
package com.quaviro.flutter.nativeplugin.methodobj;

import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

import java.util.HashMap;
import java.util.Map;

public class FlutterMethodObj<T,R> extends IMethodObj<T,R> {
    String methodId;
    FlutterNativePluginChannel nativePluginChannel;
    public FlutterMethodObj(FlutterNativePluginChannel nativePluginChannel,String methodId) {
        this.nativePluginChannel = nativePluginChannel;
        this.methodId=methodId;

    }
    @Override
    public R invokeMethod(T param) throws Throwable {
        Map args=new HashMap();
        args.put("methodId",methodId);
        args.put("methodParams",param);
        // The cast is unchecked, so a reply of the wrong type fails only where the caller uses it.
        return (R) nativePluginChannel.invokeSync("invokeMethod",args,0);
    }

    @Override
    public String getMethodId() {
        return methodId;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Map args=new HashMap();
        args.put("methodId",methodId);

        try {
            nativePluginChannel.invokeSync("releaseMethod", args,1000*3);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }
}
