/*
 * img_list holds the tools, each giving its icon url, word1 title and word2 subtitle through
 * getters only; the list stays null until something fills it.
 */
package com.garrilix.common.bean.walk;

import java.util.List;

/** The tools page's tool list (path "tool/list"). */
public class ChargeMinToolBean {
    private List<ToolMinImgListBean> img_list;

    public List<ToolMinImgListBean> getImg_list() {
        return img_list;
    }

    /** One tool: icon URL, title (which also picks the screen it opens) and subtitle. */
    public static class ToolMinImgListBean {
        private String url;
        private String word1;
        private String word2;

        public String getUrl() {
            return url;
        }

        public String getWord1() {
            return word1;
        }

        public String getWord2() {
            return word2;
        }
    }
}
