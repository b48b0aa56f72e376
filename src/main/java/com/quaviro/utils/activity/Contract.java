/*
 * Intent extra keys read by BaseActivity for the animation type, the no-animation flag and the
 * dialog height.
 */
package com.quaviro.utils.activity;

public class Contract {
    public static final String EXTRA_ACTIVITY_ANIMATION_TYPE="_AnimationType";
    public static final String EXTRA_ACTIVITY_NO_ANIMATION="EXTRA_ACTIVITY_NO_ANIMATION";
    public static final String EXTRA_ACTIVITY_DIALOG_HIEGHT="app_height";

}
