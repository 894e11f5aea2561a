/*
 * Lists stored products, filtered by the flavour and type options the user toggles, and turns row
 * actions into cart and wishlist changes. Each list lives in a field shared with its adapter.
 * loadFilters swaps in fresh options but keeps earlier selections, and loadProducts builds a query
 * from the selection and swaps in the matching products. Option taps, both receivers and
 * onCreateView all lead to these loaders. onQuantityChanged indexes the products field by row
 * position, so that field must hold the list the adapter is showing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.R;
import com.app.creambell.service.CallService;

import java.util.ArrayList;

/**
 * Products page. The stored products are listed below the flavour and type options; tapping an
 * option toggles it and filters the list. It reloads on "LoadProduct" and "LoadFilter" broadcasts.
 */
public class ProductFragment extends BaseFragment {

    ImageView backButton, menuButton;
    RecyclerView categoryRecycler, productRecycler;
    CategoryAdapter categoryAdapter;
    CartAdapter2 productAdapter;
    /**
     * loadFilters and loadProducts replace these lists rather than refill them, and every
     * replacement goes to its adapter through setItems, so adapter positions and these lists
     * always match.
     */
    private ArrayList<ProductOption> options = new ArrayList<ProductOption>();
    private ArrayList<Product> products = new ArrayList<Product>();
    Context context;
    SessionManager sessionManager;
    ProductDao productDao;
    CartDao cartDao;

    /**
     * Registered in onCreateView and removed in onDestroyView, so they only reach a page whose
     * view exists.
     */
    BroadcastReceiver productReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadProducts();
        }
    };

    BroadcastReceiver filterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFilters();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        context = getHostActivity();
        sessionManager = new SessionManager(context);
        productDao = new ProductDao(context);
        cartDao = new CartDao(context);

        backButton = (ImageView) view.findViewById(R.id.backButton);
        menuButton = (ImageView) view.findViewById(R.id.menuButton);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.categoryRecycler);
        productRecycler = (RecyclerView) view.findViewById(R.id.productRecycler);

        // Both adapters start on the empty lists; the loaders at the end of onCreateView fill
        // them.
        categoryAdapter = new CategoryAdapter(options, context);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);

        // The activity is passed because CartAdapter2 reports row actions to its ChangeListener.
        productAdapter = new CartAdapter2(products, context);
        productRecycler.setLayoutManager(new LinearLayoutManager(context));
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        productRecycler.setAdapter(productAdapter);

        categoryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, categoryRecycler,
                new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            ProductOption option = options.get(position);
                            // Toggles in place on the object the adapter shows, then reloads the
                            // products with the new selection. A bad position, such as -1, throws
                            // and is only logged.
                            option.setSelected(!option.isSelected());
                            categoryAdapter.notifyItem(position);
                            loadProducts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getHostActivity()).returnToPreviousTab();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openDrawer();
            }
        });

        // Each onCreateView registers once and each onDestroyView unregisters, so a recreated view
        // doesn't get two calls per broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(productReceiver, new IntentFilter("LoadProduct"));
        LocalBroadcastManager.getInstance(context).registerReceiver(filterReceiver, new IntentFilter("LoadFilter"));

        // Filters load first because loadProducts reads the selection from options.
        loadFilters();
        loadProducts();
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(productReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(filterReceiver);
        super.onDestroyView();
    }

    /**
     * Re-reads the options. An option that was selected before stays selected.
     */
    private void loadFilters() {
        try {
            // New objects arrive unselected, and the nested loop copies the selection over from
            // the old list. If the old list had optionId 3, flavour 1 selected, a fresh entry with
            // optionId 3 and flavour 1 is marked selected, but one with id 3 and another flavour
            // stays unselected.
            ArrayList<ProductOption> filters = new FilterDao(context).getFilters();
            for (ProductOption filter : filters) {
                for (ProductOption option : options) {
                    if (option.isSelected() && option.getOptionId() == filter.getOptionId()
                            && option.getFlavour() == filter.getFlavour()) {
                        filter.setSelected(true);
                    }
                }
            }
            // The old list is dropped, so an option missing from the new filters loses its
            // selection along with it.
            options = filters;
            categoryAdapter.setItems(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the products that have one of the selected flavours, if any is selected, and one of
     * the selected types, if any is selected; all products while no option is selected.
     */
    public void loadProducts() {
        try {
            ArrayList<String> flavourIds = new ArrayList<String>();
            ArrayList<String> typeIds = new ArrayList<String>();
            for (ProductOption option : options) {
                if (option.isSelected()) {
                    // Flavour 1 marks a flavour option, and every other value counts as a type.
                    if (option.getFlavour() == 1)
                        flavourIds.add("" + option.getOptionId());
                    else
                        typeIds.add("" + option.getOptionId());
                }
            }
            // The query is the flavour ids, then a #, then the type ids, each comma-joined.
            // Flavours 3 and 5 with type 2 give "3,5#2", flavour 4 alone gives "4#", and nothing
            // selected gives "#".
            String query = "#";
            if (flavourIds.size() > 0 || typeIds.size() > 0)
                query = TextUtils.join(",", flavourIds) + "#" + TextUtils.join(",", typeIds);

            // The field is replaced before setItems, so later row positions from the adapter index
            // this same list.
            products = productDao.queryProducts(query);
            productAdapter.setItems(products);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isCountChange: value is the new cart count, and 0 takes the product out of the cart.
     * Otherwise value 1 or 0 turns the wishlist flag on or off and 2 opens the rating dialog; both
     * need a signed-in user, and guests get the login prompt.
     */
    public void onQuantityChanged(int position, boolean isCountChange, int value) {
        try {
            Product product = products.get(position);
            // Without isCountChange, any value other than 0, 1 or 2 does nothing.
            if (isCountChange) {
                // The count is set on the shown product before the store changes, so the row
                // redraws with the new count.
                product.setProductCount(value);
                // A positive count inserts the product into the cart store; 0 or less deletes it
                // by product id.
                if (value > 0)
                    cartDao.insertCart(product);
                else
                    cartDao.deleteByProductId(product.getProductId());
                // Only the changed row is redrawn, then the activity's cart badge is refreshed.
                productAdapter.notifyItem(position);
                ((MainActivity) context).updateCartBadge();
            } else if (value == 2) {
                // A user id of 0, the default when nobody logged in or the login was skipped,
                // counts as a guest.
                if (sessionManager.getUserId() > 0)
                    ((MainActivity) context).showRatingDialog();
                else
                    ((MainActivity) context).showAlertDialog(2, "Alert !", "To Give your Rating, Please Register or Login !");
            } else if (value == 1 || value == 0) {
                if (sessionManager.getUserId() > 0) {
                    // The flag is written both to the product store and to the shown object, so a
                    // reload and the current row agree.
                    productDao.setWishlistFlag(product.getProductId(), value);
                    product.setWishList(value == 1);

                    // The change is also stored through WishlistDao, and CallService is started
                    // with from=4; what the service does with it is decided there.
                    FavouriteRequest request = new FavouriteRequest();
                    request.setUserId(sessionManager.getUserId());
                    request.setProductId(product.getProductId());
                    request.setFavourite(value);
                    new WishlistDao(context).insertWishlistItem(request);
                    context.startService(new Intent(context, CallService.class).putExtra("from", 4));

                    productAdapter.notifyItem(position);
                } else {
                    ((MainActivity) context).showAlertDialog(2, "Alert !", "To add your Favourite products, Please Register or Login !");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
