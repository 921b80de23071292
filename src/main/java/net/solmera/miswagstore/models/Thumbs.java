package net.solmera.miswagstore.models;

/**
 * One extra image of an item: the full image and its thumbnail.
 */
public class Thumbs {

    public String img;
    public String thumb_path;

    public Thumbs(String img, String thumb_path) {
        this.img = img;
        this.thumb_path = thumb_path;
    }

    public String getImg() {
        return img;
    }

    public String getThumb_path() {
        return thumb_path;
    }
}
