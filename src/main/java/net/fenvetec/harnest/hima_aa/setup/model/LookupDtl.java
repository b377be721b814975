/*
 * A payload that is only written through setters and read by the JSON serialiser, so its field
 * names are the keys sent. Fields left unset stay null, and the default Gson used by the clients
 * leaves null fields out of the JSON.
 */
package net.fenvetec.harnest.hima_aa.setup.model;

/**
 * A lookup value to add (no lookupDtlNo, no activeFlag) or to update, as sent to the server.
 */
public class LookupDtl {

    private Integer lookupDtlNo;

    private Integer lookupNo;

    private String dtlName;

    private String remarks;

    private Integer activeFlag;

    private String entryBy;

    private String updateBy;

    public void setLookupDtlNo(Integer lookupDtlNo) {
        this.lookupDtlNo = lookupDtlNo;
    }

    public void setLookupNo(Integer lookupNo) {
        this.lookupNo = lookupNo;
    }

    public void setDtlName(String dtlName) {
        this.dtlName = dtlName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setActiveFlag(Integer activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
}
