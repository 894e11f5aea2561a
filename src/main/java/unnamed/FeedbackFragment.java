/*
 * Shows a checklist of feedback options with a rating bar, saves each checked option locally on
 * submit, and starts CallService to send the feedback and the rating. onCreateView wires the views
 * and loads the options, with the submit button and text box hidden. onItemChecked then shows the
 * text box while the "Others" entry (id 0) is checked, and shows the submit button while any entry
 * is checked. A submit tap by a logged-in user runs submitFeedback and then sendRating over the
 * shared feedbackItems list. A successful save ends in a dialog whose OK button returns the host
 * to page 0.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.creambell.R;
import com.app.creambell.Activity.MainActivity;
import com.app.creambell.service.CallService;

import java.util.ArrayList;

public class FeedbackFragment extends BaseFragment {

	Context context;
	SessionManager userSession;
	RecyclerView recyclerView;
	OptionAdapter feedbackAdapter;
	RecyclerView.LayoutManager layoutManager;
	/**
	 * Replaced by the list loadFeedbackItems reads; the adapter is built on this initial empty
	 * list and receives the loaded one through setItems.
	 */
	ArrayList<FeedbackItem> feedbackItems = new ArrayList<FeedbackItem>();
	FeedbackDao feedbackRepository;
	ImageView backButton, menuButton;
	EditText feedbackText;
	Button submitButton;
	SendFeedbackDao feedbackWriter;
	RatingBar ratingBar;
	/**
	 * Tracks whether the id-0 "Others" entry is checked; onItemChecked sets it and submitFeedback
	 * reads it to require typed text.
	 */
	boolean othersChecked = false;

	/**
	 * Starts CallService with from=8 and the rating as a string in Data1, so 3.5 stars gives
	 * "3.5". Nothing is sent for a guest (user id 0 or less) or for a bar left at 0.
	 */
	private void sendRating() {
		try {
			if (userSession.getUserId() > 0) {
				float rating = ratingBar.getRating();
				
				if (rating > 0)
				context.startService(new Intent(context, CallService.class).putExtra("from", 8)
						.putExtra("Data1", "" + ratingBar.getRating()));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the stored options and appends the id-0 "Others" entry, so after a successful read
	 * the list holds at least that row even when storage returns none. An exception is printed and
	 * leaves the adapter as it was.
	 */
	private void loadFeedbackItems() {
		try {
			feedbackRepository = new FeedbackDao(context);
			feedbackItems = feedbackRepository.getFeedbacks();
			
			
			if (feedbackItems.size() > 0) {
				
				// free-text entry, always appended last
				FeedbackItem item = new FeedbackItem();
				item.setFeedback("Others");
				item.setFeedbackId(0);
				feedbackItems.add(item);
				
				feedbackAdapter.setItems(feedbackItems);
			} else {
				
				FeedbackItem item = new FeedbackItem();
				item.setFeedback("Others");
				item.setFeedbackId(0);
				feedbackItems.add(item);
				
				feedbackAdapter.setItems(feedbackItems);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns with a toast when "Others" is checked but the box is empty; nothing is inserted in
	 * that case. Otherwise it inserts each checked item through SendFeedbackDao and counts the
	 * submission as sent if any insert returned a positive id.
	 */
	private void submitFeedback() {
		feedbackWriter = new SendFeedbackDao(context);
		try {

			if (othersChecked && TextUtils.isEmpty(feedbackText.getText().toString())) {

				Toast.makeText(getHostActivity(), "Please enter your Feedback !", Toast.LENGTH_SHORT)
						.show();

				return;
			}

			// stays positive once any checked item was saved
			long statues = 0;
			if (feedbackItems.size() > 0) {
				for (FeedbackItem item : feedbackItems) {

					if (item.isChecked()) {

						// "Others" (id 0) takes the typed text in place on every submission.
						if (item.getFeedbackId() == 0) {
							item.setFeedback("" + feedbackText.getText().toString());
						}
						// Each checked item is inserted separately. With three checked items
						// returning 5, -1 and 7, statues ends at 7; only all non-positive results
						// lead to the failure toast.
						long result = feedbackWriter.insertFeedback(item);

						if (result > 0) {
							statues = result;
						}

					}
				}
			}

			// On success CallService is started with from=2 before the thank-you dialog appears.
			if (statues > 0) {
				context.startService(new Intent(context, CallService.class).putExtra("from", 2));
				showMessageDialog(0, "FeedBack", "Thankyou for Your Valuable Feedback.");
			} else
				Toast.makeText(context, "Your FeedBack Not Submitted, Try Again !",
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		context = getHostActivity();
		userSession = new SessionManager(context);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
		feedbackAdapter = new OptionAdapter(feedbackItems, context);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(context,
				LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(feedbackAdapter);
		feedbackText = (EditText) rootView.findViewById(R.id.editText1);
		backButton = (ImageView) rootView.findViewById(R.id.imageViewBack);
		menuButton = (ImageView) rootView.findViewById(R.id.imageViewMenu);
		submitButton = (Button) rootView.findViewById(R.id.buttonSubmit);
		ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar1);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A guest's tap does nothing. sendRating runs after submitFeedback even when
				// submitFeedback returned early on empty "Others" text, so a rating can be sent
				// without any saved feedback.
				if(userSession.getUserId() > 0){
					submitFeedback();
					sendRating();
				}
			

			}
		});

		// Both stay hidden until onItemChecked finds any entry checked, or finds the "Others"
		// entry checked.
		submitButton.setVisibility(View.GONE);
		feedbackText.setVisibility(View.GONE);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivity) context).showPage(0);

			}
		});

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivity) context).openDrawer();

			}
		});

		// Runs after the adapter and submit button exist, since it hands the loaded list to the
		// adapter.
		loadFeedbackItems();

		return rootView;
	}

	/**
	 * Shows a non-cancelable custom dialog with its cancel button hidden. Back and outside taps do
	 * nothing, so OK is the only way out, and it also moves the host to page 0.
	 */
	public void showMessageDialog(int isCancel, String header, String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		View dialogueView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
		dialogBuilder.setView(dialogueView);
		dialogBuilder.setCancelable(false);

		TextView okButton = (TextView) dialogueView.findViewById(R.id.buttonOK);
		TextView cancelButton = (TextView) dialogueView.findViewById(R.id.buttonCancel);
		TextView messageText = (TextView) dialogueView.findViewById(R.id.textViewMessage);
		TextView headerText = (TextView) dialogueView.findViewById(R.id.textView1);
		cancelButton.setVisibility(View.GONE);
		headerText.setText(header);
		messageText.setText(message);
		final AlertDialog dlgSelect = dialogBuilder.create();

		dlgSelect.show();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlgSelect.dismiss();
				((MainActivity) context).showPage(0);
			}
		});

	}

	/**
	 * Must be called after the item's checked flag has changed, because it reads isChecked on the
	 * item and on every entry. Unchecking "Others" also clears the typed text, so a later
	 * submission can't carry it.
	 */
	public void onItemChecked(FeedbackItem item) {

		try {

			if (item.getFeedbackId() == 0) {
				if (item.isChecked()) {
					feedbackText.setVisibility(View.VISIBLE);
					othersChecked = true;
				} else {
					feedbackText.setVisibility(View.GONE);
					feedbackText.setText("");
					othersChecked = false;
				}
			}

			// Scans the whole list rather than keeping a count. For example, checking two entries
			// and unchecking one leaves the submit button shown.
			boolean isChecked = false;

			for (FeedbackItem item1 : feedbackItems) {

				if (item1.isChecked()) {
					isChecked = true;
				}
			}

			if (isChecked) {
				submitButton.setVisibility(View.VISIBLE);
			} else {
				submitButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position indexes feedbackItems directly, so it must match the adapter's row order. An
	 * out-of-range position throws here, outside onItemChecked's catch.
	 */
	public void selectItem(int position) {
		onItemChecked(feedbackItems.get(position));

	}

}
