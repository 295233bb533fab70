/*
 * Declares the two server queries a migration data loader performs.
 */
package com.weltetia.app.reader.migrate.sync;

public interface MigrateLoader {

    public void queryUserStatus();

    public void queryCopywriting();
}
