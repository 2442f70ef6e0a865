/*
 * Holds one point-of-interest review together with the review counters and posting states that
 * come with it. Only setters are declared, and unlike the other search objects it does not
 * implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.ellaza.android.search.comment;

/**
 * 点评对象
 */
public class CommentObject {
	private String username;
	private String uid;
	/** 点评星级 */
	private float poiCent;
	private String content;
	private long time;
	/** 点评总数 */
	private int count;
	/** 发表点评的状态 */
	private int commentState;
	/** 打分的状态 */
	private int centState;
	/** 打分次数 */
	private int centCount;

	public void setUsername(String username) {
		this.username = username;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setPoiCent(float poiCent) {
		this.poiCent = poiCent;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCommentState(int commentState) {
		this.commentState = commentState;
	}
	public void setCentState(int centState) {
		this.centState = centState;
	}
	public void setCentCount(int centCount) {
		this.centCount = centCount;
	}
}
