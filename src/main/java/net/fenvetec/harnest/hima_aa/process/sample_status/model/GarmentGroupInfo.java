package net.fenvetec.harnest.hima_aa.process.sample_status.model;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * A garment group with the garments (clients) sent along with it. Without an id it is a new group.
 */
public class GarmentGroupInfo {

    private Integer grpGarmentInfoId;
    private String grpGarmentName;
    private String address;
    private String mobile;
    private String fax;
    private List<GarmentInfo> garmentInfoList;

    public Integer getGrpGarmentInfoId() {
        return grpGarmentInfoId;
    }

    public void setGrpGarmentInfoId(Integer grpGarmentInfoId) {
        this.grpGarmentInfoId = grpGarmentInfoId;
    }

    public void setGrpGarmentName(String grpGarmentName) {
        this.grpGarmentName = grpGarmentName;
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

    public void setGarmentInfoList(List<GarmentInfo> garmentInfoList) {
        this.garmentInfoList = garmentInfoList;
    }

    /**
     * Spinners show the group name.
     */
    @NonNull
    @Override
    public String toString() {
        return grpGarmentName;
    }
}
