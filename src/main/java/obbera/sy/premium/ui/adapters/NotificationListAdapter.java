/*
 * Lists Notification entries. Each row shows a title, text, date, a fixed notification icon and a
 * colored circle chosen from the notification's color id. The constructor builds one click
 * listener shared by all rows. A tap on a row root reads the object stored under
 * R.string.tag_content on that view, casts it to Content and passes it to
 * OnNotificationItemClickListener. There is one view type, inflated with an inflater taken lazily
 * from the parent.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Notification;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads the caller's list directly.
     */
    private ArrayList<Notification> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnNotificationItemClickListener mOnNotificationtItemClickListener;
    private View.OnClickListener mClickListener;
    private Context mcontext;


    public NotificationListAdapter(ArrayList<Notification> data, OnNotificationItemClickListener onNotificationItemClickListener, Context context) {
        mData = data;
        this.mcontext = context;
        mOnNotificationtItemClickListener = onNotificationItemClickListener;

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root:
                        mOnNotificationtItemClickListener.onItemClick((Content) v.getTag(R.string.tag_content));
                        break;

                }
            }
        };
    }

    /**
     * onCreateViewHolder only creates ContentViewHolder, so this check always passes.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).setData(mData.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created on the first call from the parent's context and reused for later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View v;
        v = mInflater.inflate(R.layout.item_notification, parent, false);
        return new ContentViewHolder(v, mClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnNotificationItemClickListener {
        void onItemClick(Content content);
    }


    class ContentViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private View background;
        private TextView desc;
        private TextView title;
        private TextView time;
        private ImageView img;

        public ContentViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            background = itemView.findViewById(R.id.v_background);
            desc = (TextView) itemView.findViewById(R.id.tv_notification_desc);
            title = (TextView) itemView.findViewById(R.id.tv_notification_title);
            time = (TextView) itemView.findViewById(R.id.tv_notification_time);
            img = (ImageView) itemView.findViewById(R.id.iv_notification_img);
            root.setOnClickListener(clickListener);
        }

        public void setData(Notification notification, int position) {

            time.setText(notification.getNotificationDate());
            desc.setText(notification.getNotificationText());
            // Every notification shows the same icon, whatever its content.
            img.setImageResource(R.mipmap.ic_notification);
            title.setText(notification.getNotificationTitle());

            Drawable drawable;
            // View.setBackground exists only from API 16, so on older devices the circle keeps the
            // background from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                // getNotificationColor is matched against color resource ids, and each known color
                // maps to the circle drawable of the same color. Any other value falls back to the
                // purple circle.
                switch (notification.getNotificationColor()) {
                    case R.color.blue:
                        drawable = mcontext.getResources().getDrawable(R.drawable.circle_blue);
                        background.setBackground(drawable);
                        break;
                    case R.color.green:
                        drawable = mcontext.getResources().getDrawable(R.drawable.circle_green);
                        background.setBackground(drawable);
                        break;
                    case R.color.pink:
                        drawable = mcontext.getResources().getDrawable(R.drawable.circle_pink);
                        background.setBackground(drawable);
                        break;
                    case R.color.purple:
                        drawable = mcontext.getResources().getDrawable(R.drawable.circle_purple);
                        background.setBackground(drawable);
                        break;
                    case R.color.red:
                        drawable = mcontext.getResources().getDrawable(R.drawable.circle_red);
                        background.setBackground(drawable);
                        break;
                    default:
                        drawable = mcontext.getResources().getDrawable(R.drawable.circle_purple);
                        background.setBackground(drawable);
                        break;
                }
            }
        }
    }

}
