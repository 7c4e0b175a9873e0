// Stand-in for XPopup's XPopup.Builder: collects the size limits a popup is shown with.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();

        /**
         * The context is not kept in this stub, unlike XPopup's Builder, which stores it.
         */
        public Builder(Context context) {
        }

        /** Largest width of the popup's content in px; 0 leaves it unlimited. */
        public Builder maxWidth(int maxWidth) {
            popupInfo.maxWidth = maxWidth;
            return this;
        }

        /** Largest height of the popup's content in px; 0 leaves it unlimited. */
        public Builder maxHeight(int maxHeight) {
            popupInfo.maxHeight = maxHeight;
            return this;
        }

        /** Hands this builder's settings to the popup, which is then shown with show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
