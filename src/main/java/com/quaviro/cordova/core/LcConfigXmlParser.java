/*
 * Parses config.xml through the parent parser, then parses the cordova_base_plugins_config XML
 * resource with a second parser and appends its plugin entries after the main ones, so plugins
 * from both files are loaded.
 */
package com.quaviro.cordova.core;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.apache.cordova.ConfigXmlParser;

public class LcConfigXmlParser extends ConfigXmlParser {
    @Override
    public void parse(Context context) {
        super.parse(context);

        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        int identifier = context.getResources().getIdentifier("cordova_base_plugins_config", "xml", context.getPackageName());
        XmlResourceParser xml = context.getResources().getXml(identifier);
        configXmlParser.parse(xml);

        getPluginEntries().addAll(configXmlParser.getPluginEntries());
    }
}
