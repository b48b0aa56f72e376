/*
 * Receives the view reporting a click and the page position it maps to.
 */
package com.quaviro.imagecoverslider.core;

import android.view.View;

public interface PageItemClickListener {
    void onItemClick(View view, int position);
}
