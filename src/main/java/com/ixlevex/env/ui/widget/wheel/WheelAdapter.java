package com.ixlevex.env.ui.widget.wheel;

/**
 * Text items for a wheel. getItem may return null.
 */
public interface WheelAdapter {
    /**
     * 获取滚动条数量
     * @return the count of wheel items
     */
    public int getItemsCount();
    public int getMaximumLength();
    /**
     * 获取列表item
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
}
