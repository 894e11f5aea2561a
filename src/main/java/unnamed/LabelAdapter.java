/*
 * Lists Ingredient entries as type and value pairs in ingredient_item rows. There is no click
 * handling, and only the list is kept, not the FragmentActivity.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.creambell.R;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder> {
    private ArrayList<Ingredient> items;

    public LabelAdapter(ArrayList<Ingredient> items, FragmentActivity context) {
        this.items = items;
    }

    /**
     * Caches the two text views, so each bind only sets text.
     */
    public class LabelHolder extends RecyclerView.ViewHolder {
        public TextView titleText, subtitleText;
        public LabelHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.ingredient_type);
            subtitleText= (TextView)itemView.findViewById(R.id.ingridient_value);
        }
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the adapter will display
        return items.size();
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.ingredient_item,parent,false);
        LabelHolder labelHolder = new LabelHolder(itemViews);
        return  labelHolder;
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, final int position) {
        final Ingredient ingredient = items.get(position);

        // Type and value go straight to setText with no check for null or empty values, so
        // whatever the Ingredient returns is what the row shows.
        holder.titleText.setText(ingredient.getType());
        holder.subtitleText.setText(ingredient.getValue());
    }



}
