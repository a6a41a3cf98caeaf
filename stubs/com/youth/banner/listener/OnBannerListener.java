/*
 * Stand-in for the banner library 1.4 (com.youth.banner), which no registry reached here serves:
 * only the member that this app calls.
 */
package com.youth.banner.listener;

/** Told of a tap on a banner page, with the page's position. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
