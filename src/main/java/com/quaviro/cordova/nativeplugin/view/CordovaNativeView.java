/*
 * Declares a view class with no fields or methods.
 */
package com.quaviro.cordova.nativeplugin.view;

public class CordovaNativeView {
}
