package com.quaviro.cordova260.nativeplugin;

import android.widget.FrameLayout;

import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;

public class FrameLayoutSoftKeyboardDetect extends FrameLayout {

  private static final String TAG = "SoftKeyboardDetect";

  private int oldHeight= 0; // Old height of the entire layout (view)
  private int oldWidth = 0; // Old width of the entire layout (view)
  private int screenWidth= 0; // Width of the screen/diplay
  private int screenHeight= 0; // Height of the screen
  private CordovaHostView cordovaHostView;

  public FrameLayoutSoftKeyboardDetect(CordovaHostView cordovaHostView, int w, int h) {
    super(cordovaHostView.getContext());
    this.screenWidth = w;
    this.screenHeight= h;
    this.cordovaHostView = cordovaHostView;
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int newHeight = MeasureSpec.getSize(heightMeasureSpec); // Get current height
    int newWidth = MeasureSpec.getSize(widthMeasureSpec);   // Get current width
    if (oldHeight != 0 && oldHeight != newHeight) {
      // Height has changed: either the device was rotated or the soft keyboard was shown/hidden
      if( screenHeight == newWidth ){
        // We have changed orientation, so update the orientation values (w/h are switched)
        int myw= screenWidth;
        screenWidth= screenHeight;
        screenHeight = myw;
      }
      else if (newHeight > oldHeight){
        cordovaHostView.sendJavascript("cordova.fireDocumentEvent('hidekeyboard');");
      }
      else if(newHeight < oldHeight){
        cordovaHostView.sendJavascript("cordova.fireDocumentEvent('showkeyboard');");
      }
    }
    oldHeight= newHeight;
    oldWidth = newWidth;;
  }

}
