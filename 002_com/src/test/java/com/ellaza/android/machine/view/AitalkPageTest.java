/*
 * Each test sets the SIM operator the voice page checks, fills the contacts provider, starts the
 * app on the main page and opens the voice page with the remote's command. The recogniser cannot
 * hear, so hears() waits until the page is listening and then calls its listener in the order the
 * SDK would. The assertions read the prompt, the contact banner and the number list from the
 * page's own views, and check the call intent, the page index, toasts and dialogs.
 */
package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.app;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.simOperator;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static com.ellaza.android.machine.MachineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.machine.Configs;
import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.TableProvider;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Voice dialling. The voice page (AitalkPage through AitalkPageController) opens on a long
 * select or the openvoice broadcast, asks who to call, and a spoken name leads to a call. The
 * speech SDK's stand-in hears nothing, so the tests speak through the recogniser's listener as
 * the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class AitalkPageTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Contacts are registered before startMain so they are in place when the app first queries
	 * them; with no rows the provider answers with an empty cursor.
	 */
	private void mainPage(Object[]... contacts) {
		TableProvider.table("com.android.contacts", contacts);
		controller = startMain();
		activity = controller.get();
		// The click on btn_try_use and a second of looper time bring up the main page, over which
		// the voice page then opens.
		activity.findViewById(R.id.btn_try_use).performClick();
		idle(1000);
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	private View voicePage() {
		// The voice page is looked up inside the current page's view, so it is found only while
		// that page is current.
		return activity.getCurrentPageObj().getView().findViewById(R.id.page_aitalk);
	}

	private String prompt() {
		return ((TextView) voicePage().findViewById(R.id.tv_aitalk_toast)).getText().toString();
	}

	/**
	 * The page has asked to hear a contact: the opening prompt has played (on the speech thread) and
	 * its end started recognition of the contacts, and nothing is playing.
	 */
	private boolean listening() {
		// mAitalkContacts is read from MainActivity by name, so renaming that field makes this
		// check throw.
		return ReflectionHelpers.getField(activity, "mAitalkContacts") != null && !activity.isPlaying();
	}

	/** What the speech SDK tells the recogniser's listener when, listening, it has heard text. */
	private void hears(String text) {
		// Waiting first means the results reach the listener of a recognition that has started,
		// not one still waiting for the prompt to end.
		waitFor(this::listening);
		Object aitalk = ReflectionHelpers.getField(activity, "mAitalkController");
		RecognizerListener listener = ReflectionHelpers.getField(aitalk, "mRecoListener");
		// Begin, end, results with isLast true, then onEnd with a null argument: every callback
		// the page may react to, in the SDK's order.
		listener.onBeginOfSpeech();
		listener.onEndOfSpeech();
		listener.onResults(new ArrayList<RecognizerResult>(
				Collections.singletonList(new RecognizerResult(text, null))), true);
		listener.onEnd(null);
	}

	private void openVoice() {
		// The top page receives command 101 with value "6" directly, without going over the
		// Bluetooth link; a second of looper time lets the voice page open and lay out.
		activity.getCurrentPageObj().getPage().onBluetoothCommandChanged(101, "6");
		idle(1000);
		assertEquals(View.VISIBLE, voicePage().getVisibility());
	}

	@Test
	public void aSpokenNameShowsItsNumbersAndAPickCalls() {
		// 46000 is an operator the voice page accepts; the SIM test below uses 31026, which is
		// refused.
		simOperator("46000");
		// Two rows share a name, so hearing that name lists both of its numbers; the third row is
		// a contact who is not asked for.
		mainPage(new Object[] { Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "13800000001", Phone.TYPE, 2 },
				new Object[] { Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "01060000002", Phone.TYPE, 1 },
				new Object[] { Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "13900000003", Phone.TYPE, 2 });
		openVoice();
		assertEquals(app().getString(R.string.aitalk_label_who_dial), prompt());

		hears("张三");
		waitFor(() -> voicePage().findViewById(R.id.rl_display_banner).getVisibility() == View.VISIBLE);
		assertEquals("张三", ((TextView) voicePage().findViewById(R.id.tv_contact_name)).getText().toString());
		ListView numbers = (ListView) voicePage().findViewById(R.id.phonenum_list);
		assertEquals(2, numbers.getAdapter().getCount());
		// Row 1 holds the type-1 number, which the page labels 住宅; type 1 is Phone.TYPE_HOME.
		assertEquals("住宅:01060000002", ((TextView) numbers.getAdapter().getView(1, null, numbers)
				.findViewById(R.id.text1)).getText().toString());

		// performItemClick calls the list's item click listener as a tap on row 1 would.
		shadowOf(numbers).performItemClick(1);
		idle(1000);
		assertEquals("tel:01060000002", shadowOf(app()).getNextStartedActivity().getDataString());
		assertEquals(5, activity.getCurrentPageIndex());
	}

	@Test
	public void anUnknownNameIsAskedForAgain() {
		simOperator("46000");
		mainPage(new Object[] { Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "13900000003", Phone.TYPE, 2 });
		openVoice();
		// 王五 matches no row, so the page asks again and keeps the contact banner hidden.
		hears("王五");
		waitFor(() -> app().getString(R.string.aitalk_label_no_contact).equals(prompt()));
		assertEquals(View.GONE, voicePage().findViewById(R.id.rl_display_banner).getVisibility());
	}

	@Test
	public void backClosesTheVoicePageWithoutAskingToQuit() {
		simOperator("46000");
		mainPage();
		openVoice();
		// Back while the voice page is open closes only that page: no quit dialog appears and the
		// main page stays current.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1000);
		assertEquals(View.GONE, voicePage().getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, activity.getCurrentPageIndex());
	}

	@Test
	public void withNoContactsThereIsNoOneToCall() {
		simOperator("46000");
		mainPage();
		openVoice();
		waitFor(() -> app().getString(R.string.aitalk_label_noavail_contact).equals(prompt()));
	}

	@Test
	public void withoutAChineseSimTheVoicePageStaysClosed() {
		simOperator("31026");
		mainPage();
		// The command goes in as in openVoice, but the refused operator keeps the page closed and
		// shows the no-SIM toast.
		activity.getCurrentPageObj().getPage().onBluetoothCommandChanged(101, "6");
		idle(1000);
		assertEquals(View.GONE, voicePage().getVisibility());
		assertEquals(app().getString(R.string.toast_not_simcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOpenVoiceBroadcastOpensTheVoicePageWhenTheMainPageResumes() {
		simOperator("46000");
		mainPage();
		// The broadcast alone does not open the page; the pause and resume that follow do, after
		// which Configs.OPEN_VOICE is back to false.
		app().sendBroadcast(new Intent("com.ellaza.android.machine.receiver.openvoice").putExtra("voice", true));
		idle(100);
		controller.pause().resume();
		idle(1000);
		assertEquals(View.VISIBLE, voicePage().getVisibility());
		assertFalse(Configs.OPEN_VOICE);
	}
}
