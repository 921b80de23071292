package net.solmera.miswagstore.models;

/**
 * One filter option (an l4 chip or an option of a filter group). selected is the server's string;
 * only "true" counts as selected.
 */
public class Filter {

    public String alias;
    public String img;
    public String label;
    public String selected;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return "true".equals(selected);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
