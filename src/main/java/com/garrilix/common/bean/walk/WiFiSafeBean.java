/*
 * data is a list of SafeDataBean groups, each with its own list of SafeListBean items. An item's
 * name is read-only, while status, status_text and loadTime have setters so a check screen can
 * advance each item in place.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/**
 * The WiFi safety check (path "wifi/safe"). data[0] holds the check items; data[1..3] are the
 * result texts (danger found, clean after repair, clean after a scan).
 */
public class WiFiSafeBean {
    private List<SafeDataBean> data;

    public List<SafeDataBean> getData() {
        return data;
    }

    public static class SafeDataBean {
        private List<SafeListBean> list;

        public List<SafeListBean> getList() {
            return list;
        }
    }

    /** One check item; loadTime above 0 means it is still being checked. */
    public static class SafeListBean {
        private String name;
        private boolean status;
        private String status_text;
        /**
         * loadTime defaults to 0, so an item built without it counts as already checked.
         */
        private int loadTime;

        public String getName() {
            return name;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public int getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(int loadTime) {
            this.loadTime = loadTime;
        }
    }
}
