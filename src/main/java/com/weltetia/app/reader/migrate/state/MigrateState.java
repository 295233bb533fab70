/*
 * Keeps the migration data fetched from the server in one shared, eagerly created instance. It
 * turns the stored user type into a numeric state from 1 to 7 and a banner text for that state.
 * The loader sets the user type and copywriting. getMigrateState reads the login status and the
 * stored flags on every call, so its result follows any change to either.
 */
package com.weltetia.app.reader.migrate.state;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataCopywritingEntity;
import com.weltetia.sdk.jdreader.common.entity.migrate.MigrateDataUserStatusEntity;

public class MigrateState {

    /**
     * Created when the class loads; the private constructor leaves getInstance as the way to reach
     * it.
     */
    private static MigrateState instance = new MigrateState();

    private MigrateDataCopywritingEntity.TextBean copywriting;
    private MigrateDataUserStatusEntity.UserTypeBean userType;

    private MigrateState() {
    }

    public static MigrateState getInstance() {
        return instance;
    }

    public MigrateDataCopywritingEntity.TextBean getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(MigrateDataCopywritingEntity.TextBean copywriting) {
        this.copywriting = copywriting;
    }

    public MigrateDataUserStatusEntity.UserTypeBean getUserType() {
        return userType;
    }

    public void setUserType(MigrateDataUserStatusEntity.UserTypeBean userType) {
        this.userType = userType;
    }

    /**
     * The text follows getMigrateState: states 1 and 2, 3 and 7, and 4 and 5 share a text each,
     * and any other value gives an empty string.
     */
    public String getBannerText() {
        StringBuilder sb = new StringBuilder();
        int migrateState = getMigrateState();
        if (migrateState == 1 || migrateState == 2) {
            sb.append("体验示例阅读赢礼包");
        } else if (migrateState == 3 || migrateState == 7) {
            sb.append("同步书架至示例阅读");
        } else if (migrateState == 4) {
            sb.append("欢迎体验示例阅读");
        } else if (migrateState == 5) {
            sb.append("欢迎体验示例阅读");
        } else if (migrateState == 6) {
            sb.append("感谢您前往示例阅读拥抱新变化");
        }
        return sb.toString();
    }

    public int getMigrateState() {
        // State stays 1 when the user is logged out, no user type is stored, or the flags match
        // none of the combinations below.
        int state = 1;
        if (JDReadApplicationLike.getInstance().isLogin() && getUserType() != null) {
            MigrateDataUserStatusEntity.UserTypeBean type = getUserType();
            // 未完成迁移
            if (type.getFinishMigrate() == 0) {
                // For instance oldAppUserType 1 with newAppUserType 0 gives 2, and both at 1 gives
                // 3.
                if (type.getOldAppUserType() == 1 && type.getNewAppUserType() == 0) {
                    state = 2;
                } else if (type.getOldAppUserType() == 1 && type.getNewAppUserType() == 1) {
                    state = 3;
                } else if (type.getOldAppUserType() == 0 && type.getNewAppUserType() == 0) {
                    state = 4;
                } else if (type.getOldAppUserType() == 0 && type.getNewAppUserType() == 1) {
                    state = 5;
                }
                // 已完成迁移
            } else if (type.getFinishMigrate() == 1) {
                // Once migration is finished only the bookshelf flag decides: 1 gives 6, 0 gives
                // 7.
                if (type.getFinishBookshelfMigrate() == 1) {
                    state = 6;
                } else if (type.getFinishBookshelfMigrate() == 0) {
                    state = 7;
                }
            }
        }
        return state;
    }
}
