package net.solmera.miswagstore;

/**
 * A card block: text, title, image and the route it opens.
 */
public class SexyBlock {

    public String text;
    public String title;
    public String img;
    public String action_type;
    public String action;

    public SexyBlock(String text, String title, String img, String action_type, String action) {
        this.text = text;
        this.title = title;
        this.img = img;
        this.action_type = action_type;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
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
}
