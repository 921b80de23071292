package net.solmera.miswagstore;

/**
 * A drawer row: its title, icon resource and the route it opens (actiontype "logout" logs out).
 */
public class DrawerItem {

    public String name;
    public int img;
    public String action;
    public String actiontype;

    public DrawerItem(String name, int img, String action, String actiontype) {
        this.name = name;
        this.img = img;
        this.action = action;
        this.actiontype = actiontype;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public String getAction() {
        return action;
    }

    public String getActiontype() {
        return actiontype;
    }
}
