/*
 * Fragment back-press hook; returning true tells BaseActivity the press was consumed and skips
 * default handling.
 */
package com.quaviro.utils.activity;

public interface IBackPressListener {
    boolean onBackPress();
}
