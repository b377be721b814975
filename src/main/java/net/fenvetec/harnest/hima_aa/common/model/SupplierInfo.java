package net.fenvetec.harnest.hima_aa.common.model;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * One active supplier, as listed in the supplier spinners. The spinner shows its name.
 */
public class SupplierInfo implements Serializable {

    private BigInteger suppId;
    private String suppName;

    public BigInteger getSuppId() {
        return suppId;
    }

    public void setSuppName(String suppName) {
        this.suppName = suppName;
    }

    @Override
    public String toString() {
        return suppName;
    }
}
