// Stand-in for the maker's helpdesk module com.ixlatec.simplehelpdesk (absent from the sources);
// a small replacement, own code. The customer-service IM account comes from the system property
// "stub.helpdesk.customerAccount", or else the module's constant DEFAULT_CUSTOMER_ACCOUNT.
package com.ixlatec.simplehelpdesk;

public class Preferences {

    public static final String DEFAULT_CUSTOMER_ACCOUNT = "kefu_service";

    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public String getCustomerAccount() {
        return System.getProperty("stub.helpdesk.customerAccount", DEFAULT_CUSTOMER_ACCOUNT);
    }
}
