/*
 * Public-field holder for book comment summary data, with no logic.
 */
package com.weltetia.app.reader.entity.bookstore;

import com.weltetia.sdk.jdreader.common.entity.JDBookComments;

import java.util.List;

public class BookComments {
    public Reviews reviews;

    public String currentTime;

    public int defaultGoodCount;//默认好评率

    public int commentCount;//总评论数

    public int star;//默认星级

    public String code;


    /**
     * Reviews is an inner class, not a static one, so each instance needs an enclosing
     * BookComments to be created.
     */
    public class Reviews {

        public int totalCount;

        public List<JDBookComments> list;
    }
}
