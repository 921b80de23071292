package net.solmera.miswagstore.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tab or filter entry of the brand, merchant and subdivision screens: the request it loads
 * (action, action type, filter) and how it shows. Serializable, as FiltersBoxActivity returns one
 * in its result intent.
 */
public class Tabs implements Serializable {

    public String text;
    public String action;
    public String filter_type;
    public String filter;
    public String action_type;
    public String icon;
    /**
     * "true" marks the selected tab.
     */
    public String selected;
    /**
     * "true": a tap reloads the blocks with this tab; otherwise a tap shows array.
     */
    public String reloadView;
    public ArrayList<Tabs> array;

    public Tabs() {

    }

    public Tabs(String text, String action, String filter_type, String filter, String action_type, String icon,
                String selected, String reloadView, ArrayList<Tabs> array) {
        this.text = text;
        this.action = action;
        this.filter_type = filter_type;
        this.filter = filter;
        this.action_type = action_type;
        this.icon = icon;
        this.selected = selected;
        this.reloadView = reloadView;
        this.array = array;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getFilter() {
        return filter;
    }

    public String getFilter_type() {
        return filter_type;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelected() {
        return selected;
    }

    public String getReloadView() {
        return reloadView;
    }

    public ArrayList<Tabs> getArray() {
        return array;
    }
}
