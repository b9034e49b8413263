/*
 * Wraps a row of the pages table and finds its assets. Those are rows of the assets table whose
 * entity_table is "pages" and whose entity_oid is this page's oid, ordered by position.
 */
package com.pelnenix.bearing.client.model;

import java.util.List;

public class Page extends SyncObject {
	public static final Creator<Page> CREATOR = new SyncObject.ObjectCreator<Page>(Page.class);

	@Override
	public String getTableName() {
		return "pages";
	}

	public String getName() {
		return getString("name");
	}

	public String getDescription() {
		return getString("description");
	}

	public Asset imageMainAsset() {
		List<Asset> assets = assets("IMAGE_MAIN");
		// The main image with the lowest position, or null when the page has none.
		return assets.isEmpty() ? null : assets.get(0);
	}

	public List<Asset> imageDetailAssets() {
		return assets("IMAGE_DETAIL");
	}

	/** Every asset of the page, in position order. */
	public List<Asset> documentAssets() {
		return assets(null);
	}

	private List<Asset> assets(String assetType) {
		// A null type drops the asset_type condition, so assets of every type match.
		if (assetType == null) {
			return findAll(Asset.class, "entity_table = ? AND entity_oid = ?",
					new String[]{getTableName(), getOid()}, "position");
		}
		return findAll(Asset.class, "entity_table = ? AND entity_oid = ? AND asset_type = ?",
				new String[]{getTableName(), getOid(), assetType}, "position");
	}
}
