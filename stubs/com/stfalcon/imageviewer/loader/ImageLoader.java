// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer, not on Maven Central): loads one item into an ImageView.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
