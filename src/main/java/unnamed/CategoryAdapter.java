/*
 * Lists product options as category cards in a RecyclerView, each showing the option's name, a
 * highlight colour when selected, and an image. Selection state is read from each ProductOption at
 * bind time, and the adapter handles no taps; rows are refreshed through setItems or notifyItem.
 * An image comes either from inline Base64 thumbnail text or from a file of Base64 text named by
 * the image content. When neither gives an image, the default drawable is shown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.app.creambell.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    FilterDao filterStore;
    Context context;
    private ArrayList<ProductOption> items;

    public CategoryAdapter(ArrayList<ProductOption> items, Context context) {
        this.items = items;
        this.context = context;
    }
    // Reads a text file line by line, appending '\n' after each line; returns "" on failure.
    private String readFileToString(String path) {
        String data = "";
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append('\n');
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_product_item_list, parent, false);
        return new CategoryHolder(view);
    }
    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CategoryHolder) holder, i);

    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        CardView card;
        ImageView image;
        public CategoryHolder(View itemView) {
            super(itemView);
            filterStore = new FilterDao(context);
            nameText = (TextView)itemView.findViewById(R.id.name);
            image = (ImageView)itemView.findViewById(R.id.category_image);
            card = (CardView)itemView.findViewById(R.id.category_card);

        }
    }

    /**
     * Stores the given list reference without copying it and redraws every row, so later changes
     * to that list appear on the next bind.
     */
    public void setItems(ArrayList<ProductOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @SuppressLint("ResourceAsColor")
    public void bindHolder(CategoryHolder holder, int position) {
        ProductOption item = this.items.get(position);
        holder.nameText.setText(""+item.getOptionName());

        // The try keeps a failed colour lookup, such as Resources.NotFoundException, from aborting
        // the bind; the card then keeps its previous colour.
        try {
            if(item.isSelected()) {
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.category_selected));
            }else{
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.item_0));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A thumbnail that is missing or is a URL falls back to the Base64 image file.
        if (item.getThumbnailContent() == null || TextUtils.isEmpty(item.getThumbnailContent()) || item.getThumbnailContent().contains("http")) {
            // With neither a usable thumbnail nor an image path, the default drawable is set
            // directly.
            if (item.getImageContent() == null || TextUtils.isEmpty(item.getImageContent())) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
            } else {
                try {
                    // The image content is a file path here, and the decoded bytes are cropped to
                    // 60x60 like the inline thumbnail.
                    String data =  readFileToString(item.getImageContent());
                    Glide.with(context).load(android.util.Base64.decode(data, Base64.DEFAULT)).asBitmap().error(R.drawable.default_image).override(60,60).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
                } catch (Exception e) {
                   e.printStackTrace();
                   // Setting the default drawable on failure stops a recycled view from keeping
                   // the previous option's image.
                   holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
                }
            }
        } else {
            try {
                // The thumbnail text itself is Base64 and is decoded inline, without reading a
                // file. Malformed text throws IllegalArgumentException, which is caught here and
                // shows the default drawable.
                Glide.with(context).load(android.util.Base64.decode(item.getThumbnailContent(), Base64.DEFAULT)).asBitmap().error(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().override(60,60).into(holder.image);
            } catch (Exception e) {
               e.printStackTrace();
               holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);

    }

    /**
     * Rebinds one row so its selection colour and image are read again from the current list.
     */
    public void notifyItem(int position) {
        notifyItemChanged(position);
    }

}
