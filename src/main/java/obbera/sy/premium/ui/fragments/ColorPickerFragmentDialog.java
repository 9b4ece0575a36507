/*
 * Shows a dialog titled "Choose a color" whose horizontal RecyclerView lists six fixed color
 * resources through ColorListAdapter. The view is built in onCreateView and filled by loadData,
 * and the window is resized from the popup dimensions on every resume.
 */
package obbera.sy.premium.ui.fragments;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.ui.adapters.ColorListAdapter;

/**
 * android.app.DialogFragment exists from API 11, the Honeycomb level named here.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ColorPickerFragmentDialog extends DialogFragment implements ColorListAdapter.OnColorItemClickListener {
    private RecyclerView mRvList;

    private ArrayList<Integer> mColorList;

    private ColorListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_picker, container, false);

        getDialog().setTitle("Choose a color");

        init(view);
        loadData();
        return view;
    }

    private void init(View view) {
        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        final LinearLayoutManager staggeredGridLayoutManager = new LinearLayoutManager(getActivity());
        staggeredGridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        mRvList.setLayoutManager(staggeredGridLayoutManager);
    }

    private void loadData() {
        mColorList = new ArrayList<>();

        // The list holds color resource ids, not color values; adapter positions follow this
        // order, so position 1 is R.color.red and position 5 is R.color.grey.
        mColorList.add(R.color.green);
        mColorList.add(R.color.red);
        mColorList.add(R.color.purple);
        mColorList.add(R.color.pink);
        mColorList.add(R.color.blue);
        mColorList.add(R.color.grey);

        mAdapter = new ColorListAdapter(mColorList, this, getActivity());
        mRvList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, once the dialog window exists, so the fixed pixel size from the
        // popup dimensions replaces the window's default size.
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onItemClick(int position) {

    }
}
