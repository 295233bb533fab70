/*
 * Interface through which a BackHandledFragment is registered as the selected fragment.
 */
package com.weltetia.app.reader.personcenter.dongdong;

public interface BackHandledInterface{
    public abstract void setSelectedFragment(BackHandledFragment backHandledFragment);
}
