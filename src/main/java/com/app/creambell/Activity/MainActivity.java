/*
 * Runs the app's main screen. It combines a navigation drawer, a four-page pager (home, products,
 * notifications, cart) with custom tab views, and a separate fragment container. Drawer screens
 * such as favourites, feedback and profile take over that container by hiding the pager's
 * container. The static selectedIndex is shared state read by back handling, restoreCurrentTab and
 * syncMenuCheck: values 0 to 3 follow pager positions, larger values are set by drawer actions,
 * and the same number also picks which drawer menu item gets checked. onResume registers four
 * receivers that let services push profile, notification and update events into the screen, and
 * onPause removes three of them. The dialogs share one layout and pick their behaviour from an
 * integer type code, while a rating is sent to the server on an AsyncTask.
 */
package com.app.creambell.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.R;
import com.app.creambell.receiver.NetworkChangeReceiver;
import com.app.creambell.service.AppUpdateService;
import com.app.creambell.service.CallService;
import com.app.creambell.service.Cityservice;
import com.app.creambell.service.DeviceIdService;
import com.app.creambell.service.Profileservice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.EventTracker;
import unnamed.BaseFragment;
import unnamed.CartFragment;
import unnamed.FavouriteFragment;
import unnamed.FeedbackFragment;
import unnamed.HomeFragment;
import unnamed.NotificationFragment;
import unnamed.ProductFragment;
import unnamed.ProfileFragment;
import unnamed.ApiClient;
import unnamed.CartDao;
import unnamed.CityDao;
import unnamed.FeedbackDao;
import unnamed.OfferDao;
import unnamed.ProductDao;
import unnamed.ProfileDao;
import unnamed.SessionManager;
import unnamed.ChangeListener;
import unnamed.AppUtils;
import unnamed.ProductListHolder;
import unnamed.IndexCallback;
import unnamed.ToggleCallback;
import unnamed.LocationUpdater;
import unnamed.Product;
import unnamed.UserProfile;
import unnamed.RatingRequest;
import unnamed.NetworkUtil;

/**
 * Fragments call back through the three interfaces: onChange routes quantity changes,
 * onIndexChanged feeds the feedback screen and onItemToggled drives the home page's shop actions.
 */
public class MainActivity extends RequestActivity implements ChangeListener, IndexCallback, ToggleCallback
{
    /**
     * Static, so it outlives a recreated activity and is shared by every instance; onCreate resets
     * it to 0 only on a fresh start. Any value other than 0 makes back handling and
     * restoreCurrentTab call showPage, and a value above 3 also makes back stop there.
     */
    public static int selectedIndex = 0;
    /**
     * Looked up in closeDrawerAndRefresh; when no fragment carries this tag, the options menu is
     * invalidated as well as the drawer being closed.
     */
    public static String homeTag = "home";
    /**
     * Stays 0 until the rating dialog is used; set to 2 when it is dismissed without sending and
     * to 3 after a rating is submitted.
     */
    public int ratingStatus = 0;
    CartDao cartDao;
    ProductDao productDao;
    UserProfile userProfile = new UserProfile();
    /**
     * Kept as a field so the listeners in showUpdateDialog can dismiss it; each call to
     * showUpdateDialog replaces it.
     */
    AlertDialog updateDialog;

    private boolean firstLaunch = true;
    /**
     * Registered for location provider changes in onResume and unregistered in onPause.
     */
    GpsLocationReceiver gpsReceiver = new GpsLocationReceiver();
    private String pendingTag = null;
    /**
     * Stays empty if the package lookup in onCreate fails, so the header then shows the version
     * label with no number.
     */
    String versionName = "";
    /**
     * notificationTab holds the "NotificationTab" launch extra. previousTab is the last tab
     * position that lost selection; back handling and returnToPreviousTab move to it and then
     * reset it to 0.
     */
    int notificationTab = 0, previousTab = 0;
    /**
     * Stops checkAppUpdate from opening a second update dialog; both buttons of showUpdateDialog
     * set it back to false.
     */
    boolean updateDialogShown = false;

    /**
     * All three arrays are indexed by tab position and must keep the order in which
     * setupPagerAdapter adds the fragments: home, products, notification, cart.
     */
    private int[] selectedTabIcons = {R.drawable.home_active, R.drawable.product_active, R.drawable.notification_active, R.drawable.cart_active};
    private int[] tabTitles = {R.string.tab_home, R.string.tab_products, R.string.tab_notification, R.string.tab_cart};
    private int[] unselectedTabIcons =
            {
                    R.drawable.home_normal, R.drawable.product_normal, R.drawable.notification_normal, R.drawable.cart_normal
            };


    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private View headerView;
    private TextView nameText;
    private TextView mobileText;
    private TextView versionText;
    private ImageView profileImage;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    private Handler handler;

    CityDao cityDao;
    FeedbackDao feedbackDao;
    OfferDao offerDao;

    RelativeLayout mainContainer;
    LinearLayout bottomLayout;
    FrameLayout fragmentContainer;
    Context context;

