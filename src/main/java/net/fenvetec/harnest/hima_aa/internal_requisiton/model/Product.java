package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

/**
 * One row of the bonded warehouse list: a product name and its quantity with unit, both as shown.
 */
public class Product {
    private String name;
    private String quantity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
