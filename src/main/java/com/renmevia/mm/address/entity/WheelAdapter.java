package com.renmevia.mm.address.entity;

/**
 * String-based item source. Under its own contract, getItem may return null.
 */
public interface WheelAdapter {

	/**
	 * 获取项目数
	 * @return 数项
	 */
	public int getItemsCount();
	
	/**
	 * 获取一个项目
	 * @param index 项目索引
	 * @return 项目值或null
	 */
	public String getItem(int index);
	
	/**
	 * 获取项目的最大长度
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
