package net.solmera.miswagstore.models;

/**
 * A size option of an item. in_stock is the server's string; "true" means available.
 */
public class Sizes {

    public String label;
    public String id;
    public Boolean selected;
    public String in_stock;

    public Sizes(String label, String id, Boolean selected, String in_stock) {
        this.label = label;
        this.id = id;
        this.selected = selected;
        this.in_stock = in_stock;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public String getIn_stock() {
        return in_stock;
    }
}
