/*
 * Shows one stored content item on a collapsing-toolbar screen and lets the user mark it as
 * favorite, share it, delete it or open its service's history. newInstance packs a Content and its
 * pager position into the arguments. onCreateView unpacks them, sets up the toolbar and title, and
 * calls initViews, which binds the views, colors them and attaches click handlers. onViewCreated
 * then runs loadData to fill in text and media. Every change to the item is written back through
 * ContentContract.updateContent with all columns passed again, and deletion edits the static list
 * and pager held by ContentDetailsActivity.
 */
package obbera.sy.premium.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.database.ServiceContract;
import obbera.sy.premium.helpers.ImageDownloadAndSave;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.ui.activities.ContentDetailsActivity;
import obbera.sy.premium.ui.activities.ContentForServiceActivity;

/**
 * One page of the details pager; the host activity must be an AppCompatActivity, because
 * onCreateView casts it to one to install the toolbar.
 */
public class ContentDetailsFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = "ContentDetailsFragment_TAG";
    /**
     * Item on screen, taken from the arguments in onCreateView or an empty Content when there are
     * none; the click handlers change it in place, so it must be set before initViews runs.
     */
    private Content mContent;
    private ImageView iv_audio, iv_video;
    ImageView contentImage, backButton, serviceIcon;
    /**
     * Index of this item in ContentDetailsActivity.contentList; the delete handler removes the
     * list entry at this index.
     */
    private int position;
    FloatingActionButton favoriteButton;
    CollapsingToolbarLayout collapsingToolbar;
    protected AppBarLayout appBarLayout;
    private boolean isHideToolbarView = false;
    private TextView date, desc, serviceName;
    TextView serviceDesc;

    /**
     * For content type 2, makes sure the image and audio files exist under the Premium folder of
     * external storage, then fills the description, date, service icon and localized service
     * texts. Each file name is the last segment of the stored local path: a stored path
     * ".../Premium/pic.jpg" splits on "/" to "pic.jpg", giving "<external
     * storage>/Premium/pic.jpg".
     */
    private void loadData() {
        if (mContent.getContentType() == 2) {
            String[] img = mContent.getMMSContentImgLocalPath().split("/");
            String imgSrc = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + img[img.length - 1];
            File file = new File(imgSrc);
            // A missing or zero-length file starts a background download through
            // ImageDownloadAndSave with the remote URL and the bare file name; execute returns at
            // once, so the picture is shown again when the download has finished.
            final String downloadedImg = imgSrc;
            if (!file.exists() || file.length() == 0) {
                ImageDownloadAndSave imgDS = new ImageDownloadAndSave() {
                    @Override
                    protected void onPostExecute(String outputFileName) {
                        Utils.loadImageFromStorage(downloadedImg, contentImage);
                    }
                };
                imgDS.execute(mContent.getMMSContentImgURL(), img[img.length - 1]);
                imgSrc = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + img[img.length - 1];
                // The user id comes from shared preferences, with "0" used when none is stored.
                String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
                // updateContent takes every column, so all other values are copied from mContent
                // and only the image local path is replaced by the computed path; mContent itself
                // keeps its old path.
                ContentContract.updateContent(mContent.getContentId(), id, mContent.getContentType(), mContent.getServiceNameEn(), mContent.getServiceNameAr(), mContent.getServiceDescEn(), mContent.getServiceDescAr(), mContent.getServiceId(), mContent.getText(), mContent.getDate(), String.valueOf(mContent.isFavorite()), mContent.getContentImg(), String.valueOf(mContent.isRead()), imgSrc, mContent.getMMSContentImgURL(), mContent.getMMSContentVideoLocalPath(), mContent.getMMSContentVideoURL(), mContent.getMMSContentAudioLocalPath(), mContent.getMMSContentAudioURL());
            }
            // Loads from the path just computed, where the picture is stored.
            Utils.loadImageFromStorage(imgSrc, contentImage);
            String[] aud = mContent.getMMSContentAudioLocalPath().split("/");
            String audioSrc = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + aud[aud.length - 1];
            File audioFile = new File(audioSrc);
            if (!audioFile.exists() || audioFile.length() == 0) {
                ImageDownloadAndSave audioDS = new ImageDownloadAndSave();
                audioDS.execute(mContent.getMMSContentAudioURL(), aud[aud.length - 1]);
                audioSrc = Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + "/Premium/" + aud[aud.length - 1];
                String id = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
                // Same write-back as for the image, but here only the audio local path column is
                // replaced.
                ContentContract.updateContent(mContent.getContentId(), id, mContent.getContentType(), mContent.getServiceNameEn(), mContent.getServiceNameAr(), mContent.getServiceDescEn(), mContent.getServiceDescAr(), mContent.getServiceId(), mContent.getText(), mContent.getDate(), String.valueOf(mContent.isFavorite()), mContent.getContentImg(), String.valueOf(mContent.isRead()), mContent.getMMSContentImgLocalPath(), mContent.getMMSContentImgURL(), mContent.getMMSContentVideoLocalPath(), mContent.getMMSContentVideoURL(), audioSrc, mContent.getMMSContentAudioURL());
            }
            // The audio and video icons appear only when the matching stored local path is
            // non-empty; for other content types their visibility stays as the layout sets it.
            if (!mContent.getMMSContentAudioLocalPath().equals("")) {
                iv_audio.setVisibility(View.VISIBLE);
            } else {
                iv_audio.setVisibility(View.GONE);
            }
            if (!mContent.getMMSContentVideoLocalPath().equals("")) {
                iv_video.setVisibility(View.VISIBLE);
            } else {
                iv_video.setVisibility(View.GONE);
            }
        }
        // Text starting with "http" is treated as a link: the description shows the raw text and a
        // click parses the whole text as a URI and opens it with ACTION_VIEW.
        if (mContent.getText().startsWith("http")) {
            desc.setClickable(true);
            desc.setText(mContent.getText());
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent launchBrower = new Intent(Intent.ACTION_VIEW);
                    launchBrower.setData(Uri.parse(mContent.getText()));
                    startActivity(launchBrower);
                }
            });
        } else if (mContent.getText().equals("null")) {
            desc.setText("");
        } else {
            desc.setText(mContent.getText());
        }
        // Utils formats the stored date string for display.
        date.setText(Utils.getFormatedDate(mContent.getDate()));
        // The service icon is looked up by the content's service id, so the service must exist in
        // the database.
        Utils.loadImageFromStorage(ServiceContract.getServiceById(mContent.getServiceId()).getIconUrl(), serviceIcon);
        // Language "1" selects the English name and description, "0" the Arabic ones; any other
        // value leaves the two views as the layout set them.
        String currentLan = PremiumApplication.getInstance().getLang();
        if (currentLan.equals(ParamsConstants.LANG_EN)) {
            serviceDesc.setText(mContent.getServiceDescEn());
            serviceName.setText(mContent.getServiceNameEn());
        } else if(currentLan.equals(ParamsConstants.LANG_AR)) {
            serviceDesc.setText(mContent.getServiceDescAr());
            serviceName.setText(mContent.getServiceNameAr());
        }
    }

    /**
     * Builds a page for one item. The position is stored with putSerializable as a boxed Integer
     * and read back with getInt in onCreateView.
     */
    public static ContentDetailsFragment newInstance(Content content, int position) {
        ContentDetailsFragment fragment = new ContentDetailsFragment();
        Bundle b = new Bundle();
        b.putSerializable("content", content);
        b.putSerializable("position", position);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Binds views and attaches handlers, and needs mContent already set. The content color is a
     * color resource id resolved through getResources; the favorite button gets a darker shade of
     * it from Utils.DarkerColor.
     */
    void initViews(View v) {
        serviceDesc = (TextView) v.findViewById(R.id.tv_service_desc);
        desc = (TextView) v.findViewById(R.id.tv_content_desc);
        date = (TextView) v.findViewById(R.id.tv_content_date);
        serviceName = (TextView) v.findViewById(R.id.tv_service_title);
        serviceIcon = (ImageView) v.findViewById(R.id.iv_SImage);
        iv_audio = (ImageView) v.findViewById(R.id.iv_audio);
        iv_video = (ImageView) v.findViewById(R.id.iv_video);
        favoriteButton = (FloatingActionButton) v.findViewById(R.id.fab);
        favoriteButton.setBackgroundTintList(ColorStateList.valueOf(Utils.DarkerColor(getResources().getColor(mContent.getContentColor()))));
        collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setBackgroundColor(getResources().getColor(mContent.getContentColor()));
        // A transparent expanded title hides the title while the toolbar is expanded; the scrim
        // color below fills the bar with the content color once it collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setContentScrimColor(getResources().getColor(mContent.getContentColor()));
        appBarLayout = (AppBarLayout) v.findViewById(R.id.appbar);
        contentImage = (ImageView) v.findViewById(R.id.iv_image);
        // The star icon starts in the state read from the stored favorite flag.
        if (mContent.isFavorite()) {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.mipmap.on_star));
        } else {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_star_off));
        }
        // Toggles the favorite flag in memory, swaps the star icon and persists the new flag as
        // "true" or "false"; both branches also store the read flag as "true".
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ids = SharedPreferencesManager.readFromPreferences(getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");
                if (mContent.isFavorite()) {
                    mContent.setIsFavorite(false);
                    favoriteButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_star_off));
                    ContentContract.updateContent(mContent.getContentId(), ids, mContent.getContentType(), mContent.getServiceNameEn(), mContent.getServiceNameAr(), mContent.getServiceDescEn(), mContent.getServiceDescAr(), mContent.getServiceId(), mContent.getText(), mContent.getDate(), "false", mContent.getContentImg(), "true", mContent.getMMSContentImgLocalPath(), mContent.getMMSContentImgURL(), mContent.getMMSContentVideoLocalPath(), mContent.getMMSContentVideoURL(), mContent.getMMSContentAudioLocalPath(), mContent.getMMSContentAudioURL());
                } else {
                    mContent.setIsFavorite(true);
                    favoriteButton.setImageDrawable(getResources().getDrawable(R.mipmap.on_star));
                    ContentContract.updateContent(mContent.getContentId(), ids, mContent.getContentType(), mContent.getServiceNameEn(), mContent.getServiceNameAr(), mContent.getServiceDescEn(), mContent.getServiceDescAr(), mContent.getServiceId(), mContent.getText(), mContent.getDate(), "true", mContent.getContentImg(), "true", mContent.getMMSContentImgLocalPath(), mContent.getMMSContentImgURL(), mContent.getMMSContentVideoLocalPath(), mContent.getMMSContentVideoURL(), mContent.getMMSContentAudioLocalPath(), mContent.getMMSContentAudioURL());
                }

            }
        });
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContent.getMMSContentImgLocalPath() != null && !mContent.getMMSContentImgLocalPath().equals("")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(mContent.getMMSContentImgLocalPath());
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(intent);
                }
            }
        });
        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(mContent.getMMSContentAudioLocalPath());
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(intent);
            }
        });

        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(mContent.getMMSContentVideoLocalPath());
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the share, delete and history actions handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_content_details, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_details, container, false);
        Bundle args = getArguments();
        // With no arguments an empty Content is used and position keeps its default of 0.
        if (args != null) {
            mContent = (Content) args.getSerializable("content");
            position = args.getInt("position");
        } else {
            mContent = new Content();
        }
        // The back image finishes the host activity, leaving the details screen.
        backButton = (ImageView) view.findViewById(R.id.testback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The toolbar becomes the activity's action bar with the home arrow, so home presses reach
        // onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        // The same menu is also inflated directly into the toolbar, in addition to
        // onCreateOptionsMenu.
        toolbar.inflateMenu(R.menu.menu_content_details);
        // The activity title is the service name in the current language, "1" English or "0"
        // Arabic.
        String currentLan = PremiumApplication.getInstance().getLang();
         if (currentLan.equals(ParamsConstants.LANG_EN)) {
            String serviceNameEn = mContent.getServiceNameEn();
            getActivity().setTitle(serviceNameEn);
        } else if (currentLan.equals(ParamsConstants.LANG_AR)) {
            String serviceNameAr = mContent.getServiceNameAr();
            getActivity().setTitle(serviceNameAr);
        }
        // initViews runs after mContent is set, because it reads the content color and favorite
        // flag.
        initViews(view);
        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.action_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Utils.copyAssets copies the bundled logo asset to a file whose path is wrapped
                // as a file Uri and attached as the stream extra.
                Uri uri = Uri.fromFile(new File(Utils.copyAssets(getActivity(), "logo.png")));
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");

                shareIntent.setType("text/plain");

                // The subject is the app name. In English the text is the English service name,
                // the content text and a download link; in Arabic it is the English service name
                // and the content text only.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String currentLan = PremiumApplication.getInstance().getLang();
                if (currentLan.equals(ParamsConstants.LANG_EN)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContent.getServiceNameEn() + "\n" + mContent.getText() + "\n" + getString(R.string.download_link) + "\nhttp://downloads.example/a/SGA");
                } else if (currentLan.equals(ParamsConstants.LANG_AR)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContent.getServiceNameEn() + "\n" + mContent.getText());
                }

                // A chooser lets the user pick the app that receives the share.
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.share)));
                break;
            case R.id.action_delete:
                // Delete asks for confirmation first; Cancel only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.yourDialog).create();
                dialog.setCancelable(true);
                dialog.setTitle(getActivity().getString(R.string.dialog_delete_title));
                dialog.setMessage(getActivity().getString(R.string.dialog_delete_body));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the stored row by content id, then the in-memory entry at this
                        // page's position.
                        ContentContract.delete(String.valueOf(mContent.getContentId()));
                        // Removing an entry shifts every later item down by one, so each page is
                        // recreated with its new index i as its position; that keeps every page's
                        // position equal to its list index for the next delete.
                        ContentDetailsActivity.contentList.remove(position);
                        // Rebuild the pager from the remaining items
                        ContentDetailsActivity.mTabsAdapter = new ContentDetailsActivity.TabsAdapter(getActivity().getSupportFragmentManager(), getActivity());
                        for (int i = 0; i < ContentDetailsActivity.contentList.size(); i++) {
                            ContentDetailsActivity.mTabsAdapter.addTab("", ContentDetailsFragment.newInstance((Content) ContentDetailsActivity.contentList.get(i), i), i, ((Content) ContentDetailsActivity.contentList.get(i)).getContentColor(), (Content) ContentDetailsActivity.contentList.get(i));
                        }
                        // Setting the new adapter replaces every page in the pager, including this
                        // one.
                        ContentDetailsActivity.mViewPager.setAdapter(ContentDetailsActivity.mTabsAdapter);
                        ContentDetailsActivity.mViewPager.setOnPageChangeListener(ContentDetailsActivity.mTabsAdapter);
                        ContentContract.delete(String.valueOf(mContent.getContentId()));
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;
            // Opens the list of all content for this item's service, passing the service id and
            // the service title in the current language.
            case R.id.action_show_history:
                String currentLan1 = PremiumApplication.getInstance().getLang();
                Intent goHistoryPage = new Intent(getActivity(), ContentForServiceActivity.class);
                goHistoryPage.putExtra("serviceId", mContent.getServiceId());
                if (currentLan1.equals(ParamsConstants.LANG_EN)) {
                    goHistoryPage.putExtra("serviceTitle", mContent.getServiceNameEn());
                } else if (currentLan1.equals(ParamsConstants.LANG_AR)) {
                    goHistoryPage.putExtra("serviceTitle", mContent.getServiceNameAr());
                }

                startActivity(goHistoryPage);
                break;

        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, when initViews has already bound every view that loadData
        // writes to.
        loadData();
    }

}
