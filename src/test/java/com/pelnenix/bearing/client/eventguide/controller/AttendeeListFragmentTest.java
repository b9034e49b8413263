/*
 * Tests the attendee directory under Robolectric. Rows go into the store through TestData, open()
 * starts GuideActivity on the attendees URL and keeps its list, and text() asks the list's adapter
 * for a fresh row view to read one field. The first test checks what each row shows. The second
 * puts its own adapter and model on the list and steps the model through loads and queries to
 * check the message row. open() has to run before text() or assertMessage(), since it sets the
 * list field.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.eventguide.attendees.model.AttendeeListModel;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.widget.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelnenix.bearing.R.string.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttendeeListFragmentTest {
    private ListView list;

    /**
     * The row is built anew with no recycled view. A hidden field reads as "-", so the expected
     * strings tell a hidden field from one that is shown but empty: "Cid Cole|-||Corp" has the
     * centred name hidden and an empty title.
     */
    private String text(int position, int id) {
        TextView view = (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /**
     * The message row is read at position 0, so any results follow it from position 1 on.
     */
    private void assertMessage(int stringId) {
        assertEquals(RuntimeEnvironment.getApplication().getString(stringId), text(0, R.id.text_message));
    }

    private Activity open() {
        TestData.openEvent("e1");
        Activity activity = Robolectric.buildActivity(GuideActivity.class, new IntentBuilder().buildBaseActivityIntentFromNxUrl(
                RuntimeEnvironment.getApplication(), "nx://attendees")).setup().get();
        list = (ListView) activity.findViewById(R.id.attendee_list);
        return activity;
    }

    @Test
    public void directoryShowsNamesTitlesCompaniesAndCentresNameOnlyRows() {
        TestData.insert("attendees", "e1", "oid", "a1", "ordered_display_name", "Ann Archer", "job_title", "CTO", "organization_name", "Acme");
        TestData.insert("attendees", "e1", "oid", "a2", "ordered_display_name", "Bob Baker", "job_title", "Dev", "organization_name", "Beta");
        TestData.insert("attendees", "e1", "oid", "a3", "ordered_display_name", "Cid Cole", "organization_name", "Corp");
        TestData.insert("attendees", "e1", "oid", "a4", "ordered_display_name", "Dee Dunn");
        // This row belongs to event e2, so the wait below for a count of 4 also checks that it is
        // left out.
        TestData.insert("attendees", "e2", "oid", "x1", "ordered_display_name", "Other Event");
        open();
        TestData.waitFor(() -> list.getAdapter().getCount() == 4);
        // A row with a title or a company shows the name on the left and hides the centred one.
        // Dee Dunn, with neither, shows only the centred name.
        String[] expected = {"Ann Archer|-|CTO|Acme", "Bob Baker|-|Dev|Beta", "Cid Cole|-||Corp", "-|Dee Dunn||"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], text(i, R.id.cc_my_contact_contact_name) + "|" + text(i, R.id.cc_my_contact_contact_name_centered)
                    + "|" + text(i, R.id.cc_my_contact_title) + "|" + text(i, R.id.cc_my_contact_organization));
        }
    }

    @Test
    public void searchShowsTheMessageRows() {
        TestData.insert("attendees", "e1", "oid", "a1", "ordered_display_name", "Ann Archer");
        // Ann plus 51 guests. The "Guest" query below matches the 51, and an adapter count of 51
        // comes with the exceed-limit message.
        for (int i = 0; i < 51; i++) {
            TestData.insert("attendees", "e1", "oid", "g" + i, "ordered_display_name", "Guest " + i);
        }
        AttendeeListAdapter adapter = new AttendeeListAdapter(open(), null);
        final AttendeeListModel model = new AttendeeListModel("e1");
        adapter.setModel(model);
        list.setAdapter(adapter);

        model.load();
        // The query is set right after the load starts, so row 0 still says nothing was found
        // while syncing. The wait then holds until the match is in the model.
        model.setQuery("ann");
        assertMessage(attendee_directory_no_search_result_still_sync);
        TestData.waitFor(() -> model.getCount() == 1 && model.getAttendee(0) != null);

        // Loading again once the match is in turns row 0 into the results-while-syncing message
        // and puts the match at position 1.
        model.load();
        assertMessage(attendee_directory_search_result_still_sync);
        assertEquals("Ann Archer", text(1, R.id.cc_my_contact_contact_name_centered));

        model.setQuery("Guest");
        assertEquals(51, adapter.getCount());
        assertMessage(attendee_directory_exceed_limit_search_result);
    }
}
