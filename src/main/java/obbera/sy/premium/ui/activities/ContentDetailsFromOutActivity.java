/*
 * Shows a single content item passed in the launching intent under "content": the service title,
 * description and icon, the item's date and its text. Text starting with http is made tappable.
 * onCreate reads the item first because initViews needs its service id to load the icon; loadData
 * then fills the fields in English or Arabic according to the app language. onPostCreate recolors
 * the action bar and status bar with the item's color. The public static serviceName1 receives the
 * localized service name and is shared across instances.
 */
package obbera.sy.premium.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.multidex.MultiDex;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Content;

public class ContentDetailsFromOutActivity extends ToolbarActivity {

	private static final String TAG = "ContentDetailsFromOutActivity_TAG";

	// Views
	private TextView serviceName;
	private TextView date;
	private TextView desc;
	TextView serviceDesc;
	ImageView serviceImage;


	// Attributes
	private Content mContent;


	/**
	 * Each initViews overwrites it: with the English name under the en setting, and with the
	 * Arabic name under any other.
	 */
	public static String serviceName1 = "";
	CollapsingToolbarLayout collapsingToolbar;
	protected AppBarLayout appBar;

	@Override
	protected void attachBaseContext(Context newBase) {
		String language = Locale.getDefault().getLanguage();
		super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
		MultiDex.install(this);
	}


	//Functions

	private void loadData() {
		// Text starting with http is treated as a link. A tap hands it to ACTION_VIEW, and the
		// system picks an app to open it.
		if (mContent.getText().startsWith("http")) {
			desc.setClickable(true);
			desc.setText(mContent.getText());
			desc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(mContent.getText()));
					startActivity(i);
				}
			});
		} else {
			desc.setText(mContent.getText());
		}
		date.setText(Utils.getFormatedDate(mContent.getDate()));
		String lang = PremiumApplication.getInstance().getLang();
		// Only the en and ar settings fill the service fields; under any other language they keep
		// their layout values.
		if (lang.equals(ParamsConstants.LANG_EN)/*English*/) {
			serviceDesc.setText(mContent.getServiceDescEn());
			serviceName.setText(mContent.getServiceNameEn());
		} else if(lang.equals(ParamsConstants.LANG_AR)) /*Arabic*/{
			serviceDesc.setText(mContent.getServiceDescAr());
			serviceName.setText(mContent.getServiceNameAr());
		}
	}

	void initViews() {
		serviceDesc = (TextView) findViewById(R.id.tv_service_desc);
		desc = (TextView) findViewById(R.id.tv_content_desc);
		date = (TextView) findViewById(R.id.tv_content_date);
		serviceName = (TextView) findViewById(R.id.tv_service_title);
		serviceImage = (ImageView) findViewById(R.id.iv_SImage);

		collapsingToolbar =
				(CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		// Looks up the service by the item's service id and loads its stored icon into the header,
		// so mContent must already be set.
		Utils.loadImageFromStorage(ServiceContract.getServiceById(mContent.getServiceId()).getIconUrl(),serviceImage);
		appBar = (AppBarLayout) findViewById(R.id.appbar);

		String lang = PremiumApplication.getInstance().getLang();
		if (lang.equals(ParamsConstants.LANG_EN)/*English*/)
		serviceName1 =mContent.getServiceNameEn();
		else
			serviceName1 =mContent.getServiceNameAr();
		// The title follows the same language rule and stays unchanged for languages other than en
		// and ar.
		if (lang.equals(ParamsConstants.LANG_EN)/*English*/)
			setTitle(mContent.getServiceNameEn());
		else if(lang.equals(ParamsConstants.LANG_AR)) /*Arabic*/
			setTitle(mContent.getServiceNameAr());
	}


	//Function Overrides
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_details_from_out);

		// Must come before initViews and loadData, which both read the item.
		mContent = (Content) getIntent().getSerializableExtra("content");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The primary color is only the first action bar background; onPostCreate replaces it with
		// the item's color.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

		initViews();

		loadData();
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

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(mContent.getContentColor())));

		Window window = this.getWindow();
		// setStatusBarColor exists from Lollipop on; the bar gets a darker variant of the item's
		// color via Utils.DarkerColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(Utils.DarkerColor(getResources().getColor(mContent.getContentColor())));
		}
	}
}
