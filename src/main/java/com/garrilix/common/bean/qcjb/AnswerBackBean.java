/*
 * Groups the leave-prompt data into two nested types: Outres holds the dialog mode p, and its tip
 * texts are in a TipObj.
 */
package com.garrilix.common.bean.qcjb;

/** What the answer game shows when the player wants to leave. */
public class AnswerBackBean {

    public static class Outres {
        /** Dialog mode: 0/1 continue, 2 qcj, 3 ksp, 4 qqd, 5 countdown with the notify button. */
        private int p;
        /**
         * It has no initializer, so it is null unless the reply fills it.
         */
        private TipObj tip_obj;

        public int getP() {
            return p;
        }

        public TipObj getTip_obj() {
            return tip_obj;
        }
    }

    /** HTML title (for p = 5 it holds an "mm:ss" time) and description. */
    public static class TipObj {
        private String title_msg;
        private String title_msg_sub;

        public String getTitle_msg() {
            return title_msg;
        }

        public String getTitle_msg_sub() {
            return title_msg_sub;
        }
    }
}
