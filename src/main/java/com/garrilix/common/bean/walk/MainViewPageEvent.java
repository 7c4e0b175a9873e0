/*
 * Immutable event carrying the page index to show, fixed by the constructor and read through
 * getPage().
 */
package com.garrilix.common.bean.walk;

/** Asks the main screen to show one of its pages. */
public class MainViewPageEvent {
    private final int page;

    public MainViewPageEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
