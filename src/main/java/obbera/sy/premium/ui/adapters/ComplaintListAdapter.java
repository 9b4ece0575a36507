/*
 * Binds Complaint objects into rows of title, date and text, and forwards a row tap to an
 * OnComplaintListItemClickListener with that row's Complaint. setData stores each Complaint in its
 * root view's tag, and the single click listener created in the constructor reads it back. This
 * way a recycled row always reports the item it currently shows.
 */
package obbera.sy.premium.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.model.Complaint;

public class ComplaintListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<Complaint> mData = new ArrayList<>();
    private View.OnClickListener mClickListener;
    private OnComplaintListItemClickListener mOnComplaintListItemClickListener;

    public ComplaintListAdapter(ArrayList<Complaint> data,
                                OnComplaintListItemClickListener listener) {
        // Keeps the caller's list itself, so item count and binding follow its current contents.
        mData = data;
        mOnComplaintListItemClickListener = listener;

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This null check lets the adapter be built without a listener; taps are then
                // ignored.
                if (mOnComplaintListItemClickListener != null) {
                    switch (v.getId()) {
                        case R.id.root:
                            Complaint complaint = (Complaint) v.getTag(R.string.tag_complaint);
                            mOnComplaintListItemClickListener.onItemClick(complaint);
                            break;
                    }
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is created from the first parent's context and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View complaintView = mInflater.inflate(R.layout.item_complaint, parent, false);

        ComplaintViewHolder complaintViewHolder = new ComplaintViewHolder(complaintView, mClickListener);
        return complaintViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns ComplaintViewHolder, so this check always holds.
        if (holder instanceof ComplaintViewHolder) {
            ((ComplaintViewHolder) holder).setData(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ComplaintViewHolder extends RecyclerView.ViewHolder {
        private View root;

        private TextView title;
        private TextView date;
        private TextView text;

        public ComplaintViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            text = (TextView) itemView.findViewById(R.id.tv_text);

            root.setOnClickListener(clickListener);
        }


        public void setData(Complaint complaint) {

            title.setText(complaint.getTitle());
            date.setText(complaint.getDate());
            text.setText(complaint.getText());
            // The tag is overwritten on every bind, which keeps the clicked Complaint in step with
            // the row's text.
            root.setTag(R.string.tag_complaint, complaint);

        }
    }

    /**
     * Called only when a listener was supplied, with the Complaint taken from the tapped row's
     * tag.
     */
    public interface OnComplaintListItemClickListener {
        void onItemClick(Complaint item);
    }
}
