/*
 * Keyword search result holding an id and its text. Fields start as empty strings, and setters
 * return this so calls can be chained.
 */
package com.renmevia.mm.bean;

public class AdvisorKeywordSearchBean {
	private String id="";
	private String content="";
	
	public String getId() {
		return id;
	}
	public AdvisorKeywordSearchBean setId(String id) {
		this.id = id;
		return this;
	}
	public String getContent() {
		return content;
	}
	public AdvisorKeywordSearchBean setContent(String content) {
		this.content = content;
		return this;
	}
	
	
}
