/*
 * Shows the signed-in user's profile fields fetched from the server, swapping progress, data and
 * error views. loadData requests the profile URL built from the stored user id, which defaults to
 * "0". On success the JSON is parsed into a MyProfile, and showData fills each field, printing "-"
 * where the value is the literal text "null". Loading runs in onViewCreated, in every onResume,
 * and after the edit screen returns. The floating button opens EditProfileActivity with the last
 * loaded profile; the error button retries.
 */
package obbera.sy.premium.ui.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;

import org.json.JSONObject;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.AppConstants;
import obbera.sy.premium.helpers.ExtrasConstants;
import obbera.sy.premium.helpers.ViewMode;
import obbera.sy.premium.model.MyProfile;
import obbera.sy.premium.network.DataLoader;
import obbera.sy.premium.network.JsonParser;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.network.WebServiceUrls;
import obbera.sy.premium.ui.activities.EditProfileActivity;

public class MyProfileFragment extends Fragment implements
        View.OnClickListener,DataLoader.OnJsonDataLoadedListener{

    private static final String TAG = "MyProfileFragment_TAG";
    private View view;
    private FloatingActionButton mEditProfileBtn;
    /**
     * Set by showData and sent to the edit screen. It is null until a load succeeds.
     */
    private MyProfile mProfileInfo;

    private ContentLoadingProgressBar mPbLoading;
    private View mVData;
    private View mVErrorHolder;
    private TextView mTvError;
    private Button mBtnErrorAction;

    private TextView mTvName;
    private TextView mTvBirthDate;
    private TextView mTvCity;
    private TextView mTvArea;
    private TextView mTvGender;
    private TextView mTvMaritalStatus;
    private TextView mTvProfession;
    private TextView mTvEducationSpeciality;
    private TextView mTvEducationLevel;
    private TextView mTvUniversity;
    private TextView mTvHobbies;
    private TextView mTvEmail;

    private void init(View root) {
        // onCreateView sets the options menu flag to true before calling this, and onViewCreated
        // sets it to true again afterwards, so the flag ends up true.
        setHasOptionsMenu(false);

        mPbLoading = (ContentLoadingProgressBar) root.findViewById(R.id.pb_loading);
        mVData = root.findViewById(R.id.data);
        mVErrorHolder = root.findViewById(R.id.error_holder);

        mPbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        mTvError = (TextView) root.findViewById(R.id.tv_error);
        mBtnErrorAction = (Button) root.findViewById(R.id.btn_error_action);

        mTvName = (TextView) root.findViewById(R.id.tv_name);
        mTvBirthDate = (TextView) root.findViewById(R.id.tv_birthday);
        mTvMaritalStatus = (TextView) root.findViewById(R.id.tv_marital_status);
        mTvEducationSpeciality = (TextView) root.findViewById(R.id.tv_education_speciality);
        mTvProfession = (TextView) root.findViewById(R.id.tv_profession);
        mTvCity = (TextView) root.findViewById(R.id.tv_city);
        mTvArea = (TextView) root.findViewById(R.id.tv_area);
        mTvEducationLevel = (TextView) root.findViewById(R.id.tv_edu_level);
        mTvUniversity = (TextView) root.findViewById(R.id.tv_university);
        mTvHobbies = (TextView) root.findViewById(R.id.tv_hobbies);
        mTvEmail = (TextView) root.findViewById(R.id.tv_email);
        mTvGender = (TextView) root.findViewById(R.id.tv_gender);
        // Finds tv_university a second time; the result is the same view as above.
        mTvUniversity = (TextView) root.findViewById(R.id.tv_university);


        mEditProfileBtn = (FloatingActionButton) root.findViewById(R.id.fab);

        mEditProfileBtn.setOnClickListener(this);
        mBtnErrorAction.setOnClickListener(this);
    }

    /**
     * A true isFirst shows the progress bar first; every call in this class passes true. The
     * result arrives through the listener methods below.
     */
    private void loadData(boolean isFirst){
        if(isFirst)
            showViews(ViewMode.PROGRESS);

        // Unlike the services screen, the id read here is sent as it is, with "0" standing in when
        // none is stored.
        String userId = SharedPreferencesManager.readFromPreferences(
                getActivity(), "obbera.sy.premium.KEY_USER_ID", "0");



        String profileUrl = WebServiceUrls.getGetUserProfile(userId);
        DataLoader.loadJsonDataGet(getActivity(), profileUrl, this, Request.Priority.IMMEDIATE, getClass().getSimpleName());
    }

    /**
     * Creates the fragment without an arguments Bundle; nothing in it reads arguments.
     */
    public static MyProfileFragment newInstance() {
        MyProfileFragment fragment = new MyProfileFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        init(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition alone triggers a reload: any result for REQUESTCODE, or a result code
        // of 200 from any request.
        if (requestCode == AppConstants.REQUESTCODE||resultCode == 200){
            //update data
            loadData(true);
        }
    }

    /**
     * Switches to the data view even when the profile is null, leaving the fields as they were.
     * Every getter and nested object read below must be non-null, or the equals calls throw.
     */
    private void showData(MyProfile myProfile){
        mProfileInfo = myProfile;
        showViews(ViewMode.DATA);
        if (mProfileInfo !=null){
            // The name shows "-" when either part is "null". For example, first name "A" with last
            // name "null" shows "-".
            if (mProfileInfo.getFirstName().equals("null") || mProfileInfo.getLastName().equals("null"))
                mTvName.setText("-");
            else
                mTvName.setText(mProfileInfo.getFirstName()+" " + mProfileInfo.getLastName());

            if (mProfileInfo.getBirthDate().equals("null"))
                mTvBirthDate.setText("-");
            else
                mTvBirthDate.setText(mProfileInfo.getBirthDate());

            if (mProfileInfo.getLocation().getCityName().equals("null"))
                mTvCity.setText("-");
            else
                mTvCity.setText(mProfileInfo.getLocation().getCityName());

            // Area, education level and university are shown in parentheses. A "null" value
            // becomes " ( - )".
            if (mProfileInfo.getLocation().getAreaName().equals("null"))
                mTvArea.setText(" ( - )");
            else
                mTvArea.setText(" ( "+mProfileInfo.getLocation().getAreaName() + " ) ");

            if (mProfileInfo.getGender().getGenderName().equals("null"))
                mTvGender.setText("-");
            else
                mTvGender.setText(mProfileInfo.getGender().getGenderName());

            if (mProfileInfo.getMartialStatus().getMartialStatusName().equals("null"))
                mTvMaritalStatus.setText("-");
            else
                mTvMaritalStatus.setText(mProfileInfo.getMartialStatus().getMartialStatusName());

            if (mProfileInfo.getProfission().getProfissionName().equals("null"))
                mTvProfession.setText("-");
            else
                mTvProfession.setText(mProfileInfo.getProfission().getProfissionName());

            if (mProfileInfo.getEducation().getEduSpecialityName().equals("null"))
                mTvEducationSpeciality.setText("-");
            else
                mTvEducationSpeciality.setText(mProfileInfo.getEducation().getEduSpecialityName());

            if (mProfileInfo.getEducation().getEduLevelName().equals("null"))
                mTvEducationLevel.setText(" ( - )");
            else
                mTvEducationLevel.setText(" ( "+mProfileInfo.getEducation().getEduLevelName()+" ) ");

            if (mProfileInfo.getEducation().getUniversityName().equals("null"))
                mTvUniversity.setText(" ( - )");
            else
                mTvUniversity.setText(" ( "+mProfileInfo.getEducation().getUniversityName()+" ) ");

            if (mProfileInfo.getHobbies().equals("null"))
                mTvHobbies.setText("-");
            else
                mTvHobbies.setText(mProfileInfo.getHobbies());

            if (mProfileInfo.getEmail().equals("null"))
                mTvEmail.setText("-");
            else
                mTvEmail.setText(mProfileInfo.getEmail());
        }
    }


    private void showViews(int viewMode) {
        if(mPbLoading != null && mVData != null && mVErrorHolder != null) {
            switch (viewMode) {
                case ViewMode.PROGRESS: {
                    mPbLoading.setVisibility(View.VISIBLE);
                    mVData.setVisibility(View.GONE);
                    mVErrorHolder.setVisibility(View.GONE);
                    break;
                }
                case ViewMode.DATA: {
                    mPbLoading.setVisibility(View.GONE);
                    mVData.setVisibility(View.VISIBLE);
                    mVErrorHolder.setVisibility(View.GONE);
                    break;
                }
                case ViewMode.ERROR: {
                    mPbLoading.setVisibility(View.GONE);
                    mVData.setVisibility(View.GONE);
                    mVErrorHolder.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Stores the error code as the button tag, then switches to the error view.
     */
    private void showError(int type, String msg, String errorAction){
        mTvError.setText(msg);
        mBtnErrorAction.setText(errorAction);
        mBtnErrorAction.setTag(type);
        showViews(ViewMode.ERROR);
    }

    /****************
     *  Click Listeners
     * *****************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab: {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                // Sends mProfileInfo, which is null if no load has succeeded yet. The editor's
                // result comes back to onActivityResult.
                intent.putExtra(ExtrasConstants.MY_PROFILE_INFO, mProfileInfo);
                startActivityForResult(intent, AppConstants.REQUESTCODE);
                break;
            }
            case R.id.btn_error_action:
                showViews(ViewMode.PROGRESS);
                loadData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // onResume also calls loadData, so the first display starts two requests.
        loadData(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the first menu item; getItem(0) needs the menu to have at least one item.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setVisible(false);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including after the edit screen closes. That is
        // in addition to the reload started in onActivityResult.
        loadData(true);
    }

    /****
     * Json Result
     * ****/
    @Override
    public void onJsonDataLoadedSuccessfully(JSONObject result) {
        showData(JsonParser.json2Profile(result));
    }

    @Override
    public void onJsonDataLoadedWithError(int statusCode, String error) {
        showError(statusCode, error, getString(R.string.error_action_retry));
    }

    @Override
    public void onJsonDataLoadingFailure(int errorCode) {
        // The error code is passed to getString as a string resource id, so it must name an
        // existing string resource or Resources.NotFoundException is thrown.
        showError(errorCode, getString(errorCode), getString(R.string.error_action_retry));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the same simple class name used as the request tag in loadData.
        VolleySingleton.getInstance().cancelPendingRequests(getClass().getSimpleName());
    }

}
