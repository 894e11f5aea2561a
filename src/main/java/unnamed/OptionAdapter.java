/*
 * Shows FeedbackItem entries as checkboxes inflated from feedback_checkbox. Each item's checked
 * flag is kept in step with the box the user taps. After each tap the position is reported to the
 * IndexCallback, which is the Context given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.app.creambell.R;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
    private ArrayList<FeedbackItem> items;
    Context context;
    IndexCallback listener;

    public OptionAdapter(ArrayList<FeedbackItem> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must implement IndexCallback; otherwise this cast throws ClassCastException
        // when the adapter is built.
        listener = (IndexCallback)context;
    }

    public class OptionHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public OptionHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox)itemView.findViewById(R.id.fav_icon);
        }
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the adapter will display
        return items.size();
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_checkbox,parent,false);
        OptionHolder optionHolder = new OptionHolder(itemViews);
        return  optionHolder;
    }

    /**
     * Swaps in a new list reference and redraws all rows.
     */
    public void setItems(ArrayList<FeedbackItem> feedbackItems) {
        this.items = feedbackItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final OptionHolder holder, final int position) {
        final FeedbackItem feedbackItem = items.get(position);

        // A reused row takes the item's own text and checked state.
        holder.checkBox.setText(feedbackItem.getFeedback());
        holder.checkBox.setChecked(feedbackItem.isChecked());
        // setChecked above does not fire an OnClickListener, so restoring the state during bind
        // never reports a change; only user taps do.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By click time the box has already toggled, so its state is copied into the item
                // at the bound position before the callback runs. Errors from the callback are
                // printed.
                if(holder.checkBox.isChecked()) {
                    items.get(position).setChecked(true);
                } else {
                    items.get(position).setChecked(false);
                }

                try {
                    listener.onIndexChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
