/*
 * DataBean carries the page's rows in list and the header user in info, a HomeMeUserInfo whose own
 * data is null for a guest, so both levels need null checks. Rows are read-only apart from
 * hideDivider.
 */
package com.garrilix.common.bean.walk;

import java.io.Serializable;
import java.util.List;

/** The "me" page (path "user/me"): its feature rows and the user's header. */
public class HomeMeFeatures {

    public static class DataBean {
        private List<ListBean> list;
        private HomeMeUserInfo info;

        public List<ListBean> getList() {
            return list;
        }

        public HomeMeUserInfo getInfo() {
            return info;
        }

        /** One row: its title, target URL (a scheme URL, "zhgl" or a web page), notice and version. */
        public static class ListBean implements Serializable {
            private String text;
            private String url;
            private String h5Url;
            private String notice;
            private String version;
            /**
             * hideDivider starts false, so every row shows its divider until a caller sets it.
             */
            private boolean hideDivider;

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getNotice() {
                return notice;
            }

            public String getVersion() {
                return version;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }
        }
    }
}
