/*
 * Immutable event whose page number is set once by the constructor; HOME_VIDEO_PAGE (1) is the one
 * named value.
 */
package com.garrilix.common.bean.walk;

/** Asks the home screen to show one of its pages. */
public class HomeViewPageEvent {
    public static final int HOME_VIDEO_PAGE = 1;

    private final int page;

    public HomeViewPageEvent(int page) {
        this.page = page;
    }
}
