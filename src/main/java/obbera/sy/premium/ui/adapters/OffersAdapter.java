/*
 * Binds a list of Offer objects to RecyclerView rows. Each row shows the name, category and start
 * date, plus an image loaded through the shared Volley image loader. One click listener, built in
 * the constructor, serves every row's root view. setData stores the bound Offer as a tag on the
 * root, and the listener reads it back and passes it to the OnOffersListItemClickListener. The
 * adapter keeps the caller's list itself, so changes to that list show only after the caller
 * notifies the adapter.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.model.Offer;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.widgets.CircularImageView;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<Offer> mData;
    private Context mContext;
    private OnOffersListItemClickListener mOnOffersListItemClickListener;
    private View.OnClickListener mClickListener;

    public OffersAdapter(Context context, ArrayList<Offer> data, OnOffersListItemClickListener mOnOffersListItemClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
        this.mOnOffersListItemClickListener = mOnOffersListItemClickListener;
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, in which case clicks are ignored; the id switch means
                // only the root view's clicks reach it.
                if (OffersAdapter.this.mOnOffersListItemClickListener != null) {
                    switch (v.getId()) {

                        case R.id.root:
                            // The tag is whatever setData stored at the last bind, so a recycled
                            // row yields the offer it currently shows.
                            Offer mOffer = (Offer) v.getTag(R.string.tag_offer);
                            OffersAdapter.this.mOnOffersListItemClickListener.OnItemClicked(mOffer);
                            break;
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OfferItemHolder) holder).setData(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = mInflater.inflate(R.layout.item_offer, parent, false);
        return new OfferItemHolder(view, mClickListener);
    }

    class OfferItemHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView category;
        TextView date;
        CircularImageView image;
        View root;

        public OfferItemHolder(View itemView,View.OnClickListener mClickListener) {
            super(itemView);
            root=itemView.findViewById(R.id.root);
            name = (TextView) itemView.findViewById(R.id.tv_offer_name);
            category = (TextView) itemView.findViewById(R.id.tv_offer_category);
            date = (TextView) itemView.findViewById(R.id.tv_offer_date);
            image = (CircularImageView) itemView.findViewById(R.id.iv_offer_img);
            image.setDefaultImageResId(R.mipmap.logo);
            image.setErrorImageResId(R.mipmap.logo);
            root.setOnClickListener(mClickListener);
        }

        public void setData(Offer offer) {
            name.setText(offer.getName());
            category.setText(offer.getCategoryName());
            // getValidFrom must not return null. A value such as "D 00:00:00.0" becomes "D " with
            // the space kept, since replace does not trim.
            String dateFormated = offer.getValidFrom();
            // strip the midnight time part, keeping only the date
            if (dateFormated.contains("00:00:00.0"))
                dateFormated = dateFormated.replace("00:00:00.0", "");
            date.setText(dateFormated);
            image.setImageUrl(offer.getImgPath(), VolleySingleton.getInstance().getImageLoader());
            root.setTag(R.string.tag_offer, offer);
        }
    }

    public interface OnOffersListItemClickListener {
        void OnItemClicked(Offer offer);
    }

}
