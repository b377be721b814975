/*
 * Holds one requisition line through its life: the item and unit of measure, the quantity asked
 * for, and the quantity and person recorded at each later stage. It also holds two values used
 * only while pricing. PurchaseReqFragment fills only the item, UOM, demand quantity and entry
 * person when it builds a line, so the key, the stage quantities and the status stay null there.
 * Every member is a plain getter and setter, or a bare setter, with no checks.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model;

import java.math.BigInteger;

/**
 * One demand line of a purchase requisition. verifyStatus follows the requisition's stages:
 * 1 new, 2 checked, 3 approved, 4 final approved, 0 cancelled. tempPrice and tempOrderQty are
 * kept on the device while the line is priced for an order.
 */
public class PurchaseRequisitionDemandCHD {

    /**
     * Null on lines the requisition form builds.
     */
    private BigInteger demandChdNo;
    private Integer itemNo;
    private String itemName;
    private BigInteger uomNo;
    private String uomName;
    private Integer demandQty;
    /**
     * One quantity per review stage, each a boxed Integer, so an unset stage reads as null rather
     * than 0. Callers that unbox these values must check for null.
     */
    private Integer checkQty;
    private Integer approvedQty;
    private Integer finalApprovedQty;
    private Integer verifyStatus;
    private String remarks;
    private String entryBy;
    /**
     * The people behind each stage can be set but not read back from this class.
     */
    private String updateBy;
    private String checkBy;
    private String approvedBy;
    private String finalApprovedBy;
    /**
     * A whole-number order quantity paired with a Double price; the requisition form sets neither.
     */
    private Integer tempOrderQty;
    private Double tempPrice;

    public BigInteger getDemandChdNo() {
        return demandChdNo;
    }

    public void setDemandChdNo(BigInteger demandChdNo) {
        this.demandChdNo = demandChdNo;
    }

    public Integer getItemNo() {
        return itemNo;
    }

    public void setItemNo(Integer itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigInteger getUomNo() {
        return uomNo;
    }

    public void setUomNo(BigInteger uomNo) {
        this.uomNo = uomNo;
    }

    public String getUomName() {
        return uomName;
    }

    public void setUomName(String uomName) {
        this.uomName = uomName;
    }

    public Integer getDemandQty() {
        return demandQty;
    }

    public void setDemandQty(Integer demandQty) {
        this.demandQty = demandQty;
    }

    public Integer getCheckQty() {
        return checkQty;
    }

    public void setCheckQty(Integer checkQty) {
        this.checkQty = checkQty;
    }

    public Integer getApprovedQty() {
        return approvedQty;
    }

    public void setApprovedQty(Integer approvedQty) {
        this.approvedQty = approvedQty;
    }

    public Integer getFinalApprovedQty() {
        return finalApprovedQty;
    }

    public void setFinalApprovedQty(Integer finalApprovedQty) {
        this.finalApprovedQty = finalApprovedQty;
    }

    public Integer getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(Integer verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setCheckBy(String checkBy) {
        this.checkBy = checkBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public void setFinalApprovedBy(String finalApprovedBy) {
        this.finalApprovedBy = finalApprovedBy;
    }

    public Integer getTempOrderQty() {
        return tempOrderQty;
    }

    public void setTempOrderQty(Integer tempOrderQty) {
        this.tempOrderQty = tempOrderQty;
    }

    public Double getTempPrice() {
        return tempPrice;
    }

    public void setTempPrice(Double tempPrice) {
        this.tempPrice = tempPrice;
    }
}
