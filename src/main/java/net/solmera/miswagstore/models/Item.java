/*
 * Holds one product's display data as mostly public, string-typed fields, with prices, discount
 * percentage and rating all kept as text. Its constructor overloads fill different subsets of the
 * fields, and any field a constructor leaves out keeps its default: null for most, "" for color_id
 * and rating. The getters and setters read and write the same fields that are also reachable
 * directly.
 */
package net.solmera.miswagstore.models;

public class Item {

    public String name;
    public String action_type;
    public String img;
    public String price;
    /**
     * The "" default only holds for the no-argument constructor; every other constructor
     * overwrites it, even with null.
     */
    public String color_id = "";
    public String disprice;
    public String size_id;
    public String alias;
    public String cartId;
    public String size;
    public String disPercentage;
    /**
     * Boxed Boolean, so it stays null unless set; unboxing it in a boolean context then throws
     * NullPointerException.
     */
    public Boolean isdiscount;
    public String brand;

    public Boolean isnew;
    /**
     * Package-private, unlike its neighbours, so code outside this package reaches it only through
     * getRating and setRating.
     */
    String rating = "";

    public Item() {

    }

    /**
     * Sets cart fields (cartId, size) but no flags, so isdiscount and isnew stay null and rating
     * stays "".
     */
    public Item(String name, String alias, String action_type, String color_id, String img, String price,
                String disprice, String brand, String cartId, String size) {

        this.name = name;
        this.alias = alias;
        this.action_type = action_type;
        this.color_id = color_id;
        this.img = img;
        this.price = price;
        this.disprice = disprice;
        this.brand = brand;
        this.cartId = cartId;
        this.size = size;
    }

    /**
     * Sets the discount and new flags and the rating, but not disPercentage, cartId or size, which
     * stay null.
     */
    public Item(String name, String alias, String action_type, String color_id,
                String img, String price, String disprice, String brand, Boolean isdiscount, Boolean isnew, String rating) {
        this.name = name;
        this.alias = alias;
        this.action_type = action_type;
        this.color_id = color_id;
        this.img = img;
        this.price = price;
        this.disprice = disprice;
        this.brand = brand;
        this.isdiscount = isdiscount;
        this.isnew = isnew;
        this.rating = rating;

    }

    /**
     * Same as the eleven-argument overload, plus disPercentage; note that disPercentage comes
     * before rating in the argument order.
     */
    public Item(String name, String alias, String action_type, String color_id,
                String img, String price, String disprice, String brand, Boolean isdiscount, Boolean isnew,
                String disPercentage, String rating) {
        this.name = name;
        this.alias = alias;
        this.action_type = action_type;
        this.color_id = color_id;
        this.img = img;
        this.price = price;
        this.disprice = disprice;
        this.brand = brand;
        this.isdiscount = isdiscount;
        this.isnew = isnew;
        this.disPercentage = disPercentage;
        this.rating = rating;

    }

    public String getDisprice() {
        return disprice;
    }

    public void setDisprice(String disprice) {
        this.disprice = disprice;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDisPercentage() {
        return disPercentage;
    }

    public String getSize_id() {
        return size_id;
    }

    public void setSize_id(String size_id) {
        this.size_id = size_id;
    }

    public void setDisPercentage(String disPercentage) {
        this.disPercentage = disPercentage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns null for items built with the no-argument or cart constructor unless setIsdiscount
     * was called.
     */
    public Boolean getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(Boolean isdiscount) {
        this.isdiscount = isdiscount;
    }

    public Boolean getIsnew() {
        return isnew;
    }

    public void setIsnew(Boolean isnew) {
        this.isnew = isnew;
    }
}
