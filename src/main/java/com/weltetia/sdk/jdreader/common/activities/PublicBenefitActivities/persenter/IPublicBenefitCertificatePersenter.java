/*
 * Declares the operation that fetches the public benefit certificate.
 */
package com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.persenter;

public interface IPublicBenefitCertificatePersenter {
    void executePublicBenefitCertificate();
}
