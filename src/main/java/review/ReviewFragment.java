/*
 * Lists the wizard's pages as two-line rows of title and summary, read from the host's controller,
 * and rebuilds the whole list whenever the controller reports a change in page data or in the set
 * of pages. The host is fetched in onAttach and must be in place before onCreate asks it for the
 * controller. The fragment listens to the controller from onCreate until onDestroy.
 */
package review;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.ListFragment;

import wizard.SettingsPageBase;
import wizard.SettingsPageListener;
import wizard.WizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wizard's answers, one row per page shown (title, answer); tapping a row asks the host to
 * open that page again. The list follows the answers as they change.
 */
public class ReviewFragment extends ListFragment implements SettingsPageListener {

    /**
     * The hosting activity must implement this.
     */
    public interface Callbacks {
        SettingsPageBase getController();

        void onEditPage(String pageKey);
    }

    private static final String TITLE = "title";
    private static final String SUMMARY = "summary";

    private Callbacks callbacks;
    private SettingsPageBase controller;
    /**
     * Holds each row's page key at the same index as its row, so a tapped position maps straight
     * to a key; showAnswers clears and refills it together with the rows.
     */
    private final List<String> pageKeys = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement Callbacks.
        callbacks = (Callbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = callbacks.getController();
        // Paired with unregisterListener in onDestroy, so change events stop reaching the fragment
        // after that point.
        controller.registerListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAnswers();
    }

    private void showAnswers() {
        List<Map<String, String>> rows = new ArrayList<>();
        pageKeys.clear();
        for (WizardPage page : controller.getPages()) {
            Map<String, String> row = new HashMap<>();
            row.put(TITLE, page.getTitle());
            row.put(SUMMARY, page.getSummary());
            rows.add(row);
            pageKeys.add(page.getKey());
        }
        setListAdapter(new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{TITLE, SUMMARY}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        callbacks.onEditPage(pageKeys.get(position));
    }

    @Override
    public void onPageDataChanged(WizardPage page) {
        // Changes can arrive while no view exists; those are skipped, and onViewCreated builds the
        // list from the current pages once a view is made.
        if (getView() != null) {
            showAnswers();
        }
    }

    @Override
    public void onPagesChanged() {
        if (getView() != null) {
            showAnswers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.unregisterListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }
}
