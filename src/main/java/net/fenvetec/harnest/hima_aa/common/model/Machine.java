package net.fenvetec.harnest.hima_aa.common.model;

import android.support.annotation.NonNull;

/**
 * One machine section. The id is a string of digits; callers parse it.
 */
public class Machine
{
    private String machineId;
    private String machineType;

    public String getMachineId()
    {
        return machineId;
    }

    public void setMachineType(String machineType)
    {
        this.machineType = machineType;
    }

    /**
     * The machine type, which a spinner shows.
     */
    @NonNull
    @Override
    public String toString()
    {
        return machineType == null ? "" : machineType;
    }
}
