package com.weltetia.app.reader.application;

import android.app.Application;
import android.content.ContextWrapper;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.sdk.jdreader.common.entity.login.CompanyInfoEntity;
import com.weltetia.sdk.jdreader.common.entity.login.TobBookStoreSortEntity;

/**
 * The application as the older screens ask for it. This version's application state lives in
 * JDReadApplicationLike; this answers from there, and is a Context of the running application.
 */
public class MZBookApplication extends ContextWrapper {

    private static MZBookApplication instance;

    private MZBookApplication(Application application) {
        super(application);
    }

    /**
     * Null until the application has been created.
     */
    public static synchronized MZBookApplication getInstance() {
        JDReadApplicationLike like = JDReadApplicationLike.getInstance();
        if (like == null) {
            return null;
        }
        if (instance == null || instance.getBaseContext() != like.getApplication()) {
            instance = new MZBookApplication(like.getApplication());
        }
        return instance;
    }

    /**
     * 1 for the enterprise (team) edition's look, 0 for the personal one.
     */
    public int getThemeMode() {
        return JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE ? 1 : 0;
    }

    public CompanyInfoEntity getCompanyInfo() {
        return JDReadApplicationLike.getInstance().getCompanInfoEntity();
    }

    public TobBookStoreSortEntity getTobBookStoreSortEntity() {
        return JDReadApplicationLike.getInstance().getTobBookStoreSortEntity();
    }

    public boolean isBookStoreSwitchEnabled() {
        return JDReadApplicationLike.getInstance().getTobBookStoreSwitch();
    }
}
