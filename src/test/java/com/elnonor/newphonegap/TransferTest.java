package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elnonor.sctpp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home item 1: the transfer menu, a transfer application by scanning, confirming or returning a transfer. */
public class TransferTest extends AppTestBase {

	private HScanChangeActivity menu() throws Exception {
		login("demo_user", "demo_pass");
		// setupActivity takes the menu through create, start and resume before it is returned.
		return Robolectric.setupActivity(HScanChangeActivity.class);
	}

	/**
	 * Linear search over the live documents; it gives null for an id that is absent.
	 */
	private JSONObject document(String id) throws Exception {
		JSONArray documents = portal.data().getJSONArray("documents");
		for (int i = 0; i < documents.length(); i++) {
			if (documents.getJSONObject(i).getString("id").equals(id)) {
				return documents.getJSONObject(i);
			}
		}
		return null;
	}

	/** The confirm list as the menu opens it. */
	private ListView toConfirm(int waiting) throws Exception {
		HScanChangeActivity menu = menu();
		menu.findViewById(R.id.rl_dbsq_confirm).performClick();
		ListView list = (ListView) next(menu, DbsqconfirmActivity.class).findViewById(R.id.list_confirm);
		// The adapter can still be null while the list loads, so it is tested before its count is
		// read.
		waitFor(waiting + " waiting", () -> list.getAdapter() != null && list.getAdapter().getCount() == waiting);
		return list;
	}

	/** The confirm list as the menu opens it, and the detail screen of its first entry. */
	private DbAllocateActivity firstToConfirm(int waiting) throws Exception {
		ListView list = toConfirm(waiting);
		// The list's context is the confirm activity hosting it, recovered here because toConfirm
		// returns only the list.
		DbsqconfirmActivity confirm = (DbsqconfirmActivity) list.getContext();
		// populateItems lays out the rows, so performItemClick has a row 0 to click.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		DbAllocateActivity detail = next(confirm, DbAllocateActivity.class);
		waitFor("its items", () -> ((ListView) detail.findViewById(R.id.lst_allocote)).getAdapter() != null);
		return detail;
	}

