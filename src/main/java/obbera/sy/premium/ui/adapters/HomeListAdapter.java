/*
 * Shows a RecyclerView list in which index 0 of the data list is a header string and every later
 * index is a Content row. The constructor builds one click listener that serves every content row
 * and tells clicks apart by view id. Row taps and favorite toggles go to
 * OnContentItemClickListener. The overflow menu offers delete, history and share; delete asks for
 * confirmation first, then calls ContentContract and removeItem. Rows carry their position and
 * Content as view tags written in ContentViewHolder.setData. addItem, removeItem and moveItem edit
 * mData, then notify the RecyclerView and rebind the shifted rows; animateTo matches the list to
 * new models by running removals, additions and moves in that order.
 */
package obbera.sy.premium.ui.adapters;

import android.annotation.TargetApi;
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

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: HEADER for index 0 only, ITEM for every other
     * index.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    /**
     * Mixed list: a String at index 0 for the header and Content objects after it, and
     * onBindViewHolder casts each entry by that layout. The constructor replaces this empty list
     * with the caller's list reference, so edits made here and by the caller act on the same list.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Created on the first onCreateViewHolder from the parent's context, then reused for later
     * rows.
     */
    private LayoutInflater mInflater;
    private OnContentItemClickListener mOnContentItemClickListener;
    /**
     * One listener shared by every ContentViewHolder; it separates row, favorite and menu clicks
     * by the clicked view's id.
     */
    private View.OnClickListener mClickListener;
    private Context mcontext;


    /**
     * Stores the data and callback and builds mClickListener once. The listener reads positions
     * and Content from view tags, so it needs no reference to a holder.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public HomeListAdapter(ArrayList<Object> data, OnContentItemClickListener onItemClickListener, Context context) {
        mData = data;
        this.mcontext = context;
        mOnContentItemClickListener = onItemClickListener;

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root:
                        // The position is read from the tag set at bind time; removeItem, addItem
                        // and moveItem rebind the rows they shift, so it stays current.
                        int pos = (int) v.getTag(R.string.tag_position);
                        mOnContentItemClickListener.onItemClick(mData, pos);
                        break;
                    // The favorite button is bound to this same listener, so v is the button
                    // itself; findViewById on a view returns that view when its own id matches, so
                    // fab is v.
                    case R.id.ib_favorite:
                        MaterialFavoriteButton fab = (MaterialFavoriteButton) v.findViewById(R.id.ib_favorite);
                        int position = (int) v.getTag(R.string.tag_position);
                        // Flips the model flag and the button together, then reports the new state
                        // to the listener as the string "true" or "false". Turning the favorite on
                        // is animated; turning it off is not.
                        if (((Content) mData.get(position)).isFavorite()) {
                            fab.setFavorite(false, false);
                            ((Content) mData.get(position)).setIsFavorite(false);
                            mOnContentItemClickListener.onFavClick((Content) mData.get(position), position, "false");
                        } else {
                            fab.setFavorite(true, true);
                            ((Content) mData.get(position)).setIsFavorite(true);
                            mOnContentItemClickListener.onFavClick((Content) mData.get(position), position, "true");
                        }
                        break;

                    case R.id.ib_more:
                        // The Content tag is read once, when the menu opens; the delete, history
                        // and share branches all use this object rather than looking it up in
                        // mData again.
                        final Content content = (Content) v.getTag(R.string.tag_content);
                        PopupMenu popupMenu = new PopupMenu(mcontext, v);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_content_details, popupMenu.getMenu());
                        // menuPosition is fixed when the menu opens, so the later removeItem(menuPosition) removes
                        // whatever row sits at that index when the dialog is confirmed.
                        final int menuPosition = (int) v.getTag(R.string.tag_position);
                        // Returning true marks every menu click as handled, including ids the
                        // switch does not list.
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(final MenuItem item) {
                                switch (item.getItemId()) {
                                    // Nothing is deleted until the positive button is pressed. The
                                    // database row goes first, through ContentContract.delete
                                    // keyed by the content id as a string. Then the list row is
                                    // removed, with notifications for the rows below it.
                                    // Cancelling or pressing the negative button leaves both
                                    // unchanged.
                                    case R.id.action_delete:
                                        AlertDialog alertDialog = new AlertDialog.Builder(
                                                mcontext, R.style.yourDialog).create();
                                        alertDialog.setCancelable(true);
                                        alertDialog.setTitle(mcontext.getString(R.string.dialog_delete_title));
                                        alertDialog.setMessage(mcontext.getString(R.string.dialog_delete_body));
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mcontext.getString(R.string.btn_continue),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ContentContract.delete(String.valueOf(content.getContentId()));
                                                        removeItem(menuPosition);
                                                    }
                                                });
                                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mcontext.getString(R.string.btn_cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });

                                        alertDialog.show();
                                        break;
                                    // History is handed entirely to the outer listener, with the
                                    // Content and its position as they were when the menu opened.
                                    case R.id.action_show_history:
                                        mOnContentItemClickListener.onShowHistoryClick(content, menuPosition);
                                        break;
                                    // Builds a send intent carrying a file stream and a text body,
                                    // then shows it through a chooser titled with the share
                                    // string.
                                    case R.id.action_share:
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        // The path returned by Utils.copyAssets for the asset
                                        // logo.png is wrapped as a file Uri for EXTRA_STREAM.
                                        Uri uri = Uri.fromFile(new File(Utils.copyAssets(mcontext, "logo.png")));
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.setType("image/*");
                                        shareIntent.setType("text/plain");
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mcontext.getString(R.string.app_name));
                                        // The text body puts the service name, the content text
                                        // and the download-link label on separate lines. When the
                                        // language matches neither constant, no EXTRA_TEXT is
                                        // added.
                                        String currentLang = PremiumApplication.getInstance().getLang();
                                        if (currentLang.equals(ParamsConstants.LANG_EN)) {
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, content.getServiceNameEn() + "\n" + content.getText() + "\n"
                                                    + mcontext.getString(R.string.download_link) + "\nhttp://app.example/a/SGA");

                                        } else if (currentLang.equals(ParamsConstants.LANG_AR)) {
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, content.getServiceNameEn() + "\n" + content.getText() + "\n"
                                                    + mcontext.getString(R.string.download_link) + "\nhttp://app.example/a/SGA");
                                        }
                                        mcontext.startActivity(Intent.createChooser(shareIntent, mcontext.getString(R.string.share)));
                                        break;
                                }
                                return true;
                            }
                        });
                        popupMenu.show();
                        break;
                }
            }
        };
    }

    /**
     * Only index 0 is the header, so a list with one entry shows just the header and an empty list
     * shows nothing.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            return ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type decides the cast: content rows expect a Content at that index and the
        // header expects a String, so an entry of the other type raises ClassCastException.
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).setData((Content) mData.get(position), position);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setData((String) mData.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder viewHolder;
        View v;
        // Only content rows receive mClickListener; the header row has no click handling.
        if (viewType == HEADER) {
            v = mInflater.inflate(R.layout.item_last_update, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else {
            v = mInflater.inflate(R.layout.item_content, parent, false);
            viewHolder = new ContentViewHolder(v, mClickListener);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Inserts at position and rebinds every row from there to the end, so their position tags move
     * up by one. Example: with 4 entries, addItem(1, c) gives 5 entries and rebinds indexes 1 to 4
     * (count 5 - 1 = 4).
     */
    public void addItem(int position, Content item) {
        mData.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    /**
     * Removes the entry at position and returns it cast to Content. Example: with 5 entries,
     * removeItem(2) leaves 4 and rebinds indexes 2 to 3 (count 4 - 2 = 2), which are the rows
     * whose positions dropped by one.
     */
    public Content removeItem(int position) {
        Content item = (Content) mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
        return item;
    }

    /**
     * The entry is removed before it is added, so toPosition is an index in the shortened list.
     * Only rows between the two positions change index, so just that span is rebound. Example:
     * moving from 4 to 1 rebinds start 1 with count 3 + 1 = 4, indexes 1 to 4.
     */
    public void moveItem(int fromPosition, int toPosition) {
        Content item = (Content)mData.remove(fromPosition);

        mData.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
    }

    /**
     * The order matters. Removals come first so stale rows do not shift the insert indexes.
     * Additions follow. Moves come last and put the rows that were already present in order.
     */
    public void animateTo(ArrayList<Content> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(ArrayList<Content> newModels) {
        // Walks backwards so that removing index i does not shift the indexes still to be visited.
        for (int i = mData.size() - 1; i >= 0; i--) {
            // The header string at index 0 is not a Content row and stays.
            final Object model = mData.get(i);
            // contains compares with Content.equals, so equality, not identity, decides which rows
            // stay.
            if (model instanceof Content && !newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<Content> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Content model = newModels.get(i);
            // Only models missing from mData are inserted, at their index in newModels; models
            // already present are left for the move pass.
            if (!mData.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<Content> newModels) {
        // Walks from the last target position down and moves each model found at a different
        // index. indexOf returns -1 for models that are not present, and those are skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Content model = newModels.get(toPosition);
            final int fromPosition = mData.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    /**
     * onItemClick receives the whole mixed list, header included, together with the tapped index.
     */
    public interface OnContentItemClickListener {
        void onItemClick(ArrayList<Object> contents, int position);

        void onFavClick(Content content, int position,String fav);


        void onShowHistoryClick(Content content, int position);
    }


    /**
     * Holds the views of one content row and writes the tags that mClickListener reads back.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView background;
        private TextView name;
        private TextView desc;
        private TextView time;
        private ImageView img;
        private MaterialFavoriteButton favorite;
        private ImageButton more;
        private View videoView;
        private View audioView;
        private View imageView;

        public ContentViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            background = (ImageView) itemView.findViewById(R.id.iv_background);
            name = (TextView) itemView.findViewById(R.id.tv_content_name);
            desc = (TextView) itemView.findViewById(R.id.tv_content_desc);
            time = (TextView) itemView.findViewById(R.id.tv_content_time);
            img = (ImageView) itemView.findViewById(R.id.iv_content_img);
            favorite = (MaterialFavoriteButton) itemView.findViewById(R.id.ib_favorite);
            more = (ImageButton) itemView.findViewById(R.id.ib_more);
            videoView = itemView.findViewById(R.id.ll_video);
            audioView = itemView.findViewById(R.id.ll_audio);
            imageView = itemView.findViewById(R.id.ll_image);
            // All three clickable views share the adapter's listener, which tells them apart by
            // id.
            more.setOnClickListener(clickListener);
            root.setOnClickListener(clickListener);
            favorite.setOnClickListener(clickListener);
        }

        /**
         * Each branch sets both the shown and the hidden state because holders are recycled;
         * otherwise a row would keep the previous row's look.
         */
        public void setData(Content content, int position) {
            // Each media indicator is shown when the matching local path is a non-empty string.
            if (!content.getMMSContentAudioLocalPath().equals("")) {
                audioView.setVisibility(View.VISIBLE);
            } else {
                audioView.setVisibility(View.GONE);
            }
            if (!content.getMMSContentVideoLocalPath().equals("")) {
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.GONE);
            }
            if (!content.getMMSContentImgLocalPath().equals("")) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The displayed service name follows the app language, using the English or the Arabic
            // name.
            String currentLang = PremiumApplication.getInstance().getLang();

            if (currentLang.equals(ParamsConstants.LANG_EN)) {
                name.setText(content.getServiceNameEn());
            } else if (currentLang.equals(ParamsConstants.LANG_AR)) {
                name.setText(content.getServiceNameAr());
            }

            time.setText(Utils.getFormatedDate(content.getDate()));
            // A text equal to the literal string "null" counts as no description, and the view is
            // hidden.
            if (content.getText().equals("null")) {
                desc.setText("");
                desc.setVisibility(TextView.GONE);
            } else {
                desc.setVisibility(TextView.VISIBLE);
                // Texts longer than 100 characters are cut to the first 100 plus " ...". For
                // example, a 150-character text shows characters 0 to 99 followed by the ellipsis.
                if (content.getText().length() > 100) {
                    desc.setText(content.getText().substring(0, 100) + " ...");

                } else {
                    desc.setText(content.getText());
                }

            }


            // A null icon URL falls back to a bundled mipmap image; otherwise
            // Utils.loadImageFromStorage fills the view.
            String url = content.getIconUrl();
            if (url != null) {
                Utils.loadImageFromStorage(url, img);
            } else
                img.setImageResource(R.mipmap.horoscope_symbol);
            // On bind the button is set without animation, unlike the animated turn-on in
            // mClickListener.
            if (content.isFavorite())
                favorite.setFavorite(true, false);
            else {
                favorite.setFavorite(false, false);
            }
            // These tags carry the position and Content that mClickListener reads. They are
            // rewritten on every bind, and the notify calls in addItem, removeItem and moveItem
            // trigger that rebind.
            favorite.setTag(R.string.tag_position, position);
            more.setTag(R.string.tag_position, position);
            more.setTag(R.string.tag_content, content);
            root.setTag(R.string.tag_position, position);
            root.setTag(R.string.tag_content, content);
            // getContentColor supplies a color resource id, resolved here and used for both the
            // name text and the background filter.
            name.setTextColor(ColorStateList.valueOf(mcontext.getResources().getColor(content.getContentColor())));
            background.setColorFilter(mcontext.getResources().getColor(content.getContentColor()));

            //for another versions of API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setImageTintList exists on ImageView only from API 21, so older devices keep the
                // button's default tint.
                more.setImageTintList(ColorStateList.valueOf(mcontext.getResources().getColor(content.getContentColor())));
            }
            // Read rows get a normal name and the secondary-text time color; unread rows get a
            // bold name and a blue time.
            if (content.isRead()) {
                name.setTypeface(null, Typeface.NORMAL);
                time.setTextColor(ColorStateList.valueOf(mcontext.getResources().getColor(R.color.secondary_text)));
            }else{
                name.setTypeface(null, Typeface.BOLD);
                time.setTextColor(ColorStateList.valueOf(mcontext.getResources().getColor(R.color.blue)));
            }
        }


    }

    /**
     * Binds the header string at index 0 into a single text view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_last_update);
        }

        /**
         * A null header string is replaced by fixed placeholder text.
         */
        public void setData(String s) {
            if (s != null)
                text.setText(s);
            else
                text.setText("gggg");
        }
    }

}
