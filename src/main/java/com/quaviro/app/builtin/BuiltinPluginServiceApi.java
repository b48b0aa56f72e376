/*
 * Loads the built-in plugin catalogue from the "mount_plugins" config XML in the assets into
 * BuiltinPluginModel objects. It then answers lookups by code and optional version and serves a
 * plugin's package asset as a ResponseBody. The shared instance is built lazily by getInstance,
 * which calls loadPlugins first. If the config asset is missing, the plugin list stays empty.
 * downloadPlugin resolves the model through getPluginInfo and then opens its install package from
 * the same assets folder.
 */
package com.quaviro.app.builtin;

import com.quaviro.AppContainer;
import com.quaviro.db.PluginModel;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.ModelUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class BuiltinPluginServiceApi {
    protected static final String MOUNT_PLUGINS_ASSETS_PATH = "mount_plugins";
    protected static final String CONFIG_ASSETS_PATH = MOUNT_PLUGINS_ASSETS_PATH + "/config.xml";

    private static BuiltinPluginServiceApi instance;

    /**
     * Because loadPlugins runs before the static field is set, a failed parse leaves instance null
     * and the next call retries.
     */
    public static BuiltinPluginServiceApi getInstance() throws Throwable {
        if (instance == null) {
            BuiltinPluginServiceApi instance = new BuiltinPluginServiceApi();
            instance.loadPlugins();
            BuiltinPluginServiceApi.instance = instance;
        }
        return instance;
    }

    protected List<BuiltinPluginModel> builtinPlugins;

    protected void loadPlugins() throws Throwable {
        // Created up front so a missing config yields an empty list instead of null.
        this.builtinPlugins = new ArrayList<>();

        InputStream configStream;
        try {
            configStream = AppContainer.application.getAssets().open(CONFIG_ASSETS_PATH);
        } catch (FileNotFoundException e) {
            LogPrint.debug("未找到内置插件");
            return;
        }
        SAXReader saxReader = new SAXReader();
        Document document = saxReader.read(configStream);
        List<Node> pluginElementList = document.selectNodes("//plugin");
        for (Node item : pluginElementList) {
            Element pluginElement = (Element) item;
            Map<String, String> properties = new HashMap<>();
            for (Attribute tempItem : pluginElement.attributes()) {
                properties.put(tempItem.getName(), tempItem.getValue());
            }
            // The textual type attribute is converted to the numeric value of the PluginType that
            // fromType returns, so ModelUtil.fill receives a number string.
            properties.put("type", String.valueOf(PluginModel.PluginType.fromType(properties.get("type")).value));
            BuiltinPluginModel model = new BuiltinPluginModel();
            ModelUtil.fill(model, properties);
            builtinPlugins.add(model);
        }
    }

    public List<BuiltinPluginModel> getBuiltinPlugins() {
        return this.builtinPlugins;
    }

    /**
     * A null versionCode matches any version. For example, code "x" with null returns the first
     * "x" entry in config order, while "x" with "2" needs an exact versionCode match. The code
     * argument must be non-null.
     */
    public PluginModel getPluginInfo(String code, String versionCode) throws Throwable {
        PluginModel model = null;
        for (BuiltinPluginModel tempModel : this.builtinPlugins) {
            if (code.equals(tempModel.getCode()) && (versionCode == null || versionCode.equals(tempModel.getVersionCode()))) {
                model = tempModel;
                break;
            }
        }
        return model;
    }

    public ResponseBody downloadPlugin(PluginModel pluginModel) throws Throwable {
        // getPluginInfo only returns elements of builtinPlugins, which are all BuiltinPluginModel,
        // so this cast holds.
        BuiltinPluginModel model = (BuiltinPluginModel) getPluginInfo(pluginModel.getCode(), pluginModel.getVersionCode());
        if (model == null) {
            return null;
        }
        InputStream inputStream = AppContainer.application.getResources().getAssets().open(MOUNT_PLUGINS_ASSETS_PATH + "/" + model.getInstallPackage());
        BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
        // Only the body is returned, not a full Response. Its length comes from available() when
        // the asset is opened, and it has no media type.
        return ResponseBody.create(null, inputStream.available(), bufferedSource);
    }
}
