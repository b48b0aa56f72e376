/*
 * Empty Weex module registered as "MediaProcess" with forward plugin "mediaProcess"; all its
 * behaviour comes from ModuleMappingBase.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;

@WeexModuleRegister(forwardPluginName = "mediaProcess", moduleName = "MediaProcess")
public class MediaProcessModule extends ModuleMappingBase {

}
