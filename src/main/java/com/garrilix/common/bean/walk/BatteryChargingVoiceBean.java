/*
 * Result wraps MyList rows whose title, time and mp3Url are read-only, while top, use and play
 * have setters so a list screen can change a row's state in place.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** Charging voices (path "voice/list"). */
public class BatteryChargingVoiceBean {

    public static class Result {
        private List<MyList> list;

        public List<MyList> getList() {
            return list;
        }

        public static class MyList {
            private String title;
            /** Duration text. */
            private String time;
            private String mp3Url;
            private boolean top;
            /** This voice is the chosen charging sound. */
            private boolean use;
            /** This row is playing. */
            private boolean play;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getMp3Url() {
                return mp3Url;
            }

            public boolean isTop() {
                return top;
            }

            public void setTop(boolean top) {
                this.top = top;
            }

            public boolean isUse() {
                return use;
            }

            /**
             * Nothing here keeps use on a single row; choosing a new voice means clearing it on
             * the other rows too.
             */
            public void setUse(boolean use) {
                this.use = use;
            }

            public boolean isPlay() {
                return play;
            }

            /**
             * The same holds for play: keeping at most one playing row is left to the caller.
             */
            public void setPlay(boolean play) {
                this.play = play;
            }
        }
    }
}
