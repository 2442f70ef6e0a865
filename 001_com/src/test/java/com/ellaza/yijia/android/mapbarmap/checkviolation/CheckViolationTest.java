/*
 * Tests the traffic-violation check, opened through the map's action dispatcher the way the
 * car-owner services tab opens it. shanghaiForm starts the app, opens the form and picks 上海 twice
 * from successive list dialogs with pick. The first test checks which number fields the city's
 * entry brings, that a missing engine number is refused in a dialog, and that a complete query
 * shows the records' summary. The second test reopens the picker, cancels it and checks that the
 * chosen city still drives the query.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation;

import static com.ellaza.yijia.android.mapbarmap.MapViewStarter.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The traffic-violation check, against the violation service's stand-in (its city list
 * says which numbers each city needs). Each test starts the app in its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckViolationTest {

	/** As the car-owner services tab opens it. */
	private static void openCheck() {
		ViewPara para = new ViewPara();
		// sendActionAndPushHistory hands this para to CVAction and pushes it on the map's history,
		// as the services tab does.
		para.setActionType(4096);
		NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(para, CVAction.class);
	}

	private static String text(View root, int id) {
		// The view under id is cast to TextView, so a missing or differently typed view throws
		// here instead of failing an assertion.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of the latest list dialog that reads name. */
	private static void pick(String name) throws InterruptedException {
		// Waits, with a limit of 20, until the latest dialog holds the authority list with at
		// least one row laid out.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cv_list_authority) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cv_list_authority)).getChildCount() > 0, 20);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.cv_list_authority);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows are matched on their exact text, and only rows already laid out are searched.
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.cv_tv_listitem_tv)).getText().toString())) {
				// The row view's own click is used, so the row's listener decides what follows.
				list.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The violation form from the map's start, with 上海 picked as the province and the city. */
	private static MapViewActivity shanghaiForm() throws Exception {
		MapViewActivity activity = MapViewStarter.start();
		openCheck();
		// The OK button's presence marks the form as inflated before the picker is opened.
		waitFor(() -> activity.findViewById(R.id.cv_btn_ok) != null, 20);
		activity.findViewById(R.id.cv_authority).performClick();
		pick("上海");
		// Each pick reads getLatestDialog again, so this one finds the city dialog that the first
		// pick's click opened.
		pick("上海");
		return activity;
	}

	/**
	 * City from the service's list, plate, car type and the numbers that city needs: a missing
	 * engine number is refused, the completed form brings the records.
	 */
	@Test
	@Config(instrumentedPackages = "cv.query")
	public void queryForACityNeedsItsNumbers() throws Exception {
		MapViewActivity activity = shanghaiForm();
		assertEquals("沪", text(activity.getWindow().getDecorView(), R.id.cv_short_name));
		// The city's entry decides the fields: engine number shown, class number hidden, and the
		// hint's six-digit rule.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_engine_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cv_class_layout).getVisibility());
		assertEquals("请输入后6位发动机号", ((EditText) activity.findViewById(R.id.cv_engine_et)).getHint().toString());
		((EditText) activity.findViewById(R.id.cv_car_num)).setText("B54321");
		// Submitting without an engine number must be refused before any query goes out.
		activity.findViewById(R.id.cv_btn_ok).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_push_content) != null, 20);
		// The refusal comes in a push dialog; it is confirmed next, so the form can be submitted
		// again.
		assertEquals("请输入发动机号。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_push_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.push_dialog_confirm).performClick();

		((EditText) activity.findViewById(R.id.cv_engine_et)).setText("654321");
		activity.findViewById(R.id.cv_btn_ok).performClick();
		waitFor(() -> activity.findViewById(R.id.cv_result_sum) != null, 20);
		// The plate on the result screen is the city's short name followed by what was typed.
		assertEquals("沪B54321", text(activity.getWindow().getDecorView(), R.id.cv_car_num));
		// The summary totals the records: one violation, 2 points and 100 yuan.
		assertEquals("共 1 条违章，扣 2 分，罚款 100 元", text(activity.getWindow().getDecorView(), R.id.cv_result_sum));
		assertEquals(1, ((ListView) activity.findViewById(R.id.cv_result_listview)).getAdapter().getCount());
	}

	/** Opening the city picker again and leaving it keeps the city on the form for the query. */
	@Test
	@Config(instrumentedPackages = "cv.reopen")
	public void leftPickerKeepsTheCity() throws Exception {
		MapViewActivity activity = shanghaiForm();
		// The picker is opened again on a form whose city is already set.
		activity.findViewById(R.id.cv_authority).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.cv_list_authority) != null, 20);
		// Cancelling picks nothing, so the city set before must survive.
		ShadowDialog.getLatestDialog().cancel();
		// The short name shows the city is still set after the picker closed without a choice.
		assertEquals("沪", text(activity.getWindow().getDecorView(), R.id.cv_short_name));
		((EditText) activity.findViewById(R.id.cv_car_num)).setText("B54321");
		((EditText) activity.findViewById(R.id.cv_engine_et)).setText("654321");
		activity.findViewById(R.id.cv_btn_ok).performClick();
		waitFor(() -> activity.findViewById(R.id.cv_result_sum) != null, 20);
		// The query reaching results with the 沪 prefix shows the kept city was used, not only
		// displayed.
		assertEquals("沪B54321", text(activity.getWindow().getDecorView(), R.id.cv_car_num));
	}
}
