/*
 * Bean that fastjson fills through its setters from the shop response. ShopActivity reads the
 * first item's price to build each list label. A Plan's name and items may stay null. Content's
 * getters turn null into "", and Item.getContent creates an empty Content on the first read.
 */
package com.github.kr328.main.bean;

import java.util.ArrayList;

/**
 * A shop plan and its billing periods, as the panel's shop list sends them.
 */
public class Plan {
    private String name;
    /**
     * Null when the response has no items, which is why ShopActivity reads it with firstOrNull.
     */
    private ArrayList<Item> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public static class Item {
        private Integer id;
        private String name;
        /**
         * Kept as text and shown as sent. A null or empty price leaves the ¥ part out of the shop
         * label.
         */
        private String price;
        private String cycle;
        private Content content;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        /**
         * Never null: a period without content reads as an empty one.
         */
        public Content getContent() {
            if (content == null) {
                // The created Content is stored, so later reads and writes share one object.
                content = new Content();
            }
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    public static class Content {
        /**
         * Field names keep the response's keys, underscores included, so that the setter names
         * match them.
         */
        private String class_expireComment;
        private String content_extra;

        public String getClass_expireComment() {
            return class_expireComment == null ? "" : class_expireComment;
        }

        public void setClass_expireComment(String class_expireComment) {
            this.class_expireComment = class_expireComment;
        }

        public String getContent_extra() {
            return content_extra == null ? "" : content_extra;
        }

        public void setContent_extra(String content_extra) {
            this.content_extra = content_extra;
        }
    }
}
