package com.pelnenix.bearing.client.eventguide.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.TestData;
import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.stubs.hub.HubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyContactsFragmentTest {
    private HubServer hub;

    @Before
    public void setUp() {
        TestData.signIn("u1", "token");
        // The hub's data holds only c1 and c2, while the local database gets all six rows the list
        // is built from.
        hub = TestData.startHub("{\"contacts\":[{\"oid\":\"c1\",\"status\":\"pending\"},{\"oid\":\"c2\",\"status\":\"pending\"}]}");
        String[][] rows = {{"c1", "Amy", "pending"}, {"c2", "Bea", "pending"}, {"c3", "Carl", "accepted"},
                {"c4", "Dan", "requested"}, {"c5", "Eve", "ignored"}, {"c6", "Fay", "pending"}};
        for (String[] row : rows) {
            TestData.insert("contacts", "e1", "oid", row[0], "first_name", row[1], "last_name", "Doe", "status", row[2]);
        }
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    private static String hubState() throws Exception {
        // Reads the whole /state body; the \A delimiter makes next() return it as one token.
        return new Scanner(new URL(System.getProperty("hub.url") + "/state").openStream()).useDelimiter("\\A").next();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsContactsAndAcceptsOrIgnoresPendingOnes() throws Exception {
        ListView list = (ListView) Robolectric.buildActivity(GuideActivity.class, new IntentBuilder().buildBaseActivityIntentFromNxUrl(
                RuntimeEnvironment.getApplication(), "nx://contacts")).setup().get().findViewById(R.id.my_contacts_list);
        final ContactsDataSourceAdapter adapter = (ContactsDataSourceAdapter) list.getAdapter();
        // Six items means one header plus five contacts: Eve, who is ignored, is left out, so
        // there is no E section.
        TestData.waitFor(() -> adapter.getCount() == 6 && adapter.getSections().length == 5);

        // Position 0 is the header, and its 3 counts the pending Amy, Bea and Fay.
        assertEquals("3", text(adapter.getView(0, null, list), R.id.cc_pending_contact_count));
        // By position: 4 header, 0 pending, 1 accepted (Carl), 2 requested (Dan), 0 pending (Fay).
        int[] types = {4, 0, 0, 1, 2, 0};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        assertEquals("Dan Doe", text(adapter.getView(4, null, list), R.id.cc_my_contact_contact_name));
        assertArrayEquals(new Object[]{"A", "B", "C", "D", "F"}, adapter.getSections());
        // Section 2 is C, and its first row, Carl, sits at position 3 after the header, Amy and
        // Bea.
        assertEquals(3, adapter.getPositionForSection(2));

        // Accepting Amy (c1) turns row 1 into an accepted row, lowers the pending count to 2 and
        // stores accepted at the hub.
        adapter.getView(1, null, list).findViewById(R.id.cc_my_contact_pending_contact_accept_button).performClick();
        TestData.waitFor(() -> adapter.getItemViewType(1) == 1);
        assertEquals("2", text(adapter.getView(0, null, list), R.id.cc_pending_contact_count));
        assertTrue(hubState().contains("{\"oid\":\"c1\",\"status\":\"accepted\"}"));

        // Row 2 is still Bea (c2); ignoring her removes the row, so the count falls from 6 to 5,
        // and the status is stored at the hub and locally.
        adapter.getView(2, null, list).findViewById(R.id.cc_my_contact_pending_contact_ignore_button).performClick();
        TestData.waitFor(() -> adapter.getCount() == 5);
        assertTrue(hubState().contains("{\"oid\":\"c2\",\"status\":\"ignored\"}"));
        assertEquals(Contact.Status.ignored, SyncObject.findFirstByOid(Contact.class, "c2").getStatusEnum());
    }

    @Test
    public void buttonWithoutTagDoesNothingAndFailedAcceptReenablesIt() throws Exception {
        final Button button = new Button(RuntimeEnvironment.getApplication());
        button.setId(R.id.cc_my_contact_pending_contact_accept_button);
        ContactShareClickListener listener = new ContactShareClickListener(null);
        // With no tag there is no contact to act on, so the button must stay clickable.
        listener.onClick(button);
        assertTrue(button.isClickable());

        // c6 is unknown to the hub, which answers 404.
        button.setTag("c6");
        listener.onClick(button);
        // The click disables the button during the request; after the failure it must be clickable
        // again, and c6 must stay pending locally.
        assertFalse(button.isClickable());
        TestData.waitFor(button::isClickable);
        assertEquals(Contact.Status.pending, SyncObject.findFirstByOid(Contact.class, "c6").getStatusEnum());
    }
}
