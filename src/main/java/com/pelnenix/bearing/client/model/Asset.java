/*
 * A synced row of the assets table. Its name, asset_type, asset_url and asset_path columns are
 * read with getString, and the last three are written with put.
 */
package com.pelnenix.bearing.client.model;

public class Asset extends SyncObject {
	/**
	 * Lets Parcel recreate Assets, as DetailPhotosModel does when it reads its photo list.
	 */
	public static final Creator<Asset> CREATOR = new SyncObject.ObjectCreator<Asset>(Asset.class);

	@Override
	public String getTableName() {
		return "assets";
	}

	public String getName() {
		return getString("name");
	}

	public String getAssetType() {
		return getString("asset_type");
	}

	public void setAssetType(String assetType) {
		put("asset_type", assetType);
	}

	public String getAssetUrl() {
		return getString("asset_url");
	}

	public void setAssetUrl(String assetUrl) {
		put("asset_url", assetUrl);
	}

	public String getAssetPath() {
		return getString("asset_path");
	}

	public void setAssetPath(String assetPath) {
		put("asset_path", assetPath);
	}
}
