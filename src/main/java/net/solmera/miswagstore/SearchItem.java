package net.solmera.miswagstore;

/**
 * One search result: name, item alias, highlights, image, prices and whether it ships express
 * (availablility shows the express badge).
 */
public class SearchItem {

    public String name;
    public String alias;
    public String highlights;
    public String img;
    public String price;
    public String sale_price;
    public boolean availablility;

    public SearchItem(String name, String alias, String highlights, String img, String price, String sale_price, boolean availablility) {
        this.name = name;
        this.alias = alias;
        this.highlights = highlights;
        this.img = img;
        this.price = price;
        this.sale_price = sale_price;
        this.availablility = availablility;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }
}
