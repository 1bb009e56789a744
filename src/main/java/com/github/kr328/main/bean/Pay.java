package com.github.kr328.main.bean;

/**
 * A payment method offered on the purchase screen: type is sent with the order, name is shown.
 */
public class Pay {
    private String type = "";
    private String name = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
