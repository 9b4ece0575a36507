/*
 * Shows one offer passed in the launching intent (image, description, validity dates, category and
 * a clickable link) and requests details of the offer's service in the background. onCreate binds
 * the views, resets the static service field, reads the Offer extra, renders it, starts the
 * request and sets the service name from the offer. The success callback replaces the static field
 * with the parsed Service, and a tap on the related-service view forwards whatever that field
 * holds to ServiceRelatedDetails. Tapping the image opens the offer link, and the share action
 * sends the name and link as text. Load failures switch the loading, data and error views to the
 * error state.
 */
package obbera.sy.premium.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.LocaleHelper;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class OfferDetailsActivity extends ToolbarActivity implements View.OnClickListener,DataLoader.OnJsonDataLoadedListener {

    /**
     * Static, so every instance of this screen shares it, separately from
     * NewsDetailsActivity.service. It holds an empty Service until this screen's request succeeds.
     */
    public static Service service;

    private MenuItem mItemShare;
    private TextView mOfferName, mOfferDescription, mOfferValidFrom, mOfferValidTo, mOfferCategory, mOfferHyperLink;
    private TextView mtxt_seviceName;
    private View v_relates_service;
    private Offer mOffer;

    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private TextView mTvEmpty, mTvError;
    private NetworkImageView mOfferImage;
    private Button mBtnErrorAction;

    private void init() {
        // Unlike the news screen, these three views are looked up here, so showViews can change
        // their visibility. The error text and the error button stay unbound.
        mPbLoading = (ContentLoadingProgressBar) findViewById(R.id.pb_loading);
        mVData = findViewById(R.id.data);
        mVErrorHolder = findViewById(R.id.error_holder);

        mOfferImage = (NetworkImageView) findViewById(R.id.iv_offer_image);
        mOfferName = (TextView) findViewById(R.id.tv_offer_name);
        mOfferDescription = (TextView) findViewById(R.id.tv_offer_description);
        mOfferValidFrom = (TextView) findViewById(R.id.tv_offer_valid_from_value);
        mOfferValidTo = (TextView) findViewById(R.id.tv_offer_valid_to_value);
        mOfferCategory = (TextView) findViewById(R.id.tv_offer_category_value);
        mOfferHyperLink = (TextView) findViewById(R.id.tv_offer_hyper_link);
        v_relates_service = findViewById(R.id.v_related_service);
        mtxt_seviceName = (TextView)findViewById(R.id.txt_sevice);

        // Marked clickable so the anchor set in setData receives taps, together with its
        // LinkMovementMethod.
        mOfferHyperLink.setClickable(true);

        mOfferImage.setOnClickListener(this);
        v_relates_service.setOnClickListener(this);

    }

    private void loadData(boolean force) {
        String userId = SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_USER_ID", "");

        // An empty stored id becomes "0" in the request. For example, with no stored id the call
        // is getServiceDetails("0", serviceId).
        if (userId.equals("")) {
            userId = "0";
        }

        // Replies arrive through the three callbacks below. mOffer must already be set, because
        // its service id is read here.
        DataLoader.loadJsonDataGet
                (this, WebServiceUrls.getServiceDetails(userId, mOffer.getServiceId())
                        , this
                        , Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    private void setData(Offer offer) {
        mOfferImage.setImageUrl(offer.getImgPath(), VolleySingleton.getInstance().getImageLoader());
        mOfferImage.setDefaultImageResId(R.mipmap.logo);
        // The logo shows both while the image loads and when loading fails.
        mOfferImage.setErrorImageResId(R.mipmap.logo);
        mOfferDescription.setText(offer.getDescription());
        // The validity dates are shown as the strings the Offer holds, with no parsing or
        // formatting.
        mOfferValidFrom.setText(offer.getValidFrom());
        mOfferValidTo.setText(offer.getValidTo());
        mOfferCategory.setText(offer.getCategoryName());


        String hl = offer.getHyperLink();
        if (!hl.startsWith("http://") && !hl.startsWith("HTTP://") && !hl.startsWith("https://") && !hl.startsWith("HTTPS://"))
            hl = "http://" + hl;
        // The anchor shows the normalized link padded with spaces. LinkMovementMethod makes a tap
        // on it open the link.
        String url = "<a href='" + hl + "'> " + hl + " </a>";
        mOfferHyperLink.setText(Html.fromHtml(url));
        mOfferHyperLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void shareOffer() {
        String textToshare = mOffer.getName() + ": " + mOffer.getHyperLink();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.offers));
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToshare);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }

    private void showError(int errorCode, String errorMessage, String buttonTitle) {
        // The error text and button are not bound in this screen, so guard against null
        if (mTvError != null) {
            mTvError.setText(errorMessage);
        }
        if (mBtnErrorAction != null) {
            mBtnErrorAction.setText(buttonTitle);
            mBtnErrorAction.setTag(errorCode);
        }
        showViews(ViewMode.ERROR);
    }

    // 0 = loading, 1 = data, 2 = error
    private void showViews(int viewMode) {
        // Returns early if any of the three views is missing. Otherwise ERROR hides the data view,
        // so a failed service request hides the offer that was already shown from the extra.
        if (mPbLoading == null || mVData == null || mVErrorHolder == null) {
            return;
        }
        switch (viewMode) {
            case ViewMode.PROGRESS:
                mPbLoading.setVisibility(View.VISIBLE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case ViewMode.DATA:
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.VISIBLE);
                mVErrorHolder.setVisibility(View.GONE);
                break;
            case ViewMode.ERROR:
                mPbLoading.setVisibility(View.GONE);
                mVData.setVisibility(View.GONE);
                mVErrorHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the device's default language before attaching it, then
        // installs multidex against the attached activity.
        super.attachBaseContext
                (LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
        MultiDex.install(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_related_service:
                // Forwards the static field as it is at the moment of the tap. Until a response
                // arrives, that is the empty Service set in onCreate.
                Intent intent = new Intent(this, ServiceRelatedDetails.class);
                intent.putExtra("service", service);
                intent.putExtra("service", service);
                startActivity(intent);

                break;
            case R.id.iv_offer_image:
                try {

                    String link = mOffer.getHyperLink();

                    // Uses the same normalization as setData. Any failure to parse the link or
                    // start a viewer is caught and ignored, leaving the screen as it was.
                    if (!link.startsWith("http://") && !link.startsWith("HTTP://") && !link.startsWith("https://") && !link.startsWith("HTTPS://"))
                        link = "http://" + link.toString();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                } catch (Exception e) {
                }
                break;
            case R.id.action_share:
                shareOffer();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        init();
        // Reset after init but before the request, so a Service from an earlier instance is never
        // forwarded.
        service = new Service();

        Bundle bundle = getIntent().getExtras();
        // Without extras mOffer stays null and setData throws, so the "obbera.sy.premium.OFFER"
        // extra is required.
        if (bundle != null) {
            mOffer = (Offer) bundle.getSerializable(ExtrasConstants.OFFER);
            setTitle(mOffer.getName());
        }
        setData(mOffer);

        loadData(true);
        // The service name comes from the offer extra, not from the response, which has not
        // arrived yet at this point.
        mtxt_seviceName.setText(mOffer.getServiceName());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offer_details, menu);

        /*Menu Items*/
        mItemShare = menu.findItem(R.id.action_share);

        /*Set Menu Item Icon Color*/
        final Drawable shareIconDrawable = mItemShare.getIcon();
        // mutate gives this icon its own drawable state, so the white filter does not tint other
        // users of the same resource.
        shareIconDrawable.mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mItemShare.setIcon(shareIconDrawable);

        return true;
    }
@Override
    public void onJsonDataLoadedSuccessfully(JSONObject response) {
        JSONObject jsonObject = null;
        try {
            // If "data" is missing, the exception is only printed, and jsonObject is still null
            // when it reaches json2Service.
            jsonObject = response.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Service service = JsonParser.json2Service(jsonObject);
        // Only the static field is updated. No view is refreshed and showViews(DATA) is not
        // called.
        OfferDetailsActivity.service = service;

    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // The no-connection message comes from resources, while the button label is the literal
        // "Retry".
        showError(errorCode, getString(R.string.no_internet), "Retry");
    }

    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        showError(errorCode, errorMessage, "Retry");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled ids return true, and any other id goes to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                shareOffer();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Enables the Up arrow. Tapping it arrives as android.R.id.home, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
