/*
 * Binds a list of AssetLocation entries into RecyclerView cards inflated from label_item. For
 * items flagged as shops it fills name, location, contact number, driving time and walking time.
 * The Context passed in also serves as the ToggleCallback, so card clicks and contact-number
 * clicks both end in onItemToggled on that same object: true for the card, false for the contact
 * text. ActionHolder looks each row's views up once, and RecyclerView reuses the holder across
 * positions.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.app.creambell.R;

import java.util.ArrayList;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionHolder> {
    private ArrayList<AssetLocation> items;
    Context context;
    ToggleCallback listener;
    public ActionAdapter(ArrayList<AssetLocation> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must implement ToggleCallback; otherwise this cast throws ClassCastException
        // when the adapter is built.
        listener = (ToggleCallback)context;
    }

    /**
     * Caches the row's card and text views so that binding does no findViewById lookups.
     */
    public class ActionHolder extends RecyclerView.ViewHolder {
        public TextView nameText, detailText, priceText, rateText, availableText;
        CardView cardView;
        public ActionHolder(View itemView) {
            super(itemView);

            cardView = (CardView)itemView.findViewById(R.id.label_card);
            nameText = (TextView) itemView.findViewById(R.id.title_text);
            detailText= (TextView)itemView.findViewById(R.id.title_detail);
            priceText = (TextView)itemView.findViewById(R.id.price_Text);
            rateText = (TextView)itemView.findViewById(R.id.rate_text);
            availableText = (TextView)itemView.findViewById(R.id.availability);
        }
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the adapter will display
        return items.size();
    }

    @Override
    public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_item,parent,false);
        ActionHolder labelHolder = new ActionHolder(itemViews);
        return  labelHolder;
    }

    @Override
    public void onBindViewHolder(final ActionHolder holder, final int position) {
        final AssetLocation assetLocation = items.get(position);

        // Only rows whose item reports isShop() get their texts set here. Any exception while
        // reading the item is printed and binding carries on, so the click listeners below are
        // still attached.
        try {
            if(assetLocation.isShop()) {
                holder.nameText.setText(assetLocation.getAssetName());
                holder.detailText.setText(assetLocation.getLocation());
                // A missing contact number shows "N/A", and clicking it shows the toast below.
                holder.availableText.setText(assetLocation.getContactNo()!=null?""+assetLocation.getContactNo():"N/A");

                // A null driving time hides the view with GONE, which also frees its space. A
                // value such as 12 is shown as "12" through string concatenation.
                if(assetLocation.getDrivingTime() !=null) {
                    holder.rateText.setVisibility(View.VISIBLE);
                    holder.rateText.setText("" + assetLocation.getDrivingTime());
                } else {
                    holder.rateText.setVisibility(View.GONE);
                }

                if(assetLocation.getWalkingTime() !=null) {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText("" + assetLocation.getWalkingTime());
                } else {
                    holder.priceText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check reads the text now on screen rather than the item, so it follows whatever was
        // written into availableText for this position.
        holder.availableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty text or "N/A" shows the toast. Any other text calls the listener.
                if(!TextUtils.isEmpty(holder.availableText.getText().toString()) && !holder.availableText.getText().toString().equals("N/A")) {
                    listener.onItemToggled(position,false);
                } else {
                    Toast.makeText(context, "N/A", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Card clicks report the bound position with true. A failure inside the callback is
        // printed instead of ending the click handling.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onItemToggled(position,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



}
