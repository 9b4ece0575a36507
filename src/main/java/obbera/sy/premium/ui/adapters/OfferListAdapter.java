/*
 * Shows Offer entries as rows with a date text and a round image, and forwards a row tap to
 * OnOfferItemClickListener with that row's Offer. OfferViewHolder.setData tags the root view with
 * its Offer. The single click listener created in the constructor reads that tag back when
 * R.id.root is clicked. There is one holder type, inflated with an inflater taken lazily from the
 * parent.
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
import obbera.sy.premium.ui.widgets.CircularImageView;

public class OfferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    private ArrayList<Offer> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnOfferItemClickListener mOnOfferItemClickListener;
    private View.OnClickListener mClickListener;
    private Context mcontext;


    public OfferListAdapter(ArrayList<Offer> data, OnOfferItemClickListener onOfferItemClickListener, Context context) {
        mData = data;
        this.mcontext = context;
        mOnOfferItemClickListener = onOfferItemClickListener;

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root:
                        mOnOfferItemClickListener.onItemClick((Offer) v.getTag(R.string.tag_offer));
                        break;

                }
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates OfferViewHolder, so this check always passes.
        if (holder instanceof OfferViewHolder) {
            ((OfferViewHolder) holder).setData(mData.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created on the first call from the parent's context and reused for later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View v;
        v = mInflater.inflate(R.layout.item_offer, parent, false);
        return new OfferViewHolder(v, mClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnOfferItemClickListener {
        void onItemClick(Offer offer);
    }


    class OfferViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView date;
        CircularImageView image;

        public OfferViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            date = (TextView) itemView.findViewById(R.id.tv_offer_date);
            image = (CircularImageView) itemView.findViewById(R.id.iv_offer_img);
            // The person icon serves as both the placeholder and the error image of the circular
            // image view.
            image.setDefaultImageResId(R.drawable.ic_person);
            image.setErrorImageResId(R.drawable.ic_person);
            root.setOnClickListener(clickListener);
        }

        public void setData(Offer data) {
            String creationDate = "11/4/2016";
            if (creationDate.contains("00:00:00.0")) {
                creationDate = creationDate.replace("00:00:00.0", "");
            }
            date.setText(creationDate);
            // This tag is the Offer that mClickListener passes to onItemClick. It is rewritten on
            // every bind, so recycled rows point at their current offer.
            root.setTag(R.string.tag_offer, data);
        }
    }

}
