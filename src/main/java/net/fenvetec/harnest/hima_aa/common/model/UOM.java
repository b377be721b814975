package net.fenvetec.harnest.hima_aa.common.model;

import android.support.annotation.NonNull;

/**
 * A unit of measure.
 */
public class UOM {
    private String uomNo;
    private String uomName;

    public UOM() {
    }

    public UOM(String uomName) {
        this.uomName = uomName;
    }

    public String getUomNo() {
        return uomNo;
    }

    public void setUomName(String uomName) {
        this.uomName = uomName;
    }

    /** Spinners show a unit by its name. */
    @NonNull
    @Override
    public String toString() {
        return String.valueOf(uomName);
    }
}
