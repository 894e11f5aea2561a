/*
 * Shows Product entries as grid cards from product_grid_item, like CartAdapter, but each row's
 * count comes straight from the Product instead of from CartDao. Taps on add, plus, minus and the
 * bulk icon compute a value and pass it with the row position to the ChangeListener taken from the
 * Context, with 0 as the last argument in each call. Rows change through setItems, or through
 * notifications after the listener acts. removeItem only tells RecyclerView about a removal.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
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

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
    private ArrayList<Product> items;
    Context context;
    CartDao cartDao;
    ChangeListener listener;

    public ProductAdapter(ArrayList<Product> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must implement ChangeListener; otherwise the cast throws ClassCastException
        // at construction.
        listener = (ChangeListener)context;
    }

    public class ProductHolder extends RecyclerView.ViewHolder {
        public TextView quantityText, volumeText, priceText, mrpText, countText;
        ImageView itemImage, vegIcon, bulkIcon;
        Button addButton, minusButton, addIconButton;
        LinearLayout controlsLayout;
        CardView cardView;


        /**
         * Each new holder also replaces the adapter's shared cartDao with a fresh CartDao.
         */
        public ProductHolder(View itemView) {
            super(itemView);

            cartDao = new CartDao(context);

            quantityText = (TextView) itemView.findViewById(R.id.quantity_text);
            volumeText = (TextView) itemView.findViewById(R.id.volume_text);
            priceText = (TextView) itemView.findViewById(R.id.price_text);
            mrpText = (TextView) itemView.findViewById(R.id.mrp_text);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            vegIcon = (ImageView) itemView.findViewById(R.id.veg_icon);
            bulkIcon = (ImageView)itemView.findViewById(R.id.bulk_icon);
            countText = (TextView) itemView.findViewById(R.id.count_text);

            addButton = (Button) itemView.findViewById(R.id.add_button);
            addIconButton = (Button) itemView.findViewById(R.id.add_icon_button);
            minusButton = (Button) itemView.findViewById(R.id.minus_button);
            controlsLayout = (LinearLayout)itemView.findViewById(R.id.controls_layout);
            cardView = (CardView)itemView.findViewById(R.id.list_item_card);
        }
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the adapter will display
        return items.size();
    }


    //Used to read file contents to a string variable
    private String readFile(String file) {
        // Stays "" unless the whole file is read; any failure is printed and "" is returned. A
        // '\n' follows each line, so lines "AB" and "CD" give "AB\nCD\n".
        String ret = "";

        File f = new File(file);

        StringBuilder text = new StringBuilder();

        try {

            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            ret = text.toString();

            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item,parent,false);
        ProductHolder productHolder = new ProductHolder(itemViews);
        return  productHolder;
    }

    /**
     * Replaces the list reference and redraws every row; later clicks read from this list.
     */
    public void setItems(ArrayList<Product> productList) {
        this.items = productList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ProductHolder holder, final int position) {
        final Product product = items.get(position);

        holder.quantityText.setText(""+product.getName());

        holder.volumeText.setText(product.getWeight()+"ml");

        // Both prices are written on every bind, whereas CartAdapter hides the list price when it
        // equals the sale price.
        holder.priceText.setText("Rs."+product.getSalesPrice());

        holder.mrpText.setText("Rs."+product.getPrice());

        //setting the heart icon based on whether the item is wishlisted
        if(product.isWishList()) {
            holder.vegIcon.setImageResource(R.drawable.red_heart_expand);
        } else {
            holder.vegIcon.setImageResource(R.drawable.heart_expand);
        }

        // The icon is hidden after its image is chosen, so the wishlist image is set but not
        // displayed.
        holder.vegIcon.setVisibility(View.GONE);

        holder.countText.setText(""+product.getProductCount());

        //setting the product image from the thumbnail or the image file
        if(product.getThumbnail() != null && !TextUtils.isEmpty(product.getThumbnail())){
            // Any non-empty thumbnail is Base64-decoded here, including one containing "http",
            // which CartAdapter skips. Glide draws it at 100x100, centre-cropped, with
            // products_dark_icon as placeholder and error image.
            try {
                Glide.with(context).load(Base64.decode(product.getThumbnail(), Base64.DEFAULT)).asBitmap().placeholder(R.drawable.products_dark_icon)
                        .error(R.drawable.products_dark_icon).override(100,100).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.itemImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(product.getImages()!=null && TextUtils.isEmpty(product.getImages())==false) {
            try {
                // Falls back to treating images as a file path whose content is Base64 text. A
                // decode error on the returned text is caught and printed.
                String imageText = readFile(product.getImages());

                Glide.with(context).load(Base64.decode(imageText, Base64.DEFAULT)).asBitmap().placeholder(R.drawable.products_dark_icon)
                        .error(R.drawable.products_dark_icon).override(100,100).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.itemImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With neither source present, the placeholder drawable is set directly without Glide.
            holder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.products_dark_icon));
        }

        //Changing the card background colour based on whether item is added to cart, if it is set to green if not to grey colour
        if (product.getProductCount() == 0) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.controlsLayout.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.cardGreyColour));
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.controlsLayout.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.green_background_colour));
        }


        //If add button is clicked, the item will get added to the cart
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the Product's current count plus one, so 0 becomes 1. The Product itself
                // is not changed here.
                listener.onChange(position,true,items.get(position).getProductCount()+1,0);
            }
        });

        //If add icon button is clicked, the item will get added to the cart
        holder.addIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChange(position,true,items.get(position).getProductCount()+1,0);
            }
        });

        //If minus button is clicked, the item added to cart will get reduced
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // From 0 the result is -1, so nothing is sent; from 1 the call sends 0.
                    int count = items.get(position).getProductCount()-1;
                    if(count>=0){
                        listener.onChange(position,true,count,0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Icon click reports action code 3 for this item
        holder.bulkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onChange(position,false,3,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only notifies RecyclerView. The caller must already have removed the entry from the list,
     * because getItemCount reads items.size().
     */
    public void removeItem(int position){
        notifyItemRemoved(position);
    }


}
