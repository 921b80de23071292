package net.solmera.miswagstore.models;

/**
 * A block (department, division or tile) of the old home and list screens: a name, an image and
 * the route it opens (action type, alias, optional filter).
 */
public class Blocks {

    public String name;
    public String id;
    public String alias;
    public String action_type;
    public String img;
    public String filter;
    public String filter_type;

    public Blocks() {

    }

    public Blocks(String name, String id, String alias, String action_type, String img, String filter, String filter_type) {
        this.name = name;
        this.id = id;
        this.alias = alias;
        this.action_type = action_type;
        this.img = img;
        this.filter = filter;
        this.filter_type = filter_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getImg() {
        return img;
    }

    public String getFilter() {
        return filter;
    }

    public String getFilter_type() {
        return filter_type;
    }
}
