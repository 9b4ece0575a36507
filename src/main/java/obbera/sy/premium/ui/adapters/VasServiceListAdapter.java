/*
 * Lists value-added Service rows. Each row shows a title, description, renewal text, icon, price
 * and a status label with a colored strip. Status and price are hidden when the stored user id
 * equals "0". Only the row root is clickable: the shared listener reads the Service and position
 * tags written by setData and passes them to OnServiceItemClickListener.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Service;

public class VasServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Service> mData = new ArrayList<>();
    private Context mContext;
    private OnServiceItemClickListener mOnServiceItemClickListener;
    private View.OnClickListener mClickListener;
    private LayoutInflater mInflater;

    public VasServiceListAdapter(ArrayList<Service> data, OnServiceItemClickListener onServiceItemClickListener, Context context) {
        mData = data;
        mContext = context;
        mOnServiceItemClickListener = onServiceItemClickListener;
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only root clicks are handled; the position is the one stored at the last bind,
                // and the callback must be non-null since it is called directly.
                switch (v.getId()) {
                    case R.id.root:
                        Service mService = (Service) v.getTag(R.string.tag_service);
                        int pos = (int) v.getTag(R.string.tag_position);
                        mOnServiceItemClickListener.onItemClick(mService, pos);
                        break;


                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ServiceViewHolder) {
            ((ServiceViewHolder) viewHolder).setData(mData.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (mInflater == null)
            mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.item_vas_service, viewGroup, false);
        return new ServiceViewHolder(view, mClickListener);
    }


    class ServiceViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private View vStatus;
        private TextView title, desc, expireDate, status, price;
        private ImageView img;
        private ImageView background;

        public ServiceViewHolder(View itemView, View.OnClickListener mClickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = (TextView) itemView.findViewById(R.id.tv_service_title);
            desc = (TextView) itemView.findViewById(R.id.tv_service_desc);
            vStatus =  itemView.findViewById(R.id.v_status);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            price = (TextView) itemView.findViewById(R.id.tv_service_price);
            img = (ImageView) itemView.findViewById(R.id.iv_service_img);
            background = (ImageView) itemView.findViewById(R.id.iv_background);
            expireDate = (TextView) itemView.findViewById(R.id.tv_expire_date);

            root.setOnClickListener(mClickListener);

        }


        /**
         * The stored user id is read on every bind, so a change to it shows the next time a row
         * rebinds.
         */
        public void setData(Service mService, int position) {

            // no stored user id: hide status and price
            if("0".equals(SharedPreferencesManager.readFromPreferences(mContext,"obbera.sy.premium.KEY_USER_ID","0")))
            {
                vStatus.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
            }
            else
            {
                vStatus.setVisibility(View.VISIBLE);
                status.setVisibility(View.VISIBLE);

            }


            // getStatus must not be null; the renewal date shows as time remaining only when it is
            // non-null, not the text "null" and not empty.
            if (mService.getStatus().equals("Active") || mService.getStatus().equals("ACT")) {

                if (mService.getNextRenwalDate() != null && !mService.getNextRenwalDate().equals("null") && !mService.getNextRenwalDate().equals(""))
                {
                    expireDate.setText(Utils.getDateDifference(mService.getNextRenwalDate()));
                    expireDate.setVisibility(View.VISIBLE);

                }
                else {
                    expireDate.setVisibility(View.GONE);

                }

            } else if (mService.getStatus().equals("NACT")) {
                expireDate.setText(mContext.getResources().getString(R.string.for_) + " " + mService.getServiceSubscriptionDuration() + " " + mContext.getResources().getString(R.string.days));
                expireDate.setVisibility(View.GONE);
            } else {
                // Statuses other than "Active", "ACT" and "NACT" show the formatted renewal date.
                expireDate.setText(Utils.getFormatedDate(mService.getNextRenwalDate()));
                expireDate.setVisibility(View.VISIBLE);

            }

            title.setText(mService.getServiceTitle());
            desc.setText(mService.getServiceDesc());
            // A non-null icon URL that is not the text "null" selects the stored image named by
            // getServiceImg; otherwise the trophy drawable is used.
            if(mService.getIconUrl()!=null&&!mService.getIconUrl().equals("null"))
            {
                Utils.loadImageFromStorage(mService.getServiceImg(),img);
            }
            else
            {
                img.setImageResource(R.mipmap.trophy_shape);

            }
            // The price and currency string are joined with no separator.
            price.setText(mService.getServicePrice() + mContext.getString(R.string.currency));
            title.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(mService.getServiceColor())));
            background.setColorFilter(mContext.getResources().getColor(mService.getServiceColor()));
            // Tints the icon white so it stays visible over the service-colored background.
            img.setColorFilter(mContext.getResources().getColor(R.color.white));
            // "ACT" and "Active", as for the date above, show as active; any other unknown status
            // shows as expired.
            boolean active = mService.getStatus().equals("ACT") || mService.getStatus().equals("Active");
            status.setText(active ? mContext.getString(R.string.active) : mService.getStatus().equals("NACT") ? mContext.getString(R.string.not_active) : mContext.getString(R.string.expired));
            // The color picks follow the same codes: "NACT" is grey, active green, and anything
            // else red.
            vStatus.setBackgroundColor(mService.getStatus().equals("NACT") ? mContext.getResources().getColor(R.color.grey) : active ? mContext.getResources().getColor(R.color.green) : mContext.getResources().getColor(R.color.red) );
            // Both tags are rewritten at each bind, so clicks on recycled rows report the current
            // service and index.
            root.setTag(R.string.tag_service, mService);
            root.setTag(R.string.tag_position, position);
        }
    }

    public interface OnServiceItemClickListener {
        void onItemClick(Service service, int pos);
    }

}
