/*
 * Carries one place's id, name, coordinates and address so that a list of them can travel in an
 * Intent extra. Every field is a primitive or a String, so the whole list serializes.
 */
package cn.com.dranomex.sva.bean;

import java.io.Serializable;

/**
 * A task place to mark on the map; it goes to ProjectMapActivity in a Serializable list.
 */
public class MapLatLngBean implements Serializable {
    private int id;
    private String name;
    /**
     * Latitude and longitude are doubles here, not text as AnswerBean keeps them.
     */
    private double lat;
    private double lng;
    private String addaddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddaddress() {
        return addaddress;
    }

    public void setAddaddress(String addaddress) {
        this.addaddress = addaddress;
    }
}
