/*
 * Shows a list of News items, one layout per row, and forwards a tap on a row to
 * OnNewsListItemClickListener with that row's News. NewsItemHolder.setData writes the title,
 * category, trimmed creation date and image URL, and tags the root with the News object. The
 * shared click listener built in the constructor reads that tag back. If the callback is null,
 * taps do nothing.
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
import obbera.sy.premium.model.News;
import obbera.sy.premium.network.VolleySingleton;
import obbera.sy.premium.ui.widgets.CircularImageView;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created in the constructor from the given context, so onCreateViewHolder can use it at once.
     */
    private LayoutInflater mInflater;
    private View.OnClickListener mClickListener;
    private ArrayList<News> mData;
    private Context mContext;

    private OnNewsListItemClickListener mOnNewsListItemClickListener;


    public NewsAdapter(Context mContext, ArrayList<News> mData, OnNewsListItemClickListener onNewsListItemClickListener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        this.mData = mData;
        mOnNewsListItemClickListener = onNewsListItemClickListener;

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNewsListItemClickListener != null) {
                    switch (v.getId()) {
                        case R.id.root:
                            News news = (News) v.getTag(R.string.tag_news);
                            mOnNewsListItemClickListener.OnItemClicked(news);
                            break;
                    }

                }
            }
        };
    }

    /**
     * onCreateViewHolder only creates NewsItemHolder, so this cast always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewsItemHolder) holder).setData(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_news, parent, false);
        return new NewsItemHolder(view, mClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnNewsListItemClickListener {
        void OnItemClicked(News news);
    }


    class NewsItemHolder extends RecyclerView.ViewHolder {

        View root;
        TextView title;
        TextView category;
        TextView date;
        CircularImageView image;

        public NewsItemHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = (TextView) itemView.findViewById(R.id.tv_news_title);
            category = (TextView) itemView.findViewById(R.id.tv_news_category);
            date = (TextView) itemView.findViewById(R.id.tv_news_date);
            image = (CircularImageView) itemView.findViewById(R.id.iv_news_img);
            // The logo is shown while the image loads and when loading fails.
            image.setDefaultImageResId(R.mipmap.logo);
            image.setErrorImageResId(R.mipmap.logo);
            root.setOnClickListener(clickListener);
        }

        public void setData(News data) {
            title.setText(data.getTitle());
            category.setText(data.getCategoryName());
            String creationDate = data.getCreationDate();
            // A creation date that carries a midnight time part "00:00:00.0" has it removed. The
            // space before it remains, so "X 00:00:00.0" displays as "X ".
            if (creationDate.contains("00:00:00.0")) {
                creationDate = creationDate.replace("00:00:00.0", "");
            }
            date.setText(creationDate);
            // The image is loaded through the app-wide Volley ImageLoader held by VolleySingleton.
            image.setImageUrl(data.getImgPath(), VolleySingleton.getInstance().getImageLoader());
            // This tag is the object that mClickListener hands to OnItemClicked, and it is
            // rewritten on each bind so recycled rows report their current item.
            root.setTag(R.string.tag_news, data);
        }
    }
}
