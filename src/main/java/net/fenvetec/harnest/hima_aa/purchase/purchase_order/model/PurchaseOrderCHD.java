/*
 * Holds one purchase order line: ids, item and unit with their names, ordered quantity and unit
 * price, one quantity and one user per review stage, a remark, and two temp strings. Apart from
 * poChdno, which has only a getter, every field has a setter, and none is checked or converted. Id
 * types are mixed: poChdno, demandChdNo and uomNo are BigInteger, while itemNo is Integer.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.model;

import java.math.BigInteger;

/**
 * One line of a purchase order. verifyStatus follows the order's stages: 1 new, 2 checked,
 * 3 approved, 4 final approved, 0 cancelled. The temp fields are filled on the receive screen.
 */
public class PurchaseOrderCHD {

    /**
     * Read-only here: a line created through the setters keeps it null.
     */
    private BigInteger poChdno;
    private BigInteger demandChdNo;
    private Integer itemNo;
    private String itemName;
    private BigInteger uomNo;
    private String uomName;
    /**
     * Quantities are boxed Integer and null until set; each stage quantity is its own field, so
     * setting one leaves the others unchanged.
     */
    private Integer poQty;
    /**
     * Double is binary floating point: a price such as 0.1 is stored inexactly, and poQty times
     * unitPrice can show small rounding errors; null means no price was set.
     */
    private Double unitPrice;
    private Integer checkQty;
    private Integer approvedQty;
    private Integer finalApprovedQty;
    /**
     * Boxed Integer; compare stages with equals or after a null check, since == on Integer objects
     * is reliable only within the cached range -128 to 127.
     */
    private Integer verifyStatus;
    private String remarks;
    /**
     * The fields for who did what are set here but never read back by this class.
     */
    private String createBy;
    private String updateBy;
    private String checkBy;
    private String approvedBy;
    private String finalApprovedBy;
    /**
     * Both temp values are plain strings; the date is not parsed or checked.
     */
    private String tempBatchNo;
    private String tempExpDeliveryDate;

    public BigInteger getPoChdno() {
        return poChdno;
    }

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

    public Integer getPoQty() {
        return poQty;
    }

    public void setPoQty(Integer poQty) {
        this.poQty = poQty;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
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

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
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

    public String getTempBatchNo() {
        return tempBatchNo;
    }

    public void setTempBatchNo(String tempBatchNo) {
        this.tempBatchNo = tempBatchNo;
    }

    public String getTempExpDeliveryDate() {
        return tempExpDeliveryDate;
    }

    public void setTempExpDeliveryDate(String tempExpDeliveryDate) {
        this.tempExpDeliveryDate = tempExpDeliveryDate;
    }
}
