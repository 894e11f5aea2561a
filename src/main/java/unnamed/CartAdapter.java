/*
 * Shows the cart's Product list as grid cards. On every bind it refreshes each card's count from
 * CartDao before drawing prices, name, volume, count and image. The quantity controls never change
 * the data themselves: they compute a value and hand it to the ChangeListener, which is the
 * Context given to the constructor, with 1 as the last argument, while ProductAdapter's calls pass
 * 0. After the stored count changes, notifyItem or setItems rebinds rows, and binding reads the
 * new count back from CartDao.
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

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartHolder> {
    private ArrayList<Product> items;
    Context context;
    /**
     * Replaced by a new CartDao at the start of every bind.
     */
    CartDao cartDao;
    ChangeListener listener;

    public CartAdapter(ArrayList<Product> items, Context context) {
        this.items = items;
        this.context = context;
        // The context must implement ChangeListener; otherwise the cast throws ClassCastException
        // at construction.
        listener = (ChangeListener)context;
    }

    public class CartHolder extends RecyclerView.ViewHolder {
        public TextView quantityText, volumeText, priceText, mrpText, countText, savingText;
        ImageView itemImage, vegIcon, bulkIcon;
        Button addButton, addIconButton, minusButton;
        LinearLayout controlsLayout;
        CardView cardView;
        public CartHolder(View itemView) {
            super(itemView);

            quantityText = (TextView) itemView.findViewById(R.id.quantity_text);
            volumeText = (TextView) itemView.findViewById(R.id.volume_text);
            priceText = (TextView) itemView.findViewById(R.id.price_text);
            mrpText = (TextView) itemView.findViewById(R.id.mrp_text);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            vegIcon = (ImageView) itemView.findViewById(R.id.veg_icon);
            bulkIcon = (ImageView)itemView.findViewById(R.id.bulk_icon);
            countText = (TextView) itemView.findViewById(R.id.count_text);
            savingText = (TextView) itemView.findViewById(R.id.saving_text);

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
        // Stays empty unless the whole file is read. An exception at any point, such as a missing
        // file, is printed and "" is returned.
        String ret = "";

        File f = new File(file);

        StringBuilder text = new StringBuilder();

        try {

            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                // Each line is followed by '\n', so a file with lines "AB" and "CD" yields
                // "AB\nCD\n".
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
    public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViews = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item,parent,false);
        CartHolder productHolder = new CartHolder(itemViews);
        return  productHolder;
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row. Clicks handled later
     * read from the new list.
     */
    public void setItems(ArrayList<Product> productList) {
        this.items = productList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CartHolder holder, final int position) {
        cartDao = new CartDao(context);
        final Product product = items.get(position);

        holder.vegIcon.setVisibility(View.GONE);

        try {
            // The stored count wins over the count carried in the Product. Any value above 0 is
            // copied, and 0 or a negative value becomes 0 (for example, -2 becomes 0). product is
            // the same object as items.get(position), since it was read from the list above.
            int count = cartDao.getCartCount(product.getProductId());
            if(count>0) {
              product.setProductCount(count);
                items.get(position).setProductCount(count);
            } else {
                product.setProductCount(0);
                items.get(position).setProductCount(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the two prices differ, the sale price, the list price and a saving line are shown.
        // With getDiscounted() equal to 0 and getDiscountPercentage() equal to 30, the saving
        // reads "You Save Rs.30"; with any other getDiscounted() value it reads "Flat 30% off".
        if(product.getSalesPrice()!=product.getPrice()) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.savingText.setVisibility(View.VISIBLE);
            holder.mrpText.setVisibility(View.VISIBLE);
            if(product.getDiscounted()==0) {
                holder.priceText.setText("Rs."+product.getSalesPrice());
                holder.mrpText.setText("Rs."+product.getPrice());
                holder.savingText.setText("You Save Rs."+product.getDiscountPercentage());
            } else {
                holder.priceText.setText("Rs." + product.getSalesPrice());
                holder.mrpText.setText("Rs." + product.getPrice());
                holder.savingText.setText("Flat " + product.getDiscountPercentage() + "% off");
            }
        } else {
            // With equal prices only the sale price is written, and the list price and saving
            // lines are hidden.
            holder.priceText.setText("Rs." + product.getSalesPrice());
            holder.mrpText.setVisibility(View.GONE);
            holder.savingText.setVisibility(View.GONE);
        }
        holder.quantityText.setText(""+product.getName());

        holder.volumeText.setText(product.getWeight()+"ml");

        holder.countText.setText(""+product.getProductCount());


        // A count of 0 shows the single add button on a grey card; any other count shows the plus
        // and minus controls on a green card.
        if (product.getProductCount() == 0) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.controlsLayout.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.cardGreyColour));
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.controlsLayout.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.green_background_colour));
        }


        try {
            //setting the product image from the thumbnail or the image file
            if(product.getThumbnail() != null && !TextUtils.isEmpty(product.getThumbnail()) && !product.getThumbnail().contains("http")) {
                // The thumbnail is Base64 text decoded to bytes. Glide draws it as a 100x100
                // centre-cropped bitmap, with products_dark_icon shown while loading and on error.
                // A thumbnail containing "http" is not decoded here, and the images path is tried
                // instead.
                Glide.with(context).load(Base64.decode(product.getThumbnail(), Base64.DEFAULT)).asBitmap().placeholder(R.drawable.products_dark_icon)
                        .error(R.drawable.products_dark_icon).override(100,100).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.itemImage);
            } else if (product.getImages() != null && !TextUtils.isEmpty(product.getImages())) {
                try {
                    // The images field is read as a file path whose content is Base64 text.
                    // readFile gives "" on failure, and a decode error (IllegalArgumentException
                    // on bad Base64) lands in the catch below.
                    String imageText = readFile(product.getImages());

                    Glide.with(context).load(Base64.decode(imageText, Base64.DEFAULT)).asBitmap().placeholder(R.drawable.products_dark_icon)
                            .error(R.drawable.products_dark_icon).override(100,100).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.itemImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // With neither a thumbnail nor an image path, the placeholder drawable is set
                // directly without Glide.
                holder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.products_dark_icon));
            }

        } catch ( Exception e) {
            e.printStackTrace();
        }

        // Sends 0 when the item is already wishlisted and 1 when it is not, with false as the
        // second argument.
        holder.vegIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChange(position,false,items.get(position).isWishList()?0:1, 1);
            }
        });


        // Both add controls send the current count plus one, so 2 becomes 3. The count is read
        // from the list at click time, and bind filled it from CartDao.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onChange(position,true,items.get(position).getProductCount()+1, 1);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.addIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    listener.onChange(position,true,items.get(position).getProductCount()+1, 1);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // At count 0 the result is -1, so no call is made; from 1 the call sends 0.
                    int count = items.get(position).getProductCount()-1;
                    if(count>=0){
                        listener.onChange(position,true,count,1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.bulkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends a fixed 4 in the count position, with false as the second argument.
                    listener.onChange(position,false,4,1);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebinds one row, which re-reads its count from CartDao.
     */
    public void notifyItem(int position){
        notifyItemChanged(position);
    }


}
