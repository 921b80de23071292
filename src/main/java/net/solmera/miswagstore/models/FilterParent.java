package net.solmera.miswagstore.models;

import java.util.ArrayList;

/**
 * A filter group: its title, the request key its choice is sent under, its display type
 * ("thumbs-grid" or "options-list") and its options.
 */
public class FilterParent {

    public String title;
    public String keyname;
    public String type;
    public ArrayList<Filter> filters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Filter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
    }
}
