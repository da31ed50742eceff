/*
 * Scans a barcode with the camera, puts the code in the shared Appdata.shoppingno field and the
 * edit box, and on the query button sends it to the server, saving the last returned record in
 * SharedUtil for the two pager pages. The preview runs while the switch is unchecked: onResume or
 * surfaceCreated opens the camera driver and builds the CaptureActivityHandler, and each decode
 * comes back through handleDecode. A decode, checking the switch, and onPause all shut down in the
 * same order: clear hasSurface, quit and null the handler, then close the driver. Unchecking the
 * switch clears the stored code and starts scanning again.
 */
package com.elnonor.newphonegap;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.newphone.gap.appdata.Appdata;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;
import com.fenletro.app.zxing.decoding.InactivityTimer;
import com.fenletro.app.zxing.view.ViewfinderView3;
import com.elnonor.newphonegap.adapter.CddbVpAdapter;
import com.elnonor.newphonegap.comm.CustomDialog;
import com.elnonor.newphonegap.comm.TopTitleView;
import com.elnonor.newphonegap.comm.WiperSwitch;
import com.elnonor.newphonegap.fragment.Code2Fragment;
import com.elnonor.newphonegap.fragment.CodeFragment;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeCaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Decode handler. It is null whenever the camera is closed, and initCamera builds one only
	 * while it is null, so every shutdown path must null it for the next open to create a fresh
	 * one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView3 viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed or a manual stop. onResume opens the camera
	 * directly only when it is true; otherwise it waits for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Passed unchanged to CaptureActivityHandler and reset to null on every onResume.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Beep volume for both channels, on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds for each decode and each restart of scanning.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView surfaceView;
	private EditText edt_codec;
	private TopTitleView topTitleView; // 头部组件
	private SharedUtil util;
	private WiperSwitch wiperSwitch;
	private Button btnselect;
	private ViewPager vp_code;
	private RadioGroup rg_cddb;
	private ImageView imgRdOne;
	private ImageView imgRdTwo;
	private RadioButton rb_one;
	private RadioButton rb_two;
	/**
	 * Request id and tag for the code lookup; onAfterRequest handles only results that carry this
	 * id.
	 */
	private final int R_CODE = 1; // 串码查询请求
	private final int DATA_SHOW = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codecapture);
		topTitleView = (TopTitleView) findViewById(R.id.tt_scan);
		topTitleView.setTextViewText("串码查询");
		util = new SharedUtil(this); // 持久化工具类
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		btnselect = (Button) findViewById(R.id.btn_selects);
		wiperSwitch = (WiperSwitch) findViewById(R.id.slideawitchcode);
		// Starts unchecked, which is the state in which the camera preview is live.
		wiperSwitch.setChecked(false);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		viewfinderView = (ViewfinderView3) findViewById(R.id.viewfinder_viewcode);
		edt_codec = (EditText) findViewById(R.id.edt_codec);
		surfaceView = (SurfaceView) findViewById(R.id.preview_viewc);
		imgRdOne = (ImageView) findViewById(R.id.img_rd_one);
		imgRdTwo = (ImageView) findViewById(R.id.img_rd_two);

		// The two pages are created once here; after a lookup the pager refreshes them by setting
		// this same adapter again.
		CodeFragment fragment = new CodeFragment();
		Code2Fragment fragment2 = new Code2Fragment();
		List<Fragment> fragments_cddb = new ArrayList<Fragment>();
		fragments_cddb.add(fragment);
		fragments_cddb.add(fragment2);
		vp_code = (ViewPager) findViewById(R.id.vp_code);
		vp_code.setAdapter(new CddbVpAdapter(getSupportFragmentManager(),
				fragments_cddb));

		rb_one = (RadioButton) findViewById(R.id.rb_one);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		rb_one.setOnClickListener(this);
		rb_two.setOnClickListener(this);
		btnselect.setOnClickListener(this);
		rg_cddb = (RadioGroup) findViewById(R.id.rg_code);
		// Page 0 and its radio button are selected at start so the two agree.
		rb_one.setChecked(true);
		vp_code.removeAllViews();
		vp_code.setCurrentItem(0);
		// 禁止手动滑动切换页面
		vp_code.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		vp_code.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int viewPagerI) {
				// Keeps the radio button and indicator image matched to the selected page; any
				// index other than 0 counts as the second page.
				if (viewPagerI == 0) {
					rb_one.setChecked(true);
					imgRdOne.setVisibility(View.VISIBLE);
					imgRdTwo.setVisibility(View.INVISIBLE);
				} else {
					rb_two.setChecked(true);
					imgRdOne.setVisibility(View.INVISIBLE);
					imgRdTwo.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {

			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				// Checked means stop scanning, with the same teardown as handleDecode: the handler
				// quits before the camera driver it uses is closed.
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				if (checkState) {
					surfaceDestroyed(surfaceHolder);
					if (handler != null) {
						handler.quitSynchronously();
						handler = null;
					}
					CameraManager.get().closeDriver();
					viewfinderView.setVisibility(View.INVISIBLE);
					surfaceView.setVisibility(View.INVISIBLE);

				} else {
					viewfinderView.setVisibility(View.VISIBLE);
					surfaceView.setVisibility(View.VISIBLE);
					// surfaceCreated reopens the camera here only because the stop path or
					// handleDecode cleared hasSurface first. The old code is wiped so the query
					// button refuses to run until a new scan.
					surfaceCreated(surfaceHolder);
					playBeepSoundAndVibrate();
					Appdata.shoppingno = null;
					edt_codec.setText("");
				}
			}
		});

	}

	/**
	 * 请求结果回调
	 */
	@Override
	protected void onAfterRequest(int requestId, Object result, Serializable tag) {
		// Only the code lookup is handled, and a null or empty result is dropped without notice.
		if (requestId == R_CODE) { // 处理返回结果
			if (result == null || result.toString().length() == 0) {
				return;
			}
			// Strips a wrapper such as null({...}) down to {...}: substring(5, length - 1) drops
			// the five leading characters and the closing parenthesis.
			if (result.toString().startsWith("null(")
					&& result.toString().endsWith(")")) {
				// 字符串格式调整
				result = result.toString().substring(5,
						(result.toString().length() - 1));
			}
			// 解密
			DES des = new DES();
			// The body is DES-decrypted before it is parsed as JSON.
			result = des.getDesString(result.toString());

			JSONObject json = null;
			JSONArray jsonArray = null;
			// If data holds three records, jsonObject ends as the one at index 2. If data is
			// missing or empty, it stays this empty object, and every field below is stored as an
			// empty string.
			JSONObject jsonObject = new JSONObject();
			try {
				json = new JSONObject("" + result);
				jsonArray = json.optJSONArray("data");
				// 取最后一条数据
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					jsonObject = new JSONObject();
					jsonObject = jsonArray.optJSONObject(i);
				}
				// Each field overwrites the previous lookup under its own key. A JSONException
				// skips these writes, but the pager below is still refreshed.
				util.setString("shoppingNo", jsonObject.optString("shoppingNo"));
				util.setString("shoppingNoStatusName",
						jsonObject.optString("shoppingNoStatusName")); // 串码状态
				util.setString("agentName", jsonObject.optString("agentName"));
				util.setString("branchName", jsonObject.optString("branchName"));
				util.setString("shoppingName", jsonObject.optString("shoppingName"));
				util.setString("bindAgentName", jsonObject.optString("bindAgentName"));
				util.setString("bindBranchName", jsonObject.optString("bindBranchName"));
				util.setString("mobileNbr", jsonObject.optString("mobileNbr"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Setting the same adapter again makes ViewPager discard and re-create its pages, so
			// they are built again after the new values are stored.
			vp_code.setAdapter(vp_code.getAdapter());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now. Otherwise the callback is
		// registered so that surfaceCreated opens it once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is skipped in silent and vibrate ringer modes, while vibration stays on either
		// way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is released before the camera, so the next onResume builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer and frees the beep player; the camera was already closed in
		// onPause.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Handle scan result
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Every decode resets the inactivity timer and gives sound and vibration, even when the
		// text turns out empty.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(CodeCaptureActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			// A non-empty result becomes the code used by the query button and the second page.
			// Scanning then shuts down as it does when the switch is checked, but the switch
			// itself is not moved.
			Appdata.shoppingno = resultString;
			edt_codec.setText(resultString);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceDestroyed(surfaceHolder);
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			CameraManager.get().closeDriver();
			viewfinderView.setVisibility(View.INVISIBLE);
			surfaceView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * If the camera fails to open, a toast is shown and the method returns without a handler, so
	 * no decoding starts until a later call succeeds.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			toast("相机打开失败");
			return;
		} catch (RuntimeException e) {
			toast("相机打开失败");
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(CodeCaptureActivity.this,
					decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The hasSurface guard keeps a repeated call from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; onPause or the stop paths close the camera.
		hasSurface = false;

	}

	public ViewfinderView3 getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	Handler hander1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.restartPreviewAndDecode();
		}
	};

	private void initBeepSound() {
		// The player is built once, and only when beeping is allowed; a player kept from an
		// earlier resume is reused.
		if (playBeep && mediaPlayer == null) {
			// play on the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The raw resource is read through its file descriptor with offset and length, and the
			// descriptor is closed once the data source is set.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is released and set to null, so playBeepSoundAndVibrate
				// skips the sound without error.
				mediaPlayer.release();
				mediaPlayer = null;
				try {
					file.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind it.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start plays from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isChecked){
			this.handler.quitSynchronously();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selects:
			// The lookup needs a scanned code. All other filters are sent empty, and the same
			// R_CODE value serves as both request id and tag.
			if(Appdata.shoppingno!=null){
				Map<String, String> cm2 = new HashMap<String, String>();
				cm2.put("serviceId", "shoppingNoImpl"); //接口名称
				cm2.put("userid",util.getString("userid","")); //使用者ID
				cm2.put("shoppingNo",Appdata.shoppingno); // 串码
				cm2.put("latnId",""); // 地市ID
				cm2.put("agentId",""); // 仓库ID
				cm2.put("salesAgentId",""); // 营销仓库
				cm2.put("salesBranchId", ""); // 营销部ID
				cm2.put("terminTypeCd", ""); // 串码类型
				cm2.put("manufacturar", ""); // 厂商ID
				cm2.put("shoppingPk",""); // 商品主键
				cm2.put("purchaseType", ""); // 采购类型
				cm2.put("state", ""); // 串码状态
				cm2.put("allStateExcept", "");
				cm2.put("startStockingDate", ""); // 入库起始日期
				cm2.put("endStockingDate", ""); // 入库截止日期
				cm2.put("startSalesDate", ""); // 销售起始日期
				cm2.put("endSalesDate", ""); // 销售截止日期
				cm2.put("shoppingParams", ""); // 串商品参数
				cm2.put("leadTag",util.getString("leadTag",""));
				cm2.put("method", "findShoppngState");
				doHttp(R_CODE, cm2, R_CODE);
			}else{
				CustomDialog.Builder builder=new CustomDialog.Builder(CodeCaptureActivity.this).setMessage("串码不能为空！！").
						setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		case R.id.rb_one:
			vp_code.setCurrentItem(0);
			imgRdOne.setVisibility(View.VISIBLE);
			imgRdTwo.setVisibility(View.INVISIBLE);
			break;
		case R.id.rb_two:
			// The second page opens only once a code exists. Otherwise a dialog is shown and the
			// first radio button is checked again.
			if(Appdata.shoppingno!=null){
				vp_code.setCurrentItem(2);
				rb_two.setChecked(true);
				rb_one.setChecked(false);
				imgRdOne.setVisibility(View.INVISIBLE);
				imgRdTwo.setVisibility(View.VISIBLE);
			}else{
				CustomDialog.Builder builder=new CustomDialog.Builder(CodeCaptureActivity.this).setMessage("串码不能为空！！").
						setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				rb_two.setChecked(false);
				rb_one.setChecked(true);
			}
			
			break;
		}
		
	}
	

}
