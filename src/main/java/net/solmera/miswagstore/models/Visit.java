/*
 * Groups five string fields of a single visit record: ads, block type, device id, view source and
 * event type. They can be set all at once through the constructor, or one by one through the
 * setters on a no-argument instance. The fields are package-private, so code in other packages
 * reaches them only through the getters and setters.
 */
package net.solmera.miswagstore.models;

public class Visit {

    String ads;
    String block_type;
    String device_id;
    String view_source;
    String event_type;

    public Visit() {

    }

    public Visit(String ads, String block_type, String device_id, String view_source, String event_type) {
        this.ads = ads;
        this.block_type = block_type;
        this.device_id = device_id;
        this.view_source = view_source;
        this.event_type = event_type;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getBlock_type() {
        return block_type;
    }

    public void setBlock_type(String block_type) {
        this.block_type = block_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getView_source() {
        return view_source;
    }

    public void setView_source(String view_source) {
        this.view_source = view_source;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    /**
     * Renders all five fields with each value in single quotes, and null fields appear as null.
     */
    @Override
    public String toString() {
        return "View{" +
                "ads='" + ads + '\'' +
                ", block_type='" + block_type + '\'' +
                ", device_id='" + device_id + '\'' +
                ", view_source='" + view_source + '\'' +
                ", event_type='" + event_type + '\'' +
                '}';
    }
}
