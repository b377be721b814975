/*
 * Bundle keys used to pass a selected sample's fields to the status screen; the private
 * constructor prevents instances.
 */
package net.fenvetec.harnest.hima_aa.process.sample_status.commons;

/**
 * Constant class for sampling
 */

public class SampleConstant {


    public static final String PRODUCT = "product";
    public static final String CLIENT_NAME = "clientName";
    public static final String MARKETING_USER_NAME = "mktUser";
    public static final String DELIVERY_DATE = "deliveryDate";

    private SampleConstant(){
        // leave it empty
    }
}
