/*
 * Pairs a name with an id, both kept as public strings and set together by the constructor.
 */
package net.solmera.miswagstore.models;

public class City {

    public String name;
    public String id;

    public City(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
