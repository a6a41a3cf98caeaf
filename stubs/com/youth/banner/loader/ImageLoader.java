/*
 * Stand-in for the banner library 1.4 (com.youth.banner), which no registry reached here serves:
 * only the member that this app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills a banner page's ImageView with the image given for it (a URL, a resource...). */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
