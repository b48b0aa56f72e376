/*
 * Registers extra Cordova plugins with a PluginManager from two sources: plugin classes found
 * through service declarations, and XML files under an asset folder. buildInstance returns a
 * loader from an optional static factory or the default one. loadExtra runs the annotation pass
 * before the XML pass and turns any failure in either into an unchecked exception.
 */
package com.quaviro.cordova.nativeplugin;

import android.content.Context;
import android.content.res.AssetManager;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.utils.Method;
import com.google.auto.service.ServiceClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class CordovaPluginLoader {
    /**
     * Asset folder scanned by loadFromXmlConfig; every file listed in it is parsed as plugin XML.
     */
    protected static final String EXTRA_PLUGINS_ASSETS_PATH = "generated/cordova/config";

    public static Method.Func<CordovaPluginLoader> loaderBuilder;

    public static void setCordovaPluginLoaderBuilder(Method.Func<CordovaPluginLoader> builder){
        loaderBuilder = builder;
    }

    /**
     * Factory errors are printed and swallowed, and a null or failing factory falls back to a
     * plain loader, so this never returns null.
     */
    public static CordovaPluginLoader buildInstance(){
        CordovaPluginLoader result = null;
        try {
            if(loaderBuilder != null){
                result = loaderBuilder.invoke();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return  result == null ? new CordovaPluginLoader() : result;
    }

    public CordovaPluginLoader(){

    }

    public void loadExtra(Context context, PluginManager pluginManager){
        try {
            loadFromAnnotation(context,pluginManager);
            loadFromXmlConfig(context,pluginManager);
        } catch (Throwable e) {
            e.printStackTrace();
            // A missing annotation, an unreadable asset or malformed XML therefore reaches the
            // caller instead of being ignored.
            throw new RuntimeException(e);
        }
    }

    // Registers every service-declared CordovaPlugin under the name given by its CordovaPluginRegister annotation
    protected void loadFromAnnotation(Context context,PluginManager pluginManager){
        ServiceClassLoader<CordovaPlugin> loader = new ServiceClassLoader<CordovaPlugin>(CordovaPlugin.class,CordovaPlugin.class.getClassLoader());
        while (loader.hasNext()){
            Class<CordovaPlugin> next = loader.next();
            CordovaPluginRegister pluginRegister = next.getAnnotation(CordovaPluginRegister.class);
            if(pluginRegister == null){
                // Every service-declared plugin class must carry the annotation; one without it
                // stops the loop, and no later classes are registered.
                throw new RuntimeException(next.getName() +" : CordovaPluginRegister Annotation Not Found!");
            }
            pluginManager.addService(pluginRegister.pluginName(),next.getName());
        }

    }

    protected void loadFromXmlConfig(Context context, PluginManager pluginManager) throws DocumentException, IOException {
        AssetManager assets = context.getAssets();
        String[] pluginXmlPaths = assets.list(EXTRA_PLUGINS_ASSETS_PATH);
        for(String pluginXmlPath : pluginXmlPaths){
            // Each name returned by assets.list is opened relative to the folder; an empty listing
            // registers nothing.
            InputStream inputStream = context.getAssets().open(EXTRA_PLUGINS_ASSETS_PATH+"/"+pluginXmlPath);
            SAXReader reader = new SAXReader();
            Document document = reader.read(inputStream);
            // Only plugin elements nested under a plugins element are read; for example <plugin
            // name="Camera" value="com.example.CameraPlugin"/> registers service Camera with that
            // class name.
            List<Node> plugins = document.selectNodes("//plugins/plugin");
            for(Node node :plugins){
                Element ele =(Element) node;
                Attribute pluginKey = ele.attribute("name");
                Attribute pluginValue = ele.attribute("value");
                // Both attributes are required; an element missing either one throws a
                // NullPointerException here.
                pluginManager.addService(pluginKey.getValue(),pluginValue.getValue());
            }
        }
    }
}
