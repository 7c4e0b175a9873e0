// Stand-in for XPopup's PopupInfo: the settings an XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    /** Size limits of the popup's content in px; 0 means no limit. */
    public int maxWidth;
    public int maxHeight;
}
