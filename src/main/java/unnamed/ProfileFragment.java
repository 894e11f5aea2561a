/*
 * Reads the stored profile into the name, mobile and email views once per view creation. It
 * doesn't reload while the view lives, so later profile changes appear only after the view is
 * rebuilt. Both buttons call into the host, which must be a MainActivity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.creambell.Activity.MainActivity;
import com.app.creambell.R;

/**
 * Shows the signed-in user's profile as stored by ProfileDao.
 */
public class ProfileFragment extends BaseFragment {

    ImageView backButton, menuButton;
    TextView nameText, mobileText, emailText;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getHostActivity();

        backButton = (ImageView) view.findViewById(R.id.backButton);
        menuButton = (ImageView) view.findViewById(R.id.menuButton);
        nameText = (TextView) view.findViewById(R.id.profileName);
        mobileText = (TextView) view.findViewById(R.id.profileMobile);
        emailText = (TextView) view.findViewById(R.id.profileEmail);

        // A failure while reading or showing the profile is only logged, and the views keep their
        // layout text.
        try {
            UserProfile profile = new ProfileDao(context).getProfile();
            nameText.setText(profile.getName());
            mobileText.setText(profile.getMobileNo());
            emailText.setText(profile.getEmailId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back goes to page 0 of the host, unlike the home and product pages, which return to the
        // previous tab.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).showPage(0);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openDrawer();
            }
        });
        return view;
    }
}
