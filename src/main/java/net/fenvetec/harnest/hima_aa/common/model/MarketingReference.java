package net.fenvetec.harnest.hima_aa.common.model;

import android.support.annotation.NonNull;

/**
 * One executive (marketing user), as the executive list sends it. The id is a string of digits.
 */
public class MarketingReference
{
    private String exeInfoId;
    private String exeName;

    public String getExeInfoId()
    {
        return exeInfoId;
    }

    public String getExeName()
    {
        return exeName;
    }

    public void setExeName(String exeName)
    {
        this.exeName = exeName;
    }

    /**
     * Spinners show and search the executive name.
     */
    @NonNull
    @Override
    public String toString()
    {
        return exeName;
    }
}
