/*
 * Declares two operations: fetching the activity switch, and a test request.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter;

public interface IBooksPublicBenefitActivitiesPersenter {
    void executePublicBenefitActivitiesSwitch();

    void test();
}
