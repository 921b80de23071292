package net.solmera.miswagstore.models;

import java.util.Objects;

/**
 * A chosen filter value, sent as the body parameter keyname=value. Equal by value, so two
 * selection lists can be compared.
 */
public class SelectedFilter {

    public String keyname;
    public String value;

    public SelectedFilter(String keyname, String value) {
        this.keyname = keyname;
        this.value = value;
    }

    public String getKeyname() {
        return keyname;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedFilter && Objects.equals(keyname, ((SelectedFilter) o).keyname)
                && Objects.equals(value, ((SelectedFilter) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyname, value);
    }

    @Override
    public String toString() {
        return keyname + "=" + value;
    }
}
