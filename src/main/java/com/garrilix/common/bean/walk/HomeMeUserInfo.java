/*
 * Wraps the header user in data, whose DataBean gives userhead and nickname; callers check data
 * for null before reading either.
 */
package com.garrilix.common.bean.walk;

/** The user shown in the "me" page's header; data is null for a guest. */
public class HomeMeUserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userhead;
        private String nickname;

        public String getUserhead() {
            return userhead;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
