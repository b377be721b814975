/*
 * Holds one QC record's ids, quantities, flags, dates and display names, and turns it into an
 * Android Parcel and back. writeToParcel and the private Parcel constructor handle the same 23
 * fields in the same order: seven BigInteger ids, two Integer quantities, then fourteen strings.
 * CREATOR is how Android rebuilds the record, and it does so by calling that constructor. The
 * public constructor and the setters serve code that fills a record field by field.
 */
package net.fenvetec.harnest.hima_aa.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;

/**
 * One finished-goods QC record: written by the pre-QC sheet, approved in the QC approve list and
 * sold from the delivery form. Parcelable because a Bundle carries it to the delivery form.
 */
public class FinishedGoodsQC implements Parcelable {
    /**
     * The server's id of the record, echoed back on approval so the record is updated.
     */
    private BigInteger qcId;
    /**
     * Ids are BigInteger, so values beyond the long range fit; they travel through
     * writeSerializable, which keeps a null as null.
     */
    private BigInteger hrRefNo;
    private BigInteger mkrRefNo;
    private BigInteger uomNo;
    private BigInteger itemNo;
    private BigInteger garmentNo;
    private BigInteger preQcuomNo;
    /**
     * Boxed quantities may be null; writeSerializable carries a null through, where writeInt would
     * unbox it and throw NullPointerException.
     */
    private Integer qcAProveQty;
    private Integer preQcQty;
    /**
     * Dates and flags are plain strings; nothing in this class parses or checks them.
     */
    private String optByNo;
    private String preQcDate;
    private String preQcFlag;
    private String entryBy;
    private String qcAProveBy;
    private String qcAProveDate;
    private String qcAProveFlag;
    private String updateBy;
    private String remarks;
    private String spFlag;
    private String garmentName;
    private String itemName;
    private String mkrUserName;
    private String uomName;

    /**
     * Empty record for callers that fill it through the setters.
     */
    public FinishedGoodsQC() {
    }

    /**
     * Reads back what writeToParcel wrote, field for field in the same order; a Parcel keeps no
     * field names, so a read out of step puts values into the wrong fields or fails at the casts
     * with ClassCastException.
     */
    private FinishedGoodsQC(Parcel in) {
        qcId = (BigInteger) in.readSerializable();
        hrRefNo = (BigInteger) in.readSerializable();
        mkrRefNo = (BigInteger) in.readSerializable();
        uomNo = (BigInteger) in.readSerializable();
        itemNo = (BigInteger) in.readSerializable();
        garmentNo = (BigInteger) in.readSerializable();
        preQcuomNo = (BigInteger) in.readSerializable();
        qcAProveQty = (Integer) in.readSerializable();
        preQcQty = (Integer) in.readSerializable();
        // readString returns null where a null string was written, so absent names and flags stay
        // null.
        optByNo = in.readString();
        preQcDate = in.readString();
        preQcFlag = in.readString();
        entryBy = in.readString();
        qcAProveBy = in.readString();
        qcAProveDate = in.readString();
        qcAProveFlag = in.readString();
        updateBy = in.readString();
        remarks = in.readString();
        spFlag = in.readString();
        garmentName = in.readString();
        itemName = in.readString();
        mkrUserName = in.readString();
        uomName = in.readString();
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position, or
     * every field after it shifts. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(qcId);
        dest.writeSerializable(hrRefNo);
        dest.writeSerializable(mkrRefNo);
        dest.writeSerializable(uomNo);
        dest.writeSerializable(itemNo);
        dest.writeSerializable(garmentNo);
        dest.writeSerializable(preQcuomNo);
        dest.writeSerializable(qcAProveQty);
        dest.writeSerializable(preQcQty);
        dest.writeString(optByNo);
        dest.writeString(preQcDate);
        dest.writeString(preQcFlag);
        dest.writeString(entryBy);
        dest.writeString(qcAProveBy);
        dest.writeString(qcAProveDate);
        dest.writeString(qcAProveFlag);
        dest.writeString(updateBy);
        dest.writeString(remarks);
        dest.writeString(spFlag);
        dest.writeString(garmentName);
        dest.writeString(itemName);
        dest.writeString(mkrUserName);
        dest.writeString(uomName);
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final field by name when it unparcels a FinishedGoodsQC;
     * createFromParcel calls the private constructor.
     */
    public static final Creator<FinishedGoodsQC> CREATOR = new Creator<FinishedGoodsQC>() {
        @Override
        public FinishedGoodsQC createFromParcel(Parcel in) {
            return new FinishedGoodsQC(in);
        }

        // Lets Android allocate typed arrays when a Parcel holds several records.
        @Override
        public FinishedGoodsQC[] newArray(int size) {
            return new FinishedGoodsQC[size];
        }
    };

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

    public BigInteger getUomNo() {
        return uomNo;
    }

    public void setUomNo(BigInteger uomNo) {
        this.uomNo = uomNo;
    }

    public BigInteger getItemNo() {
        return itemNo;
    }

    public BigInteger getGarmentNo() {
        return garmentNo;
    }

    public void setPreQcuomNo(BigInteger preQcuomNo) {
        this.preQcuomNo = preQcuomNo;
    }

    public Integer getQcAProveQty() {
        return qcAProveQty;
    }

    public void setQcAProveQty(Integer qcAProveQty) {
        this.qcAProveQty = qcAProveQty;
    }

    public void setPreQcQty(Integer preQcQty) {
        this.preQcQty = preQcQty;
    }

    public String getOptByNo() {
        return optByNo;
    }

    public String getPreQcDate() {
        return preQcDate;
    }

    public void setPreQcFlag(String preQcFlag) {
        this.preQcFlag = preQcFlag;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }

    public void setQcAProveBy(String qcAProveBy) {
        this.qcAProveBy = qcAProveBy;
    }

    public String getQcAProveDate() {
        return qcAProveDate;
    }

    public void setQcAProveDate(String qcAProveDate) {
        this.qcAProveDate = qcAProveDate;
    }

    public void setQcAProveFlag(String qcAProveFlag) {
        this.qcAProveFlag = qcAProveFlag;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSpFlag() {
        return spFlag;
    }

    public String getGarmentName() {
        return garmentName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMkrUserName() {
        return mkrUserName;
    }

    public String getUomName() {
        return uomName;
    }
}
