/*
 * Mutable data holder for one lookup detail record: seven boxed fields, each read and written
 * directly by its own getter and setter, with no validation, defaults or derived values.
 */
package net.fenvetec.harnest.hima_aa.setup.model;

public class LookupModel {

    /**
     * All fields are Integer or String, so any field never set reads back as null, and unboxing a
     * null Integer into an int throws NullPointerException.
     */
    private Integer lookupDtlNo;

    private Integer lookupNo;

    private String lookupName;

    private String dtlName;

    private Integer orderNo;

    /**
     * changeable and activeFlag hold integers, not booleans, so no true/false mapping is applied
     * here.
     */
    private Integer changeable;

    private Integer activeFlag;

    public Integer getLookupDtlNo() {
        return lookupDtlNo;
    }

    public void setLookupDtlNo(Integer lookupDtlNo) {
        this.lookupDtlNo = lookupDtlNo;
    }

    public Integer getLookupNo() {
        return lookupNo;
    }

    public void setLookupNo(Integer lookupNo) {
        this.lookupNo = lookupNo;
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public String getDtlName() {
        return dtlName;
    }

    public void setDtlName(String dtlName) {
        this.dtlName = dtlName;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getChangeable() {
        return changeable;
    }

    public void setChangeable(Integer changeable) {
        this.changeable = changeable;
    }

    public Integer getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Integer activeFlag) {
        this.activeFlag = activeFlag;
    }
}
