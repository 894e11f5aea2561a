package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.creambell.R;

import java.util.ArrayList;

/**
 * Pager of offer texts, with one intro_page view per OfferInfo.
 */
public class SlidePagerAdapter extends PagerAdapter {
    ArrayList<OfferInfo> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public SlidePagerAdapter(Context context, ArrayList<OfferInfo> items) {

        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    //creates the page for the given position and adds it to the container
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View rootView = inflater.inflate(R.layout.intro_page, viewGroup, false);

        TextView text = (TextView) rootView.findViewById(R.id.intro_text);

        // String concatenation turns a null text into "null".
        text.setText(""+items.get(position).getTextToDisplay());

        viewGroup.addView(rootView);

        return rootView;
    }

    //removes the page view from the container
    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        // The page object is the intro_page root returned above. That layout's root must be a
        // LinearLayout or this cast, and the one in the check below, throws a ClassCastException.
        LinearLayout layout = (LinearLayout) object;

        viewGroup.removeView(layout);
    }


    public void setItems(ArrayList<OfferInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    //checks whether the page view belongs to the given object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (LinearLayout) object;
    }

    //returns the number of pages
    @Override
    public int getCount() {
        return items.size();
    }
}
