/*
 * Checks MainActivity's phone book and call pages against seeded contacts and call log, a shadow
 * SIM operator and shadow call states. Setup fills the tables before starting the activity, then
 * moves past the start screen with btn_try_use. Each test opens the page it needs and asserts page
 * indices, shown text and the intents the app starts. Dial and relaunch intents are taken from the
 * application shadow, because Robolectric records them instead of launching anything.
 */
package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.app;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.simOperator;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static com.ellaza.android.machine.MachineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.TableProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone book's two tabs (recent calls, contacts), a pick dialling through the Bluetooth
 * service, and the call pages that PhoneReceive/MPhoneMonitor's call states drive.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookPageTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void phoneBook() {
		// Each row is a list of column/value pairs. 张三 has two numbers (TYPE 2, mobile, and TYPE
		// 1, home) and 李四 has one, so the contacts tab lists two names for three rows.
		TableProvider.table("com.android.contacts",
				new Object[] { Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "13800000001", Phone.TYPE, 2 },
				new Object[] { Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "01060000002", Phone.TYPE, 1 },
				new Object[] { Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "13900000003", Phone.TYPE, 2 });
		// One incoming call from 李四 lasting 65 seconds, which the recent tab shows as 00:01:05 (1
		// minute, 5 seconds).
		TableProvider.table("call_log",
				new Object[] { CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE, CallLog.Calls.CACHED_NAME, "李四",
						CallLog.Calls.NUMBER, "13900000003", CallLog.Calls.DATE, 0L, CallLog.Calls.DURATION, 65L });
		// The operator is set before startMain, so it is in place from the first screen; one test
		// changes it later.
		simOperator("46000");
		controller = startMain();
		activity = controller.get();
		// btn_try_use takes the activity past the start screen to the main page, index 1.
		activity.findViewById(R.id.btn_try_use).performClick();
		idle(1000);
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	private void openPhoneBook() {
		// Uses the on-screen down button rather than the remote; page 2 is the phone book.
		activity.findViewById(R.id.btn_main_down).performClick();
		idle(1000);
		assertEquals(2, activity.getCurrentPageIndex());
	}

	@Test
	public void recentCallsAndContactsInTwoTabsAndAPickDialsThroughTheService() {
		openPhoneBook();
		// Both tabs use a list with the id contacts, so each list is looked up under its own
		// container first.
		ListView recent = (ListView) activity.findViewById(R.id.recent_contacts).findViewById(R.id.contacts);
		assertEquals(1, recent.getAdapter().getCount());
		assertEquals("00:01:05", ((TextView) recent.getAdapter().getView(0, null, recent)
				.findViewById(R.id.text5)).getText().toString());

		activity.findViewById(R.id.tv_btn_contacts).performClick();
		idle(1000);
		ListView contacts = (ListView) activity.findViewById(R.id.phonebook_animator).findViewById(R.id.contacts);
		assertEquals(2, contacts.getAdapter().getCount());
		// Item 0 is 张三, and the pick dials 13800000001, the TYPE 2 row, with ACTION_CALL. The
		// activity then moves to page 5 and shows that number and name.
		shadowOf(contacts).performItemClick(0);
		idle(1000);

		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		assertEquals(5, activity.getCurrentPageIndex());
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void withoutAChineseSimAPickOnlyAlerts() {
		// The operator is changed after the activity has started, so the app must read it when the
		// pick happens. Then only the toast_not_simcard toast appears, no call is started and page
		// 2 stays.
		simOperator("31026");
		openPhoneBook();
		ListView recent = (ListView) activity.findViewById(R.id.recent_contacts).findViewById(R.id.contacts);
		shadowOf(recent).performItemClick(0);
		idle(500);
		assertEquals(app().getString(R.string.toast_not_simcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(2, activity.getCurrentPageIndex());
	}

	@Test
	public void anIncomingCallOpensItsPageWhichAnswersCountsTheCallAndLeavesWhenItEnds() {
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state reaches the app through the shadow telephony manager. The app answers
		// by starting an activity, which the test delivers with newIntent, and that leads to page
		// 8.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000003");
		idle(1000);
		Intent relaunch = shadowOf(app()).getNextStartedActivity();
		controller.newIntent(relaunch);
		idle(1000);
		assertEquals(8, activity.getCurrentPageIndex());
		assertEquals("13900000003", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
		// The name 李四 comes from the seeded data for the ringing number.
		assertEquals("李四", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

		// Answering and then going off-hook starts the call timer. Waiting for 00:00:01 shows that
		// it ticks, and the state then reads label_calling.
		activity.findViewById(R.id.btn_alivephone).performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13900000003");
		waitFor(() -> "00:00:01".equals(((TextView) activity.findViewById(R.id.tv_time)).getText().toString()));
		assertEquals(app().getString(R.string.label_calling),
				((TextView) activity.findViewById(R.id.tv_state)).getText().toString());

		// btn_holdphone ends the call and returns to the main page, index 1.
		activity.findViewById(R.id.btn_holdphone).performClick();
		idle(1000);
		assertEquals(1, activity.getCurrentPageIndex());
	}

	@Test
	public void theOutgoingCallPageTurnsTheSpeakerOffAndOnAndTheRemoteHangsUp() {
		// call() opens the outgoing page with the speaker on. A number that is in neither seeded
		// table shows the name 未知.
		activity.call("13700000009");
		idle(1000);
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals("未知", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		// One click turns the speaker off and relabels the button with button_openspeaker.
		activity.findViewById(R.id.btn_speaker).performClick();
		assertEquals(false, audio.isSpeakerphoneOn());
		assertEquals(app().getString(R.string.button_openspeaker),
				((TextView) activity.findViewById(R.id.btn_speaker)).getText().toString());

		// Command 102 with value "1", handed to the top page, ends the call and returns to page 1.
		top().onBluetoothCommandChanged(102, "1");
		idle(1000);
		assertEquals(1, activity.getCurrentPageIndex());
	}

	/**
	 * Returns the page object currently on top, which is what receives Bluetooth commands in the
	 * test above.
	 */
	private com.ellaza.android.machine.model.BasePage top() {
		return activity.getCurrentPageObj().getPage();
	}
}
