/*
 * List adapter for the contacts screen that shows a pending-contacts header and contact rows whose
 * layout depends on the contact's status. getItemViewType derives a type from the item's class and
 * status. getView then either reuses a recycled ContactItemView, refreshing its button tags, or
 * builds a new one for that type, and binds text and the avatar loadable. The adapter also
 * implements SectionIndexer for an alphabet bar. That bar reads sectionsList and sectionToItemMap,
 * and a SectionsQueryTask is started with this adapter and the ContactsModel whenever the model
 * finishes loading or changes. Avatar loadables come from the ImageBinder and are loaded through
 * the handler given to setHandler.
 */
package com.pelnenix.bearing.client.eventguide.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.contacts.item.ContactItem;
import com.pelnenix.bearing.client.eventguide.contacts.item.IContactItem;
import com.pelnenix.bearing.client.eventguide.contacts.item.PendingContactsHeader;
import com.pelnenix.bearing.client.global.controller.list.binder.ImageBinder;
import com.pelnenix.bearing.client.global.model.list.IModel;
import com.pelnenix.bearing.client.global.model.list.RefreshingDataSourceAdapter;
import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;
import com.pelnenix.util.StringUtility;
import com.pelnenix.view.RoundedLoadableImageView;
import com.pelnenix.view.StyledLinearLayout;
import com.pelnenix.view.StyledTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ContactsDataSourceAdapter extends RefreshingDataSourceAdapter implements SectionIndexer {

    public static final String TAG = ContactsDataSourceAdapter.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_CONTACT_LIST;

    /**
     * Maps a section label to the list position where that section starts; read by
     * getPositionForSection.
     */
    HashMap<String, Integer> sectionToItemMap = new HashMap<String, Integer>();
    /**
     * Ordered section labels; a section number is an index into this list.
     */
    ArrayList<String> sectionsList = new ArrayList<String>();
    private ILoadableHandler handler;
    ImageBinder imageBinder;
    LinkedHashMap<String,Integer> sections;
    private final ContactShareClickListener shareClickListener;

    public ContactsDataSourceAdapter(ImageBinder imageBinder, View loadingView, ContactShareClickListener shareClickHandler) {
        super(loadingView);
        this.imageBinder = imageBinder;
        // Starts a section query only if a model is already present at construction.
        setupAlphabeticalSections();
        this.shareClickListener = shareClickHandler;
    }

    /**
     * Returns null for a null contact or one without an avatar URL, so the thumbnail gets no
     * loadable; otherwise the ImageBinder supplies one.
     */
    ILoadable getLoadable(Contact item) {
        if (!isLoadable(item)) return null; // this particular item doesn't have an image
        return imageBinder.getLoadable(item);
    }

    /**
     * Rows created before this call receive whatever handler was set at that time.
     */
    public void setHandler(ILoadableHandler handler) {
        this.handler = handler;
    }

    private boolean isLoadable(Contact item) {
        return item != null && !StringUtility.isNullOrEmpty(item.getAvatarUrl());
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {

        int layoutType = getItemViewType(position);
        View view;

        // Type 4 is the pending-contacts header; it is inflated fresh on every call and never
        // reuses recycledView.
        if(4 == layoutType){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pending_contacts_layout,parent,false);
            TextView pendingContactCountTV = (TextView) view.findViewById(R.id.cc_pending_contact_count);
            PendingContactsHeader header = (PendingContactsHeader) getItem(position);
            pendingContactCountTV.setText(header.getPendingCount());
        }
        else {
            ContactItemView viewData;
            ContactItem item = (ContactItem) getModel().getItem(position);
            Contact contact = item.getContact();
            if (DEBUG) {
                CCLogger.log(TAG, "getView", String.format("contact = %s, position = %s, convertView = %s, parent = %s", contact, position, recycledView, parent));
            }
            //Check if this is a pendingView and if so make sure we update the tags
            boolean isViewTyped = recycledView != null && recycledView instanceof ContactItemView;
            // ListView recycles only within a view type, so a PendingContactView arrives here only
            // for a pending row.
            if (isViewTyped) {
                if (recycledView instanceof PendingContactView) {
                    PendingContactView fromHolder = (PendingContactView) recycledView;
                    // Rebinds the listener and the tags so that accept and ignore act on this
                    // row's contact oid, not the contact the view was first built for.
                    fromHolder.initializeButtonListener(shareClickListener, contact);
                    viewData = fromHolder;
                } else {
                    viewData = (ContactItemView) recycledView;
                    // For accepted and requested views updateTags does nothing, so only setupView
                    // refreshes them.
                    viewData.updateTags(contact);
                }
                view = recycledView;
            } else {
                viewData = setupViewDataByLayoutType(parent.getContext(), layoutType, contact);
                viewData.contactThumbnail.setBitmapHandler(handler);//Hook up image loading
                view = viewData;
            }
            viewData.setupView(contact);
            // Runs on every bind, recycled or new, so the thumbnail is given this contact's
            // loadable, or null when the contact has no avatar.
            viewData.contactThumbnail.setLoadable(getLoadable(contact));//Load the loadable
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count.
        return 5; // view types are 0..4
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: pending is 0, accepted is 1, requested is 2 and any other status is 3. Any item
        // that is not a ContactItem, such as the header, is 4.
        IContactItem item = (IContactItem) getItem(position);

        int viewType = 0;
        if(item instanceof ContactItem) {
            Contact contact = ((ContactItem) item).getContact();
            Contact.Status status = contact.getStatusEnum();
            switch (status) {
                case pending:
                    viewType = 0;
                    break;
                case accepted:
                    viewType = 1;
                    break;
                case requested:
                    viewType = 2;
                    break;
                default:
                    viewType = 3;
                    break;
            }
        }
        else {
            viewType = 4;
        }

        return viewType;
    }

    @Override
    public Object[] getSections() {
        // Returns a new array of the current labels.
        return sectionsList.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        int index = 0;
        if(DEBUG) {
            CCLogger.log(TAG, "getPositionForSection", String.format("section = %s", section));
        }
        // Out-of-range section numbers, and labels with no recorded start position, map to
        // position 0.
        if(section >= 0 && section < sectionsList.size() && sectionToItemMap.get(sectionsList.get(section)) != null) {
            index = sectionToItemMap.get(sectionsList.get(section));
        }

        return index;
    }

    /**
     * Header rows and empty names map to section 0. Otherwise the first character of
     * fullNameWithSuffix is matched exactly against the labels, and a character that is not a
     * label yields -1 from indexOf.
     */
    @Override
    public int getSectionForPosition(int position) {
        int sectionForPosition = 0;

        Object item = getModel().getItem(position);

        if(item instanceof PendingContactsHeader){
            return 0;
        }
        else {
            ContactItem contactItem = (ContactItem) getModel().getItem(position);
            Contact contact = contactItem.getContact();

            String fullName = contact.fullNameWithSuffix();

            if (!TextUtils.isEmpty(fullName)) {
                String firstChar = fullName.substring(0, 1);
                sectionForPosition = sectionsList.indexOf(firstChar);
            }
        }
        return sectionForPosition;
    }

    @Override
    public void modelDidFinishLoad(IModel model) {
        super.modelDidFinishLoad(model);
        // Rebuilds the section index after every load and change, so the alphabet bar follows the
        // current contents.
        setupAlphabeticalSections();
    }

    @Override
    public void modelDidChange(IModel model) {
        super.modelDidChange(model);
        setupAlphabeticalSections();
    }

    private void setupAlphabeticalSections() {
        //Build the alphabetical section index for the alphabet bar in the background
        ContactsModel contactsModel = (ContactsModel) getModel();
        if (getModel() != null) {
            new SectionsQueryTask(this, contactsModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Type 3 and any unknown type fall back to AcceptedContactView. Only pending views get button
     * listeners when they are created.
     */
    private ContactItemView setupViewDataByLayoutType(Context context, int layoutType, Contact contact) {
        ContactItemView viewData;
        switch (layoutType) {
            case 0:
                PendingContactView v = new PendingContactView(context, handler);
                v.initializeButtonListener(shareClickListener, contact);
                viewData = v;
                break;
            case 1:
                viewData = new AcceptedContactView(context, handler);
                break;
            case 2:
                viewData = new RequestedContactView(context, handler);
                break;
            default:
                viewData = new AcceptedContactView(context, handler);
                break;
        }
        return viewData;
    }


    /**
     * Base row view. The constructor calls the subclass's init to inflate its own layout before
     * initializeViewItems looks up the shared child ids. Every subclass layout must therefore
     * contain the thumbnail, name, organization and title views.
     */
    public static abstract class ContactItemView extends StyledLinearLayout {
        public StyledTextView contactName;
        public StyledTextView organization;
        public StyledTextView jobTitle;
        public RoundedLoadableImageView contactThumbnail;

        public ContactItemView(Context context, ILoadableHandler handler) {
            super(context, null);
            init(context);
            initializeViewItems(handler);
        }

        abstract void init(Context context);

        /**
         * Sets visibility both ways on each call, so a recycled row whose field was hidden for an
         * earlier contact shows it again when the new contact has a value.
         */
        public void setupView(Contact contact){
            contactName.setText(contact.fullNameWithSuffix());
            if (TextUtils.isEmpty(contact.getJobTitle())) {
                jobTitle.setVisibility(View.GONE);
            } else {
                jobTitle.setVisibility(View.VISIBLE);
                jobTitle.setText(contact.getJobTitle());
            }
            if (TextUtils.isEmpty(contact.getOrganizationName())){
                organization.setVisibility(View.GONE);
            } else {
                organization.setVisibility(View.VISIBLE);
                organization.setText(contact.getOrganizationName());
            }
        }
        abstract void updateTags(Contact contact);

        void initializeViewItems(ILoadableHandler loadableHandler){
            this.contactThumbnail = ((RoundedLoadableImageView) findViewById(R.id.list_item_async_image));
            this.contactThumbnail.setBitmapHandler(loadableHandler);//Hook up asyncImage
            this.contactName = ((StyledTextView) findViewById(R.id.cc_my_contact_contact_name));
            this.organization = ((StyledTextView) findViewById(R.id.cc_my_contact_organization));
            this.jobTitle = ((StyledTextView) findViewById(R.id.cc_my_contact_title));
        }
    }

    /**
     * accept and ignore stay null until initializeButtonListener runs, and updateTags relies on
     * that having happened.
     */
    public static class PendingContactView extends ContactItemView {
        public static int LAYOUT_RESOURCE_ID = R.layout.list_item_my_contact_pending_contact;
        public Button accept;
        public Button ignore;

        public PendingContactView(Context context, ILoadableHandler loadableHandler) {
            super(context, loadableHandler);
        }

        void init(Context context) {
            LayoutInflater.from(context).inflate(LAYOUT_RESOURCE_ID, this);
        }

        /**
         * Both buttons share one listener and carry the contact oid as their tag.
         * ContactShareClickListener reads that tag and checks the view id only to disable the
         * accept button.
         */
        public void initializeButtonListener(View.OnClickListener listener, Contact contact) {
            accept = (Button) findViewById(R.id.cc_my_contact_pending_contact_accept_button);
            accept.setOnClickListener(listener);
            accept.setTag(contact.getOid());
            ignore = (Button) findViewById(R.id.cc_my_contact_pending_contact_ignore_button);
            ignore.setOnClickListener(listener);
            ignore.setTag(contact.getOid());
        }

        void updateTags(Contact contact) {
            accept.setTag(contact.getOid());
            ignore.setTag(contact.getOid());
        }
    }

    public static class AcceptedContactView extends ContactItemView {
        public static int LAYOUT_RESOURCE_ID = R.layout.list_item_my_contact_accepted_contact;

        public AcceptedContactView(Context context, ILoadableHandler loadableHandler) {
            super(context, loadableHandler);
        }

        void init(Context context) {
            LayoutInflater.from(context).inflate(LAYOUT_RESOURCE_ID, this);
        }

        void updateTags(Contact contact) {
            //do nothing
        }
    }

    public static class RequestedContactView extends ContactItemView {
        public static int LAYOUT_RESOURCE_ID = R.layout.list_item_my_contact_requested_contact;

        public RequestedContactView(Context context, ILoadableHandler loadableHandler) {
            super(context, loadableHandler);
        }

        void init(Context context) {
            LayoutInflater.from(context).inflate(LAYOUT_RESOURCE_ID, this);
        }

        /**
         * Shows only the name; the organization and title views are not touched for requested
         * contacts.
         */
        public void setupView(Contact contact) {
            contactName.setText(contact.fullNameWithSuffix());
        }

        void updateTags(Contact contact) {
            //do nothing
        }
    }
}
