/*
 * One named entry, whose name is public and also has a getter and setter.
 */
package cn.com.dranomex.sva.bean;

/**
 * One entry of SelectPopupWindow; the window reads name directly.
 */
public class SelectStyle {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
