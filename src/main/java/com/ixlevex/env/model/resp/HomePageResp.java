package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Home page: banner adverts plus the latest notices, news and knowledge items.
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class HomePageResp extends BaseResponse {
    /**
     * Null when the response has no "data" key.
     */
    private Data data;

    @lombok.Data
    public static class Data {
        /**
         * Empty rather than null when the key is missing, as HomeFragment adds it to a list
         * unchecked.
         */
        private List<Advert> advert = new ArrayList<>();
        /**
         * Unlike advert, these lists have no initializer, so they stay null when their key is
         * missing. Readers must check for null.
         */
        private List<Notice> notice;
        private List<News> news;
        private List<Knowledge> knowledge;

        @lombok.Data
        public static class Advert {
            private String id;
            private String title;
            private String cover;
            private String detailUrl;
        }
    }
}
