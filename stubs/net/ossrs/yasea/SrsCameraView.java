// Stand-in for net.ossrs.yasea.SrsCameraView: the camera preview surface; no camera device code here.
package net.ossrs.yasea;

import android.content.Context;
import android.view.View;

public class SrsCameraView extends View {

    public SrsCameraView(Context context) {
        super(context);
    }
}
