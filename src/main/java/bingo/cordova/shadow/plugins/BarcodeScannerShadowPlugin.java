/*
 * Binds the Cordova barcode scanner shadow to the native plugin named barcodeScanner, adding no
 * methods beyond those the base shadow inherits.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class BarcodeScannerShadowPlugin extends AbstractCordovaPluginShadow {

    public BarcodeScannerShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("barcodeScanner");
    }
}
