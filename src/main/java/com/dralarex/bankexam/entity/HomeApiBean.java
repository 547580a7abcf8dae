/*
 * Holds the home-screen reply as five independent lists: kjggAdvs, fastMenus, banners,
 * hotRecommends and sytpAdvs. Four item types share imgUrl, jumpType, jumpInfo and title. They are
 * still separate classes, so an item of one type cannot go into another type's list.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 首页数据 HOME_API
 */
public class HomeApiBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<KjggAdvsBean> kjggAdvs;
        public List<FastMenusBean> fastMenus;
        public List<BannersBean> banners;
        public List<HotRecommendsBean> hotRecommends;
        public List<SytpAdvsBean> sytpAdvs;

        public static class KjggAdvsBean {
            public String imgUrl;
            public String jumpType;
            public String jumpInfo;
            public String title;
        }

        /**
         * Fast menu items have no image or jump fields. They carry path, url and urlType instead.
         */
        public static class FastMenusBean {
            public String title;
            public String path;
            public String url;
            public String urlType;
        }

        public static class BannersBean {
            public String imgUrl;
            public String jumpType;
            public String jumpInfo;
            public String title;
            /**
             * Banners are the only items with a location string.
             */
            public String location;
        }

        public static class HotRecommendsBean {
            public String imgUrl;
            public String jumpType;
            public String jumpInfo;
            public String title;
        }

        public static class SytpAdvsBean {
            public String imgUrl;
            public String jumpType;
            public String jumpInfo;
            public String title;
        }
    }
}
