/*
 * Reads a bundled XML catalogue of built-in apps from the Android assets folder and turns each app
 * element into a BuiltinAppModel. The list it builds serves three uses: the whole list, a lookup
 * by code, and package downloads. getInstance lazily builds one shared instance and runs loadApps
 * before storing it, so getBuiltinApps and getAppInfo always see a list that has been created.
 * When the config asset is absent, that list is empty. downloadApp wraps an app's install package
 * asset in a synthetic OkHttp 200 response.
 */
package com.quaviro.app.builtin;

import com.quaviro.AppContainer;
import com.quaviro.app.IAppModel;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.ModelUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class BuiltinAppServiceApi {
    protected static final String MOUNT_APPS_ASSETS_PATH = "mount_apps";
    protected static final String CONFIG_ASSETS_PATH = MOUNT_APPS_ASSETS_PATH + "/config.xml";

    private static BuiltinAppServiceApi instance;

    /**
     * The field is assigned only after loadApps returns, so if parsing throws, instance stays null
     * and the next call parses again.
     */
    public static BuiltinAppServiceApi getInstance() throws Throwable {
        if (instance == null) {
            BuiltinAppServiceApi instance = new BuiltinAppServiceApi();
            instance.loadApps();
            BuiltinAppServiceApi.instance = instance;
        }
        return instance;
    }

    protected List<BuiltinAppModel> builtinApps;

    protected void loadApps() throws Throwable {
        // The list is created before the asset is opened, so a missing config leaves an empty list
        // rather than null.
        this.builtinApps = new ArrayList<>();

        InputStream configStream;
        try {
            configStream = AppContainer.application.getAssets().open(CONFIG_ASSETS_PATH);
        } catch (FileNotFoundException e) {
            LogPrint.debug("未找到内置应用");
            return;
        }
        SAXReader saxReader = new SAXReader();
        Document document = saxReader.read(configStream);
        // The XPath "//app" matches app elements at any depth, in document order.
        List<Node> appElementList = document.selectNodes("//app");
        for (Node item : appElementList) {
            Element appElement = (Element) item;
            Map<String, String> properties = new HashMap<>();
            for (Attribute tempItem : appElement.attributes()) {
                properties.put(tempItem.getName(), tempItem.getValue());
            }
            // The raw type attribute text is replaced by the numeric value of the AppType that
            // fromType returns, as a string, before the model is filled.
            properties.put("type", String.valueOf(IAppModel.AppType.fromType(properties.get("type")).value));
            // When both enterPoint and entryPoint are present, enterPoint overwrites entryPoint;
            // both keys stay in the map.
            if (properties.containsKey("enterPoint")) {
                properties.put("entryPoint", properties.get("enterPoint"));
            }
            BuiltinAppModel model = new BuiltinAppModel();
            ModelUtil.fill(model, properties);
            builtinApps.add(model);
        }
    }

    public List<BuiltinAppModel> getBuiltinApps() {
        return this.builtinApps;
    }

    /**
     * Linear scan that returns the first model whose code matches, or null. The code argument must
     * be non-null because equals is called on it.
     */
    public BuiltinAppModel getAppInfo(String code) throws Throwable {
        BuiltinAppModel model = null;
        for (BuiltinAppModel tempModel : this.builtinApps) {
            if (code.equals(tempModel.getCode())) {
                model = tempModel;
                break;
            }
        }
        return model;
    }

    public Response downloadApp(String code) throws Throwable {
        BuiltinAppModel model = getAppInfo(code);
        if (model == null) {
            return null;
        }
        // The install package name is resolved relative to mount_apps, e.g. "demo.zip" opens
        // "mount_apps/demo.zip".
        InputStream inputStream = AppContainer.application.getResources().getAssets().open(MOUNT_APPS_ASSETS_PATH + "/" + model.getInstallPackage());
        BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
        // The request URL is only a label for the response and is never fetched. The body streams
        // the asset through an Okio buffer with no media type, and the content length is taken
        // from available() at open time.
        return new Response.Builder()
                .request(new Request.Builder().url("http://localhost/android_asset/" + MOUNT_APPS_ASSETS_PATH + "/" + model.getInstallPackage()).build())
                .protocol(Protocol.HTTP_1_1)
                .message("OK")
                .code(200)
                .body(ResponseBody.create(null, inputStream.available(), bufferedSource))
                .build();
    }
}
