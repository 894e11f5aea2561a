/*
 * Shows cart products in a RecyclerView, one card per Product, with prices, discount text,
 * wish-list state, quantity controls and an image. On each bind the quantity is reread from
 * CartDao by product id and written into the product, so a card reflects the stored cart rather
 * than the incoming list. Taps never change data here: each one reports to the hosting Context,
 * cast to ChangeListener, through onChange with the position, a cart flag and a value. Rows are
 * redrawn through notifyItem or setItems. Product images are files of Base64 text that are read,
 * decoded and handed to Glide.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.creambell.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class CartAdapter2 extends RecyclerView.Adapter {
    /**
     * Created in the CartHolder constructor, so it is non-null only once a holder exists.
     * bindHolder depends on that, and RecyclerView always creates a holder before binding it.
     */
    CartDao cartManager;
    ChangeListener listener;
    Context context;
    private ArrayList<Product> items;

    public CartAdapter2(ArrayList<Product> items, Context context) {
        this.items = items;
        this.context = context;
        // The Context must implement ChangeListener; otherwise this cast throws ClassCastException
        // when the adapter is constructed.
        this.listener = (ChangeListener)context;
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

    public CartHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_cart, parent, false);
        return new CartHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because every holder comes from createHolder, which always builds a
        // CartHolder.
        bindHolder((CartHolder) holder, i);

    }

    public class CartHolder extends RecyclerView.ViewHolder {
        public TextView quantityText;
        public TextView volumeText;
        public TextView priceText;
        public TextView oldPriceText;
        public TextView savingText;
        public TextView ratingText;
        Button decrementButton, removeButton, incrementButton;
        ImageView favouriteIcon,productImage, rateIcon;
        LinearLayout quantityLayout;
        CardView cardView;
        public CartHolder(View itemView) {
            super(itemView);
            // Each new holder replaces the adapter-wide CartDao, and every bind then uses the
            // latest instance.
            cartManager = new CartDao(context);
            quantityText = (TextView) itemView.findViewById(R.id.quantity);
            volumeText = (TextView) itemView.findViewById(R.id.volume);
            priceText = (TextView)itemView.findViewById(R.id.price);
            oldPriceText = (TextView)itemView.findViewById(R.id.old_price);
            productImage = (ImageView)itemView.findViewById(R.id.product_image);
            favouriteIcon = (ImageView)itemView.findViewById(R.id.favourites) ;
            rateIcon = (ImageView)itemView.findViewById(R.id.rate) ;
            ratingText = (TextView)itemView.findViewById(R.id.ratings) ;
            savingText = (TextView)itemView.findViewById(R.id.saving) ;
            decrementButton = (Button)itemView.findViewById(R.id.decrement);
            incrementButton = (Button)itemView.findViewById(R.id.increment);
            removeButton = (Button)itemView.findViewById(R.id.remove);
            quantityLayout = (LinearLayout)itemView.findViewById(R.id.quantityLayout);
            cardView = (CardView)itemView.findViewById(R.id.product_card) ;



        }
    }

    public void setItems(ArrayList<Product> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindHolder(CartHolder holder, int position) {
        final Product item = this.items.get(position);
        // A count above zero is copied into the product, and zero or a negative value resets it to
        // 0. A stored count of 3 shows 3 with the quantity controls, while -1 shows 0 with the add
        // button.
        int counts = cartManager.getCartCount(item.getProductId());
        if(counts > 0) {
            item.setProductCount(counts);
            this.items.get(position).setProductCount(counts);
        } else {
            item.setProductCount(0);
            this.items.get(position).setProductCount(0);
        }
        // A sales price that differs from the price shows both prices and a saving line.
        // getDiscounted() picks the wording: 0 gives "You Save ₹." followed by
        // getDiscountPercentage(), and any other value gives "Flat N% off". Equal prices hide the
        // old price and the saving line.
        if(item.getSalesPrice() !=  item.getPrice()) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.savingText.setVisibility(View.VISIBLE);
            holder.oldPriceText.setVisibility(View.VISIBLE);
            if(item.getDiscounted()==0){
                holder.priceText.setText("\u20B9."+item.getSalesPrice());
                holder.oldPriceText.setText("\u20B9."+item.getPrice());
                holder.savingText.setText("You Save \u20B9."+item.getDiscountPercentage());
            }else{
                holder.priceText.setText("\u20B9."+item.getSalesPrice());
                holder.oldPriceText.setText("\u20B9."+item.getPrice());
                holder.savingText.setText("Flat "+item.getDiscountPercentage()+"% off");
            }
        }else{
            holder.priceText.setText("\u20B9."+item.getSalesPrice());
            holder.oldPriceText.setVisibility(View.GONE);
            holder.savingText.setVisibility(View.GONE);
        }
        holder.quantityText.setText(""+item.getName());
        holder.volumeText.setText(item.getWeight()+"ml");
        // ratingText shows the cart count, not a rating.
        holder.ratingText.setText(""+item.getProductCount());
        if(item.isWishList()){
             holder.favouriteIcon.setImageResource(R.drawable.wish_on);
        }else{
            holder.favouriteIcon.setImageResource(R.drawable.wish_off);
        }
        // A count of 0 shows the single add button, hides the quantity layout and uses the plain
        // card colour. Any positive count reverses both and uses the selected colour.
        if(item.getProductCount() == 0) {
            holder.decrementButton.setVisibility(View.VISIBLE);
            holder.quantityLayout.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.item_0));
        } else {
            holder.decrementButton.setVisibility(View.GONE);
            holder.quantityLayout.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.selected_item_card));
        }
        // The wish-list tap sends the flag false with the toggled state: 1 when the item is not
        // yet wished, 0 when it is.
        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChange(position,false,!items.get(position).isWishList()?1:0,0);
            }
        });
        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is visible only at count 0, so the tap requests a count of 1.
                listener.onChange(position,true,items.get(position).getProductCount()+1,0);
            }
        });
        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChange(position,true,items.get(position).getProductCount()+1,0);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Asks for one fewer: a count of 1 reports 0, while a count of 0 gives -1,
                    // fails the check and sends nothing. The try catches a position that is no
                    // longer in the list.
                    int count = items.get(position).getProductCount() - 1;
                    if (count >= 0) {
                        listener.onChange(position,true,count,0);
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        });
        // The thumbnail path takes priority over the images path. Glide scales the decoded bytes
        // to 100x100, center-crops them, and shows the default drawable while loading and on
        // error.
        if (item.getThumbnail() != null && !TextUtils.isEmpty(item.getThumbnail())) {
            try {
                String data = readFileToString(item.getThumbnail());
                Log.e("imagepath_name_two",item.getThumbnail());
                // Malformed Base64 makes decode throw IllegalArgumentException before Glide is
                // called; the catch below absorbs it.
                Glide.with(context).load(android.util.Base64.decode(data, Base64.DEFAULT)).asBitmap().placeholder(R.drawable.default_image).error(R.drawable.default_image).override(100,100).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.productImage);
            } catch (Exception e) {
               e.printStackTrace();
            }

        }else if (item.getImages() == null || TextUtils.isEmpty(item.getImages())) {
            // With neither path set, the default drawable is shown directly, without reading a
            // file.
            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
        } else {
            try {
                // The images path names a file of Base64 text, decoded to bytes as the thumbnail is.
                String data = readFileToString(item.getImages());
                Log.e("imagepath_name_adpter",data);
                Glide.with(context).load(Base64.decode(data, Base64.DEFAULT)).asBitmap().placeholder(R.drawable.default_image).error(R.drawable.default_image).override(100,100).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.productImage);

            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        holder.rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating tap sends value 2 with the flag false, next to the 0 and 1 that the
                // wish-list tap sends.
                listener.onChange(position,false,2,0);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);

    }

    /**
     * Rebinds one row, which rereads that product's count from CartDao.
     */
    public void notifyItem(int position) {
        notifyItemChanged(position);

    }

}
