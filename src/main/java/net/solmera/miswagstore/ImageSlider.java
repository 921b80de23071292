package net.solmera.miswagstore;

/**
 * One slide of an image slider: its image url, id and the route it opens (alias is the action).
 */
public class ImageSlider {

    public String url;
    public String id;
    public String alias;
    public String action_type;

    public ImageSlider(String url, String id, String alias, String action_type) {
        this.url = url;
        this.id = id;
        this.alias = alias;
        this.action_type = action_type;
    }

    public String getAlias() {
        return alias;
    }

    public String getAction_type() {
        return action_type;
    }
}
