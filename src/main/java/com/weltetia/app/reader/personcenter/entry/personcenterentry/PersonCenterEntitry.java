/*
 * Data holder for the personal-center response: a status code and one nested user record. The
 * record has a nickname, two avatar URLs of different sizes, a flag image URL, and integer counts
 * for beans, score, read-card days, followers and followings. The nested record stays null when
 * nothing set it, so check the result of getUserInfo before reading its fields.
 */
package com.weltetia.app.reader.personcenter.entry.personcenterentry;

/**
 * 个人中心接口的返回：用户头像、昵称、阅豆、积分、畅读卡天数、关注数和粉丝数
 */
public class PersonCenterEntitry {

    private String code;
    /**
     * Null until setUserInfo is called.
     */
    private UserInfoBean userInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfoBean {
        private String nickName;
        /**
         * The big and mid avatar URLs are separate fields, and either may be null. The caller
         * picks one and falls back as it sees fit.
         */
        private String yunBigImageUrl;
        private String yunMidImageUrl;
        /**
         * A separate image URL kept alongside the avatars, with no link to them.
         */
        private String userFlagImageUrl;
        /**
         * All amounts are plain ints. Unset values default to 0, which cannot be told apart from a
         * real zero.
         */
        private int beansAmount;
        private int scoreAmount;
        /**
         * Whole days as an int, with no date attached.
         */
        private int readCardDays;
        /**
         * followedCount and followingCount are two independent counts. Only their names tell them
         * apart, and nothing here checks which value the response put in which field.
         */
        private int followedCount;
        private int followingCount;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getYunBigImageUrl() {
            return yunBigImageUrl;
        }

        public void setYunBigImageUrl(String yunBigImageUrl) {
            this.yunBigImageUrl = yunBigImageUrl;
        }

        public String getYunMidImageUrl() {
            return yunMidImageUrl;
        }

        public void setYunMidImageUrl(String yunMidImageUrl) {
            this.yunMidImageUrl = yunMidImageUrl;
        }

        public String getUserFlagImageUrl() {
            return userFlagImageUrl;
        }

        public void setUserFlagImageUrl(String userFlagImageUrl) {
            this.userFlagImageUrl = userFlagImageUrl;
        }

        public int getBeansAmount() {
            return beansAmount;
        }

        public void setBeansAmount(int beansAmount) {
            this.beansAmount = beansAmount;
        }

        public int getScoreAmount() {
            return scoreAmount;
        }

        public void setScoreAmount(int scoreAmount) {
            this.scoreAmount = scoreAmount;
        }

        public int getReadCardDays() {
            return readCardDays;
        }

        public void setReadCardDays(int readCardDays) {
            this.readCardDays = readCardDays;
        }

        public int getFollowedCount() {
            return followedCount;
        }

        public void setFollowedCount(int followedCount) {
            this.followedCount = followedCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public void setFollowingCount(int followingCount) {
            this.followingCount = followingCount;
        }

    }
}
