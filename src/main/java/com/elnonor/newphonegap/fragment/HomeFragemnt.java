/*
 * Shows a home-screen grid of app tiles and opens the matching screen, web page or external app
 * when a tile is tapped. onCreateView reads the user's credentials and the isB2B flag from
 * SharedUtil, wires the settings icon and the grid click listener, and attaches an AppAdpater.
 * onActivityCreated then calls doGetApps, which fills the adapter with a fixed tile list (sixteen
 * tiles when isB2B is false, a single tile otherwise) and sends a menu request whose reply comes
 * back to onAfterRequest under R_MENUS. The click handler branches on the same flag and, when it
 * is false, on tile position, so the tile order built in doGetApps must stay in step with the
 * switch cases.
 */
package com.elnonor.newphonegap.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnonor.newphonegap.BaseFragment;
import com.elnonor.newphonegap.BrowserActivity;
import com.elnonor.newphonegap.CodeCaptureActivity;
import com.elnonor.newphonegap.HInventoryActivity;
import com.elnonor.newphonegap.HMyCommisionActivity;
import com.elnonor.newphonegap.HScanChangeActivity;
import com.elnonor.newphonegap.HScanningActivity;
import com.elnonor.newphonegap.bean.AppInfo;
import com.elnonor.newphonegap.util.AdapterHolder;
import com.elnonor.newphonegap.util.AppInstaller;
import com.elnonor.newphonegap.util.BaseAdapter;
import com.elnonor.newphonegap.util.DES;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页主要控件：GridView自动适应屏幕大小的适配器
 */
public class HomeFragemnt extends BaseFragment implements View.OnClickListener
{

	/**
	 * Request id passed to doHttp and matched in onAfterRequest to recognise the menu reply.
	 */
	private final int R_MENUS = 1;

	private GridView gridApp;

	private AppAdpater adapter;

	private SharedUtil util;

	/**
	 * Defaults to "sm_2_b2b" when nothing is stored; it is handed to launched apps under the key
	 * "scode".
	 */
	private String safecode;

	private String token;

	private String userId;

	/**
	 * Tile last tapped in the isB2B branch, kept in a field because the dialog's confirm listener
	 * reads its webUrl after the click handler has returned.
	 */
	AppInfo info;

	/**
	 * Read once in onCreateView with a default of true; it selects both the tile list in doGetApps
	 * and the branch taken on a tile click.
	 */
	private Boolean isB2B;

