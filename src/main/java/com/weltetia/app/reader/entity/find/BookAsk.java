package com.weltetia.app.reader.entity.find;

import java.util.List;

/**
 * The "book ask" block of the find page: its articles, each opening the web page of its category.
 */
public class BookAsk {
    private String code;
    private List<ArticleListBean> articleList;

    public String getCode() {
        return code;
    }

    public List<ArticleListBean> getArticleList() {
        return articleList;
    }

    public static class ArticleListBean {
        private String cate_id;
        private String title;
        private String summary;
        private String image_url;

        public String getCate_id() {
            return cate_id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
