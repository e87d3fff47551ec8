package intro;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaren.IsoToday.R;

/**
 * One page of the first-run introduction. The "position" argument (0..3) picks the page: grid
 * status, renewables, events and alerts. Only the last page holds the Get Started button
 * (R.id.btnGetStarted), which IntroductionActivity looks up and wires.
 */
public class IntroPageFragment extends Fragment {

    public static final int PAGE_COUNT = 4;

    public IntroPageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = getArguments() != null ? getArguments().getInt("position", 0) : 0;
        boolean last = position == PAGE_COUNT - 1;
        View view = inflater.inflate(last ? R.layout.intro_page_last_layout : R.layout.intro_page_layout, container, false);

        String[] titles = getResources().getStringArray(R.array.intro_page_titles);
        String[] texts = getResources().getStringArray(R.array.intro_page_texts);
        TypedArray images = getResources().obtainTypedArray(R.array.intro_page_images);

        ((TextView) view.findViewById(R.id.introTitle)).setText(titles[position]);
        ((TextView) view.findViewById(R.id.introText)).setText(texts[position]);
        ((ImageView) view.findViewById(R.id.introImage)).setImageResource(images.getResourceId(position, 0));
        images.recycle();
        return view;
    }
}
