/*
 * Result carries only red, read through getRed(); red stays null when nothing filled it.
 */
package com.garrilix.common.bean.qcjb;

/** Answer of a task reward claim (path "game/task/receive"). */
public class GameTaskResultBean {

    public static class Result {
        /** The claimed reward in yuan. */
        private String red;

        public String getRed() {
            return red;
        }
    }
}
