package net.solmera.miswagstore.models;

/**
 * A color option of an item: the swatch color ("#RRGGBB"), its id, whether it is the shown one, its
 * name and the link of its image.
 */
public class Colors {

    public String color;
    public String id;
    public Boolean selected;
    public String name;
    public String link;

    public Colors(String color, String id, Boolean selected, String name, String link) {
        this.color = color;
        this.id = id;
        this.selected = selected;
        this.name = name;
        this.link = link;
    }

    public String getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public Boolean getSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
