/*
 * Equality compares name and text through their getters, so a null name equals an empty one, and
 * compares node_ip and delay as stored. hashCode uses the same four values, so equal nodes hash
 * alike. Because delay is part of both, a node with a written delay no longer equals its copy
 * without one.
 */
package com.github.kr328.main.bean;

import java.util.Objects;

/**
 * A node from the panel's proxy list. name and text never read back as null; delay is written by
 * the screens.
 */
public class Proxy {
    private String name;
    private String text;
    private String node_ip;
    private String delay;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNode_ip() {
        return node_ip;
    }

    public void setNode_ip(String node_ip) {
        this.node_ip = node_ip;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass compare equal to a Proxy that holds the same values.
        if (!(o instanceof Proxy)) {
            return false;
        }
        Proxy p = (Proxy) o;
        return getName().equals(p.getName()) && getText().equals(p.getText())
                && Objects.equals(node_ip, p.node_ip) && Objects.equals(delay, p.delay);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getText(), node_ip, delay);
    }
}
