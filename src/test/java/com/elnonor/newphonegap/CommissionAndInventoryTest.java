/*
 * Opens home items 5 and 2 through openItem. The commission test taps month buttons and checks the
 * label, which underline shows and the text colours. inventory waits for the list to hold a given
 * number of rows, then joins the title and each item's string with '|', so one comparison covers
 * the header and the rows.
 */
package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.sctpp.R;

import org.junit.Test;

/** Home item 5, my commission by month, and home item 2, the inventory list of the user's stock. */
public class CommissionAndInventoryTest extends AppTestBase {

	@Test
	public void monthButtonsMoveTheMonthAndTheUnderline() throws Exception {
		HMyCommisionActivity commission = openItem("demo_user", "demo_pass", 5, HMyCommisionActivity.class);
		Button march = (Button) commission.findViewById(R.id.activity_main_monthbutton3);
		// Each month button's minimum width is a fifth of the screen width.
		assertEquals(commission.getResources().getDisplayMetrics().widthPixels / 5, march.getMinWidth());
		march.performClick();
		assertEquals("三月", shown(commission.findViewById(R.id.activity__main_monthchange)));
		assertEquals(View.VISIBLE, commission.findViewById(R.id.activity_main_line3).getVisibility());
		assertEquals(View.INVISIBLE, commission.findViewById(R.id.activity_main_line1).getVisibility());
		assertEquals(Color.WHITE, ((Button) commission.findViewById(R.id.activity_main_monthbutton1)).getCurrentTextColor());

		// Choosing another month hides the previous underline and turns the previous button's text
		// back to white.
		commission.findViewById(R.id.activity_main_monthbutton12).performClick();
		assertEquals("十二月", shown(commission.findViewById(R.id.activity__main_monthchange)));
		assertEquals(View.INVISIBLE, commission.findViewById(R.id.activity_main_line3).getVisibility());
		assertEquals(View.VISIBLE, commission.findViewById(R.id.activity_main_line12).getVisibility());
		assertEquals(Color.WHITE, march.getCurrentTextColor());
		assertEquals(commission.getResources().getColor(R.color.hmycommision_head),
				((Button) commission.findViewById(R.id.activity_main_monthbutton12)).getCurrentTextColor());
	}

	private String inventory(HInventoryActivity screen, int count) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// With count 0, the adapter must exist and stay empty.
		waitFor(count + " codes", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// The title view is looked up inside the TopTitleView.
		StringBuilder shown = new StringBuilder(shown(((TopTitleView) screen.findViewById(R.id.tt_scan)).findViewById(R.id.textview_title)));
		for (int i = 0; i < count; i++) {
			// The expected strings spell out each adapter item's toString.
			shown.append('|').append(list.getAdapter().getItem(i));
		}
		return shown.toString();
	}

	@Test
	public void theInventoryListsTheUsersStock() throws Exception {
		assertEquals("库存盘点（共2台）|0888462062954  华为 Mate 60  在库|0888462062955  OPPO Reno 11  在库",
				inventory(openItem("demo_user", "demo_pass", 2, HInventoryActivity.class), 2));
	}

	@Test
	public void aUserWithNoStockGetsAnEmptyList() throws Exception {
		// No stock gives a title counting zero and no rows after it.
		assertEquals("库存盘点（共0台）", inventory(openItem("new_user", "new_pass", 2, HInventoryActivity.class), 0));
	}
}
