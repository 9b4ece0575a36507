/*
 * Renders Service rows with a title, description, renewal text, icon, color tint and an active
 * switch. One shared listener handles clicks on both the row and the switch. It reads the Service,
 * and for the switch also the position, from tags set in setData, then forwards them to
 * OnServiceItemClickListener. animateTo reshapes the current list into a new one in three passes:
 * removals, then additions, then moves. Each pass issues item notifications so RecyclerView can
 * animate the change. setSwitchChecked writes a status back into the list and rebinds that row.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obbera.sy.premium.R;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Service;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list; addItem, moveItem, removeItem and
     * setSwitchChecked all change that same list.
     */
    private ArrayList<Service> mData = new ArrayList<>();
    private Context mContext;
    private OnServiceItemClickListener mOnServiceItemClickListener;
    private View.OnClickListener mClickListener;
    private LayoutInflater mInflater;

    public ServiceListAdapter(ArrayList<Service> data, OnServiceItemClickListener onServiceItemClickListener, Context context) {
        mData = data;
        mContext = context;
        mOnServiceItemClickListener = onServiceItemClickListener;
        // Shared by every row's root and switch; the callback is called without a null check, so
        // it must be non-null.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root:
                        Service clickedService = (Service) v.getTag(R.string.tag_service);
                        mOnServiceItemClickListener.onItemClick(clickedService);
                        break;

                    case R.id.switch_active_service:
                        Service toggledService = (Service) v.getTag(R.string.tag_service);
                        // The position is the one saved at bind time; addItem, moveItem and
                        // removeItem rebind the rows they shift, so it stays current.
                        int pos = (int) v.getTag(R.string.tag_position);
                        // isChecked already holds the state after this click's toggle; the status
                        // stored in the list is not changed here, only by setSwitchChecked.
                        mOnServiceItemClickListener.onActiveClick(toggledService, ((SwitchCompat) v).isChecked(), (SwitchCompat) v, pos);
                        break;
                }
            }
        };
    }

    /**
     * Walks the new list in order and inserts each missing model at its target index. This relies
     * on Service equality and no duplicates. After removals, every model before index i is already
     * present, so i never exceeds the size. For example, [A,C] with new [A,B,C] inserts B at 1.
     */
    private void applyAndAnimateAdditions(ArrayList<Service> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Service model = newModels.get(i);
            if (!mData.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks targets from the end, so every slot above toPosition already holds its final model and
     * fromPosition is never higher. Example: [B,A] to [A,B]; at 1, B is found at 0 and moved, and
     * at 0, A is already in place.
     */
    private void applyAndAnimateMovedItems(ArrayList<Service> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Service model = newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Goes backward so a removal shifts only indexes that were already visited.
     */
    private void applyAndAnimateRemovals(ArrayList<Service> newModels) {
        for (int i = mData.size() - 1; i >= 0; i--) {
            final Service model = mData.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Example: inserting at 2 leaves five items, so rows 2 to 4 are marked changed and rebound.
     */
    public void addItem(int position, Service model) {
        mData.add(position, model);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    /**
     * Order matters. Removals first ensure additions' target indexes fit, and moves run last, once
     * every model is present.
     */
    public void animateTo(ArrayList<Service> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Service model = mData.remove(fromPosition);
        mData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
        // Example: moving 4 to 1 refreshes rows 1 through 4, the only ones whose index changed.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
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
        View view = mInflater.inflate(R.layout.item_service_new, viewGroup, false);
        return new ServiceViewHolder(view, mClickListener);
    }

    public Service removeItem(int position) {
        final Service model = mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
        return model;
    }

    /**
     * checked must not be null, since it is unboxed. true stores "Active" and false stores "NACT",
     * and the rebind then updates both the text and the switch.
     */
    public void setSwitchChecked(int position, Boolean checked) {
        if (checked)
            mData.get(position).setStatus("Active");
        else
            mData.get(position).setStatus("NACT");
        notifyItemChanged(position);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private View vStatus;
        private TextView title, desc, expireDate;
        private ImageView img;
        SwitchCompat switchActive;
        private ImageView background;

        public ServiceViewHolder(View itemView, View.OnClickListener mClickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = (TextView) itemView.findViewById(R.id.tv_service_title);
            desc = (TextView) itemView.findViewById(R.id.tv_service_desc);
            expireDate = (TextView) itemView.findViewById(R.id.tv_expire_date);
            img = (ImageView) itemView.findViewById(R.id.iv_service_img);
            switchActive = (SwitchCompat) itemView.findViewById(R.id.switch_active_service);
            background = (ImageView) itemView.findViewById(R.id.iv_background);

            root.setOnClickListener(mClickListener);
            switchActive.setOnClickListener(mClickListener);

        }


        public void setData(Service service, int pos) {
            title.setText(service.getServiceTitle());
            desc.setText(service.getServiceDesc());

            // getStatus must not be null. "Active" and "ACT" count as active, and "NACT" as
            // inactive; any other code falls to the last branch.
            if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {

                if (service.getNextRenwalDate() != null && !service.getNextRenwalDate().equals("null") && !service.getNextRenwalDate().equals(""))
                {
                    expireDate.setText(Utils.getDateDifference(service.getNextRenwalDate()));
                    expireDate.setVisibility(View.VISIBLE);

                }
                else {
                    expireDate.setVisibility(View.GONE);

                }

            } else if (service.getStatus().equals("NACT")) {

                if (service.getServiceSubscriptionDuration() != null && !service.getServiceSubscriptionDuration().equals("null") && !service.getServiceSubscriptionDuration().equals("")) {
                    expireDate.setVisibility(View.GONE);

                } else {
                    expireDate.setVisibility(View.GONE);
                }
            } else {
                // Unrecognised statuses show the formatted renewal date itself rather than the
                // time remaining.
                expireDate.setText(Utils.getFormatedDate(service.getNextRenwalDate()));
                expireDate.setVisibility(View.VISIBLE);

            }

            if (service.getStatus().equals("Active") || service.getStatus().equals("ACT")) {
                switchActive.setChecked(true);
            } else
                switchActive.setChecked(false);

            // getServiceColor returns a color resource id, which is resolved through the resources
            // and then used for both the title and the background tint.
            title.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(service.getServiceColor())));
            background.setColorFilter(mContext.getResources().getColor(service.getServiceColor()));
            if(service.getIconUrl()!=null&&!service.getIconUrl().equals("null"))
            {
                Utils.loadImageFromStorage(service.getServiceImg(),img);
            }
            else
            {
                img.setImageResource(R.mipmap.trophy_shape);

            }


            // Tags are refreshed on every bind so a recycled row reports its current service and
            // position.
            root.setTag(R.string.tag_service, service);
            switchActive.setTag(R.string.tag_service, service);
            switchActive.setTag(R.string.tag_position, pos);
        }
    }

    public interface OnServiceItemClickListener {
        void onItemClick(Service service);

        void onActiveClick(Service service, boolean checked, SwitchCompat switchCompat, int pos);

    }

}
