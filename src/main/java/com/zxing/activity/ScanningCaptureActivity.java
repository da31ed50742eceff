/*
 * Runs a continuous barcode scanning screen. The camera preview feeds decoded text into
 * handleDecode, which appends each result to the shared Appdata.strings list, bumps the
 * Appdata.SCANN_I counter, and restarts decoding a second later. On creation it requests the
 * logged-in user's agent and branch data (R_AGENT); the reply is parsed into Appdata.userClass and
 * shown via hanlder_data. The submit button sends the collected codes with the chosen branch
 * (index INT) as an addDocument request (R_SCAN), and onAfterRequest routes both replies by
 * request code. Camera ownership follows the surface lifecycle and the switch: hasSurface and
 * handler together decide when CameraManager's driver is open and when decoding runs.
 */
package com.zxing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newphone.gap.appdata.Appdata;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decoding.CopyOfCaptureActivityHandler;
import com.fenletro.app.zxing.decoding.InactivityTimer;
import com.fenletro.app.zxing.view.ViewfinderView1;
import com.elnonor.newphonegap.BaseActivity;
import com.elnonor.newphonegap.HResultFindActivity;
import com.elnonor.newphonegap.ScanSelectActivity;
import com.elnonor.newphonegap.StoragePositionDialogActivity;
import com.elnonor.newphonegap.adapter.TXMAdapter;
import com.elnonor.newphonegap.bean.UserClass;
import com.elnonor.newphonegap.comm.CustomDialog;
import com.elnonor.newphonegap.comm.WiperSwitch;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initial the camera
 */
