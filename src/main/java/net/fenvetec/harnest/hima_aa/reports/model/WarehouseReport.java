package net.fenvetec.harnest.hima_aa.reports.model;

import java.util.List;

/**
 * The report answers one of these per department (deptName, deptlist); each element of deptlist
 * is one item of that department with its opening, received and closing balance.
 */
public class WarehouseReport {

    private String deptName;
    private List<WarehouseReport> deptlist;
    private String itemName;
    private Double opBalance;
    private Double prBalance;
    private Double clBalance;

    public String getDeptName() {
        return deptName;
    }

    public List<WarehouseReport> getDeptlist() {
        return deptlist;
    }

    public String getItemName() {
        return itemName;
    }

    public Double getOpBalance() {
        return opBalance;
    }

    public Double getPrBalance() {
        return prBalance;
    }

    public Double getClBalance() {
        return clBalance;
    }
}
