/*
 * Contact screen with two buttons, each opening an ACTION_VIEW intent for a tel: URI. init
 * registers the activity as their click listener, and onClick picks the number from the clicked
 * view's id. The JSON loader callbacks have empty bodies, so no network result changes this
 * screen.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.network.DataLoader;

public class ContactUsActivity extends ToolbarActivity implements View.OnClickListener, DataLoader.OnJsonDataLoadedListener {

	private static final String TAG = "ContactsUsActivity_TAG";

	@Override
	protected void attachBaseContext(Context newBase) {
		String language = Locale.getDefault().getLanguage();
		super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
		MultiDex.install(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String number = null;
		// Each button id maps to its own number string, which gets the tel: prefix and is handed
		// to the system to view.
		switch (view.getId()) {

			case R.id.call_postpaid:
				number = "111";
				break;

			case R.id.call_prepaid:
				number = "222";
				break;

			default:
				break;
		}
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public void onJsonDataLoadedSuccessfully(JSONObject jsonObject) {
	}

	@Override
	public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
	}

	@Override
	public void onJsonDataLoadingFailure(int errorCode) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Shows the up arrow, which onOptionsItemSelected handles by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void init() {
		findViewById(R.id.call_postpaid).setOnClickListener(this);
		findViewById(R.id.call_prepaid).setOnClickListener(this);
	}
}
