package net.fenvetec.harnest.hima_aa.common.model;

import android.support.annotation.NonNull;

/**
 * One buyer, as the buyer list sends it.
 */
public class Buyers
{
    private Integer buyerInfoId;
    private String buyerName;

    public Integer getBuyerInfoId()
    {
        return buyerInfoId;
    }

    public void setBuyerName(String buyerName)
    {
        this.buyerName = buyerName;
    }

    /**
     * Spinners show the buyer name.
     */
    @NonNull
    @Override
    public String toString()
    {
        return buyerName;
    }
}
