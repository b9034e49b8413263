package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.socialsharing.SocialSharingListener;

/**
 * Base of the detail screens of one row (arguments "table" and "oid"). Each time its view is made it
 * loads the row and buildOtherObjects off the main thread, then sets the title and calls
 * onFinishFetchingAllRelatedObjects on it; a screen no longer added skips both.
 */
public abstract class DetailFragment<T extends SyncObject> extends Fragment {

	private volatile T dataModel;

	protected abstract String getTableName();

	abstract Class<T> getDataModelClass();

	protected abstract String setupTitleBarText();

	protected abstract void onOptionalLoginIgnored(AlertDialogFragment loginDialog);

	protected abstract void buildOtherObjects(Bundle savedInstanceState);

	protected abstract void onFinishFetchingAllRelatedObjects();

	protected abstract SocialSharingListener getPhotoSharingListener();

	protected abstract String getDetailContentTitle();

	T getDataModel() {
		return dataModel;
	}

	String getOid() {
		return getArguments().getString("oid");
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				dataModel = SyncObject.findFirstByOid(getDataModelClass(), getOid());
				if (isAdded())
					buildOtherObjects(savedInstanceState);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!isAdded())
					return;
				setupTitleBarText();
				onFinishFetchingAllRelatedObjects();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** True when the access handler redirected the user (log-in or join dialog) instead of the action. */
	boolean actionRedirected(SyncableAction action) {
		AccessHandler handler = (AccessHandler) getActivity().getSupportFragmentManager().findFragmentByTag("access_handler");
		return handler.handleAccess(action, null, NavigatorUrl.detailUrlWithTableNameAndOid(getTableName(), getOid()),
				getArguments()) != NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
	}

	/** Opens the note editor of this item in place of this screen. */
	void showDetailEditNotesFragment() {
		EditNoteFragment editor = new EditNoteFragment();
		Bundle args = new Bundle();
		args.putString("table", getTableName());
		args.putString("oid", getOid());
		editor.setArguments(args);
		getActivity().getSupportFragmentManager().beginTransaction().replace(getId(), editor)
				.addToBackStack(null).commit();
	}
}
