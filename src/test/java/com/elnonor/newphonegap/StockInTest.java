package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ListView;

import com.elnonor.sctpp.R;
import com.example.newphone.gap.appdata.Appdata;
import com.zxing.activity.ScanningCaptureActivity;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Home item 0: scanning serial codes into stock through the camera, and the scanner's own rules. */
public class StockInTest extends AppTestBase {

	private ScanningCaptureActivity openCapture() throws Exception {
		HScanningActivity scanning = openItem("demo_user", "demo_pass", 0, HScanningActivity.class);
		scanning.findViewById(R.id.ll_scan).performClick();
		ScanningCaptureActivity capture = next(scanning, ScanningCaptureActivity.class);
		waitFor("the agent", () -> "蓉城通讯".equals(shown(capture.findViewById(R.id.et_daili))));
		// Calls the surface callback by hand; the scans in every test come after this step.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_views)).getHolder());
		return capture;
	}

	private void scanInto(ScanningCaptureActivity capture, String code, int count) throws Exception {
		// Ends when the counter text equals the expected count, so scanning SN20260002 after one
		// code waits for txt_tai to show "2".
		scanUntil(code, () -> shown(capture.findViewById(R.id.txt_tai)).equals("" + count));
	}

	@Test
	public void twoScannedCodesGoIntoStockAtTheChosenBranch() throws Exception {
		ScanningCaptureActivity capture = openCapture();
		assertEquals("高新网点", shown(capture.findViewById(R.id.tv_storage_position1)));
		scanInto(capture, "SN20260001", 1);
		scanInto(capture, "SN20260002", 2);
		// Appdata.strings holds the scanned codes in scan order and is read statically, outside
		// any activity.
		assertEquals(Arrays.asList("SN20260001", "SN20260002"), Appdata.strings);

		capture.findViewById(R.id.tv_storage_position1).performClick();
		// The request is peeked before next() takes it, so its intent can be handed back with
		// receiveResult together with the dialog's result code and intent.
		Intent ask = shadowOf(capture).peekNextStartedActivityForResult().intent;
		StoragePositionDialogActivity branches = next(capture, StoragePositionDialogActivity.class);
		ListView list = (ListView) branches.findViewById(R.id.list_storageposition);
		// populateItems lays out the rows, so performItemClick has a row at position 1 to click.
		shadowOf(list).populateItems();
		// Position 1 is the second branch, which the asserts below expect as 武侯网点 with id B2.
		shadowOf(list).performItemClick(1);
		shadowOf(capture).receiveResult(ask, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
		assertEquals("武侯网点", shown(capture.findViewById(R.id.tv_storage_position1)));

		assertEquals("提交成功", answer(capture.findViewById(R.id.btn_tijao)));
		next(capture, HResultFindActivity.class);
		JSONArray documents = portal.data().getJSONArray("documents");
		// The newest document is the last in the array. Type 2 marks a stock-in, and item 1 is the
		// second code scanned.
		JSONObject created = documents.getJSONObject(documents.length() - 1);
		assertEquals("2", created.getString("type"));
		assertEquals("B2", created.getString("branchId"));
		assertEquals("SN20260002", created.getJSONArray("items").getJSONObject(1).getString("shoppingNo"));
		// The submit also rewrites the code's own record to agent A1001.
		assertEquals("A1001", portal.data().getJSONObject("codes").getJSONObject("SN20260002").getString("agentId"));
	}

	@Test
	public void resetDeleteAnEmptySubmissionAndTheQuery() throws Exception {
		ScanningCaptureActivity capture = openCapture();
		scanInto(capture, "SN20260003", 1);
		scanInto(capture, "SN20260004", 2);
		capture.findViewById(R.id.linear).performClick();
		ListView list = (ListView) capture.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		// Row 0 holds the first code scanned, so deleting it leaves only SN20260004.
		list.getChildAt(0).findViewById(R.id.img_delete).performClick();
		assertEquals(Arrays.asList("SN20260004"), Appdata.strings);

		capture.findViewById(R.id.btn_chongzhi).performClick();
		assertEquals(0, Appdata.strings.size());
		assertEquals("0", shown(capture.findViewById(R.id.txt_tai)));
		// After the reset the list is empty, so submitting is refused with the empty-code message.
		assertEquals("提交失败,串码为空！！", answer(capture.findViewById(R.id.btn_tijao)));

		capture.findViewById(R.id.ll_selete).performClick();
		ScanSelectActivity form = next(capture, ScanSelectActivity.class);
		// The query form is submitted with its defaults and must still reach the result screen.
		form.findViewById(R.id.btn_submit).performClick();
		next(form, HResultFindActivity.class);
	}

	/**
	 * Counts live threads named "decode". The switch test compares this count before and after, so
	 * it depends on the decoder thread carrying that name.
	 */
	private static long decodeThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> "decode".equals(t.getName()) && t.isAlive()).count();
	}

	@Test
	public void aFrameWithoutACodeAsksForTheNextAndTheSwitchStopsTheDecoder() throws Exception {
		ScanningCaptureActivity capture = openCapture();
		// A frame without a code must not stop decoding: the next real code is still counted as 1.
		scan(null);
		scanInto(capture, "SN20260005", 1);

		long decoders = decodeThreads();
		capture.findViewById(R.id.slideawitch).performClick();
		// Switching off must end exactly one decode thread, e.g. 2 before gives 1 after.
		assertEquals(decoders - 1, decodeThreads());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the second after the code, with the camera off
		// Switching on again resumes decoding, so the next code counts as 2.
		capture.findViewById(R.id.slideawitch).performClick();
		scanInto(capture, "SN20260006", 2);
	}

	@Test
	public void withoutItsAgentTheStockInIsRefused() throws Exception {
		HScanningActivity scanning = openItem("demo_user", "demo_pass", 0, HScanningActivity.class);
		// Removed after login and opening the item but before the capture screen opens.
		portal.data().remove("agents"); // the portal fails on the user's agent
		scanning.findViewById(R.id.ll_scan).performClick();
		ScanningCaptureActivity capture = next(scanning, ScanningCaptureActivity.class);
		capture.findViewById(R.id.tv_storage_position1).performClick();
		// With no agent loaded, tapping the branch field starts no chooser.
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertEquals("提交失败，入库代理商或入库网点为空！！", answer(capture.findViewById(R.id.btn_tijao)));
	}
}
