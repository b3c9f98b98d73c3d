package com.banking.more;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.banking.R;
import com.banking.ServerTest;
import com.banking.activities.LocationActivity;
import com.banking.activities.LoginActivity;
import com.banking.activities.TransferActivity;
import com.banking.host.FreshProcessRunner;
import com.banking.host.Host;
import com.banking.tab.fragment.LocationTabFragment;
import com.banking.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebSettings;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** The tablet layout (com.banking.tab.*): chosen from the DRS answer, with its slider menu. */
@RunWith(FreshProcessRunner.class)
@Config(qualifiers = "xlarge-port")
public class TabletTest extends ServerTest {

	/** A tablet signs in; a tap on Home's slider opens Locations (list, map and a chosen location's pane), one on its slider Transfers. */
	@Test
	public void tabletHomeSliderOpensLocationsAndTransfers() throws Exception {
		// A tablet's browser sends no "Mobile" in its user agent; the DRS answer says TABLET.
		ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; SM-X710) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0 Safari/537.36");
		Host host = new Host();
		Activity home = PostLoginJobsTest.home(host);
		assertTrue(server.log().toString(), server.log().contains("GET /drs/v1/capabilities 200") && DeviceUtils.shouldUseTabletLayout());
		GridView slider = home.findViewById(R.id.logingrid);
		assertTrue("slider items " + slider.getChildCount(), slider.getChildCount() > 0);
		assertTrue(Host.texts(home).toString(), Host.texts(home).containsAll(Arrays.asList("$2,540.25", "Transfers", "Locations")));

		Activity map = chooseLocation(host, home);
		host.tap(map.findViewById(R.drawable.icon_transfers));
		Activity transfers = host.runUntil(TransferActivity.class, 5000);
		assertTrue("reached " + transfers, transfers instanceof TransferActivity && map.isFinishing());
	}

	/** Taps the slider's Locations, searches and taps the first match; its details show on screen beside the list and the map. */
	private static Activity chooseLocation(Host host, Activity home) throws Exception {
		host.tap(home.findViewById(R.drawable.icon_location));
		Activity map = host.runUntil(LocationActivity.class, 5000);
		host.run(1000);
		assertTrue(((LocationActivity) map).getSupportFragmentManager().findFragmentById(R.id.fragment_location) instanceof LocationTabFragment);
		EditText field = map.findViewById(R.id.map_action_location_search);
		field.setText("Harbor");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(2000);
		host.tap(map.findViewById(R.id.map_action_list_location));
		ListView list = map.findViewById(R.id.map_locations_list);
		host.tap(list.getChildAt(0));
		host.run(1000);
		View pane = map.findViewById(R.id.location_details);
		Rect shown = new Rect();
		assertTrue(host.current() == map && Host.texts(map).containsAll(Arrays.asList("Harbor Main Branch", "100 Main St", "Get Directions")));
		View mapView = map.findViewById(R.id.map_view_container);
		assertTrue("pane " + shown + " of " + pane.getWidth() + "x" + pane.getHeight() + ", list " + list.getHeight() + " and map " + mapView.getHeight() + " high",
				pane.getGlobalVisibleRect(shown) && shown.width() == pane.getWidth() && shown.height() == pane.getHeight()
				&& list.getChildCount() == 2 && list.getChildAt(1).getBottom() <= list.getHeight() && mapView.getHeight() > pane.getHeight());
		return map;
	}

	/** Landscape: the signed-out login offers no Log Out and shows Sign Up whole; after sign-in the slider's items (Locations, then Transfers) and Log Out can be tapped. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void landscapeLoginSliderAndLogOut() throws Exception {
		ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; SM-X710) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0 Safari/537.36");
		Host host = new Host();
		host.launch();
		Activity login = host.runUntil(LoginActivity.class, 10000);
		host.run(1000);
		View signUp = login.findViewById(R.id.sign_up_link);
		Rect shown = new Rect();
		assertTrue(Host.texts(login).toString(), !Host.texts(login).contains("Log Out") && signUp.getGlobalVisibleRect(shown) && shown.height() == signUp.getHeight());

		Activity home = PostLoginJobsTest.home(host);
		GridView slider = home.findViewById(R.id.logingrid);
		assertTrue("slider " + slider.getHeight() + " high, " + slider.getChildCount() + " items", slider.getHeight() > 0 && slider.getChildCount() == 9);
		Activity map = chooseLocation(host, home);
		host.tap(map.findViewById(R.drawable.icon_transfers));
		Activity transfers = host.runUntil(TransferActivity.class, 5000);
		assertTrue("reached " + transfers, transfers instanceof TransferActivity);
		host.run(500);
		// the action bar's Log Out asks before signing out
		((View) transfers.findViewById(R.id.layout_logout_actionview).getParent()).performClick();
		host.runUntilDialog(3000);
		assertTrue(Host.dialogTexts().toString(), Host.dialogTexts().contains(transfers.getString(R.string.Exit_confirmation_temp)));
	}
}
