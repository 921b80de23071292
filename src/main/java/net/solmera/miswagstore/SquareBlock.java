/*
 * Holds an image-only block as three public strings, each also readable through a getter.
 */
package net.solmera.miswagstore;

/**
 * An image-only block and the route it opens.
 */
public class SquareBlock {

    public String img;
    public String action_type;
    public String action;

    /**
     * Stores the values as given, with no null or empty checks.
     */
    public SquareBlock(String img, String action_type, String action) {
        this.img = img;
        this.action_type = action_type;
        this.action = action;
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
