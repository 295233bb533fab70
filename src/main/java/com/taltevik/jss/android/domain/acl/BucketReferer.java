package com.taltevik.jss.android.domain.acl;

import java.util.List;

/**
 * A bucket's referer rule: allow or deny the listed domains, and whether an empty referer is let
 * through.
 */
public class BucketReferer {

    public enum Effect {
        Allow, Deny
    }

    private Effect effect;
    private List<String> domains;
    private boolean allowNull;

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }
}
