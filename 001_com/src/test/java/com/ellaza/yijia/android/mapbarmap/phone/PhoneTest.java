/*
 * Fills the provider fixture with one incoming call and two contacts, starts the map, and presses
 * the remote's phone key. It checks that the phone screen opens and lists the call and the
 * contacts. The phone screen is built by hand from the intent the map started, so its lists read
 * the fixture rows through the registered providers. Tapping a contact must start a call intent
 * with that contact's number.
 */
package com.ellaza.yijia.android.mapbarmap.phone;

import static com.ellaza.yijia.android.mapbarmap.MapViewStarter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.PhoneActivity;
import com.ellaza.yijia.android.mapbarmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone book, opened by the remote's phone key that the head-unit app's Bluetooth
 * service passes on to the map; recent calls and contacts, a tap calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	/**
	 * Builds the row through the adapter instead of reading a laid-out child, so it works before
	 * the list has been drawn.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	@Config(instrumentedPackages = "phone.book")
	public void phoneKeyOpensRecentCallsAndContactsAndATapCalls() throws Exception {
		// Tables are set before the providers are registered and the map is started, so the first
		// queries already find them.
		PhoneBook.table("call_log", new Object[] { "type", "name", "number", "date", "duration" },
				new Object[] { CallLog.Calls.INCOMING_TYPE, "王师傅", "13800001111", 1370000000000L, 60L });
		PhoneBook.table("com.android.contacts", new Object[] { "display_name", "data1", "data2" },
				new Object[] { "李经理", "13900002222", 2 }, new Object[] { "张工", "13700003333", 2 });
		Robolectric.setupContentProvider(PhoneBook.class, "call_log");
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		MapViewActivity activity = MapViewStarter.start();
		MapViewStarter.connectRemote();

		// the remote's phone key, a short press
		MapViewStarter.remoteSends('e', 2);
		// The key press arrives through the remote connection, so the activity start is waited for
		// rather than checked at once.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneActivity.class.getName(), opened.getComponent().getClassName());
		PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, opened).setup().get();

		ListView recent = (ListView) phone.findViewById(R.id.lv_recent_contacts);
		assertEquals(1, recent.getAdapter().getCount());
		assertEquals("王师傅", text(recent, 0, R.id.text1));
		assertEquals("13800001111", text(recent, 0, R.id.text4));

		phone.findViewById(R.id.tv_btn_contacts).performClick();
		waitFor(() -> phone.findViewById(R.id.lvcontacts) != null
				&& ((ListView) phone.findViewById(R.id.lvcontacts)).getAdapter() != null, 5);
		ListView contacts = (ListView) phone.findViewById(R.id.lvcontacts);
		assertEquals(2, contacts.getAdapter().getCount());
		// 张工 was given second in the fixture and is row 1, so the list keeps the provider's order.
		// The tap on row 1 must therefore call 13700003333.
		assertEquals("张工", text(contacts, 1, R.id.text1));
		shadowOf(contacts).performItemClick(1);
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700003333", call.getDataString());
	}
}
