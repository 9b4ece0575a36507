/*
 * Binds a list of Category objects into RecyclerView cards showing title, description, sub-service
 * count, image and category color, and on Lollipop and later attaches a BoomListButton color menu
 * to each card. One click listener, built in the constructor, dispatches by view id. A card tap
 * passes the Category stored in the root's tag to the OnCategoryItemClickListener. A tap on the
 * button's frame shoots that card's menu and, once a sub-button is picked, reports the chosen
 * color resource id and the bound position. Each bind recomputes up to nine palette colors that no
 * category in the list uses, through getColors and isNotIn, and hands them to the menu.
 */
package obbera.sy.premium.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import obbera.sy.premium.R;
import obbera.sy.premium.database.CategoryContract;
import obbera.sy.premium.helpers.Utils;
import obbera.sy.premium.model.Category;
import obbera.sy.premium.ui.widgets.colorPicker.BoomListButton;
import obbera.sy.premium.ui.widgets.colorPicker.PlaceType;
import obbera.sy.premium.ui.widgets.colorPicker.Util;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list itself, so item count and
     * binding follow whatever that list currently holds.
     */
    private ArrayList<Category> mData = new ArrayList<>();
    /**
     * getColors appends each chosen color resource id here in palette order, and the sub-button
     * callback reads a color back by button index.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener mClickListener;
    private OnCategoryItemClickListener mOnCategoryItemClickListener;
    /**
     * Set by a frame tap to the menu that was shot, and used by back to hide it; it stays null
     * until the first such tap.
     */
    BoomListButton activeBoomButton;


    /**
     * Hex strings used only by GetRandomColor, which parses them to ARGB ints, unlike the
     * resource-id palette in getColors.
     */
    private static String[] Colors = {"#F44336",
            "#E91E63", "#9C27B0", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
            "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722",
            "#795548", "#9E9E9E", "#607D8B",};


    public CategoryListAdapter(ArrayList<Category> data,
                               OnCategoryItemClickListener listener, Context context) {
        mData = data;
        mContext = context;
        mOnCategoryItemClickListener = listener;

        // One listener instance serves every holder, so per-item data reaches it through view tags
        // written in setData rather than through captured variables.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root:
                        // Reads the tag that setData stored, so a recycled view always reports the
                        // Category it was last bound to.
                        Category category = (Category) v.getTag(R.string.tag_category);
                        mOnCategoryItemClickListener.onItemClick(category);

                        break;

                    case R.id.frame_layout:

                        final BoomListButton btnlocal = (BoomListButton) v.getTag(R.string.tag_color);
                        // This is the position captured when the card was bound, not one looked up
                        // at click time.
                        final int position = (int) v.getTag(R.string.tag_position);
                        activeBoomButton = btnlocal;
                        activeBoomButton.shoot();
                        // Set to true when the menu is shot and set back to false only inside the
                        // sub-button callback, after the color choice has been reported.
                        CategoryContract.backVar = true;
                        // A new listener is registered on every frame tap and replaces any earlier
                        // one on the same button, so the reported position is this card's.
                        activeBoomButton.setOnSubButtonClickListener(new BoomListButton.OnSubButtonClickListener() {
                            @Override
                            public void onClick(int buttonIndex) {
                                mOnCategoryItemClickListener.onColorPickerClick(mColors.get(buttonIndex), position);
                                CategoryContract.backVar = false;
                            }
                        });

                        break;
                }
            }
        };
    }

    /**
     * Creates a new Random on each call and picks uniformly among the 17 entries; for example,
     * index 0 gives Color.parseColor("#F44336") as an opaque ARGB int.
     */
    public static int GetRandomColor() {
        Random randomizer = new Random();
        int RandomIndex = randomizer.nextInt(Colors.length);
        return Color.parseColor(Colors[RandomIndex]);

    }

    /**
     * Linear scan that returns false at the first match and true otherwise, so an empty array
     * yields true; for example, isNotIn(5, {3, 5}) stops at index 1 and returns false.
     */
    boolean isNotIn(int x, int values[]) {
        boolean notIn = true;
        final int length = values.length;
        int i = 0;

        while (i < length) {
            if (values[i] == x) {
                notIn = false;
                break;
            }
            i++;
        }
        return notIn;
    }


    /**
     * Runs the hide animation only when isBack is true, and requires activeBoomButton to have been
     * set by an earlier frame tap.
     */
    public void back(boolean isBack) {


        if (isBack == true) {

            activeBoomButton.startHideAnimations();

        }
    }

    // Fills up to 9 {pressed, normal} color pairs from the palette, skipping colors already used by categories
    public void getColors(int[][] colorPairs, int[] usedColorArray) {
        // This palette and usedColorArray both hold color resource ids, so the comparison is
        // between ids, not resolved ARGB values.
        final int colors[] = {R.color.red, R.color.pink, R.color.purple, R.color.blue, R.color.green, R.color.light_green, R.color.orange, R.color.light_purple, R.color.dark_yellow, R.color.light_red, R.color.light_blue_green,
                R.color.dark_pink, R.color.dark_blue_green, R.color.light_blue_green_, R.color.blue_green};
        final int length = colors.length;

        // mColors is rebuilt on each bind, so it lines up with the pairs this bind shows.
        mColors.clear();
        int counter = 0;
        for (int i = 0; i < length; i++) {
            // Filling stops once counter reaches 9. With red and pink already used, purple fills
            // row 0 and blue row 1, and so on. If fewer than nine colors are free, the remaining
            // rows keep their existing values.
            if (isNotIn(colors[i], usedColorArray) && counter < 9) {
                colorPairs[counter][1] = mContext.getResources().getColor(colors[i]);
                mColors.add(colors[i]);
                // Column 1 holds the resolved normal color and column 0 a pressed variant that
                // Util derives from it.
                colorPairs[counter][0] = Util.getInstance().getPressedColor(colorPairs[counter][1]);
                counter++;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is created from the first parent's context and reused for every later
        // holder.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View categoryView = mInflater.inflate(R.layout.item_category_new, parent, false);

        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(categoryView, mClickListener);
        return categoryViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns CategoryViewHolder, so this check always holds.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).setData(mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private View root;

        private ImageView background;

        private TextView title;
        private TextView desc;
        private TextView subServices;
        BoomListButton boomButton;
        private ImageView img;

        public CategoryViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            background = (ImageView) itemView.findViewById(R.id.iv_background);
            title = (TextView) itemView.findViewById(R.id.tv_category_title);
            desc = (TextView) itemView.findViewById(R.id.tv_category_desc);
            subServices = (TextView) itemView.findViewById(R.id.tv_category_sub);
            img = (ImageView) itemView.findViewById(R.id.iv_category_img);


            // The boom button is looked up and wired only on Lollipop and later; below that,
            // boomButton stays null and setData skips all menu work under the same version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boomButton = (BoomListButton) itemView.findViewById(R.id.boom_circle);
                boomButton.frameLayout.setOnClickListener(clickListener);

            }

            root.setOnClickListener(clickListener);
        }


        public void setData(final Category category, final int position) {

            title.setText(category.getCategoryTitle());
            desc.setText(category.getCategoryDesc());
            subServices.setText(category.getNumberOfSub() + " Sub Services");
            // Both a null path and the literal string "null" count as no image, and the row then
            // falls back to the trophy mipmap.
            if (category.getCategoryImg() != null && !category.getCategoryImg().equals("null")) {
                Utils.loadImageFromStorage(category.getCategoryImg(), img);
            } else {
                img.setImageResource(R.mipmap.trophy_shape);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                boomButton.setCancelable(true);


                // Nine drawables, nine labels and nine color pairs are built so the three arrays
                // line up entry by entry when passed to init.
                final Drawable[] subBuildingDrawables = new Drawable[9];
                final int[] drawablesResource = new int[]{
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1,
                        R.drawable.ic_intro1


                };


                for (int i = 0; i < subBuildingDrawables.length; i++) {
                    subBuildingDrawables[i] = ContextCompat.getDrawable(mContext, drawablesResource[i]);
                }


                boomButton.setCancelable(true);
                final String[] text_array =
                        {"No. ", "No. ", "No. ", "No. ", "No. ", "No. ", "No. ", "No. ", "No. "};


                final int[][] colorPairs = new int[9][2];
                // Gathers the color of every category in the list, not just this one, so the menu
                // offers only colors no category currently has.
                int[] usedColorArray = new int[mData.size()];

                for (int i = 0; i < mData.size(); i++) {
                    usedColorArray[i] = mData.get(i).getCategoryColor();
                }

                getColors(colorPairs, usedColorArray);

                // init and its settings run from the view's message queue about 1 ms later, not
                // during binding; the final local arrays give the runnable this bind's values.
                boomButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        boomButton.init(
                                subBuildingDrawables,
                                text_array,
                                colorPairs,
                                PlaceType.CIRCLE_9_2,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null
                        );
                        boomButton.setDuration(200);
                        boomButton.setDelay(50);
                        boomButton.setRotateDegree(360);
                        boomButton.setAutoDismiss(true);
                        // Shadow offsets are given as 2 dp in each direction and converted to
                        // pixels.
                        boomButton.setSubButtonShadowOffset(Util.getInstance().dp2px(2), Util.getInstance().dp2px(2));

                    }
                }, 1);

                // These tags let the shared listener recover this button and this position from
                // the tapped frame.
                boomButton.frameLayout.setTag(R.string.tag_color, boomButton);
                boomButton.frameLayout.setTag(R.string.tag_position, position);
            }
            root.setTag(R.string.tag_category, category);
            // getCategoryColor is a color resource id, resolved here both for the title text and
            // for a tint over the background image.
            title.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(category.getCategoryColor())));
            background.setColorFilter(mContext.getResources().getColor(category.getCategoryColor()));

        }
    }

    /**
     * Callbacks for the host: onItemClick receives the tapped card's Category, and
     * onColorPickerClick receives a color resource id from mColors together with the position
     * captured when the card was bound.
     */
    public interface OnCategoryItemClickListener {

        void onItemClick(Category category);

        void onColorPickerClick(int color, int position);
    }
}
