/*
 * Holds one sale of finished goods: ids, quantity, remarks, flags and date that a caller sets,
 * plus item, garment, executive and unit names that have getters only. Nothing here checks or
 * converts any value. The five ids are BigInteger, and salesQty is a boxed Integer that may be
 * null.
 */
package net.fenvetec.harnest.hima_aa.process.delivery_status.model;

import java.math.BigInteger;

/**
 * One sale (delivery) of QC-approved finished goods: posted by the delivery form and listed by
 * the delivery report, which reads the names the server adds.
 */
public class FinishedGoodSales {
    private BigInteger mkrRefNo;
    private BigInteger itemNo;
    private BigInteger uomNo;
    private BigInteger garmentNo;
    private BigInteger hrRefNo;
    /**
     * Boxed, so an unset quantity is null; unboxing a null salesQty throws NullPointerException.
     */
    private Integer salesQty;
    private String remarks;
    private String entryBy;
    private String spFlag;
    /**
     * deliveryStatus, spFlag and salesDate are free strings; this class neither parses the date
     * nor limits the flag values.
     */
    private String deliveryStatus;
    private String salesDate;
    /**
     * No setters: on a sale built through the setters these names stay null.
     */
    private String itemName;
    private String garmentName;
    private String exeName;
    private String uomName;

    public void setMkrRefNo(BigInteger mkrRefNo) {
        this.mkrRefNo = mkrRefNo;
    }

    public void setItemNo(BigInteger itemNo) {
        this.itemNo = itemNo;
    }

    public void setUomNo(BigInteger uomNo) {
        this.uomNo = uomNo;
    }

    public void setGarmentNo(BigInteger garmentNo) {
        this.garmentNo = garmentNo;
    }

    public void setHrRefNo(BigInteger hrRefNo) {
        this.hrRefNo = hrRefNo;
    }

    public Integer getSalesQty() {
        return salesQty;
    }

    public void setSalesQty(Integer salesQty) {
        this.salesQty = salesQty;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }

    public void setSpFlag(String spFlag) {
        this.spFlag = spFlag;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getSalesDate() {
        return salesDate;
    }

    public void setSalesDate(String salesDate) {
        this.salesDate = salesDate;
    }

    public String getItemName() {
        return itemName;
    }

    public String getGarmentName() {
        return garmentName;
    }

    public String getExeName() {
        return exeName;
    }

    public String getUomName() {
        return uomName;
    }
}
