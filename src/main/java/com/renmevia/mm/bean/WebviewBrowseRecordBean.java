/*
 * Holds a browsing-history entry's id together with the vertical scroll offset reached, so the
 * page position can be stored.
 */
package com.renmevia.mm.bean;

/**
 * 记录浏览网页地址，以及当前滚动位置
 * 
 */

public class WebviewBrowseRecordBean {

	private String id; // 历史浏览记录的ID
	private int scrollY; // 当前浏览记录浏览到的位置

	public void setId(final String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setScrollY(final int scrollY) {
		this.scrollY = scrollY;
	}

	public int getScrollY() {
		return this.scrollY;
	}

}
