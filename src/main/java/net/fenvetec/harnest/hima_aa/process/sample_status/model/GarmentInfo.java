package net.fenvetec.harnest.hima_aa.process.sample_status.model;

import android.support.annotation.NonNull;

/**
 * One garment, which the sample form calls a client. It belongs to a garment group and names its
 * buyer and executive by id.
 */
public class GarmentInfo {

    private Integer garmentInfoId;
    private String garmentName;
    private String address;
    private String mobile;
    private String fax;
    private String udGrpGarmentId;
    private Integer udBuyerID;
    private String udExeId;

    public Integer getGarmentInfoId() {
        return garmentInfoId;
    }

    public String getGarmentName() {
        return garmentName;
    }

    public void setGarmentName(String garmentName) {
        this.garmentName = garmentName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setUdGrpGarmentId(String udGrpGarmentId) {
        this.udGrpGarmentId = udGrpGarmentId;
    }

    public void setUdBuyerID(Integer udBuyerID) {
        this.udBuyerID = udBuyerID;
    }

    public void setUdExeId(String udExeId) {
        this.udExeId = udExeId;
    }

    /**
     * Spinners show and search the garment name.
     */
    @NonNull
    @Override
    public String toString() {
        return garmentName;
    }
}
