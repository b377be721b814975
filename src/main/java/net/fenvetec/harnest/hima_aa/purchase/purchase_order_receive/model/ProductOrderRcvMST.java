/*
 * Groups a receive's header fields with its list of received lines. Which reference fields a
 * caller fills depends on rcvType, but nothing here enforces that. Every setter stores its value
 * unchecked, and only the line list can be read back.
 */
package net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.model;

import java.math.BigInteger;
import java.util.List;

/**
 * Header of one receive. rcvType "P" receives a purchase order (orderNo, hrRefNo); "D" is a direct
 * receive into rcvDept.
 */
public class ProductOrderRcvMST {

    private BigInteger orderNo;
    private BigInteger hrRefNo;
    private BigInteger supplierNo;
    private BigInteger mkrRefNo;
    private BigInteger rcvDept;
    private String chalanNo;
    private String rcvType;
    private String remarks;
    private String createBy;
    /**
     * The setter keeps the caller's list itself, not a copy, so lines added to that list later
     * belong to this header too.
     */
    private List<ProductOrderRcvCHD> prodOrderChdList;

    public void setOrderNo(BigInteger orderNo) {
        this.orderNo = orderNo;
    }

    public void setHrRefNo(BigInteger hrRefNo) {
        this.hrRefNo = hrRefNo;
    }

    public void setSupplierNo(BigInteger supplierNo) {
        this.supplierNo = supplierNo;
    }

    public void setMkrRefNo(BigInteger mkrRefNo) {
        this.mkrRefNo = mkrRefNo;
    }

    public void setRcvDept(BigInteger rcvDept) {
        this.rcvDept = rcvDept;
    }

    public void setChalanNo(String chalanNo) {
        this.chalanNo = chalanNo;
    }

    public void setRcvType(String rcvType) {
        this.rcvType = rcvType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public List<ProductOrderRcvCHD> getProdOrderChdList() {
        return prodOrderChdList;
    }

    public void setProdOrderChdList(List<ProductOrderRcvCHD> prodOrderChdList) {
        this.prodOrderChdList = prodOrderChdList;
    }
}
