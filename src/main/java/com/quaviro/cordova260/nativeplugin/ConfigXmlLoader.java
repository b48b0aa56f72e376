/*
 * Registers extra Cordova plugins with a PluginManager from two sources. The first is the classes
 * yielded by a ServiceClassLoader for CordovaPlugin, each carrying a Cordova260PluginRegister
 * annotation. The second is the XML files under a fixed assets folder that list name/value pairs.
 * loadExtra runs the annotation pass before the XML pass and turns any failure in either into a
 * RuntimeException. A shared instance is created lazily by getInstance and can be swapped through
 * setInstance.
 */
package com.quaviro.cordova260.nativeplugin;

import android.content.Context;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.google.auto.service.ServiceClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.cordova260.api.CordovaPlugin;
import org.apache.cordova260.api.PluginManager;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ConfigXmlLoader {

  /**
   * Assets folder in which every file is parsed as XML, so a file that is not XML makes
   * reader.read throw and loading fail.
   */
  protected static final String EXTRA_PLUGINS_ASSETS_PATH = "generated/cordova260/config";

  private static ConfigXmlLoader instance;

  public static ConfigXmlLoader getInstance() {
    if (instance == null) {
      instance = new ConfigXmlLoader();
    }
    return instance;
  }

  /**
   * Later getInstance calls return the given object; passing null makes the next call build a new
   * default loader.
   */
  public static void setInstance(ConfigXmlLoader instance) {
    ConfigXmlLoader.instance = instance;
  }

  public void loadExtra(Context context, PluginManager pluginManager){
    try {
      loadFromAnnotation(context, pluginManager);
      loadFromXmlConfig(context, pluginManager);
    }catch(Throwable t){
      t.printStackTrace();
      throw new RuntimeException(t);
    }
  }


  protected void loadFromAnnotation(Context context, PluginManager pluginManager){
    ServiceClassLoader loader = new ServiceClassLoader<>(CordovaPlugin.class, CordovaPlugin.class.getClassLoader());
    while(loader.hasNext()){
      Class<?> clsPlugin = loader.next();
      // Every yielded class must carry the annotation, and the first one without it aborts the
      // pass, so loadExtra then never reaches the XML files.
      Cordova260PluginRegister annotation = clsPlugin.getAnnotation(Cordova260PluginRegister.class);
      if(annotation == null){
        throw new RuntimeException(clsPlugin.getName() + " : CordovaPluginRegister Annotation Not Found!");
      }
      String pluginName = annotation.pluginName();
      pluginManager.addService(pluginName, clsPlugin.getName());
    }
  }



  public void loadFromXmlConfig(Context context, PluginManager pluginManager) throws IOException, DocumentException {
    String[] files = context.getAssets().list(EXTRA_PLUGINS_ASSETS_PATH);

    for (String file : files) {
      InputStream in = context.getAssets().open(EXTRA_PLUGINS_ASSETS_PATH  + "/" + file);
      SAXReader reader = new SAXReader();
      Document document = reader.read(in);
      // Matches plugin elements whose parent is a plugins element at any depth; each needs both a
      // name and a value attribute, or getValue on the missing one throws NullPointerException.
      List nodes = document.selectNodes("//plugins/plugin");
      for(Object obj : nodes){
        Element e = (Element) obj;
        Attribute nameAttr = e.attribute("name");
        Attribute valueAttr = e.attribute("value");
        pluginManager.addService(nameAttr.getValue(), valueAttr.getValue());
      }
    }

  }

}
