package net.solmera.miswagstore.models;

/**
 * A tile of the horizontal and vertical tile strips: an image, the route it opens, how it renders
 * and its title.
 */
public class Tiles {

    public String img;
    public String action_type;
    public String action;
    public String render;
    public String title;

    public Tiles(String img, String action_type, String action, String render, String title) {
        this.img = img;
        this.action_type = action_type;
        this.action = action;
        this.render = render;
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getAction() {
        return action;
    }

    public String getRender() {
        return render;
    }

    public String getTitle() {
        return title;
    }
}
