/*
 * Models a nested reading-statistics response: a code string plus an ExperienceBean holding
 * counts, a total reading time, a PeriodResultBean with hour-slot breakdowns and a list of
 * CateListBean entries. Each class is a plain getter/setter holder with no logic. The only mapping
 * rule is the @SerializedName annotations on the two hour-slot beans, which let Gson bind numeric
 * JSON keys to Java fields, because a field name cannot start with a digit. Callers walk down from
 * YueLiEntry to ExperienceBean and then to the nested beans, and must null-check at each level.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YueLiEntry {

    /**
     * Stored exactly as received; nothing here interprets it.
     */
    private String code;
    /**
     * Null until it is set, so readers must check it before descending into the nested beans.
     */
    private ExperienceBean experience;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ExperienceBean getExperience() {
        return experience;
    }

    public void setExperience(ExperienceBean experience) {
        this.experience = experience;
    }

    public static class ExperienceBean {

        /**
         * The int and long counters default to 0 when unset, so a missing count reads the same as
         * a real zero.
         */
        private int bookCommentCount;
        private int bookNoteCount;
        /**
         * Can be null even when the counters above are filled; the hour-slot breakdowns sit one
         * level further down, inside this object.
         */
        private PeriodResultBean periodResult;
        private int readBookCount;
        private int readFinishBookCount;
        /**
         * A single long total, unlike PeriodResultBean.readTimeLength one level down, which shares
         * the name but is a whole ReadTimeLengthBean of per-slot ints; callers must pick the right
         * level.
         */
        private long readTimeLength;
        /**
         * A ready-made text value; no numeric day count is kept next to it.
         */
        private String useDaysDesc;
        private int userTweetCount;
        /**
         * Null when unset rather than an empty list, so iteration needs a null check first.
         */
        private List<CateListBean> cateList;

        public int getBookCommentCount() {
            return bookCommentCount;
        }

        public void setBookCommentCount(int bookCommentCount) {
            this.bookCommentCount = bookCommentCount;
        }

        public int getBookNoteCount() {
            return bookNoteCount;
        }

        public void setBookNoteCount(int bookNoteCount) {
            this.bookNoteCount = bookNoteCount;
        }

        public PeriodResultBean getPeriodResult() {
            return periodResult;
        }

        public void setPeriodResult(PeriodResultBean periodResult) {
            this.periodResult = periodResult;
        }

        public int getReadBookCount() {
            return readBookCount;
        }

        public void setReadBookCount(int readBookCount) {
            this.readBookCount = readBookCount;
        }

        public int getReadFinishBookCount() {
            return readFinishBookCount;
        }

        public void setReadFinishBookCount(int readFinishBookCount) {
            this.readFinishBookCount = readFinishBookCount;
        }

        public long getReadTimeLength() {
            return readTimeLength;
        }

        public void setReadTimeLength(long readTimeLength) {
            this.readTimeLength = readTimeLength;
        }

        public String getUseDaysDesc() {
            return useDaysDesc;
        }

        public void setUseDaysDesc(String useDaysDesc) {
            this.useDaysDesc = useDaysDesc;
        }

        public int getUserTweetCount() {
            return userTweetCount;
        }

        public void setUserTweetCount(int userTweetCount) {
            this.userTweetCount = userTweetCount;
        }

        /**
         * Returns the stored list reference itself, so a caller that changes the list also changes
         * this object.
         */
        public List<CateListBean> getCateList() {
            return cateList;
        }

        public void setCateList(List<CateListBean> cateList) {
            this.cateList = cateList;
        }

        public static class PeriodResultBean {

            /**
             * Slot values here are strings, while the matching slots in readTimeLength are ints,
             * so the two beans cannot be compared without converting.
             */
            private HourDataBean hourData;
            private String maxHourDesc;
            private ReadTimeLengthBean readTimeLength;
            /**
             * Kept apart from the hour-slot beans; nothing here ties its entries to their keys or
             * checks that they match.
             */
            private List<Integer> hourKey;

            public HourDataBean getHourData() {
                return hourData;
            }

            public void setHourData(HourDataBean hourData) {
                this.hourData = hourData;
            }

            public String getMaxHourDesc() {
                return maxHourDesc;
            }

            public void setMaxHourDesc(String maxHourDesc) {
                this.maxHourDesc = maxHourDesc;
            }

            public ReadTimeLengthBean getReadTimeLength() {
                return readTimeLength;
            }

            public void setReadTimeLength(ReadTimeLengthBean readTimeLength) {
                this.readTimeLength = readTimeLength;
            }


            public List<Integer> getHourKey() {
                return hourKey;
            }

            public void setHourKey(List<Integer> hourKey) {
                this.hourKey = hourKey;
            }

            /**
             * Per-hour reading share, keyed by the starting hour of each four-hour slot.
             */
            public static class HourDataBean {

                /**
                 * Each annotation binds a numeric JSON key to a valueN field; for example, key
                 * "12" fills value12. Gson matches by name, so the declaration order has no effect
                 * on which field receives which key. The seven keys run from 0 to 24 in steps of
                 * 4, so 0 and 24 are separate fields, and a key missing from the JSON leaves its
                 * field null.
                 */
                @SerializedName("0")
                private String value0;
                @SerializedName("12")
                private String value12;
                @SerializedName("16")
                private String value16;
                @SerializedName("20")
                private String value20;
                @SerializedName("24")
                private String value24;
                @SerializedName("4")
                private String value4;
                @SerializedName("8")
                private String value8;

                /**
                 * The getters run numerically from 0 to 24, while the fields are declared in a
                 * different order; each getter returns only its own field.
                 */
                public String getValue0() {
                    return value0;
                }

                public void setValue0(String value0) {
                    this.value0 = value0;
                }

                public String getValue4() {
                    return value4;
                }

                public void setValue4(String value4) {
                    this.value4 = value4;
                }

                public String getValue8() {
                    return value8;
                }

                public void setValue8(String value8) {
                    this.value8 = value8;
                }

                public String getValue12() {
                    return value12;
                }

                public void setValue12(String value12) {
                    this.value12 = value12;
                }

                public String getValue16() {
                    return value16;
                }

                public void setValue16(String value16) {
                    this.value16 = value16;
                }

                public String getValue20() {
                    return value20;
                }

                public void setValue20(String value20) {
                    this.value20 = value20;
                }

                public String getValue24() {
                    return value24;
                }

                public void setValue24(String value24) {
                    this.value24 = value24;
                }
            }

            /**
             * Per-hour reading time, keyed by the starting hour of each four-hour slot.
             */
            public static class ReadTimeLengthBean {

                /**
                 * Uses the same key binding as HourDataBean, but the values are ints, so a missing
                 * key leaves its slot at 0 instead of null.
                 */
                @SerializedName("0")
                private int value0;
                @SerializedName("12")
                private int value12;
                @SerializedName("16")
                private int value16;
                @SerializedName("20")
                private int value20;
                @SerializedName("24")
                private int value24;
                @SerializedName("4")
                private int value4;
                @SerializedName("8")
                private int value8;

                public int getValue0() {
                    return value0;
                }

                public void setValue0(int value0) {
                    this.value0 = value0;
                }

                public int getValue4() {
                    return value4;
                }

                public void setValue4(int value4) {
                    this.value4 = value4;
                }

                public int getValue8() {
                    return value8;
                }

                public void setValue8(int value8) {
                    this.value8 = value8;
                }

                public int getValue12() {
                    return value12;
                }

                public void setValue12(int value12) {
                    this.value12 = value12;
                }

                public int getValue16() {
                    return value16;
                }

                public void setValue16(int value16) {
                    this.value16 = value16;
                }

                public int getValue20() {
                    return value20;
                }

                public void setValue20(int value20) {
                    this.value20 = value20;
                }

                public int getValue24() {
                    return value24;
                }

                public void setValue24(int value24) {
                    this.value24 = value24;
                }
            }
        }

        /**
         * One element of cateList, pairing an id and a name with a book count and a proportion.
         */
        public static class CateListBean {

            private int bookCount;
            private int id;
            private String name;
            /**
             * Stored as the double it arrives as; nothing here checks its range or relates it to
             * bookCount or to the other entries in the list.
             */
            private double proportion;

            public int getBookCount() {
                return bookCount;
            }

            public void setBookCount(int bookCount) {
                this.bookCount = bookCount;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getProportion() {
                return proportion;
            }

            public void setProportion(double proportion) {
                this.proportion = proportion;
            }
        }
    }
}
