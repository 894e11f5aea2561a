/*
 * Shows the signed-in user's favourite products and lets quantities be changed from that list.
 * onCreateView sets up the list. When SessionManager reports a user id above 0, it starts
 * FavouritesLoadTask, which fetches favourites from ApiClient on a background thread while a
 * message dialog is shown. onPostExecute passes the result to addFavourites, which replaces each
 * fetched product with the local ProductDao record for its id and hands those to the CartAdapter.
 * onQuantityChanged then works on that local list by position: it writes quantities to CartDao and
 * asks MainActivity to update the cart badge, or it opens the product dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class FavouriteFragment extends BaseFragment {
    ImageView backButton, menuButton;
    RecyclerView recyclerView;
    /**
     * The list the adapter was built with. onPostExecute replaces it with the API result, which is
     * then passed to addFavourites.
     */
    private ArrayList<Product> favouriteList = new ArrayList<Product>();
    /**
     * Holds the local ProductDao copies that onQuantityChanged indexes by position. addFavourites
     * only appends to it.
     */
    private ArrayList<Product> favouriteItems = new ArrayList<>();
    SessionManager sessionManager;
    Context context;
    /**
     * Assigned in onCreateView and assigned again in showProductDialog for the dialog's ingredient
     * list.
     */
    private LinearLayoutManager layoutManager;
    CartAdapter favouriteAdapter;
    CartDao cartDao;
    ProductDao productDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_screen, container, false);
        context=getActivity();
        sessionManager=new SessionManager(context);
        cartDao=new CartDao(context);
        productDao=new ProductDao(context);
        backButton=(ImageView)view.findViewById(R.id.backButton);
        menuButton=(ImageView)view.findViewById(R.id.menuButton);
        recyclerView =(RecyclerView)view.findViewById(R.id.favRecycler);
        favouriteAdapter=new CartAdapter(favouriteList,context);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(favouriteAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).showPage(1);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)context).openDrawer();
            }
        });

        // Favourites load only for a user id above 0. Otherwise the list stays empty and no
        // message is shown.
        if(sessionManager.getUserId()>0) {
            try {
                FavouritesLoadTask favouritesLoadTask=new FavouritesLoadTask();
                favouritesLoadTask.execute(sessionManager.getUserId());
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return view;
    }
    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread. The task uses the enclosing fragment's context and sessionManager.
     */
    class FavouritesLoadTask extends AsyncTask<Integer, Integer, ArrayList<Product>> {
        @Override
        protected void onPreExecute() {
            AppUtils.showMessageDialog(context, "Favourite Products...");
            super.onPreExecute();
        }
        @Override
        protected ArrayList<Product> doInBackground(final Integer... param) {
            ApiClient apiClient = new ApiClient();
            return apiClient.getFavourites(sessionManager.getUserId());
        }
        @Override
        protected void onPostExecute(final ArrayList<Product> result) {
            try {
                AppUtils.dismissDialog(context);
                // A null or empty result shows a toast and leaves the list unchanged.
                if (result!=null && result.size()>0) {
                    favouriteList =result;
                    addFavourites(favouriteList);
                }
                else{
                    Toast.makeText(context,"Favourite Products are Empty !", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // The dismissal is tried again here, so an exception from the toast or the first
                // dismissDialog call still gets another attempt at closing the dialog.
                AppUtils.dismissDialog(context);
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * The parameter shadows the field of the same name, so the loop reads the API list and writes
     * to this.favouriteItems. For example, if the API returns ids 5 and 9 and only the local
     * record for 5 has a non-null name, just product 5 is shown. The toast appears only if no
     * product was kept.
     */
    private void addFavourites(ArrayList<Product> favouriteItems){
        try {
            if (favouriteItems.size()>0) {

                for (Product product : favouriteItems) {
                    int productId=product.getProductId();
                    Product tempProduct= productDao.getProductById(productId);
                    // If getProductById returns null, this line throws, and the catch below ends the
                    // whole loop.
                    if(tempProduct.getName()!=null)
                        this.favouriteItems.add(tempProduct);
                }
                if(this.favouriteItems.size()>0)
                    favouriteAdapter.setItems(this.favouriteItems);
                else
                    Toast.makeText(context,"Favourite Products are Empty !",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * position indexes favouriteItems. When isCountChange is true, count is the new quantity: a
     * positive count saves the item to the cart and anything else deletes it by id. When
     * isCountChange is false, only count 4 acts: it opens the product dialog when there are
     * ingredients.
     */
    public void onQuantityChanged(int position,boolean isCountChange,int count){
        try {
            if(isCountChange){
                favouriteItems.get(position).setProductCount(count);
                // CartAdapter's own notifyItem redraws the row before the DAO write.
                favouriteAdapter.notifyItem(position);
                if(count>0){
                    cartDao.insertCart(favouriteItems.get(position));
                }
                else{
                    // The DAO result is ignored. Unlike the cart screen, the row stays in the list
                    // with count 0.
                    cartDao.deleteByProductId(favouriteItems.get(position).getProductId());
                }
                ((MainActivity) context).updateCartBadge();
            }else if(count==4) {
                if(favouriteItems.get(position).getIngredients().size()>0)
                    showProductDialog(favouriteItems.get(position));
                else
                    Toast.makeText(getActivity(),"No Data Found !", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as on the cart screen, with two differences. getImages is decoded
     * directly as Base64, not read as a file path. When neither image field is set, no_image is
     * shown.
     */
    public void showProductDialog(Product productInfo) {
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
        weightText.setText(productInfo.getWeight()+"gm");
        descText.setText(productInfo.getDescription());

        ArrayList<Ingredient> ingredients=productInfo.getIngredients();
        LabelAdapter labelAdapter = new LabelAdapter(ingredients, (FragmentActivity)context);
        ingredientsList.setHasFixedSize(true);
        // Reassigns the fragment's layoutManager field to the dialog's list.
        layoutManager = new LinearLayoutManager(context);
        ingredientsList.setLayoutManager(layoutManager);
        ingredientsList.setItemAnimator(new DefaultItemAnimator());
        ingredientsList.setAdapter(labelAdapter);

        try {
            // The thumbnail is decoded inline only when it is non-empty and contains no "http".
            // Otherwise getImages is tried.
            if (productInfo.getThumbnail()!=null && !TextUtils.isEmpty(productInfo.getThumbnail()) && !productInfo.getThumbnail().contains("http")) {
                try {
                    byte[] bytes = Base64.decode(productInfo.getThumbnail(), Base64.DEFAULT);
                    // Glide loads the bytes with the memory cache skipped and
                    // DiskCacheStrategy.SOURCE. empty_placeholder shows while loading and on
                    // error.
                    Glide.with(context)
                            .load(bytes)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.empty_placeholder)
                            .error(R.drawable.empty_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(productImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(productInfo.getImages()!=null&& !TextUtils.isEmpty(productInfo.getImages())){
                try {
                    // Here getImages itself is treated as Base64 text, and asBitmap makes Glide
                    // decode the result as a still bitmap.
                    byte[] extendedBytes = Base64.decode(productInfo.getImages(), Base64.DEFAULT);
                    Glide.with(context)
                            .load(extendedBytes)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.empty_placeholder)
                            .error(R.drawable.empty_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(productImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Shown only when neither getThumbnail nor getImages was usable; a decoding
                // failure keeps the placeholder instead.
                productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog is built and shown only after its views are filled. The close text dismisses
        // it.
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
}
