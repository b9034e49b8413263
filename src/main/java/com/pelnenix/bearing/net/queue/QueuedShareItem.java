/*
 * Holds one queued share request: POST or DELETE, its URL, and the oid and table name of the item
 * it concerns; only the constructor sets the fields.
 */
package com.pelnenix.bearing.net.queue;

public class QueuedShareItem {

	public enum Method {POST, DELETE}

	private Method method;
	private String url;
	private String feedItemOid;
	private String tableName;

	public QueuedShareItem(Method method, String url, String feedItemOid, String tableName) {
		this.method = method;
		this.url = url;
		this.feedItemOid = feedItemOid;
		this.tableName = tableName;
	}

	public Method getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getFeedItemOid() {
		return feedItemOid;
	}

	public String getTableName() {
		return tableName;
	}
}
