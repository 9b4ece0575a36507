/*
 * Shows a list of color resource ids as circle images and reports the tapped color to an
 * OnColorItemClickListener. setData maps each id to a circle drawable and stores the id in the
 * root view's tag. The one shared click listener reads that tag back on a tap and passes it to
 * onItemClick, so a recycled row always reports the color it currently shows.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import obbera.sy.premium.R;

public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Each element is a color resource id such as R.color.red, which setData compares directly
     * against its case labels.
     */
    private ArrayList<Integer> mData = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener mClickListener;
    private OnColorItemClickListener mOnColorItemClickListener;

    public ColorListAdapter(ArrayList<Integer> data,
                            OnColorItemClickListener listener, Context context) {
        mData = data;
        mContext = context;
        mOnColorItemClickListener = listener;

        // Dispatches by view id, and only R.id.root is handled; taps on other views do nothing.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root:
                        // The tag holds the Integer stored by setData, and the cast unboxes it to
                        // an int.
                        mOnColorItemClickListener.onItemClick((int) v.getTag(R.string.tag_color));
                        break;
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View colorView = mInflater.inflate(R.layout.item_color, parent, false);

        ColorViewHolder colorViewHolder = new ColorViewHolder(colorView, mClickListener);
        return colorViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns ColorViewHolder, so this check always holds.
        if (holder instanceof ColorViewHolder) {
            ((ColorViewHolder) holder).setData(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ColorViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView colorImage;

        public ColorViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            colorImage = (ImageView) itemView.findViewById(R.id.iv_color);

            root.setOnClickListener(clickListener);
        }


        public void setData(Integer color) {
            // Only red, blue, purple, green and pink have their own circles. Any other id, for
            // example R.color.orange, falls to default and shows the purple circle, while the tag
            // still carries the original id.
            switch (color) {

                case R.color.red:
                    colorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_red));
                    break;

                case R.color.blue:
                    colorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_blue));
                    break;
                case R.color.purple:
                    colorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_purple));
                    break;
                case R.color.green:
                    colorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_green));
                    break;

                case R.color.pink:
                    colorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_pink));
                    break;

                default:
                    colorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_purple));
                    break;
            }

            root.setTag(R.string.tag_color, color);

        }
    }

    /**
     * onItemClick receives the color resource id itself, not a resolved ARGB value.
     */
    public interface OnColorItemClickListener {

        void onItemClick(int item);

    }
}
