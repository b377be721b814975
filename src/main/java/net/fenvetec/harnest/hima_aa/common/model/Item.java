package net.fenvetec.harnest.hima_aa.common.model;

import android.support.annotation.NonNull;

/**
 * An item of the item master. Lists of items arrive from the server with number, name, unit and
 * type; the setup screen sends a new item with its description, department, colour and count.
 */
public class Item {
    private String itemNo;
    private String itemName;
    private String uomNo;
    private String uomName;
    private String itemType;
    private String description;
    private String remarks;
    private String itemDept;
    private String itemColor;
    private String itemCount;
    private String entryBy;

    public String getItemNo() {
        return itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUomNo() {
        return uomNo;
    }

    public void setUomNo(String uomNo) {
        this.uomNo = uomNo;
    }

    public String getUomName() {
        return uomName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setItemDept(String itemDept) {
        this.itemDept = itemDept;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setEntryBy(String entryBy) {
        this.entryBy = entryBy;
    }

    /** Spinners show an item by its name. */
    @NonNull
    @Override
    public String toString() {
        return String.valueOf(itemName);
    }
}
