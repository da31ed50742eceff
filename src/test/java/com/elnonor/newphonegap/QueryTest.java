package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;

import com.elnonor.newphonegap.bean.AllocateChildInfo;
import com.elnonor.newphonegap.bean.AllocateInfo;
import com.elnonor.newphonegap.bean.QueryChildInfo;
import com.elnonor.newphonegap.bean.QueryDataInfo;
import com.elnonor.sctpp.R;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The document query: the flag picks the result screen, which lists the stand-in's documents with their codes. */
public class QueryTest extends AppTestBase {

	private ScanSelectActivity form(Class<? extends Activity> menu, int entry) throws Exception {
		login("demo_user", "demo_pass");
		Activity from = Robolectric.setupActivity(menu);
		from.findViewById(entry).performClick();
		return next(from, ScanSelectActivity.class);
	}

	/** Taps 查询 and waits for the result screen's list: document names, and all their codes. */
	private Set<String> query(ScanSelectActivity form, Class<? extends ExpandableListActivity> screen, int documents)
			throws Exception {
		form.findViewById(R.id.btn_submit).performClick();
		ExpandableListActivity result = next(form, screen);
		waitFor(documents + " documents", () -> result.getExpandableListView().getExpandableListAdapter() != null
				&& result.getExpandableListView().getExpandableListAdapter().getGroupCount() == documents);
		ExpandableListAdapter adapter = result.getExpandableListView().getExpandableListAdapter();
		waitFor("their codes", () -> {
			try {
				return adapter.getChildrenCount(documents - 1) > 0;
			} catch (IndexOutOfBoundsException notYet) {
				return false;
			}
		});
		Set<String> shown = new TreeSet<String>();
		for (int g = 0; g < documents; g++) {
			Object group = adapter.getGroup(g);
			shown.add(group instanceof QueryDataInfo ? ((QueryDataInfo) group).document_name : ((AllocateInfo) group).document_name);
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object child = adapter.getChild(g, c);
				shown.add(child instanceof QueryChildInfo ? ((QueryChildInfo) child).shoppingno : ((AllocateChildInfo) child).shoppingno);
			}
		}
		return shown;
	}

	@Test
	public void stockInDocumentsFromTheStockInScreen() throws Exception {
		ScanSelectActivity form = form(HScanningActivity.class, R.id.ll_select);
		assertEquals(new TreeSet<String>(Arrays.asList("2026-11-02 入库", "0888462062954")),
				query(form, HResultFindActivity.class, 1));
	}

	@Test
	public void transferApplicationsAndTransfersFromTheTransferMenu() throws Exception {
		assertEquals(new TreeSet<String>(Arrays.asList("2026-11-15 调拨申请", "0888462062955", "2026-12-05 申请调拨", "0888462062957")),
				query(form(HScanChangeActivity.class, R.id.rl_for_dbsq_query), DbsqQueryResultActivity.class, 2));
		assertEquals(new TreeSet<String>(Arrays.asList("2026-12-01 调拨", "0888462062956", "2026-12-05 申请调拨", "0888462062957")),
				query(form(HScanChangeActivity.class, R.id.rl_dbsq_query), DbAlloQueryResultActivity.class, 2));
	}

	@Test
	public void theCodeAndThePickedDateNarrowTheList() throws Exception {
		ScanSelectActivity form = form(HScanChangeActivity.class, R.id.rl_dbsq_query);
		text(form, R.id.edit_scan).setText("0888462062956");
		assertEquals(new TreeSet<String>(Arrays.asList("2026-12-01 调拨", "0888462062956")),
				query(form, DbAlloQueryResultActivity.class, 1));

		text(form, R.id.edit_scan).setText("");
		form.findViewById(R.id.edt_begin_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2026, 11, 2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-12-02", shown(form.findViewById(R.id.edt_begin_time)));
		assertEquals(new TreeSet<String>(Arrays.asList("2026-12-05 申请调拨", "0888462062957")),
				query(form, DbAlloQueryResultActivity.class, 1));

		form.findViewById(R.id.ll_reset).performClick();
		assertEquals("", shown(form.findViewById(R.id.edt_begin_time)));
	}

	@Test
	public void theScanIconFillsTheCodeField() throws Exception {
		ScanSelectActivity form = form(HScanningActivity.class, R.id.ll_select);
		form.findViewById(R.id.img_select).performClick();
		Intent ask = shadowOf(form).peekNextStartedActivityForResult().intent;
		FullscreenActivity scanner = next(form, FullscreenActivity.class);
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view4)).getHolder());
		scanUntil("0888462062954", () -> scanner.isFinishing());
		shadowOf(form).receiveResult(ask, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("0888462062954", shown(form.findViewById(R.id.edit_scan)));
	}
}
