/*
 * Shows a RecyclerView list of Content rows, each drawn by ContentViewHolder, and sends taps on a
 * row, its favorite button and its overflow button through one click listener built in the
 * constructor. That listener finds its row by the position and Content that setData stores as view
 * tags when a row is bound, so the list and those tags must stay in step. removeItem, addItem and
 * moveItem keep them aligned by telling RecyclerView to rebind every shifted row. Item taps,
 * favorite toggles and history requests go out through OnContentItemClickListener, while delete
 * and share are handled here, and animateTo reshapes the list into a new one by removals, then
 * additions, then moves.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.helpers.ParamsConstants;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Content;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list reference, so this adapter and its caller work on
     * one shared list. Every element is cast to Content when bound or clicked, so the list may
     * hold only Content objects.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * row.
     */
    private LayoutInflater mInflater;
    private OnContentItemClickListener mOnContentItemClickListener;
    private Context mcontext;
    /**
     * One listener instance serves all rows; it tells the row root, favorite button and overflow
     * button apart by view id.
     */
    private View.OnClickListener mClickListener;

    /**
     * The listener reads positions from view tags rather than from holder positions, so it relies
     * on setData having tagged the clicked view.
     */
    public ContentListAdapter(ArrayList<Object> data, OnContentItemClickListener listener, Context mContext) {
        mData = data;
        mcontext = mContext;
        mOnContentItemClickListener = listener;
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.root:
                        // The position tag is the index at bind time; the range notifications in
                        // removeItem and addItem make shifted rows rebind and refresh it.
                        int position = (int) view.getTag(R.string.tag_position);
                        mOnContentItemClickListener.onItemClick(mData, position);
                        break;
                    case R.id.ib_favorite:

                        // findViewById on a view whose own id matches returns that view, so favBtn
                        // is the clicked button itself.
                        MaterialFavoriteButton favBtn = (MaterialFavoriteButton) view.findViewById(R.id.ib_favorite);
                        int favoritePosition = (int) view.getTag(R.string.tag_position);
                        // The model flag is flipped together with the button so a later rebind
                        // shows the same state. The new state reaches the listener as the string
                        // "true" or "false", and only switching it on is animated.
                        if (((Content) mData.get(favoritePosition)).isFavorite()) {
                            favBtn.setFavorite(false, false);
                            ((Content) mData.get(favoritePosition)).setIsFavorite(false);
                            mOnContentItemClickListener.onFavClick((Content) mData.get(favoritePosition), favoritePosition, "false");

                        } else {
                            favBtn.setFavorite(true, true);
                            ((Content) mData.get(favoritePosition)).setIsFavorite(true);
                            mOnContentItemClickListener.onFavClick((Content) mData.get(favoritePosition), favoritePosition, "true");

                        }

                        break;
                    case R.id.ib_more:
                        // Content and position are read once here and captured as finals, so the
                        // menu and dialog callbacks act on the row that opened the popup.
                        final Content content = (Content) view.getTag(R.string.tag_content);
                        PopupMenu popup = new PopupMenu(mcontext, view);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_content_details, popup.getMenu());

                        final int menuPosition = (int) view.getTag(R.string.tag_position);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_delete:
                                        AlertDialog alertDialog = new AlertDialog.Builder(mcontext, R.style.yourDialog).create();

                                        // Setting Dialog Message
                                        alertDialog.setCancelable(true);
                                        alertDialog.setTitle(mcontext.getString(R.string.dialog_delete_title));
                                        alertDialog.setMessage(mcontext.getString(R.string.dialog_delete_body));
                                        // Setting OK Button
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mcontext.getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Removes the stored record by content id, then
                                                // drops the row at the position captured when the
                                                // menu was opened.
                                                ContentContract.delete(String.valueOf(content.getContentId()));
                                                removeItem(menuPosition);

                                            }
                                        });

                                        // Cancel has no action of its own; the dialog just closes.
                                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mcontext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        // Showing Alert Message
                                        alertDialog.show();
                                        break;
                                    case R.id.action_share:
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        // Utils.copyAssets returns a path string for the logo
                                        // asset, and that path is attached as a file Uri.
                                        Uri imagePath = Uri.fromFile(new File(Utils.copyAssets(mcontext, "logo.png")));
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
                                        shareIntent.setType("image/*");
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mcontext.getString(R.string.app_name));
                                        // The shared text is the service name, the content text, a
                                        // download label and a link, one per line; it is set only
                                        // for English or Arabic.
                                        String mLang = PremiumApplication.getInstance().getLang();
                                        if (mLang.equals(ParamsConstants.LANG_EN)) {
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, content.getServiceNameEn() + "\n" + content.getText()
                                                    + "\n" + mcontext.getString(R.string.download_link) + "\n"
                                                  + "http://app.premium.example/a/SGA");
                                        } else if (mLang.equals(ParamsConstants.LANG_AR)) {

                                            shareIntent.putExtra(Intent.EXTRA_TEXT, content.getServiceNameEn() + "\n" + content.getText()
                                                   + "\n" + mcontext.getString(R.string.download_link) + "\n"
                                                   + "http://app.premium.example/a/SGA");

                                        }
                                        // A chooser asks the user which app receives the share
                                        // each time.
                                        mcontext.startActivity(Intent.createChooser(shareIntent, mcontext.getString(R.string.share)));
                                        break;

                                    case R.id.action_show_history:
                                        // This case has no break and runs into default, which only
                                        // breaks.
                                        mOnContentItemClickListener.onShowHistoryClick(content, menuPosition);

                                    default:
                                        break;
                                }
                                // Returning true marks every menu item as handled.
                                return true;

                            }
                        });
                        popup.show(); //showing popup menu
                        break;
                    default:
                        break;
                }

            }
        };


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflater is made once from the first parent and kept in the field.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }


        View view = mInflater.inflate(R.layout.item_content, parent, false);

        PopupMenu popup = new PopupMenu(mcontext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_content_details, popup.getMenu());

        // Every holder gets the same shared mClickListener.
        return new ContentViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ContentViewHolder rows are bound, and onCreateViewHolder builds nothing else.
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).setData((Content) mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * After the removal notice, rows from position to the end are marked changed so they rebind
     * and refresh their position tags. Example: removing index 2 from 6 items leaves 5 and marks 3
     * rows from index 2 as changed. The removed element is returned cast to Content.
     */
    public Content removeItem(int position) {
        final Object model = mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
        return (Content) model;
    }

    /**
     * Same pattern as removeItem: with 5 items, adding at 1 gives 6 and marks 5 rows from index 1,
     * so their tags pick up the shifted indices.
     */
    public void addItem(int position, Content model) {
        mData.add(position, model);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    /**
     * Only rows between the two indices change index, so the changed range starts at the smaller
     * one and includes both ends: moving 4 to 1 marks 4 rows starting at 1.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Object model = mData.remove(fromPosition);
        mData.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
    }

    /**
     * The passes must run in this order. Example: current [A,B,C], new [C,A]: the removal pass
     * drops B giving [A,C], the addition pass adds nothing, and the move pass moves A from 0 to 1
     * giving [C,A].
     */
    public void animateTo(ArrayList<Object> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(ArrayList<Object> newModels) {
        // Walks backwards so removing index i does not shift indices still to be visited.
        // Membership is tested with contains, so it follows Content.equals.
        for (int i = mData.size() - 1; i >= 0; i--) {
            final Content contentModel = (Content) mData.get(i);
            if (!newModels.contains(contentModel)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<Object> newModels) {
        // By step i every earlier new item is already in mData, so index i is never past the end.
        // Relative order can still be off after this pass; the move pass fixes it.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Content contentModel = (Content) newModels.get(i);
            if (!mData.contains(contentModel)) {
                addItem(i, contentModel);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<Object> newModels) {
        // Walks target indices from last to first and moves each item found at another index;
        // indexOf takes the first equal item.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Content model = (Content) newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    /**
     * Callbacks to the owner of the list; onItemClick receives the adapter's own list, not a copy.
     */
    public interface OnContentItemClickListener {
        void onItemClick(ArrayList<Object> data, int position);
        void onFavClick(Content content, int position, String fav);
        void onShowHistoryClick(Content content, int position);
    }

    /**
     * Holds one row's views and writes the tags the shared click listener depends on.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView background, img;
        private TextView name, desc, time;
        private ImageButton more;
        private View root;

        private View videoView, imageView, audioView;

        private MaterialFavoriteButton favorite;


        /**
         * The overflow button, row root and favorite button all share the adapter's listener.
         */
        public ContentViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            root = itemView.findViewById(R.id.root);

            background = (ImageView) itemView.findViewById(R.id.iv_background);
            name = (TextView) itemView.findViewById(R.id.tv_content_name);
            desc = (TextView) itemView.findViewById(R.id.tv_content_desc);
            time = (TextView) itemView.findViewById(R.id.tv_content_time);
            img = (ImageView) itemView.findViewById(R.id.iv_content_img);
            favorite = (MaterialFavoriteButton) itemView.findViewById(R.id.ib_favorite);
            more = (ImageButton) itemView.findViewById(R.id.ib_more);


            videoView= itemView.findViewById(R.id.ll_video);
            audioView= itemView.findViewById(R.id.ll_audio);
            imageView= itemView.findViewById(R.id.ll_image);



            more.setOnClickListener(listener);
            root.setOnClickListener(listener);
            favorite.setOnClickListener(listener);


        }

        /**
         * Each media indicator is shown only when its local path is non-empty; the paths must not
         * be null.
         */
        public void setData(Content model, int position) {

            if(!(model.getMMSContentAudioLocalPath().equals("")))
            {
                audioView.setVisibility(View.VISIBLE);
            }
            else
            {
                audioView.setVisibility(View.GONE);
            }
            if(!(model.getMMSContentVideoLocalPath().equals("")))
            {
                videoView.setVisibility(View.VISIBLE);
            }
            else
            {
                videoView.setVisibility(View.GONE);
            }
            if(!(model.getMMSContentImgLocalPath().equals("")))
            {
                imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
            // For a language other than English or Arabic the name text is not set here and keeps
            // what the recycled view last showed.
            String mLang = PremiumApplication.getInstance().getLang();
            if (mLang.equals(ParamsConstants.LANG_EN))
            {
                name.setText(model.getServiceNameEn());
            } else if (mLang.equals(ParamsConstants.LANG_AR))
            {
                name.setText(model.getServiceNameAr());
            }


            time.setText(Utils.getFormatedDate(model.getDate()));

            // Text equal to the string "null" hides the description. Otherwise at most the first
            // 100 characters are shown: 130 characters display 100 followed by " ...".
            if(model.getText().equals("null"))
            {
                desc.setText("");
                desc.setVisibility(View.GONE);
            }
            else {
                desc.setVisibility(View.VISIBLE);

                if (model.getText().length() > 100) {
                    desc.setText((model.getText()).substring(0, 100) + " ...");
                } else
                    desc.setText(model.getText());
            }

            // A stored icon path wins; without one the model's drawable resource id is used.
            if (model.getIconUrl() != null) {
                Utils.loadImageFromStorage(model.getIconUrl(), img);

            } else {
                img.setImageResource(model.getContentImg());
            }

            if (model.isFavorite())
                favorite.setFavorite(true, false);
            else
                favorite.setFavorite(false, false);

            // These tags are what the shared click listener reads; root and more also carry the
            // model for the popup menu.
            favorite.setTag(R.string.tag_position, position);
            more.setTag(R.string.tag_position, position);
            more.setTag(R.string.tag_content, model);
            root.setTag(R.string.tag_position, position);
            root.setTag(R.string.tag_content, model);

            // The model's color resource tints the name and background, and on Lollipop and later
            // the overflow icon too, since setImageTintList needs API 21.
            name.setTextColor(ColorStateList.valueOf(mcontext.getResources().getColor(model.getContentColor())));
            background.setColorFilter(mcontext.getResources().getColor(model.getContentColor()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                more.setImageTintList(ColorStateList.valueOf(mcontext.getResources().getColor(model.getContentColor())));

            }
            // Unread rows get a bold name and blue time; read rows get normal weight and secondary
            // text color.
            if (model.isRead()) //read
            {
                name.setTypeface(null, Typeface.NORMAL);
                time.setTextColor(ColorStateList.valueOf(mcontext.getResources().getColor(R.color.secondary_text)));
            } else {
                name.setTypeface(null, Typeface.BOLD);
                time.setTextColor(ColorStateList.valueOf(mcontext.getResources().getColor(R.color.blue)));

            }

        }

    }

}
