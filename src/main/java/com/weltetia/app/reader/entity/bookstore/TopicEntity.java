/*
 * Holds a topic page response: the introduction object, which reuses the module link type, and a
 * list of sections, each a name with its books.
 */
package com.weltetia.app.reader.entity.bookstore;

import java.util.List;

/**
 * A topic page: its introduction (moduleLinkChildReversion) and its sections of books.
 */
public class TopicEntity {
    private String code;
    private ModuleLinkChildList moduleLinkChildReversion;
    private List<SubjectList> subjectList;

    public String getCode() {
        return code;
    }

    public ModuleLinkChildList getModuleLinkChildReversion() {
        return moduleLinkChildReversion;
    }

    public List<SubjectList> getSubjectList() {
        return subjectList;
    }

    /**
     * SubjectList is static, so a section can be built without a TopicEntity; each one gives its
     * books only through getResultList.
     */
    public static class SubjectList {
        private String showName;
        private List<RecommendBook> resultList;

        public String getShowName() {
            return showName;
        }

        public List<RecommendBook> getResultList() {
            return resultList;
        }
    }
}
