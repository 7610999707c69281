/*
 * Plain mutable value for one channel row: id, display name, orderId and the selected flag.
 * ChannelManage writes orderId as the item's position in its list, counting from 0, and builds
 * these values from ChannelDao's string maps.
 */
package com.telnenia.zhyj.pannel;

import java.io.Serializable;

/**
 * 频道: id is the news type the server serves, selected 1 for the user's channels, 0 for the others.
 */
public class ChannelItem implements Serializable {
    /**
     * A fixed value keeps serialized instances compatible, instead of serialization deriving an id
     * from the class's members.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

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

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
