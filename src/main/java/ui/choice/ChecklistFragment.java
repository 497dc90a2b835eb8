/*
 * Shows a page's options as a checkbox list with many choices allowed, and writes the checked
 * labels back into that page's data. The host activity supplies the data through PageDataProvider,
 * so onAttach must run before onCreate. onCreate looks up the page by the key stored by
 * newInstance and copies its options into items. onCreateView binds items to the list and, once it
 * has returned, re-checks any labels already saved under "_" in the page bundle. Each click
 * rebuilds that saved list from the checked positions and calls apply on the page.
 */
package ui.choice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import model.ChoiceItem;
import model.OptionItem;
import model.PageData;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A page asking for multiple string values, presented as a list of checkboxes.
 */
public class ChecklistFragment extends ListFragment {
    private static final String ARG_KEY = "key";

    private PageDataProvider callbacks;
    private String key;
    private PageData pageData;
    private List<String> items;

    /**
     * The key is kept in the arguments bundle so that onCreate can read it back and fetch the
     * matching page data.
     */
    public static ChecklistFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        ChecklistFragment fragment = new ChecklistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ChecklistFragment() {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Pre-condition: this is a list of multiple choice items
        SparseBooleanArray checkedItems = getListView().getCheckedItemPositions();
        // The sparse array can hold positions that were checked and later unchecked, with a false
        // value; for example 0→true, 1→false, 2→true yields only the labels at positions 0 and 2,
        // in ascending position order.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.valueAt(i)) {
                list.add(getListAdapter().getItem(checkedItems.keyAt(i)).toString());
            }
        }

        // The whole selection replaces the previous value under "_", so an empty list is stored
        // when nothing is checked.
        pageData.getBundle().putStringArrayList("_", list);
        pageData.apply();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This check runs at attach time because onCreate reads the page data through callbacks.
        if (!(activity instanceof PageDataProvider)) {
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

        // The page data must be a ChoiceItem, otherwise this cast throws ClassCastException.
        OptionItem ie = (ChoiceItem)pageData;
        items = new ArrayList<String>();
        for (int i = 0; i < ie.size(); i++ ) {
            String choice = ie.getItem(i);
            items.add(choice);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(pageData.getTitle());

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice,
                android.R.id.text1,
                items));

        // Pre-select currently selected items.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The posted runnable runs after onCreateView returns. Saved labels that are no longer
        // among the options are ignored, and every row whose label matches is checked, duplicates
        // included.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> selectedItems = pageData.getBundle().getStringArrayList("_");

                if (selectedItems != null && selectedItems.size() != 0) {
                    // Set hash set to the selected items
                    Set<String> selectedSet = new HashSet<String>(selectedItems);
                    for (int i = 0; i < items.size(); i++) {
                        if (selectedSet.contains(items.get(i))) {
                            listView.setItemChecked(i, true);
                        }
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
        // the detached activity.
        callbacks = null;
    }
}
