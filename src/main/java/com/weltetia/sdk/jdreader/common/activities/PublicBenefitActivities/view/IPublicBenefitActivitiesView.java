/*
 * Callbacks a view implements to get public benefit activity results: success and failure each
 * receive the entity, and test receives a string.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.view;

import com.weltetia.sdk.jdreader.common.entity.PublicBenefitActivitiesEntity;

public interface IPublicBenefitActivitiesView {
    void showSuccessed(PublicBenefitActivitiesEntity publicBenefitActivitiesEntity);
    void showFailed(PublicBenefitActivitiesEntity publicBenefitActivitiesEntity);
    void test(String chars);
}
