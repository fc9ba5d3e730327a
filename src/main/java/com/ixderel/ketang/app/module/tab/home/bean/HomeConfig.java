/*
 * Nests classes to match the configuration response, so the banners are reached as
 * homepageConfig.bannerList.banners. Each banner carries only an image and a link.
 */
package com.ixderel.ketang.app.module.tab.home.bean;

import java.util.List;

/**
 * The app configuration ("system/config"); only the home page banners are read.
 */
public class HomeConfig {
    public HomepageConfigBean homepageConfig;

    public static class HomepageConfigBean {
        public BannerList bannerList;

        public static class BannerList {
            public List<BannerBean> banners;

            /**
             * bgImg is the image; targetUrl is where a tap leads (may be empty).
             */
            public static class BannerBean {
                public String bgImg;
                public String targetUrl;
            }
        }
    }
}
