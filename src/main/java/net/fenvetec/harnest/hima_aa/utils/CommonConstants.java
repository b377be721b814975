/*
 * Groups three shared string constants; the private constructor stops anyone creating instances,
 * so they are only used statically.
 */
package net.fenvetec.harnest.hima_aa.utils;

public class CommonConstants {

    public static final String QC_STATUS = "QCType";

    public static final String QC_STATUS_PRE = "PreQC";

    public static final String QC_STATUS_APPROVE = "QCApprove";

    private CommonConstants() {
        // prevent instantiation of this class
    }
}
