/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaviro.cordova260.nativeplugin.view;

public class CordovaNativeView {
}
