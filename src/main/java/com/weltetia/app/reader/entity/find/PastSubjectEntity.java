package com.weltetia.app.reader.entity.find;

import java.util.List;

/**
 * One page of past subjects (topics) of the find page, and how many there are in all.
 */
public class PastSubjectEntity {
    private String code;
    private int total;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String showName;
        private String picAddressAll;

        public int getId() {
            return id;
        }

        public String getShowName() {
            return showName;
        }

        public String getPicAddressAll() {
            return picAddressAll;
        }
    }
}
