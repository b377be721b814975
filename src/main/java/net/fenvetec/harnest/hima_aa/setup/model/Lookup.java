package net.fenvetec.harnest.hima_aa.setup.model;

/**
 * A new lookup category, as sent to the server.
 */
public class Lookup {

    private String lookupName;

    private String remarks;

    private String entryBy;

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }
}
