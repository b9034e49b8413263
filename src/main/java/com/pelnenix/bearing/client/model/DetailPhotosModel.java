/*
 * Holds a list of Asset photos that can be passed in a Parcel. writeToParcel writes the list as
 * typed Assets, and CREATOR reads it back with Asset.CREATOR into a new ArrayList.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos a planner attached to a detail item.
 */
public class DetailPhotosModel implements Parcelable {

	private List<Asset> plannerPhotos = new ArrayList<Asset>();

	public DetailPhotosModel() {
	}

	public void setPlannerCreatedPhotos(List<Asset> photos) {
		// Keeps the caller's list object rather than a copy, so later changes to that list show
		// here.
		plannerPhotos = photos;
	}

	public List<Asset> getPlannerCreatedPhotos() {
		return plannerPhotos;
	}

	public int plannerPhotosCount() {
		return plannerPhotos.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(plannerPhotos);
	}

	public static final Creator<DetailPhotosModel> CREATOR = new Creator<DetailPhotosModel>() {
		@Override
		public DetailPhotosModel createFromParcel(Parcel in) {
			DetailPhotosModel model = new DetailPhotosModel();
			model.plannerPhotos = in.createTypedArrayList(Asset.CREATOR);
			return model;
		}

		@Override
		public DetailPhotosModel[] newArray(int size) {
			return new DetailPhotosModel[size];
		}
	};
}
