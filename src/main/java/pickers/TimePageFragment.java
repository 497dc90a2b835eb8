/*
 * Looks up its TimeItem by the key in its arguments, shows the item's stored time on a 24-hour
 * picker and writes each pick back. The item clamps the hour, then the fragment moves the picker
 * to that hour and reports only in-range picks.
 */
package pickers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.smartshade_pro.R;

import ui.choice.PageDataProvider;

/**
 * The wizard page of a TimeItem: its title and a 24-hour time picker. A picked hour outside the
 * item's range is moved back into it, on the picker too.
 */
public class TimePageFragment extends Fragment {
    private static final String ARG_KEY = "key";

    private PageDataProvider callbacks;
    private TimeItem timeItem;

    public static TimePageFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        TimePageFragment fragment = new TimePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PageDataProvider, or this cast throws
        // ClassCastException.
        callbacks = (PageDataProvider) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so callbacks is already set here. The page found under
        // the key must be a TimeItem.
        timeItem = (TimeItem) callbacks.getPageData(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(timeItem.getTitle());

        final TimePicker picker = (TimePicker) rootView.findViewById(R.id.time_picker);
        picker.setIs24HourView(true);
        picker.setHour(timeItem.getHour());
        picker.setMinute(timeItem.getMinute());
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                timeItem.setTime(hourOfDay, minute);
                // With the range 10 to 20, picking 8:15 stores 10:15. getHour then gives 10, not
                // 8, so the picker is moved to 10 instead of the pick being applied.
                if (timeItem.getHour() != hourOfDay) {
                    // Calls back here once more, with the hour now in range.
                    picker.setHour(timeItem.getHour());
                    return;
                }
                // Reached only when the stored hour matches the picked one, so a clamped pick is
                // reported on the follow-up call alone.
                timeItem.apply();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once detached; timeItem keeps the page read in onCreate.
        callbacks = null;
    }
}