    private String androidId;
    int startTabIndex;

    SessionManager sessionManager;
    ProfileDao profileManager;

    NetworkChangeReceiver networkReceiver;

    /**
     * Each drawer entry either moves the pager, swaps a fragment into fragment_container, starts
     * another activity or shows a dialog. It then records a selectedIndex that syncMenuCheck uses
     * to tick the matching menu item.
     */
    private void setupDrawerListener()
    {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                // Any exception in a handler is printed and swallowed, so the checked state and
                // drawer closing below still run.
                try
                {
                    switch (item.getItemId())
                    {
                        // Opens pager page 1, the ProductFragment page in setupPagerAdapter order.
                        // showPage(0) first hides any drawer screen without reloading a page.
                        case R.id.nav_home:
                            showPage(0);
                            mainContainer.setVisibility(View.VISIBLE);

                            setTab(1);

                            // Assigned after setTab, so it replaces the tab position that the tab
                            // listener stores when the page changes.
                            selectedIndex = 1;
                            break;
                        case R.id.nav_dashboard:
                            mainContainer.setVisibility(View.VISIBLE);
                            showPage(0);
                            // The pager is moved only when it is not already on page 0.
                            if (viewPager.getCurrentItem() != 0)
                            {
                                setTab(0);
                            }
                            selectedIndex = 0;
                            break;
                        // Opens page 2, the NotificationFragment page, just as nav_notification
                        // does; the two entries differ only in the selectedIndex they record, 2
                        // here and 5 there.
                        case R.id.nav_home_page:
                            showPage(0);
                            mainContainer.setVisibility(View.VISIBLE);
                            setTab(2);
                            selectedIndex = 2;
                            break;
                        // setTab(3) moves the pager first, so updateTabSelection(1) reads 3 as the
                        // current item and refreshes the cart before selectedIndex is set to 3.
                        case R.id.nav_shop_category:
                            showPage(0);
                            mainContainer.setVisibility(View.VISIBLE);
                            setTab(3);
                            updateTabSelection(1);
                            selectedIndex = 3;
                            break;
                        case R.id.nav_notification:
                            showPage(0);
                            mainContainer.setVisibility(View.VISIBLE);
                            setTab(2);
                            selectedIndex = 5;
                            break;
                        // showFavourites runs its own sign-in check and sets selectedIndex to 4
                        // itself.
                        case R.id.nav_favourite:
                            showFavourites();
                            break;
                        case R.id.nav_Feedback:

                            // A positive user id counts as signed in. Guests get the login prompt
                            // (dialog type 2) instead of the feedback screen, and selectedIndex is
                            // still set to 6.
                            if (sessionManager.getUserId() > 0)
                            {
                                mainContainer.setVisibility(View.GONE);
                                fragmentContainer.setVisibility(View.VISIBLE);

                                FeedbackFragment feedbackFragment = new FeedbackFragment();
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.fragment_container, feedbackFragment);
                                // The transaction goes on the back stack, but onBackPressed never
                                // calls super. Leaving this screen therefore happens through
                                // showPage hiding fragmentContainer.
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                            else
                            {
                                mainContainer.setVisibility(View.VISIBLE);
                                showAlertDialog(2, "Alert !", "To Give your Feedback, Please Register or Login !");
                            }
                            selectedIndex = 6;

                            break;
                        case R.id.nav_register:
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            selectedIndex = 8;
                            break;
                        case R.id.nav_logout:
                            // Logging out waits for the confirmation dialog; only the yes button
                            // of type 3 calls logout().
                            showAlertDialog(3, "Logout !", "Are You sure want to Logout?");
                            selectedIndex = 10;
                            break;
                        case R.id.nav_login:
                            // Cityservice is started before LoginActivity opens, on this entry
                            // only.
                            startService(new Intent(context, Cityservice.class));
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            break;
                        // The dialog fills in the name and number from userProfile, which the last
                        // updateProfileHeader call loaded.
                        case R.id.nav_Rating:
                            showPage(0);
                            mainContainer.setVisibility(View.VISIBLE);
                            if (sessionManager.getUserId() > 0)
                            {
                                showRatingDialog();
                            }
                            else
                            {
                                showAlertDialog(2, "Alert !", "To Give your Rating, Please Register or Login !");
                            }
                            selectedIndex = 7;
                            break;
                        case R.id.nav_Change_password:
                            Intent changepass = new Intent(MainActivity.this, ChangepasswordActivity.class);
                            startActivity(changepass);
                            selectedIndex = 9;
                            break;

                        case R.id.nav_About:

                            break;

                        case R.id.nav_terms_conditions:

                                break;

                        case R.id.nav_privacy_policy:
                                break;

                        // Unhandled ids reset selectedIndex to 0, so back handling treats the
                        // screen as the home page.
                        default:
                            selectedIndex = 0;
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                // The tapped item ends up checked whatever the toggle above did. syncMenuCheck in
                // closeDrawerAndRefresh then checks the item at selectedIndex.
                item.setChecked(true);

                closeDrawerAndRefresh();

                // Returning true tells NavigationView that the selection was handled and should be
                // shown as selected.
                return true;
            }
        });

    }

    /**
     * Drawer entries follow sign-in state: signed-in users see logout and change password, guests
     * see login, and register stays hidden in both cases. Only onCreate calls this method, so a
     * change in sign-in state shows in the menu once the activity is created again.
     */
    private void updateMenuVisibility()
    {
        try
        {
            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            Menu nav_Menu = navigationView.getMenu();

            if (sessionManager.getUserId() > 0)
            {
                nav_Menu.findItem(R.id.nav_register).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                nav_Menu.findItem(R.id.nav_logout).setVisible(true);

                nav_Menu.findItem(R.id.nav_Change_password).setVisible(true);
            }
            else
            {
                nav_Menu.findItem(R.id.nav_register).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(true);
                nav_Menu.findItem(R.id.nav_logout).setVisible(false);

                nav_Menu.findItem(R.id.nav_Change_password).setVisible(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Local profile and feedback are removed first. The tracker then gets the user id, and only
     * after that is the session cleared. The wishlist flags are reset and the header redrawn after
     * clearSession(), so the header reads the cleared session. The activity then finishes behind
     * LoginActivity.
     */
    private void logout()
    {
        try
        {
            profileManager.deleteProfile();
            feedbackDao.clearFeedbacks();

            try
            {
                EventTracker.getInstance().setProperty("" + sessionManager.getUserId());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            sessionManager.clearSession();
            clearWishlistFlags();
            updateProfileHeader();
            Toast.makeText(MainActivity.this, "Sucessfully Logged out", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));


             finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets the wishlist flag to 0 on every stored product. "LoadProduct" is broadcast only if
     * there was at least one product, so an empty list sends nothing.
     */
    private void clearWishlistFlags()
    {
        try
        {
            ArrayList<Product> cartItems = new ArrayList<>();
            cartItems = productDao.getAllProducts();

            if (cartItems.size() > 0)
            {
                for (Product product : cartItems)
                {
                    productDao.setWishlistFlag(product.getProductId(), 0);
                }

                Intent intent = new Intent("LoadProduct");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds the four page fragments created up front. getItem returns the stored instance for a
     * position rather than building a new one. The positions fixed by setupPagerAdapter are what
     * every hard-coded index and cast in this class relies on, and an out-of-range position throws
     * from ArrayList.get.
     */
    class MainPagerAdapter extends FragmentPagerAdapter
    {

        private final ArrayList<BaseFragment> fragments = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position)
        {
            return fragments.get(position);
        }

        public void addFragment(BaseFragment fragment)
        {
            fragments.add(fragment);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }


    }

    /**
     * Maps selectedIndex to a reload flag: above 3 calls showPage(1), 1 to 3 calls showPage(0),
     * and 0 does nothing. For example, after favourites (4) the products or cart page is reloaded
     * if it is current; after tab 2 the fragment container is only hidden. Every button of
     * showAlertDialog calls this method.
     */
    private void restoreCurrentTab()
    {
        try
        {
            if (selectedIndex != 0)
            {
                int tab = (selectedIndex > 3) ? 1 : 0;
                showPage(tab);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Asks for storage, location, call and phone-state permissions in one request, with request
     * code 2, through the inherited requestPermissionsSafely. onResume calls this method on every
     * resume.
     */
    private void requestPermissions()
    {
        try
        {
            String[] permissions =
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE
                    };

            int requestCode = 2;
            requestPermissionsSafely(permissions, requestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works in two stages. While no update is flagged, AppUpdateService starts when no check date
     * is stored or the stored one differs from today's getCurrentDate() string. Once the flag is
     * set, the update dialog opens, and updateDialogShown keeps repeated onResume calls from
     * stacking dialogs.
     */
    private void checkAppUpdate()
    {
        try
        {
            if (!sessionManager.isUpdateAvailable())
            {
              Intent intent;

                if (sessionManager.getLastUpdateCheckDate() != null)
                {
                    if (!sessionManager.getLastUpdateCheckDate().equals(getCurrentDate()))
                    {
                        intent = new Intent(context, AppUpdateService.class);
                        startService(intent);
                    }
                }
                else
                {
                  intent = new Intent(context, AppUpdateService.class);
                    startService(intent);
                }
            }
            else
            {
                if (!updateDialogShown)
                {
                    updateDialogShown = true;
                    showUpdateDialog(8, "IceTreat", "An updated version of app is available. Do you want to update it?");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the home page only when fine location is granted and the pager shows page 0; other
     * pages are left alone. The cast relies on page 0 being the HomeFragment.
     */
    private void refreshHomeFragment()
    {
        try
        {
            if (isFineLocationGranted() && viewPager.getCurrentItem() == 0)
            {
                HomeFragment fragment = (HomeFragment) pagerAdapter.getItem(0);
                fragment.refresh();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * From Android N, manifest-declared receivers no longer receive CONNECTIVITY_CHANGE, so the
     * receiver is registered at runtime there. Below N nothing is registered, and onDestroy
     * unregisters under the same version check.
     */
    private void registerNetworkReceiver()
    {
        try
        {
            networkReceiver = new NetworkChangeReceiver();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The order of addFragment calls sets the tab positions: 0 home, 1 products, 2 notification, 3
     * cart. The adapter must be set before onCreate calls setupWithViewPager, which builds one tab
     * per page.
     */
    private void setupPagerAdapter(ViewPager viewPager)
    {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new HomeFragment());
        pagerAdapter.addFragment(new ProductFragment());
        pagerAdapter.addFragment(new NotificationFragment());
        pagerAdapter.addFragment(new CartFragment());
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Builds a day-first string with a two-digit day and month and a four-digit year.
     * checkAppUpdate compares it as text with the stored check date, so both sides must use this
     * exact pattern.
     */
    public static String getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Copies the pager's current page into selectedIndex. With reload 1 it refreshes that page
     * when it is the cart (3) or reloads products when it is page 1. Any other page, or reload 0,
     * only updates the drawer check; for example, reload 1 on page 2 reloads nothing.
     */
    private void updateTabSelection(int reload)
    {
        try
        {
            selectedIndex = viewPager.getCurrentItem();
            BaseFragment fragment = pagerAdapter.getItem(selectedIndex);

            if (reload == 1 && selectedIndex == 3)
            {
                CartFragment cartFragment = (CartFragment) fragment;
                cartFragment.refreshCart();

            }
            else if (reload == 1 && selectedIndex == 1)
            {
                ProductFragment productFragment = (ProductFragment) fragment;
                productFragment.loadProducts();

            }

            syncMenuCheck();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the value 6 from the launch extra brings the pager forward and moves it to the
     * notification page (2); any other value leaves the screen as built.
     */
    private void handleNotificationTab()
    {
        try
        {
            notificationTab = 0;

            try
            {
                // When the intent carries no extras, getExtras() returns null and this line
                // throws; the exception is caught and notificationTab stays 0.
                notificationTab = getIntent().getExtras().getInt("NotificationTab");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (notificationTab == 6)
            {
                mainContainer.setVisibility(View.VISIBLE);

                if (viewPager != null)
                {
                    if (viewPager.getCurrentItem() != 2)
                    {
                        setTab(2);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * ANDROID_ID is saved on every create. DeviceIdService starts only while the session reports
     * the device as unregistered and a network is available, so a start while offline is retried
     * on a later create.
     */
    private void initDeviceId()
    {
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        sessionManager.saveDeviceId(androidId);

        try
        {
            if (!sessionManager.isDeviceRegistered() && NetworkUtil.isConnected(context))
            {
                Intent intent = new Intent(MainActivity.this, DeviceIdService.class);
                startService(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A signed-in user without a usable local profile (null, or id 0) starts Profileservice
     * instead of having the header drawn. profileReceiver calls this method again on "loadProfile".
     * Guests get the fixed title and an empty second line.
     */
    private void updateProfileHeader()
    {
        try
        {
            if (sessionManager.getUserId() != 0)
            {
                // Replaces the field that showRatingDialog and the tracker step in onCreate read
                // later.
                userProfile = profileManager.getProfile();

                if (userProfile != null && userProfile.getUserId() > 0)
                {
                    nameText.setText(userProfile.getName());
                    mobileText.setText(userProfile.getMobileNo());
                }
                else
                {
                    Intent intent = new Intent(context, Profileservice.class);
                    startService(intent);
                }
            }
            else
            {
                nameText.setText("IceTreat");
                mobileText.setText("");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * syncMenuCheck runs first so the checked item matches selectedIndex. Both branches close the
     * drawer, and the options menu is rebuilt only when no fragment carries homeTag.
     */
    private void closeDrawerAndRefresh()
    {
        syncMenuCheck();

        if (getSupportFragmentManager().findFragmentByTag(homeTag) != null)
        {
            drawerLayout.closeDrawers();
        }
        else
        {
            drawerLayout.closeDrawers();
            invalidateOptionsMenu();
        }
    }

    /**
     * selectedIndex is used directly as a drawer menu position, so its value has to match the
     * menu's item order as well as the tab order. Any exception from getItem or setChecked is
     * printed and ignored.
     */
    private void syncMenuCheck()
    {
        try
        {
            navigationView.getMenu().getItem(selectedIndex).setChecked(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared yes/no dialog built from dialog_exit, where type picks the yes action. Type 1 goes to
     * the home screen and finishes, 2 opens LoginActivity, 3 logs out, 4 goes home without
     * finishing, 5 does nothing, and 8 clears the update flag and opens the store page. Because
     * the dialog is not cancelable, only its two buttons close it.
     */
    public void showAlertDialog(final int type, String title, String message)
    {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setCancelable(false);
        TextView yes = (TextView) dialogView.findViewById(R.id.text_yes);
        TextView no = (TextView) dialogView.findViewById(R.id.text_no);
        TextView text_message = (TextView) dialogView.findViewById(R.id.text_message);
        TextView heading = (TextView) dialogView.findViewById(R.id.text_heading);
        try
        {
            // Only type 8 relabels the yes button; every other type keeps the layout's text.
            if (type == 8)
                yes.setText("UPDATE");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        heading.setText(title);
        text_message.setText(message);

        // The listeners are attached after show(). That works because they belong to views that
        // already exist from the inflate above.
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (type == 1)
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                else if (type == 2)
                {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                else if (type == 3)
                {
                    logout();
                }
                else if (type == 4)
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if (type == 5)
                {
                }
                else if (type == 8)
                {
                    try
                    {
                        sessionManager.setUpdateAvailable(false);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.common"));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Runs for every type, after its action; for type 1 the activity is already
                // finishing at this point.
                restoreCurrentTab();
                alert.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The no button restores the tab for every type. For type 8 it also clears the
                // update flag, so checkAppUpdate shows no prompt until the flag is set again.
                restoreCurrentTab();

                if (type == 8)
                    sessionManager.setUpdateAvailable(false);
                else if (type == 3)
                    alert.dismiss();
                alert.dismiss();
            }
        });
    }

    /**
     * Forwarded to page 0, cast to HomeFragment: a toggle that is not a card click dials the shop
     * at position, and a card click opens that shop's info window.
     */
    @Override
    public void onItemToggled(int position, boolean cardClicked)
    {
        HomeFragment fragment = (HomeFragment) pagerAdapter.getItem(0);

        if (!cardClicked)
            fragment.dialShop(position);
        else
            fragment.showShopInfoWindow(position);
    }

    /**
     * checkCode 0 sends the change to the current pager page when it is products (1) or cart (3).
     * Every other case, including checkCode 1, goes to the fragment in fragment_container cast to
     * FavouriteFragment; for example, checkCode 0 on page 2 takes that branch. A failed cast or a
     * null fragment throws inside the try and is only printed.
     */
    @Override
    public void onChange(int position, boolean isCountChange, int code, int checkCode)
    {
        int currentItem = viewPager.getCurrentItem();
        BaseFragment fragment = pagerAdapter.getItem(currentItem);

        try
        {
            if (currentItem == 1 && checkCode == 0)
            {
                ProductFragment productFragment = (ProductFragment) fragment;
                productFragment.onQuantityChanged(position, isCountChange, code);
            }
            else if (currentItem == 3 && checkCode == 0)
            {
                CartFragment cartFragment = (CartFragment) fragment;
                cartFragment.onQuantityChanged(position, isCountChange, code);
            }
            else
            {
                FavouriteFragment favouriteFragment;

                if (checkCode == 1)
                {
                    favouriteFragment = (FavouriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                }
                else
                {
                    favouriteFragment = (FavouriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                }

                favouriteFragment.onQuantityChanged(position, isCountChange, code);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works like showAlertDialog, but the dialog is cancelable and kept in updateDialog. Closing
     * it by back or an outside touch skips both buttons, so updateDialogShown stays true and the
     * update flag stays set.
     */
    public void showUpdateDialog(final int type, String title, String message)
    {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setCancelable(true);
        TextView yes = (TextView) dialogView.findViewById(R.id.text_yes);
        TextView no = (TextView) dialogView.findViewById(R.id.text_no);
        TextView text_message = (TextView) dialogView.findViewById(R.id.text_message);
        TextView heading = (TextView) dialogView.findViewById(R.id.text_heading);
        try
        {
            if (type == 8)
                yes.setText("UPDATE");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        heading.setText(title);
        text_message.setText(message);

        updateDialog = alertDialogBuilder.create();
        updateDialog.show();

        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateDialogShown = false;

                if (type == 8)
                {
                    try
                    {
                        sessionManager.setUpdateAvailable(false);
                        // Opens the store page for this app's own package name. If no activity can
                        // handle ACTION_VIEW, startActivity throws and the exception is printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                updateDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateDialogShown = false;
                if (type == 8)
                {
                    sessionManager.setUpdateAvailable(false);
                }
                updateDialog.dismiss();
            }
        });
    }

    /**
     * Reacts to location provider changes. When GPS is off it constructs a LocationUpdater for
     * this activity; when GPS is on it only records "ON" and logs.
     */
    public class GpsLocationReceiver extends BroadcastReceiver
    {
        String gpsStatus = "";

        @Override
        public void onReceive(Context context, Intent intent)
        {

            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (manager != null)
            {
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    gpsStatus = "ON";
                    Log.v("Map", "GPSON");
                }
                else
                {
                    gpsStatus = "OFF";
                    Log.v("Map", "GPSOFF");
                    new LocationUpdater(MainActivity.this);
                }
            }
        }
    }

    /**
     * Registered for "loadProfile" in onResume and unregistered only in onDestroy.
     */
    BroadcastReceiver profileReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateProfileHeader();
        }
    };

    /**
     * Forwards the chosen index to the fragment in fragment_container, cast to FeedbackFragment; a
     * failure in selectItem is printed.
     */
    @Override
    public void onIndexChanged(int position)
    {
        FeedbackFragment feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        try
        {
            feedbackFragment.selectItem(position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns from a drawer screen to the pager. reload goes to updateTabSelection(); it does not
     * move the pager, which is setTab()'s job.
     */
    public void showPage(int reload)
    {
        try
        {
            fragmentContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            updateTabSelection(reload);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Smooth-scrolls to the page; the tab listener then updates the icons and selectedIndex.
     */
    public void setTab(int position)
    {
        viewPager.setCurrentItem(position, true);
    }

    public void openDrawer()
    {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * A "loadNotification" broadcast brings the pager container forward and moves to the
     * notification page, the same steps handleNotificationTab takes for the launch extra.
     * fragmentContainer is not hidden here.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                mainContainer.setVisibility(View.VISIBLE);

                if (viewPager != null)
                {
                    if (viewPager.getCurrentItem() != 2)
                    {
                        setTab(2);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike checkAppUpdate, this opens the update dialog on every "loadUpdate" broadcast without
     * checking updateDialogShown.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showUpdateDialog(8, "IceTreat", "An updated version of app is available. Do you want to update it?");
        }
    };

    /**
     * Opens the same screen as showFavourites, but without the sign-in check and without changing
     * selectedIndex.
     */
    public void showFavouriteFragment()
    {
        try
        {
            mainContainer.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);

            FavouriteFragment favouriteFragment = new FavouriteFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, favouriteFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showFavourites()
    {
        try
        {
            if (sessionManager.getUserId() > 0)
            {
                mainContainer.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);

                FavouriteFragment favouriteFragment = new FavouriteFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, favouriteFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
            else
            {
                mainContainer.setVisibility(View.VISIBLE);
                showAlertDialog(2, "Alert !", "To See your Favourite products, Please Register or Login !");
            }

            selectedIndex = 4;
            syncMenuCheck();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Submit needs the confirmation box ticked and a signed-in user; it then posts the rating on
     * RatingTask and sets ratingStatus to 3. "Not now" and cancel both set ratingStatus to 2 and
     * close the dialog, which only these buttons can do.
     */
    public void showRatingDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_rating, null);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(false);

        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        final LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.linear_layout_rate);
        TextView name = (TextView) dialogView.findViewById(R.id.text_name);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
        TextView submit = (TextView) dialogView.findViewById(R.id.text_submit);
        TextView cancel = (TextView) dialogView.findViewById(R.id.text_cancel);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingbar);

        TextView text_plz_rate = (TextView) dialogView.findViewById(R.id.text_plz_rate);
        TextView number = (TextView) dialogView.findViewById(R.id.text_number);
        TextView text_not_now = (TextView) dialogView.findViewById(R.id.text_not_now);

        // The section stays hidden until onRatingChanged sees a value above 0, and a drop back to
        // 0 hides it again.
        layout.setVisibility(View.GONE);

        if (sessionManager.getUserId() > 0)
        {
            name.setText(userProfile.getName());
            number.setText(userProfile.getMobileNo());
        }

        text_not_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ratingStatus = 2;
                alert.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (checkBox.isChecked())
                    {
                        if (sessionManager.getUserId() > 0)
                        {
                            // The request carries type 0, the session user id and the bar's float
                            // rating.
                            RatingRequest ratingRequest = new RatingRequest();
                            ratingRequest.setType(0);
                            ratingRequest.setUserId(sessionManager.getUserId());
                            ratingRequest.setRating(ratingBar.getRating());
                            new RatingTask().execute(ratingRequest);
                            ratingStatus = 3;
                            alert.dismiss();
                        }
                        else
                        {
                            Toast.makeText(context, "Please Register or Login !", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(context, "Please confirm you have Reached !", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
            {
                if (v > 0)
                {
                    layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    layout.setVisibility(View.GONE);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ratingStatus = 2;
                alert.dismiss();
            }
        });
    }

    /**
     * Sends one RatingRequest off the main thread. onPreExecute shows a progress message, and
     * doInBackground calls ApiClient.saveProductRating through saveRating. onPostExecute then
     * dismisses the message and shows a success toast when the returned number is above 0, or a
     * failure toast for 0 or less.
     */
    class RatingTask extends AsyncTask<RatingRequest, Void, Integer>
    {
        public RatingTask()
        {
        }

        @Override
        protected void onPreExecute()
        {
            AppUtils.showMessageDialog(context, "Rating...");
        }

        /**
         * Runs on the background thread, called from doInBackground; only the first request in
         * params is sent.
         */
        protected Integer saveRating(RatingRequest... params)
        {
            return new ApiClient().saveProductRating(params[0]);
        }

        protected void onRatingResult(Integer result)
        {
            try
            {
                AppUtils.dismissDialog(context);
                Toast toast = (result > 0) ? Toast.makeText(context, "Rating Success", Toast.LENGTH_SHORT) : Toast.makeText(context,
                        "Rating fail", Toast.LENGTH_SHORT);
                toast.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Integer doInBackground(RatingRequest... params)
        {
            return saveRating(params);
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            onRatingResult(result);
        }
    }

    /**
     * Repeats the tab step of back handling: off page 0 it returns to previousTab and resets it to
     * 0, and on page 0 it does nothing.
     */
    public void returnToPreviousTab()
    {
        try
        {
            if (viewPager.getCurrentItem() != 0)
            {
                viewPager.setCurrentItem(previousTab, true);
                previousTab = 0;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order. An open drawer closes. A selectedIndex other than 0 calls showPage, and
     * the method returns there if the index was above 3. A page other than home returns to
     * previousTab, and on home the exit confirmation (type 1) opens.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            if (drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
                return;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (selectedIndex != 0)
            {
                // Example: from favourites (4), showPage(1) hides the drawer screen, syncs
                // selectedIndex to the pager page and the method stops. From tab 2, showPage(0)
                // runs and the method goes on to the tab step.
                int tab = (selectedIndex > 3) ? 1 : 0;
                showPage(tab);

                if (tab == 1)
                {
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (viewPager != null)
            {
                if (viewPager.getCurrentItem() != 0)
                {
                    // Trace: going from page 0 to 3 and then to 2 leaves previousTab at 3, and
                    // back moves to 3. During that call the unselect listener writes 2 into
                    // previousTab, so the reset to 0 afterwards is what makes the next back go to
                    // page 0.
                    viewPager.setCurrentItem(previousTab, true);
                    previousTab = 0;
                    return;
                }
                else
                {
                    showAlertDialog(1, "Exit Alert !", "Are you sure want to exit ?");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters: the views are looked up first, and the adapter is set before
     * setupWithViewPager. The custom tab views are built before updateCartBadge reads tab 3's
     * badge, and the header loads userProfile before the tracker step reads it.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = MainActivity.this;
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        handler = new Handler();

        sessionManager = new SessionManager(MainActivity.this);
        profileManager = new ProfileDao(MainActivity.this);
        cityDao = new CityDao(MainActivity.this);
        feedbackDao = new FeedbackDao(MainActivity.this);
        offerDao = new OfferDao(MainActivity.this);
        cartDao = new CartDao(MainActivity.this);
        productDao = new ProductDao(MainActivity.this);

        FragmentManager fm = getSupportFragmentManager();

        mainContainer = (RelativeLayout) findViewById(R.id.main_container);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPagerAdapter(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        headerView = navigationView.getHeaderView(0);
        nameText = (TextView) headerView.findViewById(R.id.nav_head_name_label);
        mobileText = (TextView) headerView.findViewById(R.id.nav_head_email_label);
        versionText = (TextView) headerView.findViewById(R.id.nav_head_version_label);
        profileImage = (ImageView) headerView.findViewById(R.id.profile_image);

        mainContainer.setVisibility(View.VISIBLE);

        try
        {
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        versionText.setText("IceTreat V" + versionName);

        profileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (sessionManager.getUserId() > 0)
                    {
                        showProfile();
                        drawerLayout.closeDrawers();
                    }
                    else
                    {
                        showAlertDialog(2, "Alert !", "To See your Profile details, Please Register or Login !");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // finish() only marks the activity to close, so the rest of onCreate still runs after
        // CheckInternetActivity is started.
        if (!NetworkUtil.isConnected(context))
        {
            Log.v("Internet", "Main");
            startActivity(new Intent(MainActivity.this, CheckInternetActivity.class));
            finish();
        }

        // A recreated activity keeps the static selectedIndex from before; only a fresh start
        // resets it.
        if (savedInstanceState == null)
        {
            selectedIndex = 0;
        }

        updateMenuVisibility();
        initDeviceId();

        try
        {
            if (sessionManager.getUserId() > 0)
            {
                // Started only for signed-in users, with the "from" extra set to 9.
                Intent intent = new Intent(MainActivity.this, CallService.class).putExtra("from", 9);
                startService(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With four pages, a limit of 3 keeps every page in place once it has been created.
        viewPager.setOffscreenPageLimit(3);
        // The super calls of ViewPagerOnTabSelectedListener move the pager. The overrides add the
        // colour and icon changes, the previousTab record and the selectedIndex update.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                super.onTabSelected(tab);
                int position = tab.getPosition();
                View view = tab.getCustomView();

                Log.v("TabChange", "positionselect" + position);

                try
                {
                    TextView title = (TextView) view.findViewById(R.id.text_title);
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);

                    title.setTextColor(getResources().getColor(R.color.tab_color));
                    icon.setImageResource(selectedTabIcons[tab.getPosition()]);
                    icon.clearColorFilter();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The tab position becomes the drawer item that syncMenuCheck checks next.
                selectedIndex = position;

                syncMenuCheck();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                super.onTabUnselected(tab);
                View view = tab.getCustomView();

                // Recorded so that back handling and returnToPreviousTab can return to this tab.
                previousTab = tab.getPosition();
                Log.v("TabChange", "positionunselect" + tab.getPosition());

                try
                {
                    TextView title = (TextView) view.findViewById(R.id.text_title);
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);

                    title.setTextColor(getResources().getColor(R.color.unselected_tab_color));
                    icon.setImageResource(unselectedTabIcons[tab.getPosition()]);
                    icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    icon.clearColorFilter();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                super.onTabReselected(tab);
                Log.v("TabChange", "positionunreselect" + tab.getPosition());
            }
        });

        // Replaces each tab's default view with tab_item. Tab 0 starts in the selected style and
        // the others in the unselected style. The badge starts visible only on the cart tab (3),
        // and updateCartBadge hides it when the cart is empty.
        try
        {
            for (int i = 0; i < tabLayout.getTabCount(); i++)
            {
                LinearLayout tabView = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item, null);
                TextView title = (TextView) tabView.findViewById(R.id.text_title);
                ImageView icon = (ImageView) tabView.findViewById(R.id.icon);
                TextView badge = (TextView) tabView.findViewById(R.id.text_badge);
                title.setText(getResources().getString(tabTitles[i]));

                if (i == 0)
                {
                    title.setTextColor(getResources().getColor(R.color.tab_color));
                    icon.setImageResource(selectedTabIcons[i]);
                }
                else
                {
                    icon.setImageResource(unselectedTabIcons[i]);
                    icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    icon.clearColorFilter();
                }

                if (i == 3)
                {
                    badge.setVisibility(View.VISIBLE);
                }
                else
                {
                    badge.setVisibility(View.GONE);
                }

                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        viewPager.setCurrentItem(startTabIndex);

        updateProfileHeader();
        setupDrawerListener();
        updateCartBadge();

        try
        {
            // A signed-in profile logs its city id and sets the property to "0", while guests log
            // "0"; "P1" is logged in both cases.
            if (userProfile != null && userProfile.getUserId() > 0)
            {
                EventTracker.getInstance().logEvent("" + userProfile.getCityId());
                EventTracker.getInstance().setProperty("0");
            }
            else
            {
                EventTracker.getInstance().logEvent("0");
            }

            EventTracker.getInstance().logEvent("P1");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        loadRemoteImage();

        // sessionFlag is 1 while this activity is alive, set again on each resume, and back to 0
        // in onDestroy.
        AppUtils.sessionFlag = 1;
        handleNotificationTab();
        registerNetworkReceiver();
    }

    /**
     * Undoes what onCreate and onResume set up: it clears sessionFlag, the profile receiver and
     * the shared ProductListHolder, and on N and above the network receiver.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppUtils.sessionFlag = 0;
        Log.v("ondestroy", "main");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(profileReceiver);
        ProductListHolder.getInstance().clearInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // unregisterReceiver throws for a receiver that is not registered; the catch keeps onPause
        // from failing, but a throw here skips the unregisters after it.
        try
        {
            unregisterReceiver(gpsReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each resume requests permissions again, starts a location update, refreshes the home page,
     * registers four receivers and runs the update check.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            requestPermissions();
            AppUtils.sessionFlag = 1;
            new LocationUpdater(MainActivity.this);
            refreshHomeFragment();
            Log.v("Map", "Mainresume");
            LocalBroadcastManager.getInstance(context).registerReceiver(profileReceiver, new IntentFilter("loadProfile"));
            LocalBroadcastManager.getInstance(context).registerReceiver(notificationReceiver, new IntentFilter("loadNotification"));
            registerReceiver(gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("loadUpdate"));
            checkAppUpdate();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sums the product counts of the cart rows, not the number of rows, and pads the total to at
     * least two digits. For example, counts 2 and 1 give "03", and a total of 105 stays "105". An
     * empty cart hides the badge, and the lookup needs tab 3's custom view from onCreate's tab
     * loop.
     */
    public void updateCartBadge()
    {
        try
        {
            ArrayList<Product> cartItems = new ArrayList<>();
            TextView badge = (TextView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.text_badge);
            cartItems = cartDao.getCartItems();

            if (cartItems.size() > 0)
            {
                int quantity = 0;

                for (Product product : cartItems)
                {
                    quantity = quantity + product.getProductCount();
                }

                String cartCount = String.format("%02d", quantity);
                badge.setText(cartCount);
                badge.setVisibility(View.VISIBLE);
            }
            else
            {
                badge.setText("" + 0);
                badge.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only a signed-in user gets ProfileFragment in fragment_container; guests see nothing change.
     */
    public void showProfile()
    {
        if (sessionManager.getUserId() > 0)
        {
            mainContainer.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            ProfileFragment profileFragment = new ProfileFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, profileFragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        // Set even when no user is signed in and nothing is shown. Above 3, like the other drawer
        // screens, so that back only closes the profile.
        selectedIndex = 4;
    }

    // Downloads and decodes a remote image; the decoded bitmap is not kept.
    public void loadRemoteImage()
    {
        // Runs on a plain thread because Android refuses network access on the main thread; any
        // failure is only printed.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL("https://media.example/upload/return-of-video-to-elearning.jpg");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
