/*
 * Holds one feedback record parsed from server replies; only the single-query parser fills rp,
 * while both parsers fill lct, qid and ct.
 */
package com.ellaza.android.statistics.feedback;


public class FeedbackStatisticsObj {
	private String lct;
	private String qid;
	private String rp;
	private String ct;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getLct() {
		return lct;
	}

	public void setLct(String lct) {
		this.lct = lct;
	}

	public String getRp() {
		return rp;
	}

	public void setRp(String rp) {
		this.rp = rp;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}
