/*
 * Holds one purchase requisition demand header together with its child line items, as a plain
 * mutable bean with no constructor logic or validation. Keys and department references are kept as
 * BigInteger, while dates and user names are kept as strings in whatever form the caller supplies.
 * Every setter stores exactly the value passed, null included, and every getter hands it back
 * unchanged.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model;

import java.math.BigInteger;
import java.util.List;

public class PurchaseRequisitionDemandMST {
    /**
     * BigInteger has no upper bound, so a number larger than a long can hold is kept whole.
     */
    private BigInteger prDemandNo;
    private String udDemandNo;
    /**
     * Stored as text with no date format parsed or checked here; entryDate and updateDate are
     * handled the same way.
     */
    private String demandDate;
    private BigInteger demandForDept;
    private BigInteger demandToDept;
    private BigInteger hrRefNo;
    private String machineSec;
    private String remarks;
    private String entryBy;
    private String entryDate;
    private String updateBy;
    private String updateDate;

    public BigInteger getPrDemandNo() {
        return prDemandNo;
    }

    public void setPrDemandNo(BigInteger prDemandNo) {
        this.prDemandNo = prDemandNo;
    }

    public String getUdDemandNo() {
        return udDemandNo;
    }

    public void setUdDemandNo(String udDemandNo) {
        this.udDemandNo = udDemandNo;
    }

    public String getDemandDate() {
        return demandDate;
    }

    public void setDemandDate(String demandDate) {
        this.demandDate = demandDate;
    }

    public BigInteger getDemandForDept() {
        return demandForDept;
    }

    public void setDemandForDept(BigInteger demandForDept) {
        this.demandForDept = demandForDept;
    }

    public BigInteger getDemandToDept() {
        return demandToDept;
    }

    public void setDemandToDept(BigInteger demandToDept) {
        this.demandToDept = demandToDept;
    }

    public BigInteger getHrRefNo() {
        return hrRefNo;
    }

    public void setHrRefNo(BigInteger hrRefNo) {
        this.hrRefNo = hrRefNo;
    }

    public String getMachineSec() {
        return machineSec;
    }

    public void setMachineSec(String machineSec) {
        this.machineSec = machineSec;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEntryBy() {
        return entryBy;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public List<PurchaseRequisitionDemandCHD> getDemandCHDitems() {
        return demandCHDitems;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so items the caller later adds to or
     * removes from that list are seen through the getter.
     */
    public void setDemandCHDitems(List<PurchaseRequisitionDemandCHD> demandCHDitems) {
        this.demandCHDitems = demandCHDitems;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; it stays null until the
     * setter is called.
     */
    private List<PurchaseRequisitionDemandCHD> demandCHDitems;
}
