/*
 * A plain data holder for one sample record with no logic of its own. Identifiers are BigInteger
 * and quantities are boxed Integer, so any of them can be null when unset. Dates are kept as
 * strings, so parsing and formatting are left to callers. Each field has a matching getter and
 * setter that reads or stores it unchanged.
 */
package net.fenvetec.harnest.hima_aa.process.sample_status.model;

import java.math.BigInteger;

public class Sample {

    /**
     * Numeric keys use BigInteger, so values beyond the range of long are kept exactly.
     */
    private BigInteger sampleNo;
    private BigInteger buyerNo;
    private BigInteger hrRefNo;
    private BigInteger mkrRefNo;
    /**
     * Stored as text in whatever format the source supplies; nothing here checks or parses it.
     */
    private String sampleDate;
    private String deliveryDate;
    private BigInteger prodSectionNo;
    private BigInteger garmentNo;
    private BigInteger itemNo;
    /**
     * Boxed Integer rather than int, so an absent value stays null instead of becoming zero.
     */
    private Integer qty;
    private Integer netWeight;
    /**
     * Free-form status text; no set of allowed values is enforced here.
     */
    private String dyeingStatus;
    private BigInteger uomNo;
    private String deliveryStatus;
    private String deliveryBy;
    private String remarks;
    private String entryBy;
    private String entryDate;
    private String updateBy;
    private String updateDate;
    /**
     * Display names held next to their numeric keys, so callers can show a name without a separate
     * lookup.
     */
    private String exeName;
    private String itemName;
    private String garmentName;
    private String uomName;
    private String machineName;

    public BigInteger getSampleNo() {
        return sampleNo;
    }

    public void setSampleNo(BigInteger sampleNo) {
        this.sampleNo = sampleNo;
    }

    public BigInteger getBuyerNo() {
        return buyerNo;
    }

    public void setBuyerNo(BigInteger buyerNo) {
        this.buyerNo = buyerNo;
    }

    public BigInteger getHrRefNo() {
        return hrRefNo;
    }

    public void setHrRefNo(BigInteger hrRefNo) {
        this.hrRefNo = hrRefNo;
    }

    public BigInteger getMkrRefNo() {
        return mkrRefNo;
    }

    public void setMkrRefNo(BigInteger mkrRefNo) {
        this.mkrRefNo = mkrRefNo;
    }

    public BigInteger getProdSectionNo() {
        return prodSectionNo;
    }

    public void setProdSectionNo(BigInteger prodSectionNo) {
        this.prodSectionNo = prodSectionNo;
    }

    public BigInteger getItemNo() {
        return itemNo;
    }

    public void setItemNo(BigInteger itemNo) {
        this.itemNo = itemNo;
    }

    public Integer getQty() {
        return qty;
    }

    /**
     * No range check: zero, negative or null quantities are stored as given.
     */
    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public Integer getNetWeight() {
        return netWeight;
    }

    /**
     * Like qty, this takes null or any int without validation.
     */
    public void setNetWeight(Integer netWeight) {
        this.netWeight = netWeight;
    }

    public String getDyeingStatus() {
        return dyeingStatus;
    }

    public void setDyeingStatus(String dyeingStatus) {
        this.dyeingStatus = dyeingStatus;
    }

    public BigInteger getUomNo() {
        return uomNo;
    }

    /**
     * The unit number and uomName are separate fields, and nothing keeps them consistent.
     */
    public void setUomNo(BigInteger uomNo) {
        this.uomNo = uomNo;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryBy() {
        return deliveryBy;
    }

    public void setDeliveryBy(String deliveryBy) {
        this.deliveryBy = deliveryBy;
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

    /**
     * Holds whatever string the caller passes; no timestamp is generated here.
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public BigInteger getGarmentNo() {
        return garmentNo;
    }

    /**
     * Changing the garment number does not update garmentName, which stays as last set.
     */
    public void setGarmentNo(BigInteger garmentNo) {
        this.garmentNo = garmentNo;
    }

    public String getSampleDate() {
        return sampleDate;
    }

    public void setSampleDate(String sampleDate) {
        this.sampleDate = sampleDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Takes any string, including null, with no format check.
     */
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getExeName() {
        return exeName;
    }

    public void setExeName(String exeName) {
        this.exeName = exeName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getGarmentName() {
        return garmentName;
    }

    public void setGarmentName(String garmentName) {
        this.garmentName = garmentName;
    }

    public String getUomName() {
        return uomName;
    }

    public void setUomName(String uomName) {
        this.uomName = uomName;
    }

    public String getMachineName() {
        return machineName;
    }

    /**
     * Like every setter here, this only replaces the field and returns nothing.
     */
    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }
}
