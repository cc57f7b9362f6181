/*
 * Enumerates service kinds, each with a fixed integer. ServiceManager switches on these to pick a
 * module class, and its native availableServices call returns them as a list.
 */
package com.linecorp.trident.android.binding;

public enum ServiceType {
    /**
     * Values run 0 to 10 in declaration order, so getValue equals ordinal(); inserting a constant
     * mid-list would make them differ.
     */
    ServiceTypeUnknown (0),
    ServiceAuth (1),
    ServiceLAN (2),
    ServiceBilling (3),
    ServiceGraph (4),
    ServicePush (5),
    ServiceNelo (6),
    ServiceTermView (7),
    ServiceOpenChat (8),
    ServiceSocial (9),
    ServiceMarketingAd (10);

    /**
     * toString switches on these, so each must equal the number passed to the matching constant's
     * constructor.
     */
    private static final int ServiceTypeUnknownValue = 0;
    private static final int ServiceAuthValue = 1;
    private static final int ServiceLANValue = 2;
    private static final int ServiceBillingValue = 3;
    private static final int ServiceGraphValue = 4;
    private static final int ServicePushValue = 5;
    private static final int ServiceNeloValue = 6;
    private static final int ServiceTermViewValue = 7;
    private static final int ServiceOpenChatValue = 8;
    private static final int ServiceSocialValue = 9;
    private static final int ServiceMarketingAdValue = 10;

    private final int value;
    private ServiceType(int aValue) {
        value = aValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Each label is the constant's own name, except ServiceTypeUnknown, which renders as
        // ServiceTypeUnknowValue, the same string the default branch returns.
        switch (value) {
            case ServiceTypeUnknownValue:
                return "ServiceTypeUnknowValue";

            case ServiceAuthValue:
                return "ServiceAuth";

            case ServiceLANValue:
                return "ServiceLAN";

            case ServiceBillingValue:
                return "ServiceBilling";

            case ServiceGraphValue:
                return "ServiceGraph";

            case ServicePushValue:
                return "ServicePush";

            case ServiceNeloValue:
                return "ServiceNelo";

            case ServiceTermViewValue:
                return "ServiceTermView";

            case ServiceOpenChatValue:
                return "ServiceOpenChat";

            case ServiceSocialValue:
                return "ServiceSocial";

            case ServiceMarketingAdValue:
                return "ServiceMarketingAd";

            default:
                return "ServiceTypeUnknowValue";
        }
    }
}
