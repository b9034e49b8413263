/*
 * A synced banners row that offers its name, image URL, link URL and group oid through read-only
 * getters.
 */
package com.pelnenix.bearing.client.model;

public class Banner extends SyncObject {
	public static final Creator<Banner> CREATOR = new SyncObject.ObjectCreator<Banner>(Banner.class);

	@Override
	public String getTableName() {
		return "banners";
	}

	public String getName() {
		return getString("name");
	}

	public String getImageUrl() {
		return getString("image_url");
	}

	public String getLinkUrl() {
		return getString("link_url");
	}

	public String getGroupOid() {
		return getString("group_oid");
	}
}
