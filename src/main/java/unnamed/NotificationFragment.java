/*
 * Lists stored notifications for the current user, using the user id or 0 for a guest. A long
 * press deletes one notification and the delete-all button removes all of them, each behind a
 * confirmation dialog. loadNotifications refills the shared notifications list from OfferDao and
 * toggles the list, the empty image and the delete-all button. It runs on view creation, after
 * each confirmed delete, and whenever a local "LoadOffer" broadcast arrives while the view exists.
 * A tap on any row switches the host to tab 1.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.creambell.R;
import com.app.creambell.Activity.MainActivity;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {

	RecyclerView recyclerView;
	ProductImageAdapter adapter;
	/**
	 * Reassigned on each non-failing load to the list OfferDao returns. Long-press positions index
	 * into it, so it must stay the list the adapter was given.
	 */
	ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
	ImageView deleteAllButton, backButton, menuButton, emptyImage;
	Context context;
	OfferDao notificationRepository;
	SessionManager userSession;

	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so broadcasts trigger reloads
	 * only while a view is present.
	 */
	BroadcastReceiver reloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			loadNotifications();
		}
	};

	/**
	 * Guests (user id 0 or less) are queried with id 0. When the result is empty the adapter is
	 * not updated; the list is hidden and the empty image shown instead. notificationRepository is
	 * created here, so both delete dialogs depend on a load having run first.
	 */
	private void loadNotifications() {

		try {
			notifications.clear();

			notificationRepository = new OfferDao(getAppContext());
			notifications.clear();

			if(userSession.getUserId() > 0)
				notifications =  notificationRepository.getOffers(userSession.getUserId());
			else
			notifications = notificationRepository.getOffers(0);

			if (notifications.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
				deleteAllButton.setVisibility(View.VISIBLE);
				adapter.setItems(notifications);
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				deleteAllButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * serialNo is the record's serial number, not the row position. OK deletes that record,
	 * dismisses the dialog and reloads, while Cancel only dismisses. The dialog is not cancelable,
	 * so one of these two buttons must close it.
	 */
	private void confirmDelete(final int serialNo) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		View dialogueView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
		dialogBuilder.setView(dialogueView);
		dialogBuilder.setCancelable(false);

		TextView okButton = (TextView) dialogueView.findViewById(R.id.buttonOK);
		TextView cancelButton = (TextView) dialogueView.findViewById(R.id.buttonCancel);
		TextView messageText = (TextView) dialogueView.findViewById(R.id.textViewMessage);

		TextView headerText = (TextView) dialogueView.findViewById(R.id.textView1);
		headerText.setText("Alert");
		messageText.setText("Are You Sure Want to Delete this Notification ?");
		final AlertDialog dlgSelect = dialogBuilder.create();

		dlgSelect.show();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				notificationRepository.deleteOfferBySno(serialNo);
				dlgSelect.dismiss();
				loadNotifications();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dlgSelect.dismiss();

			}
		});

	}

	/**
	 * Uses the same dialog layout as confirmDelete. A failed delete is printed, and the dialog
	 * still closes and reloads, so the list shows what actually remains.
	 */
	private void confirmDeleteAll() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		View dialogueView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
		dialogBuilder.setView(dialogueView);
		dialogBuilder.setCancelable(false);

		TextView okButton = (TextView) dialogueView.findViewById(R.id.buttonOK);
		TextView cancelButton = (TextView) dialogueView.findViewById(R.id.buttonCancel);
		TextView messageText = (TextView) dialogueView.findViewById(R.id.textViewMessage);

		TextView headerText = (TextView) dialogueView.findViewById(R.id.textView1);
		headerText.setText("Alert");
		messageText.setText("Are You Sure Want to Delete all this Notification ?");
		final AlertDialog dlgSelect = dialogBuilder.create();

		dlgSelect.show();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {

				// logged-in users clear everything, guests only their own entries
				if(userSession.getUserId() > 0)	{
					notificationRepository.clearOffers();
				}else
				notificationRepository.deleteOffersByNotifyId(0);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			

				dlgSelect.dismiss();
				loadNotifications();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dlgSelect.dismiss();

			}
		});

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
		context = getHostActivity();
		
		userSession = new SessionManager(context);
		menuButton = (ImageView) rootView.findViewById(R.id.imageViewNotificationMenu);
		emptyImage = (ImageView) rootView.findViewById(R.id.imageViewEmpty);
		backButton = (ImageView) rootView.findViewById(R.id.imageViewNotificationBack);
		deleteAllButton = (ImageView) rootView.findViewById(R.id.imageViewDeleteAll);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listViewNotification);
		adapter = new ProductImageAdapter(notifications, context);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getHostActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		// Hidden until loadNotifications finds at least one notification.
		deleteAllButton.setVisibility(View.GONE);
		// This button returns to the previous tab, while backButton below opens the drawer.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivity) getHostActivity()).returnToPreviousTab();

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivity) context).openDrawer();
			}
		});

		deleteAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				confirmDeleteAll();

			}
		});

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView,
				new RecyclerItemClickListener.ItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {

						((MainActivity) getHostActivity()).setTab(1);
					}

				@Override
				public void onItemLongClick(View view, int position) {

					try {
						// Reads the serial number from the list rather than the view. A position
						// left stale by a reload throws into the catch here and does not reach the
						// dialog.
						int serialNo = notifications.get(position).getSerialNo();
						confirmDelete(serialNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}));

		// Registered on the host activity context, the same context onDestroyView uses to
		// unregister.
		LocalBroadcastManager.getInstance(context).registerReceiver(reloadReceiver,
				new IntentFilter("LoadOffer"));

		loadNotifications();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView registers the receiver again for the next view.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadReceiver);
	}

}
