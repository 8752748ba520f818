package cn.com.britevel.vicrc.util.wheel.widget;

public interface WheelAdapter {

    /**
     * Number of items; valid indexes for getItem run from 0 to this count minus one.
     */
    public int getItemsCount();
    
	/**
	 * 获取滚轮项。如果index超出范围将返回null。
	 * @param index 项的索引
	 * @return string或null的演示项
	 */
	public String getItem(int index);

    /**
     * 获取项的最大长度
     * @return the maximum length of items
     */
    public int getMaximumLength();
}