public class ScanningCaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	
	private EditText et_agent;
	private TextView et_storage_position;
	private LinearLayout imBack;
	private LinearLayout llSelete;
	private SharedUtil util;
	private ExpandableListView mExpandableListView;
	private ListView mListView;
	private LinearLayout mLayout;
	private TextView mTextView;
	private Button mButton1;
	private Button mButton2;
	private TextView mTextView1;
	private TextView mTextView2;

	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static int SCANN_I = 0;
	 
	/**
	 * Created only after the camera driver opens in initCamera, and set back to null whenever the
	 * camera is closed; null means no decoding is running, which handleDecode and hander1 check
	 * before restarting.
	 */
	private CopyOfCaptureActivityHandler handler;
	private ViewfinderView1 viewfinderView;
	/**
	 * Set true by surfaceCreated and false by surfaceDestroyed; onResume uses it to open the
	 * camera at once when the surface already exists.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView surfaceView;
	
	/**
	 * R_SCAN and DATA_SHOW share the value 2 but live in different places: R_SCAN is a request
	 * code for doHttp, DATA_SHOW is a Message.what.
	 */
	private final int R_SCAN=2;
	private final int R_AGENT=1;
	private final int DATA_SHOW = 2;
	
	private Boolean flag = false;
	/**
	 * Index into Appdata.userClass's branch list, used for branch_id on submit; it starts at 0 to
	 * match the branch shown after loading, and the storage-position picker updates it.
	 */
	int INT = 0;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scanningcapture);
		
		util = new SharedUtil(this);
		
		// CameraManager must be initialised before any CameraManager.get() call in initCamera,
		// onPause or the switch listener.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView1) findViewById(R.id.viewfinder_viewa);
		 mTextView1 = (TextView) findViewById(R.id.txt_tai);
		 mTextView2 = (TextView) findViewById(R.id.textView2);
		 mListView = (ListView) findViewById(R.id.listview);
		 mLayout = (LinearLayout) findViewById(R.id.linear);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		mButton1 = (Button) findViewById(R.id.btn_chongzhi);
		mButton2 = (Button) findViewById(R.id.btn_tijao);
		et_agent = (EditText) findViewById(R.id.et_daili);
		imBack = (LinearLayout) findViewById(R.id.ll_backs);
		llSelete = (LinearLayout) findViewById(R.id.ll_selete);
		surfaceView = (SurfaceView) findViewById(R.id.preview_views);
		WiperSwitch wiperSwitch=(WiperSwitch) findViewById(R.id.slideawitch); 
		wiperSwitch.setChecked(false); 
		et_storage_position = (TextView) findViewById(R.id.tv_storage_position1);
		
			// Asks for the logged-in user's info using the stored userid (empty when none is
			// stored); the reply arrives in onAfterRequest under R_AGENT.
			Map<String, String> params = new HashMap<String, String>();
			params.put("serviceId", "shoppingNoImpl");
			params.put("userId", util.getString("userid", ""));
			params.put("method", "queryLoginUserInfo");
			 doHttp(R_AGENT, params, 1);
		 wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener(){ 
             @Override 
             public void OnChanged(WiperSwitch wiperSwitch,boolean checkState){  
            	 SurfaceHolder surfaceHolder = surfaceView.getHolder();
            	 // Checked stops scanning: the surface is marked gone, the decode handler quits
            	 // before the driver closes, and the preview views are hidden. Unchecked calls
            	 // surfaceCreated, which reopens the camera only because surfaceDestroyed had
            	 // reset hasSurface.
            	 if (checkState) {
            		 surfaceDestroyed(surfaceHolder);
            		 if (handler != null) {
            				handler.quitSynchronously();
            				handler = null;
            			}
            		 CameraManager.get().closeDriver();
            		 viewfinderView.setVisibility(View.INVISIBLE);//隐藏控件
            		 surfaceView.setVisibility(View.INVISIBLE);
            		
            }else {
            	viewfinderView.setVisibility(View.VISIBLE);//显示控件
            	surfaceView.setVisibility(View.VISIBLE);
            	surfaceCreated(surfaceHolder);
            	playBeepSoundAndVibrate();
            }
             }
         }); 
		
		llSelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ScanningCaptureActivity.this,
						ScanSelectActivity.class);
				intent.putExtra("Name", "入库单查询-手机");
				intent.putExtra("Flag", "1");
				startActivity(intent);
			}
		});
		
		
		
		mButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submitting needs the agent data loaded by the R_AGENT reply; without it only a
				// dialog is shown and nothing is sent.
				if (Appdata.userClass != null && Appdata.userClass.getAgentId() != null) {
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
					df.format(new Date());
					String str=Appdata.strings.toString();
					 // Drops the first and last character of the list's text form, so a text such
					 // as "[A1, B2]" becomes the comma-separated "A1, B2" that is sent as
					 // shoppingNos.
					 str = str.substring(1, Appdata.strings.toString().length() - 1);

					Map<String, String> params = new HashMap<String, String>();
					params.put("serviceId", "shoppingNoImpl");
					params.put("importStatus", "");
					params.put("shoppingNo", "");
					params.put("docuemntDesc", "");
					params.put("agent_id", Appdata.userClass.getAgentId()); // 代理商表中agent_id
					params.put("documentId", "");
					// The document name is the current time in the pattern yyyy-MM-dd  HH:mm:ss,
					// with two spaces between date and time.
					params.put("documentName", df.format(new Date()));
					params.put("shoppingNos", str);
					params.put("UserInfo", util.getString("info", ""));
					// INT picks the branch chosen in the storage-position dialog, or branch 0 when
					// none was chosen.
					params.put("branch_id", Appdata.userClass.getListBranch()
							.get(INT).getBranchId());// 根据实际获取的网店进行赋值;
					// 网店表中BranchId
					// ① 点击入库按钮是把strigns集合中的综材料编号封装成逗号隔开的字符串，
					// ② 扫描完成后点击保存
					// 按钮参数为：方法名：addDocument；serviceName：shoppingNoImpl

					params.put("method", "addDocument");

					doHttp(R_SCAN, params, 1);
				} else {
					new CustomDialog.Builder(ScanningCaptureActivity.this)
							.setMessage("提交失败，入库代理商或入库网点为空！！")
							.setTitle("提示")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									}).create().show();

				}


			}
		});
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the scan session. When codes were counted, the shared list is cleared and
				// the list view is rebuilt empty; both paths set the counter and its label to 0.
				if (Appdata.SCANN_I != 0) {
					Appdata.strings.clear();
					mListView.setAdapter(new TXMAdapter(ScanningCaptureActivity.this));
					 mTextView1.setText("0");
					Appdata.SCANN_I = 0;
				} else {
					mButton1.setBackgroundResource(R.drawable.submit_selector);
					 mTextView1.setText("0");
					Appdata.SCANN_I = 0;
				}
				
				
				
			}
		});
		mLayout.setOnClickListener(new View.OnClickListener() {
			// This flag belongs to the listener and shadows the activity's field; true means the
			// list is currently collapsed.
			Boolean flag = true;
			@Override
			public void onClick(View v) {
				if (flag) {
					mTextView2.setText("收起");
					mListView.setVisibility(View.VISIBLE);
					// A fresh adapter is set on every expand, so the list includes codes scanned
					// while it was hidden.
					mListView.setAdapter(new TXMAdapter(ScanningCaptureActivity.this));
					flag = false;
				}else {
					mTextView2.setText("放开");
					mListView.setVisibility(View.GONE);
					flag = true;
				}
				
				
			}
		});
		
		
		imBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		et_storage_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens only after agent data is loaded, because onActivityResult
				// indexes that data's branch list.
				if(Appdata.userClass != null && Appdata.userClass.getAgentId()!=null){
					Intent intent = new Intent(ScanningCaptureActivity.this,
							StoragePositionDialogActivity.class);
					startActivityForResult(intent, 0);
				}
				
			}
		});
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_views);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now; otherwise the callback is
		// registered and surfaceCreated will open it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The decode handler is built later with these null formats and character set.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned off in silent or vibrate ringer modes; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler stops before the driver closes, and is set to null so initCamera
		// builds a new one on resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		// An empty decoded text only shows a toast; any other text is counted, stored and shown,
		// and the list is refreshed if it is visible.
		if (resultString.equals("")) {
			Toast.makeText(ScanningCaptureActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Appdata.SCANN_I+=1;
			Appdata.strings.add(resultString);
			mTextView1.setText(Appdata.SCANN_I+"");
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setAdapter(new TXMAdapter(ScanningCaptureActivity.this));
			}
		}
		// The thread only posts a one-second delayed message; the restart itself runs in hander1
		// on the thread that created that handler.
		if (handler != null) {
			new  Thread(new Runnable(){//开启线程
				@Override
				public void run() {
					hander1.sendEmptyMessageDelayed(0,1000);//调用主线程的Handler
				}
			}).start();
			

		}

	}

	/**
	 * Created along with the activity, so handleMessage runs on the main thread. It resumes
	 * decoding only if the decode handler still exists, so a pause during the delay leaves
	 * scanning stopped.
	 */
	Handler hander1 = new Handler(){
    	@Override
		public void handleMessage(android.os.Message msg) {
    		if (handler != null) {
    			handler.restartPreviewAndDecode();
    		}
		};
    };
    Handler hanlder_data = new Handler(){//更新UI
		@Override
		public void handleMessage(android.os.Message msg) {
			// Shows the loaded agent and branch 0, the branch INT points to until the user picks
			// another; with no agent id both fields are cleared.
			if (Appdata.userClass.getAgentId() != null) {
				et_agent.setText(Appdata.userClass.getAgentName());
				et_storage_position.setText(Appdata.userClass.getListBranch().get(0).getBranchName());
				
			} else {
				et_agent.setText("");
				et_storage_position.setText("");
			}
		};
    };
    @Override
    protected void onAfterRequest(int requestAct, Object resultStr, Serializable args) {

		// R_SCAN is the reply to addDocument. A null or empty reply returns early and skips
		// super.onAfterRequest.
		if(requestAct==R_SCAN){
			// action=1表示初始化信息，action=2表示提交
			if(resultStr == null || resultStr.toString().length() == 0)
			return;

			// Strips a wrapper such as "null({...})" down to "{...}" before the text goes through
			// DES.getDesString.
			if(resultStr.toString().startsWith("null(") && resultStr.toString().endsWith(")"))
				resultStr = resultStr.toString().substring("null(".length(), resultStr.toString().length() - 1);


			JSONObject json = null;
			try
			{
			DES des=new DES();
			resultStr=des.getDesString(resultStr.toString());
			json = new JSONObject(resultStr + "");
			String Info = json.optString("returnList");
			Log.i("LIST", Info+"");
			// returnList text longer than 2 characters counts as success; an empty JSON array "[]"
			// has exactly 2 characters and leads to the failure dialog.
			if(Info.length()>2){
			new CustomDialog.Builder(ScanningCaptureActivity.this)
			.setMessage("提交成功")
			.setTitle("提示")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which)
			{
				Intent intent = new Intent(ScanningCaptureActivity.this, HResultFindActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
			}).create().show();
			}else{
			new CustomDialog.Builder(ScanningCaptureActivity.this)
			.setMessage("提交失败,串码为空！！")
			.setTitle("提示")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
			}
			}).create().show();
			}}catch (JSONException e) {
			// A reply that is not valid JSON after getDesString only shows a toast.
			toast("未知错误，我们的技术正在解决。。。");
			 
		}

			if (json != null) {
				json.optInt("loginState");
			}

		}
		//加载数据传
			if (requestAct == R_AGENT) {//获取数据
				// Same early return as for R_SCAN: a null or empty reply skips the update and
				// super.onAfterRequest.
				if (resultStr == null || resultStr.toString().length() == 0)
					return;

				if (resultStr.toString().startsWith("null(")
						&& resultStr.toString().endsWith(")"))
					resultStr = resultStr.toString().substring("null(".length(),
							resultStr.toString().length() - 1);
						DES des=new DES();

						resultStr=des.getDesString(resultStr.toString());

					// Gson maps the converted text straight into UserClass, and the result
					// replaces Appdata.userClass for the whole app.
					Gson mGson = new Gson();
					Appdata.userClass = mGson.fromJson(resultStr.toString(),
							UserClass.class);

					// The UI update goes through hanlder_data rather than being done here.
					Message msg = new Message();//让主线程刷新界面
					msg.what = DATA_SHOW;
					hanlder_data.sendMessage(msg);

			}
			// Receives resultStr as rewritten above, not the raw reply.
			super.onAfterRequest(requestAct, resultStr, args);
    }
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		if (resultCode == RESULT_OK) {
			// The position defaults to 0 when the picker returns no extra. It is stored in INT so
			// the next submit uses the branch now shown.
			int positison=data.getIntExtra("storage_position_seleted", 0);
			if(Appdata.userClass.getAgentId()!=null){
				et_storage_position.setText(Appdata.userClass.getListBranch().get(positison).getBranchName());
				INT = positison;
			}else{
				et_storage_position.setText("");
			}

		}
	};
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Any failure to open the driver shows a toast and returns without creating a decode
			// handler, so no scanning happens until the camera opens later.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			toast("相机打开失败");
			return;
		} catch (RuntimeException e) {
			toast("相机打开失败");
			return;
		}
		// Reuses an existing handler; a new one is built only when onPause, the switch or the
		// first open left it null.
		if (handler == null) {
			handler = new CopyOfCaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume has already done it or the switch
		// calls this directly.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		viewfinderView.postInvalidate();
	}

	public ViewfinderView1 getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is built at most once. If loading the beep resource fails, it is released and
		// left null, so later scans only vibrate.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once the data source is set, and the failure path
				// closes it too.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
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
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	
}
