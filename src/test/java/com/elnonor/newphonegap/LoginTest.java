/*
 * Covers login, the home screen it opens, and logout. loginTicking logs in the ordinary user after
 * tapping one of the two check views, so a new LoginActivity can then show what was remembered:
 * auto-login starts MainActivity by itself, while the password tick only refills the fields. Other
 * tests check each user's grid, the bottom menu's selection, and the toasts for empty fields and a
 * refused password.
 */
package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.elnonor.newphonegap.bean.AppInfo;
import com.elnonor.newphonegap.util.SharedUtil;
import com.elnonor.sctpp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login, the home grid with its menu, and logout, against the portal stand-in's users. */
public class LoginTest extends AppTestBase {

	/**
	 * Only a non-empty adapter is awaited, because the B2B user's grid has one item.
	 */
	private GridView grid(MainActivity main) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.grid_home_apps);
		waitFor("the home grid", () -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** Logs in as the ordinary user with one of the two check views ticked. */
	private void loginTicking(int check) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		text(login, R.id.edit_login_user_id).setText("demo_user");
		text(login, R.id.edit_login_user_pwd).setText("demo_pass");
		// Tapped before the login button so the choice is in effect when login happens.
		login.findViewById(check).performClick();
		login.findViewById(R.id.btn_login_login).performClick();
		next(login, MainActivity.class);
	}

	@Test
	public void ordinaryUserSeesTheGridOfSixteenAndTheChosenMenu() throws Exception {
		MainActivity main = login("demo_user", "demo_pass");
		GridView grid = grid(main);
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals("扫码入库", ((AppInfo) grid.getAdapter().getItem(0)).name);
		assertEquals("更多", ((AppInfo) grid.getAdapter().getItem(15)).name);
		// The login leaves latnId in the app's shared preferences.
		assertEquals("811", new SharedUtil(main).getString("latnId", ""));

		assertTrue(main.findViewById(R.id.main_menu_home).isSelected());
		main.findViewById(R.id.main_menu_msg).performClick();
		assertTrue(main.findViewById(R.id.main_menu_msg).isSelected());
		assertFalse(main.findViewById(R.id.main_menu_home).isSelected());
	}

	@Test
	public void b2bUserGetsOneApp() throws Exception {
		GridView grid = grid(login("b2b_user", "b2b_pass"));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("我的直供", ((AppInfo) grid.getAdapter().getItem(0)).name);
	}

	@Test
	public void autoLoginLogsInByItselfUntilLogout() throws Exception {
		loginTicking(R.id.check_login_auto_login);

		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		// With auto-login saved, the new screen starts MainActivity with no taps.
		MainActivity main = next(again, MainActivity.class);
		grid(main);
		main.findViewById(R.id.img_home_setting).performClick();
		// The settings image logs out and returns to the login screen with auto-login off and the
		// user field empty.
		LoginActivity out = next(main, LoginActivity.class);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new SharedUtil(out).getBoolean("autoLogin", false));
		assertEquals("", shown(out.findViewById(R.id.edit_login_user_id)));
		// Idling gives the new login screen its chance to start MainActivity; nothing started
		// shows that auto-login is off.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(out).getNextStartedActivity());
	}

	@Test
	public void rememberedFieldsAreFilledOnTheNextStart() throws Exception {
		loginTicking(R.id.check_login_pwd);

		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("demo_user", shown(again.findViewById(R.id.edit_login_user_id)));
		assertEquals("demo_pass", shown(again.findViewById(R.id.edit_login_user_pwd)));
		assertTrue(again.findViewById(R.id.check_login_pwd).isSelected());
		// Only the password was remembered, so the screen waits for a tap.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAskNothingAndAWrongPasswordShowsThePortalsMessage() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.btn_login_login).performClick();
		// Checked without waiting, because empty fields are refused on the click itself.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		text(login, R.id.edit_login_user_id).setText("demo_user");
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		text(login, R.id.edit_login_user_pwd).setText("wrong");
		login.findViewById(R.id.btn_login_login).performClick();
		// The portal's refusal arrives later as a toast, and no home screen starts.
		waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
