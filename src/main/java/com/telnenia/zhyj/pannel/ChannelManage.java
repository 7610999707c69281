package com.telnenia.zhyj.pannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理: the user's channels (selected 1) and the others (selected 0), kept in SQLite.
 * On the first run the table is empty and the default channels are written.
 */
public class ChannelManage {
    private static ChannelManage channelManage;

    /** 默认的用户频道 (ids are the news types the server serves) */
    public static final List<ChannelItem> defaultUserChannels;
    /** 默认的其他频道 */
    public static final List<ChannelItem> defaultOtherChannels;

    static {
        defaultUserChannels = new ArrayList<>();
        defaultOtherChannels = new ArrayList<>();
        defaultUserChannels.add(new ChannelItem(1, "要闻", 1, 1));
        defaultUserChannels.add(new ChannelItem(2, "图片", 2, 1));
        defaultUserChannels.add(new ChannelItem(3, "视频", 3, 1));
        defaultUserChannels.add(new ChannelItem(4, "政务", 4, 1));
        defaultUserChannels.add(new ChannelItem(5, "旅游文化", 5, 1));
        defaultOtherChannels.add(new ChannelItem(6, "民生", 1, 0));
        defaultOtherChannels.add(new ChannelItem(7, "教育", 2, 0));
    }

    private SQLHelper helper;
    private ChannelDao channelDao;

    private ChannelManage(SQLHelper helper) {
        this.helper = helper;
        channelDao = new ChannelDao(helper);
    }

    /** One instance for the application's one SQLHelper (a new helper, as after a restart, gets a new one). */
    public static synchronized ChannelManage getManage(SQLHelper helper) {
        if (channelManage == null || channelManage.helper != helper) {
            channelManage = new ChannelManage(helper);
        }
        return channelManage;
    }

    /** 获取用户的频道 */
    public List<ChannelItem> getUserChannel() {
        if (channelDao.listCache(null, null).isEmpty()) {
            initDefaultChannel();
        }
        return getChannel(1);
    }

    /** 获取其他的频道 */
    public List<ChannelItem> getOtherChannel() {
        return getChannel(0);
    }

    /** 保存用户频道到数据库 */
    public void saveUserChannel(List<ChannelItem> userList) {
        saveChannel(userList, 1);
    }

    /** 保存其他频道到数据库 */
    public void saveOtherChannel(List<ChannelItem> otherList) {
        saveChannel(otherList, 0);
    }

    private void initDefaultChannel() {
        saveUserChannel(defaultUserChannels);
        saveOtherChannel(defaultOtherChannels);
    }

    private List<ChannelItem> getChannel(int selected) {
        List<Map<String, String>> rows = channelDao.listCache(SQLHelper.SELECTED + "= ?",
                new String[]{String.valueOf(selected)});
        List<ChannelItem> list = new ArrayList<>();
        for (Map<String, String> row : rows) {
            ChannelItem item = new ChannelItem();
            item.setId(Integer.parseInt(row.get(SQLHelper.ID)));
            item.setName(row.get(SQLHelper.NAME));
            item.setOrderId(Integer.parseInt(row.get(SQLHelper.ORDERID)));
            item.setSelected(Integer.parseInt(row.get(SQLHelper.SELECTED)));
            list.add(item);
        }
        return list;
    }

    /**
     * Replaces the rows of one kind with the list, orderId being the position. A channel of the
     * list kept as a row of the other kind is removed first, so each id stays in one row.
     */
    private void saveChannel(List<ChannelItem> list, int selected) {
        channelDao.deleteCache(SQLHelper.SELECTED + "= ?", new String[]{String.valueOf(selected)});
        for (int i = 0; i < list.size(); i++) {
            ChannelItem source = list.get(i);
            channelDao.deleteCache(SQLHelper.ID + "= ?", new String[]{String.valueOf(source.getId())});
            ChannelItem item = new ChannelItem(source.getId(), source.getName(), i, selected);
            channelDao.addCache(item);
        }
    }
}
