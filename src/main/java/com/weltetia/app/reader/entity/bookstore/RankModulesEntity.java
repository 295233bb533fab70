package com.weltetia.app.reader.entity.bookstore;

import java.util.List;

/**
 * One ranking list of the ranking screen, with its first books.
 */
public class RankModulesEntity {
    private int id;
    private int moduleType;
    private String showName;
    private List<RankEntity> ranks;

    public int getId() {
        return id;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getShowName() {
        return showName;
    }

    public List<RankEntity> getRanks() {
        return ranks;
    }
}
