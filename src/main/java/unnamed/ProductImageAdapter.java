/*
 * Shows NotificationItem entries as cards with an optional title and an image decoded from Base64
 * text. Unlike the other adapters, the Base64 text is the item's file name field itself. It is
 * decoded synchronously with BitmapFactory instead of being read from a file or loaded through
 * Glide. The title is shown only when non-null, and the image area only when the file name is
 * non-empty. The adapter handles no taps, and its data changes only through setItems.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.creambell.R;

import java.util.ArrayList;

public class ProductImageAdapter extends RecyclerView.Adapter {
    Context context;
    private ArrayList<NotificationItem> items;

    public ProductImageAdapter(ArrayList<NotificationItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns null for null or empty text and for any exception, such as IllegalArgumentException
     * from malformed Base64. BitmapFactory also returns null when the bytes are not a decodable
     * image, so the view then shows no bitmap.
     */
    private static Bitmap decodeBitmap(String str) {
        try {
            if (!(str == null || str.equals(""))) {
                byte[] decode = Base64.decode(str, Base64.DEFAULT);
                if (decode != null) {
                    return BitmapFactory.decodeByteArray(decode, 0, decode.length);
                }
            }
            return null;
        } catch (Exception e) {
           e.printStackTrace();
           return null;
        }
    }

    public ProductImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_product_image_item, parent, false);
        return new ProductImageHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((ProductImageHolder) holder, i);

    }

    public void setItems(ArrayList<NotificationItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindHolder(ProductImageHolder holder, int position) {
        NotificationItem item = this.items.get(position);
        // An empty but non-null title still makes the view visible, with no text.
        if(item.getTitle() !=null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }
       // Visibilities are set in both branches because holders are recycled. A row that hid its
       // image must show it again when it is rebound to an item that has a file name.
       if (item.getFileName() == null || TextUtils.isEmpty(item.getFileName())) {
            holder.image.setVisibility(View.GONE);
           holder.thumbnailLayout.setVisibility(View.GONE);
        } else {
           holder.thumbnailLayout.setVisibility(View.VISIBLE);
           holder.card.setVisibility(View.VISIBLE);
           holder.image.setVisibility(View.VISIBLE);
           // Decoding happens during bind on the calling thread and is repeated on every rebind,
           // since no bitmap is kept.
           holder.image.setImageBitmap(decodeBitmap(item.getFileName()));


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);

    }
    public class ProductImageHolder extends RecyclerView.ViewHolder {
        RelativeLayout thumbnailLayout;
        TextView title;
        CardView card;
        ImageView image;
        ProgressBar progress;
        public ProductImageHolder(View itemView) {
            super(itemView);
            thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.thumbnail_layout);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            card = (CardView)itemView.findViewById(R.id.card);
            progress = (ProgressBar)itemView.findViewById(R.id.progress);
        }
    }
}
