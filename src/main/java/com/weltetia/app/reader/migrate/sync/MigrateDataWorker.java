package com.weltetia.app.reader.migrate.sync;

/**
 * 旧服务数据迁移的步骤：1 同步书架，2 阅豆，3 畅读卡，4 积分，5 礼包，6 完成。
 * handleStep 的 type：0 该步成功、进入下一步；1 该步失败、停下；-1 从同步书架重新开始。
 */
public interface MigrateDataWorker {

    void handleStep(int step, int type);

    void startMigrate();

    void pauseMigrate();

    void cancelMigrate();

    void migrateYueDou();

    void migrateReadCard();

    void migrateScore();

    void migrateGift();

    void finishMigrate();
}
