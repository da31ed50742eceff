/*
 * Tests the document query form, ScanSelectActivity, and the three ExpandableListActivity screens
 * it opens. form logs in, builds a menu screen and taps its entry to reach the form. query submits
 * the form and, under the portal's lock, wraps the result screen's handler so the answers with
 * codes (request 2) are held and handed on in reverse request order; it then opens each document
 * and collects the rows shown. open and listed cover empty or replaced lists, and failureSaid
 * checks the toast and the closed wait dialog when the portal fails.
 */
package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elnonor.sctpp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The document query: the flag picks the result screen, which lists the stand-in's documents with their codes. */
public class QueryTest extends AppTestBase {

	private ScanSelectActivity form(Class<? extends Activity> menu, int entry) throws Exception {
		// Logs in first, then builds the menu activity directly rather than going through the home
		// grid.
		login("demo_user", "demo_pass");
		Activity from = Robolectric.setupActivity(menu);
		from.findViewById(entry).performClick();
		return next(from, ScanSelectActivity.class);
	}

	/**
	 * Taps 查询, opens each document of the result screen and returns the rows it shows: each document's name, then
	 * its own codes. The answers with the codes reach the screen in the reverse order of its requests for them, as a
	 * network may deliver them.
	 */
	private List<String> query(ScanSelectActivity form, Class<? extends ExpandableListActivity> screen, int documents)
			throws Exception {
		form.findViewById(R.id.btn_submit).performClick();
		ExpandableListActivity result;
		synchronized (portal) { // the portal answers the list only once the screen's answers are reordered
			result = next(form, screen);
			// Looked up on the screen's own class, so each result screen must declare handler
			// itself.
			Field field = screen.getDeclaredField("handler");
			field.setAccessible(true);
			Handler app = (Handler) field.get(result);
			// Holds copies of the request-2 answers until one per document has arrived.
			List<Message> answers = new ArrayList<Message>();
			field.set(result, new Handler(Looper.getMainLooper()) {
				@Override
				public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
					msg.arg2 = (int) Thread.currentThread().getId(); // a request's thread: they start in the order of the requests
					return super.sendMessageAtTime(msg, uptimeMillis);
				}

				@Override
				public void handleMessage(Message msg) {
					// Any other message goes straight to the app's handler.
					if (msg.what != 0 || msg.getData().getInt("request") != 2) {
						app.handleMessage(msg);
					} else if (answers.add(Message.obtain(msg)) && answers.size() == documents) {
						// Sorting by descending thread id reverses the request order: answers from
						// threads 42 and 41 are handed on 42 first.
						answers.sort((a, b) -> b.arg2 - a.arg2);
						for (Message answer : answers) {
							app.handleMessage(answer);
						}
					}
				}
			});
		}
		waitFor(documents + " documents", () -> result.getExpandableListView().getExpandableListAdapter() != null
				&& result.getExpandableListView().getExpandableListAdapter().getGroupCount() == documents);
		ExpandableListAdapter adapter = result.getExpandableListView().getExpandableListAdapter();
		// A document with no codes keeps this wait going until waitFor fails.
		waitFor("their codes", () -> {
			for (int g = 0; g < documents; g++) {
				if (adapter.getChildrenCount(g) == 0) {
					return false;
				}
			}
			return true;
		});
		ExpandableListView list = result.getExpandableListView();
		for (int g = documents - 1; g >= 0; g--) { // opened last first: the rows shown before are shown again
			// Idling first lets the previous expansion lay out its rows.
			shadowOf(Looper.getMainLooper()).idle();
			// getChildAt(g) is the g-th visible row; expanding group g only adds rows after it, so
			// going from the last group down keeps every earlier group at its index.
			list.performItemClick(list.getChildAt(g), g, g);
		}
		shadowOf(Looper.getMainLooper()).idle();
		View made = adapter.getGroupView(0, true, null, list); // an open document's row made anew shows it open
		assertEquals(R.drawable.activity_query_result_upicon, shadowOf(made.findViewById(R.id.img_down_up).getBackground()).getCreatedFromResId());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View code = list.getChildAt(i).findViewById(R.id.txt_code);
			// Rows with txt_code are codes. Group rows show the name in txt_last_name on
			// HResultFindActivity and in txt_al_name on the transfer screens, giving a name, its
			// codes, the next name, and so on.
			shown.add(code != null ? shown(code) : shown(list.getChildAt(i).findViewById(screen == HResultFindActivity.class ? R.id.txt_last_name : R.id.txt_al_name)));
		}
		return shown;
	}

	/** Taps 查询 and returns the result screen; a reply given takes the place of the portal's list of documents. */
	private <T extends ExpandableListActivity> T open(ScanSelectActivity form, Class<T> screen, String reply) throws Exception {
		form.findViewById(R.id.btn_submit).performClick();
		// A reply is installed for request 1 on the screen's own handler while the portal lock is
		// held.
		return reply == null ? next(form, screen) : next(form, screen, screen, 1, reply);
	}

	/** The number of documents that the screen lists once its wait has ended. */
	private int listed(ExpandableListActivity result) throws Exception {
		waitFor("the list", () -> result.getExpandableListView().getExpandableListAdapter() != null);
		// The latest dialog is taken as the screen's wait dialog, which must be closed once the
		// list is set.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return result.getExpandableListView().getExpandableListAdapter().getGroupCount();
	}

	/** Opens the screen while the portal fails: the screen says so and its wait ends. */
	private void failureSaid(Class<? extends Activity> menu, int entry, Class<? extends ExpandableListActivity> screen) throws Exception {
		ScanSelectActivity form = form(menu, entry);
		// Reset so that a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		open(form, screen, null);
		waitFor("the failure said", () -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void stockInDocumentsFromTheStockInScreen() throws Exception {
		ScanSelectActivity form = form(HScanningActivity.class, R.id.ll_select);
		assertEquals(Arrays.asList("2026-11-02 入库", "0888462062954", "2026-11-10 入库", "0888462062955"),
				query(form, HResultFindActivity.class, 2));
	}

	@Test
	public void transferApplicationsAndTransfersFromTheTransferMenu() throws Exception {
		assertEquals(Arrays.asList("2026-11-15 调拨申请", "0888462062955", "2026-12-05 申请调拨", "0888462062957"),
				query(form(HScanChangeActivity.class, R.id.rl_for_dbsq_query), DbsqQueryResultActivity.class, 2));
		assertEquals(Arrays.asList("2026-12-01 调拨", "0888462062956", "2026-12-05 申请调拨", "0888462062957"),
				query(form(HScanChangeActivity.class, R.id.rl_dbsq_query), DbAlloQueryResultActivity.class, 2));
	}

	@Test
	public void theCodeAndThePickedDateNarrowTheList() throws Exception {
		ScanSelectActivity form = form(HScanChangeActivity.class, R.id.rl_dbsq_query);
		// The code narrows the transfers to its one document.
		text(form, R.id.edit_scan).setText("0888462062956");
		assertEquals(Arrays.asList("2026-12-01 调拨", "0888462062956"),
				query(form, DbAlloQueryResultActivity.class, 1));

		text(form, R.id.edit_scan).setText("");
		form.findViewById(R.id.edt_begin_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2026, 11, 2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the picker's callback write the field.
		shadowOf(Looper.getMainLooper()).idle();
		// The picker's month 11 is zero-based, so the field shows month 12.
		assertEquals("2026-12-02", shown(form.findViewById(R.id.edt_begin_time)));
		// Documents dated before the picked day drop out, leaving one.
		assertEquals(Arrays.asList("2026-12-05 申请调拨", "0888462062957"),
				query(form, DbAlloQueryResultActivity.class, 1));

		form.findViewById(R.id.ll_reset).performClick();
		assertEquals("", shown(form.findViewById(R.id.edt_begin_time)));
	}

	@Test
	public void theScanIconFillsTheCodeField() throws Exception {
		ScanSelectActivity form = form(HScanningActivity.class, R.id.ll_select);
		form.findViewById(R.id.img_select).performClick();
		// peek leaves the request queued for next; its intent is kept to hand the scanner's result
		// back.
		Intent ask = shadowOf(form).peekNextStartedActivityForResult().intent;
		FullscreenActivity scanner = next(form, FullscreenActivity.class);
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view4)).getHolder());
		// The scanner finishing marks the code as taken, which ends the feeding.
		scanUntil("0888462062954", () -> scanner.isFinishing());
		// Robolectric does not return results by itself, so the scanner's result code and intent
		// are handed to the form here.
		shadowOf(form).receiveResult(ask, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("0888462062954", shown(form.findViewById(R.id.edit_scan)));
	}

	@Test
	public void nothingToListEndsTheWaitWithAnEmptyList() throws Exception {
		ScanSelectActivity form = form(HScanningActivity.class, R.id.ll_select);
		text(form, R.id.edit_scan).setText("0888000000000");
		assertEquals(0, listed(open(form, HResultFindActivity.class, null)));

		String noData = noData();
		// The reply without data is installed for each transfer screen's request 1.
		assertEquals(0, listed(open(form(HScanChangeActivity.class, R.id.rl_for_dbsq_query), DbsqQueryResultActivity.class, noData)));
		DbAlloQueryResultActivity transfers = open(form(HScanChangeActivity.class, R.id.rl_dbsq_query), DbAlloQueryResultActivity.class, noData);
		// This screen is checked through listItem, which is polled until the reply has set it.
		waitFor("the reply", () -> transfers.listItem != null);
		assertEquals(0, transfers.listItem.size());
	}

	@Test
	public void aFailedQuerySaysSoAndEndsTheWait() throws Exception {
		portal.data().getJSONArray("documents").getJSONObject(0).remove("items"); // the portal fails on D1001's codes
		// One failing codes request is enough for the screen to report the failure.
		failureSaid(HScanningActivity.class, R.id.ll_select, HResultFindActivity.class);

		portal.data().remove("documents"); // and now on every query
		failureSaid(HScanningActivity.class, R.id.ll_select, HResultFindActivity.class);
		// Each of the three result screens must report the failure.
		failureSaid(HScanChangeActivity.class, R.id.rl_for_dbsq_query, DbsqQueryResultActivity.class);
		failureSaid(HScanChangeActivity.class, R.id.rl_dbsq_query, DbAlloQueryResultActivity.class);
	}
}
