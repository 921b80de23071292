package net.solmera.miswagstore.models;

/**
 * A points offer card: an image, the route it opens, the points it costs and its title.
 */
public class PointsOffers {

    public String img;
    public String action_type;
    public String action;
    public String points;
    public String title;

    public PointsOffers(String img, String action_type, String action, String points, String title) {
        this.img = img;
        this.action_type = action_type;
        this.action = action;
        this.points = points;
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

    public String getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }
}
