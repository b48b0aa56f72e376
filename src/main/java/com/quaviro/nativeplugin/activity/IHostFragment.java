/*
 * Declares an empty interface that demands no methods from the classes that implement it.
 */
package com.quaviro.nativeplugin.activity;

public interface IHostFragment {

}
