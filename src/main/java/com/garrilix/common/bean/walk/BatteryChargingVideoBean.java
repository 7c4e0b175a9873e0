/*
 * Result wraps the MyList entries, whose server fields are read through getters; only top (by its
 * setter) and showDelete (a public field) change after loading, as per-row display flags.
 */
package com.garrilix.common.bean.walk;

import java.io.Serializable;
import java.util.List;

/** Charging-animation videos (paths "video/list" and "video/favorites"). */
public class BatteryChargingVideoBean {

    public static class Result {
        private List<MyList> list;

        public List<MyList> getList() {
            return list;
        }

        /**
         * Serializable so a whole entry can go into an Intent or Bundle; its fields are Strings
         * and booleans, which serialize as well.
         */
        public static class MyList implements Serializable {
            private String id;
            private String title;
            /** The cover image URL. */
            private String name;
            private boolean top;
            /** Shows the delete badge (the favourites page). */
            public boolean showDelete;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public boolean isTop() {
                return top;
            }

            public void setTop(boolean top) {
                this.top = top;
            }

            public boolean isShowDelete() {
                return showDelete;
            }
        }
    }
}
