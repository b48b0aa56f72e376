/*
 * Registers native plugin handlers listed in XML files under the assets folder
 * generated/nativeplugin/config. loadConfigXml parses every file there with dom4j, loads each
 * plugin element's value attribute as a class implementing IPluginHandler, and registers it under
 * the name attribute only when that name has no handler yet. getInstance lazily creates one shared
 * loader.
 */
package com.quaviro.nativeplugin;

import android.content.Context;

import com.quaviro.nativeplugin.plugins.IPluginHandler;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 从 assets/generated/nativeplugin/config/*.xml 注册原生插件：&lt;plugins&gt;&lt;plugin name="code" value="class"/&gt;&lt;/plugins&gt;
 */
public class ConfigLoader {
    protected static final String EXTRA_PLUGINS_ASSETS_PATH = "generated/nativeplugin/config";

    private static ConfigLoader instance;

    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void loadConfigXml(Context context) {
        try {
            for (String fileName : context.getAssets().list(EXTRA_PLUGINS_ASSETS_PATH)) {
                try (InputStream inputStream = context.getAssets().open(EXTRA_PLUGINS_ASSETS_PATH + "/" + fileName)) {
                    Document document = new SAXReader().read(inputStream);
                    for (Node node : document.selectNodes("//plugins/plugin")) {
                        Element element = (Element) node;
                        // Class.forName fails for an unknown class and asSubclass throws
                        // ClassCastException for one not implementing IPluginHandler.
                        Class<? extends IPluginHandler> pluginHandlerCls = Class.forName(element.attributeValue("value")).asSubclass(IPluginHandler.class);
                        NativePluginManager.registPluginHandlerClsIfNotExists(element.attributeValue("name"), pluginHandlerCls);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
