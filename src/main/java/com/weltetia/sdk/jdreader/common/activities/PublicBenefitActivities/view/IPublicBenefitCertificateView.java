/*
 * Callbacks a view implements to get public benefit certificate results; success and failure each
 * receive the certificate entity.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.view;

import com.weltetia.sdk.jdreader.common.entity.PublicBenefitCertificateEntity;

public interface IPublicBenefitCertificateView {
    void showSuccessed(PublicBenefitCertificateEntity publicBenefitCertificateEntity);
    void showFailed(PublicBenefitCertificateEntity publicBenefitCertificateEntity);
}
