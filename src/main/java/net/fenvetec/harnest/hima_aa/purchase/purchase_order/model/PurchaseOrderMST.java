/*
 * Mutable data holder for one purchase order header: its identifiers, supplier, dates kept as
 * plain strings, audit fields and remarks, plus the list of its line items. Every field is reached
 * only through a getter and setter pair that does no validation or conversion. The expandable
 * order adapter reads orderNo for each group heading and poChdList for that group's child rows.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order.model;

import java.math.BigInteger;
import java.util.List;

public class PurchaseOrderMST {

    /**
     * Shown in the adapter through "%d", which accepts a BigInteger directly; a null value prints
     * as "null".
     */
    private BigInteger orderNo;
    private String udOrderNo;
    private BigInteger hrRefNo;
    private BigInteger prDemandNo;
    /**
     * Dates are plain strings with no format checked here, so whatever the source supplies is kept
     * as is.
     */
    private String poDate;
    private BigInteger supplierNo;
    private String createdBy;
    private String createDate;
    private String updatedBy;
    private String updateDate;
    private String remarks;

    /**
     * May stay null; the adapter counts a null list as zero children.
     */
    private List<PurchaseOrderCHD> poChdList;


    public BigInteger getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(BigInteger orderNo) {
        this.orderNo = orderNo;
    }

    public String getUdOrderNo() {
        return udOrderNo;
    }

    public void setUdOrderNo(String udOrderNo) {
        this.udOrderNo = udOrderNo;
    }

    public BigInteger getHrRefNo() {
        return hrRefNo;
    }

    public void setHrRefNo(BigInteger hrRefNo) {
        this.hrRefNo = hrRefNo;
    }

    public BigInteger getPrDemandNo() {
        return prDemandNo;
    }

    public void setPrDemandNo(BigInteger prDemandNo) {
        this.prDemandNo = prDemandNo;
    }

    public String getPoDate() {
        return poDate;
    }

    public void setPoDate(String poDate) {
        this.poDate = poDate;
    }

    public BigInteger getSupplierNo() {
        return supplierNo;
    }

    public void setSupplierNo(BigInteger supplierNo) {
        this.supplierNo = supplierNo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public List<PurchaseOrderCHD> getPoChdList() {
        return poChdList;
    }

    /**
     * Stores the reference it is given, so later changes to that list are seen through this
     * object.
     */
    public void setPoChdList(List<PurchaseOrderCHD> poChdList) {
        this.poChdList = poChdList;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
