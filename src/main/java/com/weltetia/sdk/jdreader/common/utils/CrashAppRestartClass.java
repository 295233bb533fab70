/*
 * Loads a class by its fully qualified name and creates one instance of it, with one method for
 * each of the two named classes.
 */
package com.weltetia.sdk.jdreader.common.utils;

public class CrashAppRestartClass {
    //crash时自动重启
    public void restart() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class cl = Class.forName("com.weltetia.app.reader.utils.CrashAppRestart");
        // The new instance is thrown away, so any effect comes only from constructing it; a
        // missing class or an inaccessible no-argument constructor throws to the caller.
        cl.newInstance();
    }

    //hotfix
    public void restartHotFixSuccess() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class cl = Class.forName("com.weltetia.app.reader.utils.HotFixInstallSuccessRestart");
        cl.newInstance();
    }

}
