/*
 * Holds a response code and a UserTypeBean that describes a user's app-data and bookshelf
 * migration status. UserTypeBean keeps four int flags, read through getters and setters, and a set
 * of named int constants that callers can compare those flags against. Several constants share a
 * value, so a number alone does not tell which constant was meant. For example, 1 is TYPE_UNLOGIN,
 * TYPE_OLD_USER, TYPE_MIGRATED and TYPE_MIGRATED_BOOKSHELF at once.
 */
package com.weltetia.sdk.jdreader.common.entity.migrate;

public class MigrateDataUserStatusEntity {
    private String code;
    private UserTypeBean userType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * userType is null until setUserType runs, so callers must check it before reading any flag.
     */
    public UserTypeBean getUserType() {
        return userType;
    }

    public void setUserType(UserTypeBean userType) {
        this.userType = userType;
    }

    /**
     * The combined codes 2 to 7 fall outside the 0/1 values documented for newAppUserType,
     * finishMigrate and finishBookshelfMigrate. Of them, only TYPE_OLD_NEW (2) and TYPE_OLD_OLD
     * (3) match the values documented for oldAppUserType.
     */
    public static class UserTypeBean {

        /**
         * 用户状态——未登录
         */
        public static final int TYPE_UNLOGIN = 1;

        /**
         * 用户状态——新用户
         */
        public static final int TYPE_NEW_USER = 0;
        /**
         * 用户状态——老用户
         */
        public static final int TYPE_OLD_USER = 1;

        /**
         * 用户状态——已迁移
         */
        public static final int TYPE_MIGRATED = 1;
        /**
         * 用户状态——未迁移
         */
        public static final int TYPE_UNMIGRATE = 0;

        /**
         * 用户状态——新用户（新用户-新用户）
         */
        public static final int TYPE_NEW_NEW = 4;

        /**
         * 用户状态——新用户（新用户-老用户）
         */
        public static final int TYPE_NEW_OLD = 5;
        /**
         * 用户状态——老用户（老用户-新用户）
         */
        public static final int TYPE_OLD_NEW = 2;

        /**
         * 用户状态——老用户（老用户-老用户）
         */
        public static final int TYPE_OLD_OLD = 3;

        /**
         * 书架迁移——已迁移
         */
        public static final int TYPE_MIGRATED_BOOKSHELF = 1;
        /**
         * 书架迁移——未迁移
         */
        public static final int TYPE_UNMIGRATE_BOOKSHELF = 0;

        /**
         * 已迁移（此Android手机用户）
         */
        public static final int TYPE_HAD_MIGRATED = 6;

        /**
         * 已迁移（请去他的手机中收藏）
         */
        public static final int TYPE_HAD_MIGRATED_NEED_MIGRATE_OTHER_DEVEICES = 7;

        /**
         * 新用户类型 0新用户 1老用户
         */
        private int newAppUserType;

        /**
         * 是否已迁移 0未迁移 1已迁移
         */
        private int finishMigrate;

        /**
         * 老用户类型 2新用户 3老用户
         */
        private int oldAppUserType;

        /**
         * 是否已迁移书架  0未迁移 1已迁移
         */
        private int finishBookshelfMigrate;

        /**
         * The int fields default to 0, so a flag that was never set reads as 0. That value equals
         * TYPE_NEW_USER, TYPE_UNMIGRATE and TYPE_UNMIGRATE_BOOKSHELF, and nothing marks it as
         * unknown.
         */
        public int getNewAppUserType() {
            return newAppUserType;
        }

        public void setNewAppUserType(int newAppUserType) {
            this.newAppUserType = newAppUserType;
        }

        public int getFinishMigrate() {
            return finishMigrate;
        }

        public void setFinishMigrate(int finishMigrate) {
            this.finishMigrate = finishMigrate;
        }

        public int getOldAppUserType() {
            return oldAppUserType;
        }

        public void setOldAppUserType(int oldAppUserType) {
            this.oldAppUserType = oldAppUserType;
        }

        public int getFinishBookshelfMigrate() {
            return finishBookshelfMigrate;
        }

        public void setFinishBookshelfMigrate(int finishBookshelfMigrate) {
            this.finishBookshelfMigrate = finishBookshelfMigrate;
        }

    }
}
