/*
 * Fetches the outlets near the device and shows them both as lists and as map markers.
 * onCreateView builds the two lists over the shops and outlets fields, asks for the map, and calls
 * refresh. refresh reads a location and starts NearbyTask, whose result reaches showOutlets on the
 * main thread. showOutlets refills the same list objects the adapters hold and keeps shopMarkers
 * aligned with shops, so the row positions passed to showShopInfoWindow and dialShop index both
 * lists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.R;
import com.app.creambell.map.MapWrapperLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Home page. Lists the outlets within 5 km of the device's last known location, shops and other
 * outlets in two lists, and marks each outlet on the map.
 */
public class HomeFragment extends BaseFragment {

    ImageView backButton, menuButton;
    RecyclerView shopRecycler, detailRecycler;
    MapWrapperLayout mapWrapperLayout;
    MapView mapView;
    GoogleMap googleMap;
    View infoWindow;
    TextView infoTitle, infoSnippet;
    ActionAdapter actionAdapter;
    DetailAdapter detailAdapter;
    /**
     * Set to the host activity in onCreateView; refresh treats null as a page whose view isn't
     * built yet.
     */
    Context context;

    /**
     * These list objects are handed to the adapters and never replaced, only cleared and refilled,
     * so notifyDataSetChanged is enough to show new contents.
     */
    private ArrayList<AssetLocation> shops = new ArrayList<AssetLocation>();
    private ArrayList<AssetLocation> outlets = new ArrayList<AssetLocation>();
    // The marker of each entry of shops, at the same position.
    private ArrayList<Marker> shopMarkers = new ArrayList<Marker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getHostActivity();

        backButton = (ImageView) view.findViewById(R.id.backButton);
        menuButton = (ImageView) view.findViewById(R.id.menuButton);
        shopRecycler = (RecyclerView) view.findViewById(R.id.shopRecycler);
        detailRecycler = (RecyclerView) view.findViewById(R.id.detailRecycler);
        mapWrapperLayout = (MapWrapperLayout) view.findViewById(R.id.mapWrapper);
        mapView = (MapView) view.findViewById(R.id.mapView);

        // Inflated once with no parent and reused for every marker; showShopInfoWindow rewrites
        // its texts each time.
        infoWindow = inflater.inflate(R.layout.map_info_window, null);
        infoTitle = (TextView) infoWindow.findViewById(R.id.infoTitle);
        infoSnippet = (TextView) infoWindow.findViewById(R.id.infoSnippet);

        // The activity is passed because ActionAdapter reports row taps to its ToggleCallback.
        actionAdapter = new ActionAdapter(shops, context);
        shopRecycler.setLayoutManager(new LinearLayoutManager(context));
        shopRecycler.setItemAnimator(new DefaultItemAnimator());
        shopRecycler.setAdapter(actionAdapter);

        detailAdapter = new DetailAdapter(outlets, getHostActivity());
        detailRecycler.setLayoutManager(new LinearLayoutManager(context));
        detailRecycler.setItemAnimator(new DefaultItemAnimator());
        detailRecycler.setAdapter(detailAdapter);

        // The map loads in the background, and until onMapReady runs googleMap stays null, so
        // showOutlets adds no markers.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // 40 dp in pixels, truncated to an int: density 2.0 gives 80 and density 1.5 gives
                // 60.
                int markerOffsetY = (int) (40 * getResources().getDisplayMetrics().density);
                mapWrapperLayout.setMap(map, markerOffsetY);
            }
        });

        // The host must be a MainActivity, or these casts throw ClassCastException on tap.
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

        // Runs on every view creation, so a recreated view fetches the outlets again.
        refresh();
        return view;
    }

    /**
     * Reads the last known location (GPS, else network) and asks the server for the outlets
     * around it. Without a location nothing is asked. Before onCreateView it does nothing, as
     * onCreateView loads then.
     */
    public void refresh() {
        if (context == null)
            return;
        // A SecurityException, thrown when location permission is missing, ends in the catch like
        // any other failure.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only cached fixes are read and no new fix is requested, so a device with none from
            // either provider gets no list.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                Log.v("Map", "no last known location");
                return;
            }
            AssetSearchRequest request = new AssetSearchRequest();
            // Coordinates travel as decimal strings, so 12.9716 becomes "12.9716".
            request.setLatitude("" + location.getLatitude());
            request.setLongitude("" + location.getLongitude());
            request.setRadius("5");
            new NearbyTask().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs the server call off the main thread, and onPostExecute runs on it, so
     * the lists and adapters are only touched there.
     */
    class NearbyTask extends AsyncTask<AssetSearchRequest, Integer, CartResponse> {
        @Override
        protected CartResponse doInBackground(AssetSearchRequest... params) {
            return new ApiClient().getNearby(params[0]);
        }

        @Override
        protected void onPostExecute(CartResponse result) {
            try {
                // A null result leaves the lists, markers and map as they were.
                if (result != null) {
                    showOutlets(result.getCartData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shops go to the shop list and the other entries to the detail list; each gets a marker. An
     * entry whose coordinates don't parse is left out.
     */
    private void showOutlets(ArrayList<AssetLocation> locations) {
        // Everything is cleared first, so a repeated refresh replaces entries and markers rather
        // than duplicating them.
        shops.clear();
        outlets.clear();
        shopMarkers.clear();
        if (googleMap != null)
            googleMap.clear();

        for (AssetLocation location : locations) {
            double latitude, longitude;
            try {
                // trim allows surrounding spaces, so " 12.5 " parses; a null or non-numeric value
                // throws and the entry is skipped.
                latitude = Double.parseDouble(location.getLatitude().trim());
                longitude = Double.parseDouble(location.getLongitude().trim());
            } catch (Exception e) {
                Log.v("Map", "skipped " + location.getAssetName());
                continue;
            }
            // Every parsed entry gets a marker, but only shop markers are kept in shopMarkers.
            Marker marker = null;
            if (googleMap != null) {
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(new com.google.android.gms.maps.model.LatLng(latitude, longitude))
                        .title(location.getAssetName())
                        .snippet(location.getLocation()));
            }
            if (location.isShop()) {
                shops.add(location);
                // A null marker is still added when the map isn't ready, so index i of shopMarkers
                // always belongs to index i of shops.
                shopMarkers.add(marker);
            } else {
                outlets.add(location);
            }
        }
        actionAdapter.notifyDataSetChanged();
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the info window of the shop's marker with its name and address.
     */
    public void showShopInfoWindow(int position) {
        try {
            // A position outside the list, or a null marker added before the map was ready, throws
            // here and is only logged.
            Marker marker = shopMarkers.get(position);
            // The texts are set before the view is handed to the wrapper, so it already shows this
            // marker's name and address.
            infoTitle.setText(marker.getTitle());
            infoSnippet.setText(marker.getSnippet());
            mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
            marker.showInfoWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialer with the shop's contact number.
     */
    public void dialShop(int position) {
        try {
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shops.get(position).getContactNo()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