	@Override
	public String getFragmentTag()
	{
		return "home";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View body = inflater.inflate(R.layout.fragment_home, null);

		util = new SharedUtil(getActivity());
		// These preferences must be loaded here, before onActivityCreated runs doGetApps, which
		// relies on isB2B and userId.
		safecode = util.getString("safecode", "sm_2_b2b");
		token = util.getString("token", "");
		userId = util.getString("userid", "");
		isB2B = util.getBoolean("isB2B", true);

		body.findViewById(R.id.img_home_setting).setOnClickListener(this);

		gridApp = (GridView) body.findViewById(R.id.grid_home_apps);

		adapter = new AppAdpater(getActivity());
		gridApp.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long arg3)
			{
				// With the flag false, tiles map to screens by index alone: 0, 1, 2, 5 and 12 open
				// fixed activities, 11 uses the tile's own data, and every other index does
				// nothing, so reordering the names in doGetApps changes what each tile opens.
				if (!isB2B)
				{
					// 判断是否为2b2b租户
					switch (position)
					{
						case 0:
							// 扫码入库
							Intent intent1 = new Intent(getActivity(), HScanningActivity.class);
							HomeFragemnt.this.startActivity(intent1);
							break;
						case 1:
							// 扫码调拨
							Intent intent2 = new Intent(getActivity(), HScanChangeActivity.class);
							HomeFragemnt.this.startActivity(intent2);
							break;
						case 2:
							// 库存盘点
							Intent intent3 = new Intent(getActivity(), HInventoryActivity.class);
							HomeFragemnt.this.startActivity(intent3);
							break;
						case 5:
							// 我的佣金
							Intent intent4 = new Intent(getActivity(), HMyCommisionActivity.class);
							HomeFragemnt.this.startActivity(intent4);
							break;
						case 11:
							// 直供二级页面（原接口）
							AppInfo info = (AppInfo) adapterview.getAdapter().getItem(position);
							if (info != null)
							{
								if (info.webApp)
								{
									try
									{
										Intent intent = new Intent(getActivity(), BrowserActivity.class);
										intent.setData(Uri.parse(info.webUrl));
										HomeFragemnt.this.startActivity(intent);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									// User id, token and safe code are handed to
									// AppInstaller.startApp for the launched app; a false return
									// means it could not be opened, and a toast asks the user to
									// retry or contact support.
									final Map<String, Object> params = new HashMap<String, Object>();
									params.put("userid", userId);
									params.put("token", token);
									params.put("scode", safecode);

									boolean isSuccess = AppInstaller.startApp(getActivity(), info.name, info.pkg, info.apkUrl, params);
									if (!isSuccess)
									{
										toast("应用打开失败，如果您已经是第2次重试，请联系客服人员");
									}
								}
							}
							break;
						case 12:
							// 被扫码
							Intent intent5 = new Intent(getActivity(), CodeCaptureActivity.class);
							HomeFragemnt.this.startActivity(intent5);
							break;
						default:
							break;
					}
				}
				else
				{

					// 直接进入直供存量二级界面（先安装App）
					info = (AppInfo) adapterview.getAdapter().getItem(position);
					if (info != null)
					{
						if (info.webApp)
						{
							try
							{
								// A web tile first asks for confirmation; the browser opens only
								// from the positive button, and dismissing the dialog does
								// nothing.
								AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
								adb.setTitle("安装提示：");
								adb.setMessage("您确认要安装四川天翼直供APP吗！");
								adb.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface arg0, int arg1)
									{
										Intent intent = new Intent(getActivity(), BrowserActivity.class);
										intent.setData(Uri.parse(info.webUrl));
										HomeFragemnt.this.startActivity(intent);
									}
								});
								adb.show();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							final Map<String, Object> params = new HashMap<String, Object>();
							params.put("userid", userId);
							params.put("token", token);
							params.put("scode", safecode);

							// The return value is not checked in this branch, so no toast follows
							// a launch that fails.
							AppInstaller.startApp(getActivity(), info.name, info.pkg, info.apkUrl, params);
						}
					}

				}
			}
		});
		// The adapter's list stays empty until doGetApps fills it from onActivityCreated.
		gridApp.setAdapter(adapter);

		return body;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		doGetApps();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Only an OK result is read: its "code" extra is shown as a toast; every result is then
		// passed on to super.
		if (resultCode == getActivity().RESULT_OK)
		{
			Bundle bundle = data.getExtras();

			String scanResult = bundle.getString("code");
			toast(scanResult);   // 输出查询到的IMEI号
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onAfterRequest(int requestId, Object result, Serializable tag)
	{
		if (requestId == R_MENUS)
		{
			if (result != null && result.toString().length() != 0)
			{
				// Strips a "null(...)" wrapper from the reply; for "null(abc)", substring(5, 8)
				// leaves "abc".
				if (result.toString().startsWith("null(") && result.toString().endsWith(")"))
				{
					result = result.toString().substring(5, result.toString().length() - 1);
				}
				try
				{
					new DES();
					// The decrypted text is parsed as JSON. A reply without a "children" object
					// shows its "message", or a default text. The menu keys are only checked for
					// presence and never change the grid built in doGetApps.
					result = DES.getDesString(result.toString());
					JSONObject json = new JSONObject("" + result);
					JSONObject menuJ = json.optJSONObject("children");
					Iterator<?> iterator = menuJ == null ? null : menuJ.keys();
					if (iterator == null)
					{
						toast(json.optString("message", "未知错误，我们的技术正在解决中..."));
					}
				}
				catch (JSONException e)
				{
					toast("未知错误，我们的技术正在解决中...");
				}

			}
			else
			{
				// A null or empty reply is reported as a login failure.
				toast("登录失败");
			}
		}
	}

	private void doGetApps()
	{
		if (!isB2B)
		{
			// 定义现有的图标和名称，生成应用列表
			int[] resIds = { R.drawable.home_app_scan_in, R.drawable.home_app_scan_go, R.drawable.home_app_savage_data, R.drawable.home_app_error_code,

			R.drawable.home_app_pay_money, R.drawable.home_app_my_pay, R.drawable.home_app_credit, R.drawable.home_app_uim,

			R.drawable.home_app_vip, R.drawable.home_app_show_pay,

			R.drawable.home_app_pay_compute, R.drawable.home_app_my_source, R.drawable.home_app_code_query, R.drawable.home_app_code_active,

			R.drawable.home_app_organise, R.drawable.more };

			// names and resIds are read by the same index, so both arrays must keep the same
			// length (sixteen) and the same order.
			String[] names = { "扫码入库", "扫码调拨", "库存盘点", "串码故障", "佣金支付", "我的佣金", "保证金", "UIM卡库存", "会员", 
					"佣金立显", "佣金试算", "我的直供", "串码查询", "串码激活", "机构", "更多" };
			
			// 遍历图片，图片名
			
			ArrayList<AppInfo> list = new ArrayList<AppInfo>();
			for (int i = 0; i < names.length; i++)
			{
				AppInfo info = new AppInfo();
				info.name = names[i];
				
				info.posterUrl = "drawable://" + resIds[i];
				// Each call gives every tile a fresh random safeCode.
				info.safeCode = UUID.randomUUID().toString();
				// Index 11 and the even indexes get a package and APK URL for a native app, while
				// odd indexes get only a webUrl. For example, index 4 is native and index 5 is
				// web, although the click handler opens HMyCommisionActivity for 5 regardless.
				if (i == 11)
				{
					info.webApp = false;
					info.apkUrl = "http://download.example:7002/upload/B2BApp.apk";
					info.pkg = "com.tydic.b2b";
				}
				else if (i % 2 == 0)
				{
					info.webApp = false;
					info.apkUrl = "http://203.0.113.10:8080/DW_REP_TEST/cz_report.apk";
					info.pkg = "com.tdxx.dx.changzhou";
				}	
				else
				{ 
					info.webUrl = "http://203.0.113.20:9060/YQLFluxServ/HXTJ/findData/findHXTJRateFlow.do?mobile=yqltest";
					
				}
				list.add(info);
			}

			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		else
		{
			ArrayList<AppInfo> list = new ArrayList<AppInfo>();
			
				AppInfo info = new AppInfo();
				info.name = "我的直供";
				info.posterUrl = "drawable://" + R.drawable.logo;
				info.safeCode = UUID.randomUUID().toString();
				
				info.webApp = false;
				info.apkUrl = "http://download.example:7002/upload/B2BApp.apk";
				info.pkg = "com.tydic.b2b";				
			
				list.add(info);
			

			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		
		// The menu request is sent in both branches after the local tiles are shown, so the grid
		// never waits for the network.
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", "usrInfoImpl");
		params.put("userId", userId);
		params.put("method", "queryFunctionListMobile");

		doHttp(R_MENUS, params, R_MENUS);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			// The settings icon asks the host, through onRefreshListener, to log out; nothing
			// happens when no listener is set.
			case R.id.img_home_setting:

				// 设置按钮：通知主界面退出登录
				if (onRefreshListener != null)
				{

					final Map<String, Object> params = new HashMap<String, Object>();
					onRefreshListener.onRefresh(getFragmentTag(), "main", "logout", params);
				}
				break;
		}
	}

	public static class AppAdpater extends BaseAdapter<AppInfo>
	{
		private int width = 0;

		public AppAdpater(Context context)
		{
			super(context);

			// Cell side is (screen width − 4) / 4, giving four tiles per row; on a 1080 px screen
			// that is 1076 / 4 = 269 px.
			width = context.getResources().getDisplayMetrics().widthPixels - 4;// 每行4个图标
			width = width / 4;
		}

		@Override
		public View getLayout()
		{
			View view = getLayout(R.layout.item_home_app);

			View mView = view.findViewById(R.id.ll_item_home_app_layout);// 获取显示的view

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.getLayoutParams();
			// Each cell is forced square at width × width. Existing layout params are resized in
			// place, and new ones are created only when the inflated view has none.
			if (params == null)
			{
				params = new LinearLayout.LayoutParams(width, width);
			}
			else
			{
				params.width = width;
				params.height = width;// 宽高相等

			}
			mView.setLayoutParams(params);
			return view;
		}

		@Override
		protected void initViews(final AdapterHolder holder, View view, final AppInfo t, int position)
		{
			if (t != null)
			{
				holder.setText(R.id.tv_item_home_app_name, t.name);

				ImageView img = (ImageView) holder.getView(R.id.img_item_home_app_icon);
				loadImage(img, t.posterUrl, R.drawable.home_app_vip);
			}
		}
	}
}
