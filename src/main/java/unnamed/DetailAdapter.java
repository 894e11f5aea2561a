/*
 * Binds AssetLocation entries into detail_item rows. Title, location and two time fields are
 * filled only for items whose isShop() is false, the opposite filter to ActionAdapter. The adapter
 * registers no click handling. The FragmentActivity argument is accepted but not kept.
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

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailHolder> {
    private ArrayList<AssetLocation> items;

    public DetailAdapter(ArrayList<AssetLocation> items, FragmentActivity context) {
        this.items = items;
    }

    /**
     * Holds the four text views, looked up once per inflated row.
     */
    public class DetailHolder extends RecyclerView.ViewHolder {
        public TextView titleText, subtitleText, extraText, countText;
        public DetailHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.detail_title);
            subtitleText= (TextView)itemView.findViewById(R.id.detail_subtitle);
            extraText = (TextView)itemView.findViewById(R.id.photo_text);
            countText = (TextView)itemView.findViewById(R.id.detail_count);
        }
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the adapter will display
        return items.size();
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_item,parent,false);
        DetailHolder labelHolder = new DetailHolder(itemViews);
        return  labelHolder;
    }

    @Override
    public void onBindViewHolder(final DetailHolder holder, final int position) {
        final AssetLocation assetLocation = items.get(position);

        // Exceptions from the item are printed, so a single bad entry does not stop the rest of
        // the list from binding.
        try {
            if(!assetLocation.isShop()) {
                holder.titleText.setText(assetLocation.getAssetName());
                holder.subtitleText.setText(assetLocation.getLocation());

                // The count field's visibility follows the driving distance, while its text is the
                // driving time. A null distance hides the field with GONE.
                if(assetLocation.getDrivingDistance() !=null) {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText("" + assetLocation.getDrivingTime());
                } else {
                    holder.countText.setVisibility(View.GONE);
                }

                // A null walking time hides extraText; otherwise a value such as 5 shows as "5".
                if(assetLocation.getWalkingTime() !=null) {
                    holder.extraText.setVisibility(View.VISIBLE);
                    holder.extraText.setText("" + assetLocation.getWalkingTime());
                } else {
                    holder.extraText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
