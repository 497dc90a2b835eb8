/*
 * Shows a page's options as a list that allows one choice, and stores the tapped label in that
 * page's data. As on the checklist page, the host activity must implement PageDataProvider,
 * because onCreate fetches the page by the key stored by newInstance and copies its options into
 * items. onCreateView binds the list and, once it has returned, checks the row that matches the
 * label saved under "_". Each tap overwrites that label and calls apply on the page.
 */
package ui.choice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import model.OptionItem;
import model.PageData;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page asking for one string value, presented as a list with one item per row.
 */
public class SingleChoiceFragment extends ListFragment {
    private static final String ARG_KEY = "key";

    private PageDataProvider callbacks;
    private String key;
    private PageData pageData;
    private List<String> items;

    public static SingleChoiceFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        SingleChoiceFragment fragment = new SingleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SingleChoiceFragment() {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle args = pageData.getBundle();
        // The label comes from the adapter at the tapped position, so it is one of items, and it
        // replaces any earlier choice.
        args.putString("_", getListAdapter().getItem(position).toString());
        pageData.apply();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageDataProvider)) {
            // This check runs at attach time because onCreate reads the page data through
            // callbacks.
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageDataProvider) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        key = args.getString(ARG_KEY);
        pageData = callbacks.getPageData(key);

        // Any OptionItem is accepted here, a wider cast than the checklist page uses.
        OptionItem ie = (OptionItem)pageData;
        items = new ArrayList<String>();
        for (int i = 0; i < ie.size(); i++ ) {
            String choice = ie.getItem(i);
            items.add(choice);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(pageData.getTitle());

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1,
                items));

        // Pre-select currently selected item.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only the first row equal to the saved label is checked. When no label is saved, equals
        // is false for every row and nothing is preselected.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String selection = pageData.getBundle().getString("_");
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equals(selection)) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // callbacks is only read in onCreate, so clearing it here stops the fragment from holding
        // the activity after detach.
        callbacks = null;
    }
}
