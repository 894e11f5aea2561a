/*
 * Shows the cart screen: a list of products loaded from CartDao, a slider that shows at most one
 * offer from SpecialOfferDao, and a total amount and item count. onCreateView binds the views,
 * builds the adapters and DAOs, and loads offers. The cart itself loads on each onResume and each
 * time the fragment becomes visible, through refreshCart, which then calls updateCartSummary to
 * redraw totals and switch between the list and the empty image. onQuantityChanged takes
 * per-position events: it writes quantity changes to CartDao and asks MainActivity to update its
 * cart badge, or toggles selection, or opens the product dialog. cartItems is the list that all
 * these methods share, and refreshCart replaces it with the DAO's list.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.R;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Timer;

public class CartFragment extends BaseFragment {

    LinearLayout favouritesButton,totalLayout, offersLayout, checkoutLayout;
    ImageView backButton, menuButton;
    Timer refreshTimer;
    Runnable refreshRunnable;
    /**
     * Created with the fragment. onVisibilityChanged removes refreshRunnable from this handler
     * when the fragment is hidden.
     */
    final Handler handler = new Handler();
    TextView amountText,itemCountText;

    ViewPager viewPager;
    SlidePagerAdapter slidePagerAdapter;

    /**
     * Indexed by position in onQuantityChanged. refreshCart replaces the reference and hands the
     * new list to productAdapter through setItems, so the adapter and this field stay on the same
     * list.
     */
    private ArrayList<Product> cartItems = new ArrayList<Product>();
    /**
     * loadOffers replaces this with the DAO's list. The slider adapter was built with the initial
     * empty list and later gets a separate one-element list.
     */
    private ArrayList<OfferInfo> offers = new ArrayList<OfferInfo>();
    private RecyclerView cartRecycler;
    private ProductAdapter productAdapter;
    ImageView emptyCartImage;

    CartDao cartDao;
    SpecialOfferDao offerDao;

    /**
     * Shared with showProductDialog, which reassigns it to the dialog's ingredient list. After a
     * dialog opens, it no longer refers to cartRecycler's manager.
     */
    RecyclerView.LayoutManager layoutManager;
    SessionManager sessionManager;
    Context context;
    /**
     * Shows a dialog with the product's name, weight in grams, description and ingredients. The
     * image comes from getThumbnail as inline Base64, or else from getImages as a path to a
     * Base64 file. Failures are printed and the placeholder stays.
     */
    private void showProductDialog(Product productInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View dialogView = inflater.inflate(R.layout.custom_product, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        ArrayList<String> labelList = new ArrayList<String>();

        RecyclerView ingredientsList=(RecyclerView)dialogView.findViewById(R.id.ingredientsList);
        TextView closeDialog=(TextView)dialogView.findViewById(R.id.closeDialog);

        TextView nameText=(TextView)dialogView.findViewById(R.id.productName);
        TextView weightText=(TextView)dialogView.findViewById(R.id.weightText);
        TextView descText=(TextView)dialogView.findViewById(R.id.descText);

        ImageView productImage=(ImageView)dialogView.findViewById(R.id.productImage);
        nameText.setText(productInfo.getName());
        // The weight is followed directly by "gm", so a weight of 250 shows as "250gm".
        weightText.setText(productInfo.getWeight()+"gm");
        descText.setText(productInfo.getDescription());

        ArrayList<Ingredient> ingredients=productInfo.getIngredients();

        LabelAdapter labelAdapter = new LabelAdapter(ingredients, (FragmentActivity)context);
        ingredientsList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        ingredientsList.setLayoutManager(layoutManager);
        ingredientsList.setItemAnimator(new DefaultItemAnimator());
        ingredientsList.setAdapter(labelAdapter);

        try {
            // Inline Base64 is used only when the thumbnail is non-empty and contains no "http".
            // Any other thumbnail falls through to the getImages branch.
            if (productInfo.getThumbnail()!=null && !TextUtils.isEmpty(productInfo.getThumbnail())&& !productInfo.getThumbnail().contains("http")) {
                try {
                    byte[] bytes = Base64.decode(productInfo.getThumbnail(), Base64.DEFAULT);

                    // Glide loads the decoded bytes directly and skips its memory cache.
                    // empty_placeholder shows while loading and also on error.
                    Glide.with(context)
                            .load(bytes)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.empty_placeholder)
                            .error(R.drawable.empty_placeholder)
                            .into(productImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(productInfo.getImages()!=null&& !TextUtils.isEmpty(productInfo.getImages())){
                try {
                    // the extended image field holds a path to a file with the Base64 data
                    String extendedByteString=readFile(productInfo.getImages());
                    // readFile returns the file's lines joined with a '\n' after each one, and
                    // this decodes that text.
                    byte[] extendedBytes = Base64.decode(extendedByteString, Base64.DEFAULT);

                    Glide.with(context)
                            .load(extendedBytes)
                            .placeholder(R.drawable.empty_placeholder)
                            .error(R.drawable.empty_placeholder)
                            .into(productImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The builder is turned into a dialog only after every view is filled. The close listener
        // is attached after show, which is fine because it runs only on a click.
        final AlertDialog dialog = builder.create();
        dialog.dismiss();
        dialog.show();
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_screen, container, false);

        // Later code casts context to MainActivity and FragmentActivity, so the host activity must
        // be of both types.
        context=getActivity();
        sessionManager=new SessionManager(context);
        cartRecycler=(RecyclerView)view.findViewById(R.id.cartRecycler);
        favouritesButton=(LinearLayout)view.findViewById(R.id.favouritesButton);
        checkoutLayout=(LinearLayout)view.findViewById(R.id.checkoutLayout);
        offersLayout=(LinearLayout)view.findViewById(R.id.offersLayout);
        totalLayout=(LinearLayout)view.findViewById(R.id.totalLayout);
        backButton=(ImageView)view.findViewById(R.id.backButton);
        menuButton=(ImageView)view.findViewById(R.id.menuButton);
        emptyCartImage=(ImageView)view.findViewById(R.id.emptyCartImage);
        amountText=(TextView)view.findViewById(R.id.amountText);
        itemCountText=(TextView)view.findViewById(R.id.itemCountText);

        // The adapter starts with the empty cartItems list. Rows appear only after refreshCart
        // runs from onResume or onVisibilityChanged.
        productAdapter=new ProductAdapter(cartItems,context);
        cartRecycler.setHasFixedSize(true);
        cartDao=new CartDao(context);
        offerDao=new SpecialOfferDao(context);
        layoutManager = new LinearLayoutManager(getActivity());
        cartRecycler.setLayoutManager(layoutManager);
        cartRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        cartRecycler.setItemAnimator(new DefaultItemAnimator());
        cartRecycler.setAdapter(productAdapter);

        viewPager = (ViewPager)view.findViewById(R.id.imgSlider);
        slidePagerAdapter = new SlidePagerAdapter(context,offers);
        viewPager.setAdapter(slidePagerAdapter);

        // The offers strip stays hidden unless loadOffers finds at least one offer.
        offersLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).returnToPreviousTab();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)context).openDrawer();
            }
        });
        favouritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)context).showFavourites();
            }
        });

        // This must run after slidePagerAdapter exists, because loadOffers calls setItems on it.
        loadOffers();
        return view;
    }
    /**
     * Puts only the first offer into the slider. With 3 offers the slider gets a list of 1. If the
     * DAO call throws, the trace is printed and offersLayout keeps the GONE state set in
     * onCreateView.
     */
    private void loadOffers() {
        try {
            offers = offerDao.getSpecialOffers();
            if (offers.size()>0) {
                offersLayout.setVisibility(View.VISIBLE);
                ArrayList<OfferInfo> displayOffers=new ArrayList<OfferInfo>();
                displayOffers.add(offers.get(0));
                slidePagerAdapter.setItems(displayOffers);

            } else {
                offersLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads cartItems from CartDao, gives the list to the adapter, then recomputes totals from
     * it. updateCartSummary reads cartItems, so it must come after the reassignment.
     */
    public void refreshCart(){
        try {
            // The old list is emptied before the DAO call. If getCartItems throws, cartItems stays
            // that emptied list and the summary is not redrawn.
            cartItems.clear();
            cartItems = cartDao.getCartItems();

            productAdapter.setItems(cartItems);
            updateCartSummary();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * When isCountChange is true, count is the new quantity. A positive count saves the item; zero
     * or less deletes it, and the item leaves the list only if deleteByProductId reports more than
     * 0. When isCountChange is false, count 3 opens the product dialog if there are ingredients;
     * any other value selects the item when nonzero and deselects it at 0. Totals are recomputed in
     * every branch. Exceptions, such as a bad position, are printed.
     */
    public void onQuantityChanged(int position,boolean isCountChange,int count){
        try {
            if (isCountChange) {
                // The count and the row are updated in memory before the DAO write. If the DAO
                // throws, the row shows the new count even though nothing was saved.
                cartItems.get(position).setProductCount(count);
                productAdapter.notifyItemChanged(position);
                if(count>0) {
                    cartDao.insertCart(cartItems.get(position));
                }else {
                    // After removal the whole list is redrawn, because positions after the removed
                    // one shift down by one. If the DAO reports 0 rows, the item stays in the list
                    // with count 0.
                    if(cartDao.deleteByProductId(cartItems.get(position).getProductId())>0){
                        cartItems.remove(position);
                        productAdapter.notifyDataSetChanged();
                    }
                }
                ((MainActivity) context).updateCartBadge();
            } else {
                if (count==3) {
                    if(cartItems.get(position).getIngredients().size()>0)
                        showProductDialog(cartItems.get(position));
                    else
                        Toast.makeText(context, "No Data Found !", Toast.LENGTH_SHORT).show();
                } else {
                    // Any nonzero count selects the item, so 1 or -1 gives true and 0 gives false.
                    cartItems.get(position).setSelected(count != 0);
                    productAdapter.notifyItemChanged(position);
                }
            }
            updateCartSummary();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Adds up the quantity and the price times quantity over cartItems, then shows the list,
     * checkout and totals, or the empty image when the list is empty. Exceptions are printed and
     * leave the views as they were.
     */
    private void updateCartSummary(){
        try{
            if(cartItems.size()>0){
                double cartAmount=0;
                double itemAmount=0;
                int noOfItems=0;
                // For products (price 20.0, count 2) and (15.5, 1), noOfItems is 3 and cartAmount
                // is 40.0 + 15.5 = 55.5.
                for(Product product:cartItems) {
                    noOfItems+=product.getProductCount();
                    itemAmount=product.getPrice()*product.getProductCount();
                    cartAmount=cartAmount+itemAmount;
                }
                // Concatenating the double with an empty string gives its default text, so 55.5
                // shows as "55.5" and 40 shows as "40.0".
                amountText.setText(""+cartAmount);
                itemCountText.setText(""+noOfItems);
                Log.v("cartinfo","cartamount "+itemAmount+" no of Items "+noOfItems);

                cartRecycler.setVisibility(View.VISIBLE);
                emptyCartImage.setVisibility(View.GONE);

                checkoutLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
            }else{
                // With an empty cart both texts show "0", the list, checkout and total are hidden,
                // and only emptyCartImage is visible.
                amountText.setText(""+0);
                itemCountText.setText(""+0);
                cartRecycler.setVisibility(View.GONE);
                emptyCartImage.setVisibility(View.VISIBLE);
                checkoutLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private static int nextId;
    /**
     * Reads the file line by line and adds '\n' after every line, the last one included, so lines
     * "AB" and "CD" give "AB\nCD\n". If opening or reading throws, the trace is printed and the
     * empty initial value is returned, even when some lines were already read.
     */
    private String readFile(String filePath){
        String extendedByteString="";
        File image = new File(filePath);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(image));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            extendedByteString=text.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extendedByteString;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            refreshCart();
            Log.v("Cart","initial");
        } else {
            try {
                if (handler != null && refreshRunnable != null) {
                    handler.removeCallbacks(refreshRunnable);
                    Log.v("Cart","update");
                    refreshTimer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onVisibilityChanged(visible);
    }
    @Override
    public void onResume() {
        // Reloads the cart from CartDao on every resume, before the base class's onResume.
        refreshCart();
        super.onResume();
    }
}
