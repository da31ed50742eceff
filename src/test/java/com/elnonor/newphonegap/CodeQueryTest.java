/*
 * Drives the serial-code screen of home item 12: read feeds camera frames until the code field
 * holds the code, and query taps the query button and waits for the first tab's code text. Tests
 * check the state fields, the second tab's log, the dialog shown when there is no code, and blank
 * results. The last test wraps both the activity's and the log fragment's handler so that request
 * 1 gets a reply without data.
 */
package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.elnonor.sctpp.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Home item 12: a serial code read by the camera, its state on the first tab and its log on the second. */
public class CodeQueryTest extends AppTestBase {

	private CodeCaptureActivity open() throws Exception {
		return openItem("demo_user", "demo_pass", 12, CodeCaptureActivity.class);
	}

	private void read(CodeCaptureActivity capture, String code) throws Exception {
		// surfaceCreated is called by hand to start capture as a real surface would; scan skips
		// frames while no camera is open.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_viewc)).getHolder());
		scanUntil(code, () -> shown(capture.findViewById(R.id.edt_codec)).equals(code));
	}

	private void query(CodeCaptureActivity capture, String shownCode) throws Exception {
		capture.findViewById(R.id.btn_selects).performClick();
		// The first tab's code text changes only once the answer is applied, so waiting on it
		// avoids a fixed delay.
		waitFor("the state of " + shownCode, () -> shown(capture.findViewById(R.id.txt_code1)).equals(shownCode));
	}

	@Test
	public void aReadCodeShowsItsStateAndItsLog() throws Exception {
		CodeCaptureActivity capture = open();
		read(capture, "0888462062955");
		assertEquals(View.INVISIBLE, capture.findViewById(R.id.preview_viewc).getVisibility());
		query(capture, "0888462062955");
		assertEquals("OPPO Reno 11", shown(capture.findViewById(R.id.txt_code2)));
		assertEquals("蓉城通讯", shown(capture.findViewById(R.id.txt_code3)));
		assertEquals("武侯网点", shown(capture.findViewById(R.id.txt_code4)));
		assertEquals("在库", shown(capture.findViewById(R.id.txt_code5)));

		capture.findViewById(R.id.rb_two).performClick();
		ListView log = (ListView) capture.findViewById(R.id.lv_code);
		waitFor("the log", () -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
		// A null convertView makes the adapter build a fresh row.
		View entry = log.getAdapter().getView(0, null, log);
		assertTrue(shown(entry.findViewById(R.id.txt_times)).startsWith("2025年11月15日"));
		assertEquals("调拨申请单", shown(entry.findViewById(R.id.txt_type)));
		assertEquals("张三", shown(entry.findViewById(R.id.txt_names)));
	}

	@Test
	public void noCodeReadAsksForOne() throws Exception {
		CodeCaptureActivity capture = open();
		assertEquals("串码不能为空！！", answer(capture.findViewById(R.id.btn_selects)));
		assertEquals("串码不能为空！！", answer(capture.findViewById(R.id.rb_two)));
	}

	@Test
	public void anUnknownCodeShowsEmptyFields() throws Exception {
		CodeCaptureActivity capture = open();
		read(capture, "0888462062954");
		query(capture, "0888462062954");
		// The field must be empty before the next read, so read's wait can only end on the new
		// code.
		capture.findViewById(R.id.slideawitchcode).performClick();
		capture.findViewById(R.id.slideawitchcode).performClick();
		assertEquals("", shown(capture.findViewById(R.id.edt_codec)));
		read(capture, "SN-UNKNOWN-1");
		// An unknown code also blanks the code text, so the wait targets the empty string.
		query(capture, "");
		assertEquals("", shown(capture.findViewById(R.id.txt_code2)));
	}

	@Test
	public void aReplyWithoutDataShowsEmptyFieldsAndAnEmptyLog() throws Exception {
		CodeCaptureActivity capture = open();
		read(capture, "0888462062955");
		String noData = noData();
		AtomicInteger state = reply(capture, BaseActivity.class, 1, noData);
		// getItem(1) is the second tab's fragment, whose handler field is declared on
		// BaseFragment.
		AtomicInteger log = reply(((FragmentPagerAdapter) ((ViewPager) capture.findViewById(R.id.vp_code)).getAdapter()).getItem(1),
				BaseFragment.class, 1, noData);
		capture.findViewById(R.id.btn_selects).performClick();
		// Both counters must reach one, so both replies are handled before the blanks are checked.
		waitFor("both replies", () -> state.get() == 1 && log.get() == 1);
		assertEquals("", shown(capture.findViewById(R.id.txt_code2)));
		assertEquals(0, ((ListView) capture.findViewById(R.id.lv_code)).getAdapter().getCount());
	}
}
