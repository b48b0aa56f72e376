/*
 * Registers extra Weex modules and components at start-up from two sources. One is the classes a
 * ServiceClassLoader finds for WXModule, each described by a WeexModuleRegister annotation. The
 * other is the XML files in the assets folder generated/weex/config. buildInstance lets a static
 * builder supply a subclass and otherwise falls back to this class. loadExtra runs the annotation
 * pass before the XML pass, and any failure in either stops loading and is rethrown.
 */
package com.quaviro.weex.nativeplugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.utils.Method;
import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.MappingTypeModuleFactory;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.google.auto.service.ServiceClassLoader;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.common.WXModule;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class WeexRegisterLoader {
    protected static final String EXTRA_PLUGINS_ASSETS_PATH = "generated/weex/config";
    /**
     * Optional factory used by buildInstance; set it through setWeexRegisterLoaderBuilder before
     * WeexEngine.initialize calls buildInstance.
     */
    public static Method.Func<WeexRegisterLoader> loaderBuilder=null;

    public static void setWeexRegisterLoaderBuilder(Method.Func<WeexRegisterLoader>loaderBuilder){
        WeexRegisterLoader.loaderBuilder=loaderBuilder;
    }

    public static WeexRegisterLoader buildInstance(){
        WeexRegisterLoader weexRegisterLoader=null;
        try {
            if(loaderBuilder!=null){
                weexRegisterLoader=loaderBuilder.invoke();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A null result and an exception from the builder both fall back to a plain
        // WeexRegisterLoader.
        return weexRegisterLoader==null?new WeexRegisterLoader():weexRegisterLoader;
    }

    public void loadExtra(Context context){
        try {
            loadFromAnnotation();
            loadFromXmlConfig(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Wrapping is needed because loadExtra declares no checked exceptions; the failure
            // still reaches the caller.
            throw new RuntimeException(throwable);
        }
    }

    public void loadFromAnnotation()throws Throwable{
        ServiceClassLoader weexModuleLoader = new ServiceClassLoader<>(WXModule.class, WXModule.class.getClassLoader());
        // Every class yielded must carry WeexModuleRegister; the first one without it throws and
        // stops all later registrations.
        while (weexModuleLoader.hasNext()){
            Class clazz = weexModuleLoader.next();
            WeexModuleRegister weexModuleRegister=(WeexModuleRegister) clazz.getAnnotation(WeexModuleRegister.class);
            if(weexModuleRegister!=null){
                String moduleName=weexModuleRegister.moduleName();
                String forwardPluginName = weexModuleRegister.forwardPluginName();
                // With no forward plugin name the class itself is registered as the module;
                // otherwise a MappingTypeModuleFactory pairs the class with that plugin name.
                if(TextUtils.isEmpty(forwardPluginName)){
                    WXSDKEngine.registerModule(moduleName, (Class<? extends WXModule>) clazz);
                }else {
                    WXSDKEngine.registerModule(moduleName,new MappingTypeModuleFactory(clazz,forwardPluginName),false);
                }
            }else {
                throw new RuntimeException(clazz.getName()+" : WeexModuleRegister Annotation Not Found!");
            }
        }
    }

    public void loadFromXmlConfig(Context context)throws Throwable{
        // Each file name listed under the assets folder is opened and parsed in turn, and every
        // file can contribute to all four sections.
        String [] files=context.getAssets().list(EXTRA_PLUGINS_ASSETS_PATH);
        for (String fileName:files){
            InputStream inputStream = context.getAssets().open(EXTRA_PLUGINS_ASSETS_PATH+"/"+fileName);
            SAXReader saxReader = new SAXReader();
            // never resolve external entities
            saxReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = saxReader.read(inputStream);
            // The XPath expressions match these elements anywhere in the document, under any
            // modules, components or moduleFactories parent.
            loadModules(document.selectNodes("//modules/module"));
            loadComponents(document.selectNodes("//components/component"));
            loadModuleFactories(document.selectNodes("//moduleFactories/factory"));
            loadMappingModuleFactories(document.selectNodes("//moduleFactories/mappingFactory"));
        }
    }

    protected void loadModules(List<Node>moduleNodes)throws Throwable{
        for (Node moduleNode : moduleNodes) {
            Element element = (Element) moduleNode;
            // dom4j returns null for a missing attribute, so an element without name or value
            // fails here with a NullPointerException; an unknown class name fails in
            // Class.forName. Both abort loading.
            String moduleName = element.attribute("name").getValue();
            Class clazz = Class.forName(element.attribute("value").getValue());
            WXSDKEngine.registerModule(moduleName, clazz);
        }
    }

    protected void loadComponents(List<Node>componentNodes)throws Throwable{
        for (Node componentNode : componentNodes) {
            Element element = (Element) componentNode;
            String componentName = element.attribute("name").getValue();
            Class clazz = Class.forName(element.attribute("value").getValue());
            WXSDKEngine.registerComponent(componentName, clazz);
        }
    }

    protected void loadModuleFactories(List<Node>factoryNodes)throws Throwable{
        for (Node factoryNode:factoryNodes){
            Element element = (Element) factoryNode;
            String moduleName = element.attribute("name").getValue();
            Class clazz = Class.forName(element.attribute("value").getValue());
            ModuleFactory moduleFactory=null;
            // A ModuleFactory class is created through its accessible no-argument constructor; a
            // ModuleMappingBase subclass is wrapped in a MappingTypeModuleFactory instead.
            if(ModuleFactory.class.isAssignableFrom(clazz)){
                moduleFactory = (ModuleFactory) clazz.newInstance();
            }else if(ModuleMappingBase.class.isAssignableFrom(clazz)){
                // getDeclaredField looks only at fields declared by this class, not inherited
                // ones, and get(null) requires the field to be static and accessible, so each
                // listed mapping class must declare its own forwardPluginName.
                Field field= clazz.getDeclaredField("forwardPluginName");
                String forwardPluginName = (String)field.get(null);
                moduleFactory = new MappingTypeModuleFactory(clazz,forwardPluginName);
            }else {
                throw new IllegalArgumentException("class type error:"+clazz.getName());
            }
            WXSDKEngine.registerModule(moduleName, moduleFactory,false);
        }
    }

    protected void loadMappingModuleFactories(List<Node>mappingFactoryNodes)throws Throwable{
        for (Node mappingFactoryNode:mappingFactoryNodes){
            Element element = (Element) mappingFactoryNode;
            String moduleName = element.attribute("name").getValue();
            String mappingModule = element.attribute("mappingModule").getValue();
            String forwardPluginName = element.attribute("forwardPluginName").getValue();
            // Unlike loadModuleFactories, this takes the forward plugin name from the XML
            // attribute instead of from a static field of the class.
            Class mappingModuleClass = Class.forName(mappingModule);
            WXSDKEngine.registerModule(moduleName, new MappingTypeModuleFactory(mappingModuleClass,forwardPluginName),false);
        }
    }
}
