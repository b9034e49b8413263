/*
 * Shows one page record as a single vertical list made of a main section, planner photos,
 * documents and tags. onCreate reloads any pieces saved earlier, and buildOtherObjects builds only
 * the pieces that are still null, wraps each non-empty one in a binder and keeps the resulting
 * adapter. onFinishFetchingAllRelatedObjects then attaches that adapter to the RecyclerView,
 * restores the scroll position and hides the progress bar. Each piece and the list's layout state
 * pass through the saved instance state, so a recreated fragment does not rebuild them from the
 * model.
 */
package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.detail.adapter.DocsDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.PageMainSectionDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.PhotoDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SectionHeaderDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.TagDataBinder;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.model.DetailPhotosModel;
import com.pelnenix.bearing.client.model.Page;
import com.pelnenix.bearing.client.model.PageDetailMainSection;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.Tag;
import com.pelnenix.bearing.client.socialsharing.SocialSharingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageDetailFragment extends DetailFragment<Page> {
	
	// Custom variables that hold the data of the detail page
	private PageDetailMainSection relatedMainData;
	/**
	 * For each of these fields, null means not built or restored yet, while an empty value means
	 * it was built and there was nothing to show.
	 */
	private DetailPhotosModel relatedPhotos;
	private List<Tag> relatedTags;
	private List<Asset> relatedDocs;
	
	// Data for RecyclerView
	private RecyclerViewListBindAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Layout manager state taken in onPause, kept across recreation in the saved bundle, and
	 * applied once the adapter is attached.
	 */
	private Parcelable listState;
	
	// Important Android Fragment Methods
	//------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			this.listState = savedInstanceState.getParcelable("recycler_layout_position");
			this.relatedMainData = savedInstanceState.getParcelable("page_main_data");
			this.relatedPhotos = savedInstanceState.getParcelable("related_photos");
			Parcelable[] parcelableDocs = savedInstanceState.getParcelableArray("page_docs");
			if (parcelableDocs != null) {
				// A missing array leaves the field null, so buildOtherObjects rebuilds that list
				// from the model instead of showing nothing.
				this.relatedDocs = SyncObject.restoreObjectFromParcelableArray(parcelableDocs, Asset.class);
			}
			Parcelable[] parcelableTags = savedInstanceState.getParcelableArray("page_tags");
			if (parcelableTags != null) {
				this.relatedTags = SyncObject.restoreObjectFromParcelableArray(parcelableTags, Tag.class);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the detail list layout
		return inflater.inflate(R.layout.view_detail_main_list, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelable("recycler_layout_position", listState);
		outState.putParcelable("page_main_data", relatedMainData);
		outState.putParcelable("related_photos", relatedPhotos);
		// cannot simply put List<> as Parcelable, so convert List objects to Parcelable arrays 
		outState.putParcelableArray("page_docs", relatedDocs != null ? relatedDocs.toArray(new Asset[relatedDocs.size()]) : null);
		outState.putParcelableArray("page_tags", relatedTags != null ? relatedTags.toArray(new Tag[relatedTags.size()]) : null);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// save RecyclerView state
		// TODO: potentially remove this if statement, since assuming both will be non null or null
		if (recyclerView != null) {
			// Taken here so that the value written by onSaveInstanceState is the last position
			// recorded before pausing; a RecyclerView not yet set up leaves the earlier value in
			// place.
			listState = recyclerView.getLayoutManager().onSaveInstanceState();
		}
	}
	
	// Required Overrides of DetailFragment<Page> for correct behaviour
	//-----------------------------------------------
	
	@Override
	protected String getTableName() {
		// Used to key the photo binder, the tag lookup and the tag binder type.
		return "pages";
	}
	
	@Override
	Class<Page> getDataModelClass() {
		return Page.class;
	}
	
	@Override
	protected String setupTitleBarText() { 
		// Returns null when there is no activity and an empty string when there is no model;
		// setting the activity title is a side effect.
		String title = null;
		
		if (getActivity() == null) {
			return title;
		}
		
		if (getDataModel() != null) {
			title = getDataModel().getName();
		} else {
			title = "";
		}
		
		getActivity().setTitle(title);
		
		return title;
	}
	
	@Override
	protected void onOptionalLoginIgnored(AlertDialogFragment loginDialog) {
		// do nothing
	}
	
	@Override
	protected void buildOtherObjects(Bundle savedInstanceState) {
		if (getDataModel() == null) {
			return; // skip building the RecyclerView
		}
		
		List<RecyclerViewDataBinder> binderList = new ArrayList<RecyclerViewDataBinder>();
		final RecyclerViewListBindAdapter adapter = new RecyclerViewListBindAdapter();
		
		// induce an order on constructing the objects
		
		if (relatedMainData == null) {
			relatedMainData = buildMainSection();
		}
		// A restored bundle can still hold a null main section, so the binder is added only when
		// one exists.
		if (relatedMainData != null) {
			binderList.add(new PageMainSectionDataBinder(adapter, relatedMainData));
		}
		
		// Photos not restored are rebuilt from the model's detail image assets.
		if (relatedPhotos == null) {
			relatedPhotos = new DetailPhotosModel();
			relatedPhotos.setPlannerCreatedPhotos(this.buildPlannerCreatedPhotos());
		}
		// The photo section needs at least one planner photo and a non-empty oid, because the
		// photo binder is keyed by table name and oid; zero photos adds neither the header nor the
		// grid.
		if (relatedPhotos.plannerPhotosCount() > 0 && !TextUtils.isEmpty(getOid())) {
			binderList.add(new SectionHeaderDataBinder(adapter, this.getString(com.pelnenix.bearing.R.string.cc_photos)));
			binderList.add(new PhotoDataBinder(adapter, relatedPhotos, getTableName(), getOid(), getActivity()));
		}
		
		// Only DOCUMENT assets are kept, so three document assets where one has another type give
		// a header plus a list of two.
		if (relatedDocs == null) {
			relatedDocs = buildDocuments();
		}
		if (!relatedDocs.isEmpty()) {
			binderList.add(new SectionHeaderDataBinder(adapter, this.getString(com.pelnenix.bearing.R.string.cc_documents)));
			binderList.add(new DocsDataBinder(adapter, relatedDocs));
		}
		
		if (relatedTags == null) {
			relatedTags = buildTags();
		}
		if (!relatedTags.isEmpty()) {
			String type = getTableName();
			// TODO: Don't use hard coded nx links here
			String formatString = "nx://multilevelList/?listName=PagesByTag&listLevel=1&tag_oid=%s&queryPageSize=20";
			binderList.add(new TagDataBinder(adapter, relatedTags, formatString, type));
		}
		
		// The order of binders in the list is the display order: main section, photos header and
		// grid, documents header and list, then tags.
		adapter.addAllBinder(binderList);
			
		this.adapter =  adapter;
	}
	
	private PageDetailMainSection buildMainSection() {
		PageDetailMainSection section = null;
		
		if (getDataModel() != null) {
			// get asset detail
			Asset mainSectionImage = getDataModel().imageMainAsset();
			String imageUrl = (mainSectionImage != null) ? mainSectionImage.getAssetUrl() : null;
			
			section = new PageDetailMainSection.Builder()
				.name(getDataModel().getName())
				.imageUrl(imageUrl)
				.description(getDataModel().getDescription())
				.build();
		}
		
		return section;
	}
	
	/**
	 * Returns an empty list rather than null when there is no model, so the photo model always
	 * receives a list.
	 */
	private List<Asset> buildPlannerCreatedPhotos() {
		if (getDataModel() == null) {
			return Collections.emptyList();
		}
		
		return getDataModel().imageDetailAssets();
	}
	
	/**
	 * Calls getDataModel without a null check; buildOtherObjects reaches this only after
	 * confirming the model exists.
	 */
	private List<Asset> buildDocuments() {
		List<Asset> documentList = new ArrayList<Asset>();
		for (Asset asset : getDataModel().documentAssets()) {
			if ("DOCUMENT".equals(asset.getAssetType())) {
				// only create documents for 'actual' documents (exclude HTML ads).
				documentList.add(asset);
			}
		}
		
		return documentList;
	}

	private List<Tag> buildTags() {
		
		// SQL ordering fragment that sorts tags by name, ignoring case.
		String order = "name COLLATE NOCASE ASC";
		
		return Tag.getRelatedTagsForEntity(getTableName(), getOid(), order);
	}
	
	@Override
	protected void onFinishFetchingAllRelatedObjects() {
		final View view = getView();
		
		if (view ==  null) {
			return;
		}
		
		// set up the RecyclerView
		this.recyclerView = (RecyclerView)view.findViewById(R.id.view_detail_main_recyclerview);
		
		// disable change animations
		final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
		// Turning off change animations stops items that are notified as changed from
		// cross-fading.
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
		}
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		recyclerView.setVisibility(View.VISIBLE);
		
		// restore the state if it exists
		if (listState != null) {
			// Applied after setAdapter so the layout manager has items to scroll back to.
			recyclerView.getLayoutManager().onRestoreInstanceState(listState);
		}
		
		// hide the loading progress bar
		((ProgressBar) view.findViewById(R.id.view_detail_main_progressbar)).setVisibility(View.GONE);
	}
	
	@Override
	protected SocialSharingListener getPhotoSharingListener() {
		return null;
	}
	
	@Override
	protected String getDetailContentTitle() {
		// Falls back to null when no model is loaded.
		return getDataModel() != null ? getDataModel().getName() : null;
	}
	
} // end class
