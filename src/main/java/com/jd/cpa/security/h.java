package com.jd.cpa.security;

/**
 * The callback under the short name the app's splash code implements: a CpaCallback whose
 * onError, onFinish and onResult reach a(String), a(i) and b(i).
 */
public abstract class h implements CpaCallback {

    public abstract void a(String entry);

    public abstract void a(i result);

    public abstract void b(i result);

    @Override
    public void onFinish(CpaResult result) {
        a(toI(result));
    }

    @Override
    public void onResult(CpaResult result) {
        b(toI(result));
    }

    @Override
    public void onError(String error) {
        a(error);
    }

    private static i toI(CpaResult result) {
        if (result instanceof i) {
            return (i) result;
        }
        i copy = new i();
        copy.setErrorCode(result.getErrorCode());
        copy.setErrorMessage(result.getErrorMessage());
        copy.setHttpCode(result.getHttpCode());
        copy.setBusinessCode(result.getBusinessCode());
        copy.setLibLoad(result.getLibLoad());
        copy.setEncryptStatus(result.getEncryptStatus());
        return copy;
    }
}
