/*
 * Lazily created holder that shares one product list across the app. clearInstance drops the
 * shared holder, so the next getInstance builds a new one with an empty list, while holders
 * fetched earlier keep the old list.
 */
package unnamed;

import java.util.ArrayList;

public class ProductListHolder {

    private static ProductListHolder instance=null;
    ArrayList<Product> products=new ArrayList<>();

    private ProductListHolder(){

    }

    public static ProductListHolder getInstance(){
        if(instance==null){
            instance=new ProductListHolder();
        }
        return instance;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public void clearInstance(){
        instance=null;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
