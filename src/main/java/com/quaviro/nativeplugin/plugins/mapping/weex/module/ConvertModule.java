/*
 * Registers the Weex module "Convert" with forward plugin name "convert" and declares no JS
 * methods of its own.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;

@WeexModuleRegister(forwardPluginName = "convert", moduleName = "Convert")
public class ConvertModule extends ModuleMappingBase {

}
