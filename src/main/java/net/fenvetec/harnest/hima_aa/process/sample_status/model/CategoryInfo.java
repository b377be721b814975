package net.fenvetec.harnest.hima_aa.process.sample_status.model;

import android.support.annotation.NonNull;

/**
 * One product category; the sample form lists these as its products.
 */
public class CategoryInfo {

    private Integer categoryId;
    private String categoryName;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Spinners show the category name.
     */
    @NonNull
    @Override
    public String toString() {
        return categoryName;
    }
}
