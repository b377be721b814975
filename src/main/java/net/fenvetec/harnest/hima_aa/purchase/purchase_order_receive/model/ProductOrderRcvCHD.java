/*
 * Carries one received line as plain fields: the item number and name, the unit-of-measure key and
 * name, the received quantity and unit price, expiry date, batch, remarks, creator, and the
 * purchase order line it belongs to. Only the item name, UOM name, quantity and unit price can be
 * read back. The other fields are set and never read in this class.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.model;

import java.math.BigInteger;

/**
 * One received line. tempPoChdNo is the purchase order line it receives; direct receives have
 * none.
 */
public class ProductOrderRcvCHD {

    private Integer itemNo;
    private String itemName;
    /**
     * The UOM key is a BigInteger while the item key is an Integer, so callers convert each one
     * differently.
     */
    private BigInteger uomNo;
    private String uomName;
    private Integer rcvQty;
    private Double unitPrice;
    /**
     * Kept as text; no date format is checked here.
     */
    private String expireDate;
    private String batchNo;
    private String remarks;
    private String createBy;
    private BigInteger tempPoChdNo;

    public void setItemNo(Integer itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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

    public Integer getRcvQty() {
        return rcvQty;
    }

    public void setRcvQty(Integer rcvQty) {
        this.rcvQty = rcvQty;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setTempPoChdNo(BigInteger tempPoChdNo) {
        this.tempPoChdNo = tempPoChdNo;
    }
}
