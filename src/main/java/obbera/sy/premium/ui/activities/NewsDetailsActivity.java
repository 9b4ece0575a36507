/*
 * Shows one news item passed in the launching intent (image, description, date, category and a
 * clickable link) and requests details of the item's service in the background. onCreate binds the
 * views, reads the News extra, renders it, starts the request and sets the service name from the
 * item. The success callback stores the parsed Service in the static service field, and a tap on
 * the related-service view forwards whatever that field holds to ServiceRelatedDetails. Tapping
 * the image opens the item's link, and the share action sends the title and link as plain text.
 * Load failures go through showError to showViews.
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
import obbera.sy.premium.model.News;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;

public class NewsDetailsActivity extends ToolbarActivity implements View.OnClickListener ,DataLoader.OnJsonDataLoadedListener {

    /**
     * Static, so every instance of this screen shares it. onCreate resets it to an empty Service
     * and the parsed response replaces it, so a tap before the response arrives forwards the empty
     * one.
     */
    public static Service service;
    private MenuItem mItemShare;
    private TextView mNewsTitle, mNewsDescription, mNewsDate, mNewsCategory, mNewsHyperLink;
    private News mNews;
    private TextView mtxt_seviceName;
    private View v_relates_service;

    private ContentLoadingProgressBar mPbLoading;
    private View mVData, mVErrorHolder;
    private TextView mTvEmpty, mTvError;
    private NetworkImageView mNewsImage;
    private Button mBtnErrorAction;

    /**
     * Must run after setContentView and before setData, because setData writes into the views
     * bound here. The loading, data and error views are not looked up here.
     */
    private void init() {
        mNewsImage = (NetworkImageView) findViewById(R.id.iv_news_image);
        mNewsTitle = (TextView) findViewById(R.id.tv_news_title);
        mNewsDescription = (TextView) findViewById(R.id.tv_news_description);
        mNewsDate = (TextView) findViewById(R.id.tv_news_date);
        mNewsCategory = (TextView) findViewById(R.id.tv_news_category_value);
        mNewsHyperLink = (TextView) findViewById(R.id.tv_news_hyper_link);
        v_relates_service = findViewById(R.id.v_related_service);
        mtxt_seviceName = (TextView)findViewById(R.id.txt_sevice);

        mNewsImage.setOnClickListener(this);
        v_relates_service.setOnClickListener(this);
    }


    private void loadData(boolean force) {
        String userId = SharedPreferencesManager.readFromPreferences
                (this, "obbera.sy.premium.KEY_USER_ID", "");

        // An empty value means no user id is stored, and the request then uses "0". For example,
        // an unset key gives getServiceDetails("0", serviceId).
        if (userId.equals("")) {
            userId = "0";
        }

        // Replies arrive through the three OnJsonDataLoadedListener callbacks below. mNews must
        // already be set, because its service id is read here.
        DataLoader.loadJsonDataGet
                (this, WebServiceUrls.getServiceDetails(userId,mNews.getServiceId())
                        , this
                        , Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    private void setData(News news) {
        mNewsImage.setImageUrl(news.getImgPath(), VolleySingleton.getInstance().getImageLoader());
        // The default and error images are both the logo, so the logo shows while the image loads
        // and also when loading fails.
        mNewsImage.setDefaultImageResId(R.mipmap.logo);
        mNewsImage.setErrorImageResId(R.mipmap.logo);

        mNewsDescription.setText(news.getDescription());
        mNewsDate.setText(news.getCreationDate());
        mNewsCategory.setText(news.getCategoryName());
        String hl = news.getHyperLink();
        if (!hl.startsWith("http://") && !hl.startsWith("HTTP://") && !hl.startsWith("https://") && !hl.startsWith("HTTPS://"))
            hl = "http://" + hl;
        String url = "<a href='" + hl + "'> " + hl + " </a>";
        // The anchor shows the normalized link padded with spaces. Without LinkMovementMethod the
        // link would render, but tapping it would not open it.
        mNewsHyperLink.setText(Html.fromHtml(url));
        mNewsHyperLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void shareNews() {
        String textToshare = mNews.getTitle() + ": " + mNews.getHyperLink();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.news));
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToshare);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }

    private void showError(int errorCode, String errorMessage, String buttonTitle) {
        // The error views are not bound in this screen, so guard against null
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
        // If any one of the three views is unbound, the call changes nothing, whatever the mode.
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
            case R.id.iv_news_image:

                try {
                    String link = mNews.getHyperLink();
                    // Uses the same normalization as setData. The try block swallows any
                    // exception, so a link that no app can open leaves the screen unchanged.
                    if (!link.startsWith("http://") && !link.startsWith("HTTP://") && !link.startsWith("https://") && !link.startsWith("HTTPS://"))
                        link = "http://" + link;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                }catch (Exception e){
                }
                break;
            case R.id.v_related_service:
                Intent intent = new Intent(this,ServiceRelatedDetails.class);
                // Passes whatever the static field holds at the moment of the tap.
                intent.putExtra("service", service);
                startActivity(intent);
                break;
            case R.id.action_share:
                shareNews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // Reset before the request starts, so this instance never forwards a Service left behind
        // by an earlier one.
        service = new Service();
        init();
        Bundle bundle = getIntent().getExtras();
        // Without extras mNews stays null and setData below throws, so the screen requires the
        // "obbera.sy.premium.NEWS" extra.
        if (bundle != null) {
            mNews = (News) bundle.getSerializable(ExtrasConstants.NEWS);
            setTitle(mNews.getTitle());
        }
        setData(mNews);
        loadData(true);
        // The service name comes from the extra, not from the response, which has not arrived yet
        // at this point.
        mtxt_seviceName.setText(mNews.getServiceName());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_details, menu);

        mItemShare = menu.findItem(R.id.action_share);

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
        NewsDetailsActivity.service = service;

    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // The button label "Retry" is a literal string, not a string resource.
        showError(errorCode, getString(R.string.no_internet), "Retry");

    }


    @Override
    public void onJsonDataLoadedWithError(int errorCode, String errorMessage) {
        showError(errorCode, errorMessage, "Retry");

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Handled ids return true, and any other id goes to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                shareNews();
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
