/*
 * Carries a production order's buyer, date, total quantity, reference and marketing executive
 * between screens inside a Parcel. Only CREATOR builds instances, from a parcel. The constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package net.fenvetec.harnest.hima_aa.quality_control.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A production order awaiting QC, as the QC checklist lists it. Parcelable because a Bundle
 * carries it to the pre-QC sheet.
 */
public class ProdOrderDTLMST implements Parcelable {
    private Integer buyerId;
    private String orderDate;
    private Integer totalQty;
    /**
     * The order's HR reference, decimal digits.
     */
    private String referenceNo;
    /**
     * The marketing executive's id, decimal digits.
     */
    private String markExe;

    /**
     * Private, so CREATOR is the only way in. Changing the field order here without changing
     * writeToParcel misreads every later field.
     */
    private ProdOrderDTLMST(Parcel in) {
        // readSerializable restores the boxed Integer, null included, which readInt could not.
        buyerId = (Integer) in.readSerializable();
        orderDate = in.readString();
        totalQty = (Integer) in.readSerializable();
        referenceNo = in.readString();
        markExe = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(buyerId);
        dest.writeString(orderDate);
        dest.writeSerializable(totalQty);
        dest.writeString(referenceNo);
        dest.writeString(markExe);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is needed.
        return 0;
    }

    public static final Creator<ProdOrderDTLMST> CREATOR = new Creator<ProdOrderDTLMST>() {
        @Override
        public ProdOrderDTLMST createFromParcel(Parcel in) {
            return new ProdOrderDTLMST(in);
        }

        @Override
        public ProdOrderDTLMST[] newArray(int size) {
            return new ProdOrderDTLMST[size];
        }
    };

    public Integer getBuyerId() {
        return buyerId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public Integer getTotalQty() {
        return totalQty;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getMarkExe() {
        return markExe;
    }
}
