/*
 * Displays the text of each Content in the list as a read-only row; no click handling is attached,
 * and the row layout is inflated once per holder.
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
import obbera.sy.premium.model.Content;

public class ContentDescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<Content> mData = new ArrayList<>();
    private Context mcontext;

    public ContentDescriptionAdapter(ArrayList<Content> data,
                                     Context context
    ) {
        // Keeps the caller's list itself, so item count and binding follow its current contents.
        mData = data;
        mcontext = context;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is created from the first parent's context and reused for later holders.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View contentView = mInflater.inflate(R.layout.item_content_description, parent, false);

        ContentViewHolder contentViewHolder = new ContentViewHolder(contentView);
        return contentViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns ContentViewHolder, so this check always holds.
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).setData(mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView desc;

        public ContentViewHolder(View itemView) {
            super(itemView);

            desc = (TextView) itemView.findViewById(R.id.tv_content_desc);
        }


        public void setData(Content content, final int position) {


            // Only the Content text is bound, replacing whatever a recycled row showed before.
            desc.setText(content.getText());

        }
    }
}
