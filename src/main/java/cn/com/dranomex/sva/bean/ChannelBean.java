/*
 * Holds one channel's name, code, address, region and stype as plain getters and setters, so
 * fastjson can fill it by property name. toString gives only the name, which is the text any list
 * or spinner using toString shows for it.
 */
package cn.com.dranomex.sva.bean;

/**
 * A channel (survey site) as the server sends it; fastjson fills it from the item JSON.
 */
public class ChannelBean {
    private String name;
    private String code;
    private String address;
    private String province;
    private String city;
    /**
     * town, like province and city, is plain text, not a link to the region beans.
     */
    private String town;
    private String stype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    /**
     * The task form shows a project's first channel by this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
