/*
 * Holds a service phone number string and two sets of privacy and service agreement page
 * addresses.
 */
package com.ixderel.ketang.app.action;

public interface CommonStr {
    String SERVICES_MOBILE = "10000000000";
    String PRIVACY_AGREEMENT = "http://portal-site.example/pages/privacy_policy";
    String PRODUCT_AGREEMENT = "http://portal-site.example/pages/service_policy";

    String PRIVACY_AGREEMENT_ZT = "http://school-api.example/privacy_agreement.html";
    String PRODUCT_AGREEMENT_ZT = "http://school-api.example/service_agreement.html";
}