	@Test
	public void aScannedApplicationIsCreatedAndFoundByTheQuery() throws Exception {
		HScanChangeActivity menu = menu();
		menu.findViewById(R.id.rl_dbsq).performClick();
		DbsqCaptureActivity capture = next(menu, DbsqCaptureActivity.class);
		waitFor("the agent", () -> "蓉城通讯".equals(shown(capture.findViewById(R.id.tv_agent))));
		assertEquals("高新网点", shown(capture.findViewById(R.id.tv_storage_position)));
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.surfaceview)).getHolder());
		// Each scan waits on the txt_nnan counter, so 0888462062955 after one code ends when it
		// shows "2".
		scanUntil("0888462062954", () -> shown(capture.findViewById(R.id.txt_nnan)).equals("1"));
		scanUntil("0888462062955", () -> shown(capture.findViewById(R.id.txt_nnan)).equals("2"));
		assertEquals(2, ((ListView) capture.findViewById(R.id.lv_chuanmas)).getAdapter().getCount());

		assertEquals("提交成功", answer(capture.findViewById(R.id.btn_submits)));
		DbsqQueryResultActivity result = next(capture, DbsqQueryResultActivity.class);
		// Three entries mean the new application has joined the list; the third is taken as the
		// new one and looked up by its id in the portal data.
		waitFor("the new application listed", () -> result.listItem != null && result.listItem.size() == 3);
		JSONObject created = document(result.listItem.get(2).document_id);
		// Type 4 is what this screen creates, where stock-in makes type 2.
		assertEquals("4", created.getString("type"));
		assertEquals("0888462062955", created.getJSONArray("items").getJSONObject(1).getString("shoppingNo"));
	}

	@Test
	public void confirmingChangesTheStateAndDropsItFromTheList() throws Exception {
		DbAllocateActivity detail = firstToConfirm(2);
		assertEquals("2026-12-01 调拨", shown(detail.findViewById(R.id.edt_content)));
		assertEquals("调拨单", shown(detail.findViewById(R.id.edt_name)));
		assertEquals("蓉城通讯", shown(detail.findViewById(R.id.edt_agent_name)));
		assertEquals("高新网点", shown(detail.findViewById(R.id.edt_branch_name)));
		ListView items = (ListView) detail.findViewById(R.id.lst_allocote);
		// getView builds row 0 directly, without a layout pass, to read its code and import
		// status.
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("0888462062956", shown(item.findViewById(R.id.txt_code)));
		assertEquals("导入成功", shown(item.findViewById(R.id.txt_states)));
		// The fold toggle is tapped twice. Its two states must be one VISIBLE and one GONE, in
		// either order.
		detail.findViewById(R.id.ll_up_down).performClick();
		int first = items.getVisibility();
		detail.findViewById(R.id.ll_up_down).performClick();
		assertEquals(new HashSet<Integer>(Arrays.asList(View.VISIBLE, View.GONE)),
				new HashSet<Integer>(Arrays.asList(first, items.getVisibility())));

		detail.findViewById(R.id.btn_submit).performClick();
		// Confirming sets D1003 to state 3 in the portal data, and the detail screen then
		// finishes.
		waitFor("the transfer confirmed", () -> document("D1003").getString("state").equals("3"));
		waitFor("the detail closed", detail::isFinishing);
		// Confirming also moves the item's code to the document's agent, A1001.
		assertEquals("A1001", portal.data().getJSONObject("codes").getJSONObject("0888462062956").getString("agentId"));
		// A fresh menu now lists one waiting document, and its first entry is the other one.
		assertEquals("2026-12-05 申请调拨", shown(firstToConfirm(1).findViewById(R.id.edt_content)));
	}

	@Test
	public void aLongListScrolledToItsEndShowsEachRowsOwnDocument() throws Exception {
		// Expected names by list position: the two documents already waiting, then 20 renamed
		// copies of D1003. names.get(i + 1) is the name just added, so i = 1 adds index 2 with id
		// D301.
		List<String> names = new ArrayList<String>(Arrays.asList("2026-12-01 调拨", "2026-12-05 申请调拨"));
		for (int i = 1; i <= 20; i++) {
			names.add("12月调拨 " + i);
			// Copying through toString gives each added document its own JSON, so renaming a copy
			// leaves D1003 unchanged.
			portal.data().getJSONArray("documents").put(new JSONObject(document("D1003").toString()).put("id", "D30" + i).put("name", names.get(i + 1)));
		}
		// 22 rows are expected: the 2 waiting documents plus the 20 copies, which share D1003's
		// state and agent.
		ListView list = toConfirm(22);
		while (list.getLastVisiblePosition() < 21) { // as a finger scrolls: the rows that leave are shown again below
			// Scrolls 40 pixels at a time and idles the main looper, so the list lays out and
			// reuses rows before the next check.
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(shown(list.getChildAt(i).findViewById(R.id.txt_ducmname)));
		}
		// Compares each visible row with the name at its position, from the first visible row to
		// 21. A reused row that still shows an earlier document's name fails here.
		assertEquals(names.subList(list.getFirstVisiblePosition(), 22), shown);
	}

	@Test
	public void returningChangesTheStateWithItsOwn() throws Exception {
		DbAllocateActivity detail = firstToConfirm(2);
		detail.findViewById(R.id.ll_back).performClick();
		// Returning sets D1003 to state 4 and puts its code back under agent A9001.
		waitFor("the transfer returned", () -> document("D1003").getString("state").equals("4"));
		waitFor("the detail closed", detail::isFinishing);
		assertEquals("A9001", portal.data().getJSONObject("codes").getJSONObject("0888462062956").getString("agentId"));
	}

	@Test
	public void repliesWithoutDataShowEmptyLists() throws Exception {
		String noData = noData();
		HScanChangeActivity menu = menu();
		menu.findViewById(R.id.rl_dbsq_confirm).performClick();
		// The first open uses the no-data reply and must end with an adapter that has 0 rows.
		ListView none = (ListView) next(menu, DbsqconfirmActivity.class, BaseActivity.class, 1, noData).findViewById(R.id.list_confirm);
		waitFor("the empty list", () -> none.getAdapter() != null && none.getAdapter().getCount() == 0);

		// The plain toConfirm afterwards still expects the 2 waiting documents.
		ListView list = toConfirm(2);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		ListView items = (ListView) next((DbsqconfirmActivity) list.getContext(), DbAllocateActivity.class, BaseActivity.class, 1, noData)
				.findViewById(R.id.lst_allocote);
		waitFor("no items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 0);
	}

	@Test
	public void withoutItsAgentAnApplicationIsRefused() throws Exception {
		HScanChangeActivity menu = menu();
		portal.data().remove("agents"); // the portal fails on the user's agent
		menu.findViewById(R.id.rl_dbsq).performClick();
		DbsqCaptureActivity capture = next(menu, DbsqCaptureActivity.class);
		// Refused without any scan, because the agent lookup failed.
		assertEquals("提交失败，调拨代理商或网点为空！！", answer(capture.findViewById(R.id.btn_submits)));
	}

	@Test
	public void tabsAndPagerKeepInStep() throws Exception {
		// No login is needed here: only the tabs and the pager are checked.
		HScanChangeActivity menu = Robolectric.setupActivity(HScanChangeActivity.class);
		ViewPager pager = (ViewPager) menu.findViewById(R.id.vp_smdb);
		// The rb_itv tab selects page 2, and paging to 1 checks rb_guangmao, so the binding holds
		// both ways.
		menu.findViewById(R.id.rb_itv).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) menu.findViewById(R.id.rb_guangmao)).isChecked());
	}
}
