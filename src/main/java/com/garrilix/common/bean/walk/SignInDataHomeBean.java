/*
 * daily_gold lists one DailyGold cell per day. Each cell implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter picks the cell's layout from
 * getItemType(). day, gold, is_today and jlsp_num are read-only; today and itemType have setters
 * so cells can be prepared before they are shown.
 */
package com.garrilix.common.bean.walk;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** The daily sign-in calendar: one entry per day with its gold. */
public class SignInDataHomeBean {
    private List<DailyGold> daily_gold;

    public List<DailyGold> getDaily_gold() {
        return daily_gold;
    }

    public static class DailyGold implements MultiItemEntity {
        private int day;
        private int gold;
        private boolean is_today;
        /** Reward videos for the sign-in; above 0 the sign-in button shows the ad variant. */
        private int jlsp_num;
        /** The day number of today, so a cell knows whether it is past, today or to come. */
        private int today;
        /** 1 is the wide last cell. */
        private int itemType;

        public int getDay() {
            return day;
        }

        public int getGold() {
            return gold;
        }

        public boolean getIs_today() {
            return is_today;
        }

        public int getJlsp_num() {
            return jlsp_num;
        }

        public int getToday() {
            return today;
        }

        public void setToday(int today) {
            this.today = today;
        }

        /**
         * Returns itemType as stored, so a cell uses the type-0 layout until setItemType changes
         * it.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
