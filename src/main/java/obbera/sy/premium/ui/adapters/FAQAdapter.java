/*
 * Shows FAQ entries as an expandable list, with each FAQ group drawn as a question row and each of
 * its items as an answer row. The library adapter decides when a group opens and shows or hides
 * its answers, calling expand and collapse on the question holder. The holder only turns its arrow
 * in response.
 */
package obbera.sy.premium.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

import obbera.sy.premium.R;
import obbera.sy.premium.model.FAQ;

public class FAQAdapter extends ExpandableRecyclerViewAdapter<FAQAdapter.QuestionViewHolder, FAQAdapter.AnswerViewHolder> {


    public FAQAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }


    @Override
    public QuestionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(QuestionViewHolder holder, int flatPosition, ExpandableGroup group) {
        // Groups given to the constructor must be FAQ instances, because of this cast.
        holder.setData((FAQ) group);
    }


    @Override
    public AnswerViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_answer, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(AnswerViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex picks the item within the group, and only its answer text is shown.
        holder.setData(((FAQ) group).getItems().get(childIndex).getAnswer());
    }




    class QuestionViewHolder extends GroupViewHolder {


        private TextView question;
        private ImageView arrow;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            question= (TextView) itemView.findViewById(R.id.tv_question);
            arrow=(ImageView) itemView.findViewById(R.id.list_item_genre_arrow);
        }

        public void setData(FAQ model){
            question.setText(model.getQuestion());
        }

        /**
         * Turns the arrow about its centre from 180 to 360 degrees over 300 ms; setFillAfter keeps
         * the final angle once the animation ends.
         */
        private void animateCollapse() {
            RotateAnimation rotate =
                    new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);

        }

        /**
         * The reverse of animateCollapse: 360 back to 180 degrees, so the arrow flips to show the
         * open state.
         */
        private void animateExpand() {
            RotateAnimation rotate =
                    new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        }


        @Override
        public void expand() {
            animateExpand();
        }

        @Override
        public void collapse() {
            animateCollapse();
        }
    }


    /**
     * Displays one answer string; it holds no reference to its FAQ group.
     */
    class AnswerViewHolder extends ChildViewHolder {

        TextView answer;

        public AnswerViewHolder(View itemView) {
            super(itemView);

            answer= (TextView) itemView.findViewById(R.id.tv_answer);
        }

        public void setData(String asnwerText)
        {
            answer.setText(asnwerText);
        }
    }

}
