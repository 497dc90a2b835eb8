/*
 * Runs a paged wizard that collects a new schedule's settings for a device and returns them to
 * SchedulesActivity. A SettingsPageBase controller, chosen by device type, owns the page model.
 * Its pages feed a ViewPager through WizardPagerAdapter, while a step strip and Next/Previous
 * buttons follow the pager. Navigation stops at the first required page that is not complete, and
 * that limit is recomputed whenever the pages or a required page's data change. On Finish the
 * controller's saved state is flattened into a bundle keyed by SchedulesActivity's KEY_RESULT_*
 * constants and returned with WIZARD_RESULT_CODE.
 */
package com.belrario.Schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.blind.BlindSettingsPage;
import app.devices.Device;
import ui.choice.PageDataProvider;
import review.ReviewFragment;
import thermostat.ThermostatSettingsPage;
import wizard.SettingsPageBase;
import wizard.SettingsPageListener;
import wizard.WizardPage;

import com.igloo.ViewHelper.CustomWizardPage.ui.CustomStepPagerStrip;
import com.smartshade_pro.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleWizardActivity extends FragmentActivity implements PageDataProvider, ReviewFragment.Callbacks, SettingsPageListener {
    private final String TAG = this.getClass().getSimpleName();
    Context context = this;
    private WizardPagerAdapter adapter;

    /**
     * Default controller; it stays in use for any device type the switch in onCreate does not
     * match.
     */
    private SettingsPageBase controller = new ThermostatSettingsPage(this);

    private ViewPager pager;
    private Button nextButton;
    private Button prevButton;
    private List<WizardPage> wizardPages;
    /**
     * Set by onEditPage so that the next page-selected event keeps reviewMode instead of clearing
     * it.
     */
    private boolean suppressPageEvent;
    /**
     * True after jumping back to a page from the review. Next then jumps straight to the last
     * reachable page, and its label reads "review".
     */
    private boolean reviewMode;
    private CustomStepPagerStrip pageStrip;
    private Device device;

    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_schedule_wizard);

        Typeface tempFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        titleView = (TextView)findViewById(R.id.schedule_title);
        titleView.setTypeface(tempFace);

        Intent intent = getIntent();
        // The device arrives as the Serializable extra "Device", which launchWizard in
        // SchedulesActivity supplies.
        device = (Device) intent.getSerializableExtra("Device");


        // "Blind" and "Blind MultiChannel" share BlindSettingsPage; the type string also selects
        // the conversion branch in convertWizardDataToScheduleData.
        switch (device.getType()) {
            case "Thermostat":
                controller = new ThermostatSettingsPage(this);
                break;
            case "Blind":
                controller = new BlindSettingsPage(this);
                break;
            case "Blind MultiChannel":
                controller = new BlindSettingsPage(this);
                break;
        }

        // State is restored before the listener is registered and the pages are read, so
        // onPagesChanged sees the restored answers.
        if (savedInstanceState != null) {
            controller.restoreState(savedInstanceState.getBundle("model"));
        }

        controller.registerListener(this);


        // Until onPagesChanged fills wizardPages, getCount returns 0, so the pager starts out
        // empty.
        adapter = new WizardPagerAdapter(getSupportFragmentManager());


        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pageStrip = (CustomStepPagerStrip) findViewById(R.id.strip);
        pageStrip.setOnPageSelectedListener(new CustomStepPagerStrip.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // Clamps a tapped step to the last pageable index, e.g. getCount() = 3 and a tap on step
                // 5 shows page 2.
                int pageToShow = Math.min(adapter.getCount() - 1, position);
                if (pager.getCurrentItem() != pageToShow) {
                    pager.setCurrentItem(pageToShow);
                }
            }
        });
        nextButton = (Button) findViewById(R.id.next_button);
        prevButton = (Button) findViewById(R.id.prev_button);

        // The strip is updated even for suppressed events. Only a user-driven page change clears
        // reviewMode.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageStrip.setCurrentPage(position);
                if (suppressPageEvent) {
                    suppressPageEvent = false;
                    return;
                }
                reviewMode = false;
                updateNavigationButtons();
            }
        });
        // Finish is reached only when the pager stands on the last entry of the full page list,
        // which requires the limit to be at least size − 1. For 4 pages that means index 3, with
        // every required page before it complete.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last page finishes the wizard; in review mode Next jumps straight to the
                // last pageable page, getCount() - 1.
                if (pager.getCurrentItem() == wizardPages.size() - 1) {
                    /* Click on finish button*/
                    finishWithResult();
                } else {
                     /* Click on next button*/
                    pager.setCurrentItem(reviewMode ? adapter.getCount() - 1 : pager.getCurrentItem() + 1);
                }
            }
        });
        // The button is hidden on page 0 by updateNavigationButtons, so the UI does not ask for
        // index −1.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });

        // pageStrip, adapter and the buttons must already exist here, because onPagesChanged uses
        // all of them.
        onPagesChanged();
        updateNavigationButtons();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerListener in onCreate, so the controller does not call back into a
        // destroyed activity.
        controller.unregisterListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "model", the key onCreate reads when restoring.
        outState.putBundle("model", controller.saveState());
    }

    /**
     * Controller callback for a changed page list. It re-reads the pages, recomputes the limit,
     * resizes the strip and rebuilds the pager fragments.
     */
    @Override
    public void onPagesChanged() {
        wizardPages = controller.getPages();
        applyPageLimit();
        pageStrip.setPageCount(wizardPages.size());
        adapter.notifyDataSetChanged();
        updateNavigationButtons();
    }

    @Override
    public SettingsPageBase getController() {
        return controller;
    }

    @Override
    public void onPageDataChanged(WizardPage page) {
        // Only a required page can move the limit. The pager is refreshed only when applyPageLimit
        // reports a change.
        if (page.isRequired() && applyPageLimit()) {
            adapter.notifyDataSetChanged();
            updateNavigationButtons();
        }
    }

    @Override
    public void onEditPage(String pageKey) {
        // Scanning from the end means the last page with a matching key wins; an unknown key does
        // nothing.
        for (int i = wizardPages.size() - 1; i >= 0; i--) {
            if (wizardPages.get(i).getKey().equals(pageKey)) {
                // Suppressing the page event keeps the reviewMode set on the next line from being
                // cleared by onPageSelected.
                suppressPageEvent = true;
                reviewMode = true;
                pager.setCurrentItem(i);
                updateNavigationButtons();
                break;
            }
        }
    }

    /**
     * The result is set only when conversion succeeds, but the activity finishes either way. An
     * incomplete wizard therefore returns without WIZARD_RESULT_CODE, and SchedulesActivity
     * ignores it.
     */
    private void finishWithResult() {
        Bundle wizardBundle = controller.saveState();
        Bundle bundle = convertWizardDataToScheduleData(wizardBundle);

        if (bundle != null) {
            Log.e(TAG, "finishWithResult: " + bundle);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(SchedulesActivity.WIZARD_RESULT_CODE, intent);
        } else
            Log.e(TAG, "finishWithResult: something goes wrong with the bundle.");

        finish();
    }

    /**
     * Each page's answer is a sub-bundle stored under the page's title, with the value under "_".
     * A missing time, days or option section logs the full wizard bundle and returns null. A
     * device type outside the switch gets an empty but non-null bundle.
     */
    private Bundle convertWizardDataToScheduleData(Bundle wizardBundle) {
        Bundle bundle = new Bundle();
        String time, option, option2;
        ArrayList<String> days;

        switch (device.getType()) {
            case "Thermostat":
                Bundle tempBundle;
                /* Handling <time> section */
                tempBundle = wizardBundle.getBundle("Set Time");
                if (tempBundle != null) {
                    time = tempBundle.getString("_");
                    bundle.putString(SchedulesActivity.KEY_RESULT_TIME, time);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <days> section */
                tempBundle = wizardBundle.getBundle("Scheduled Days");
                if (tempBundle != null) {
                    days = tempBundle.getStringArrayList("_");
                    bundle.putStringArrayList(SchedulesActivity.KEY_RESULT_DAYS, days);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <operation> section */
                tempBundle = wizardBundle.getBundle("Thermostat Mode");
                if (tempBundle != null) {
                    option = tempBundle.getString("_");
                    bundle.putString(SchedulesActivity.KEY_RESULT_OPTION, option);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <option2> section */
                if (tempBundle.getString("_").equals("OFF"))
                    break;
                // The temperature page's key is built from the chosen mode. Mode M reads the
                // bundle "M:Set Temperature", while mode "OFF" left the switch above and adds no
                // option2.
                tempBundle = wizardBundle.getBundle(tempBundle.getString("_") + ":Set Temperature");
                option2 = tempBundle.getString("_");
                bundle.putString(SchedulesActivity.KEY_RESULT_OPTION2, option2);

                break;
            // The blind branches collect only time, days and option; KEY_RESULT_OPTION2 is never
            // set for them.
            case "Blind":
                /* Handling <time> section */
                tempBundle = wizardBundle.getBundle("Set Time");
                if (tempBundle != null) {
                    time = tempBundle.getString("_");
                    bundle.putString(SchedulesActivity.KEY_RESULT_TIME, time);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <days> section */
                tempBundle = wizardBundle.getBundle("Scheduled Days");
                if (tempBundle != null) {
                    days = tempBundle.getStringArrayList("_");
                    bundle.putStringArrayList(SchedulesActivity.KEY_RESULT_DAYS, days);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <operation> section */
                tempBundle = wizardBundle.getBundle("Blind Option");
                if (tempBundle != null) {
                    option = tempBundle.getString("_");
                    bundle.putString(SchedulesActivity.KEY_RESULT_OPTION, option);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                break;
            case "Blind MultiChannel":
                /* Handling <time> section */
                tempBundle = wizardBundle.getBundle("Set Time");
                if (tempBundle != null) {
                    time = tempBundle.getString("_");
                    bundle.putString(SchedulesActivity.KEY_RESULT_TIME, time);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <days> section */
                tempBundle = wizardBundle.getBundle("Scheduled Days");
                if (tempBundle != null) {
                    days = tempBundle.getStringArrayList("_");
                    bundle.putStringArrayList(SchedulesActivity.KEY_RESULT_DAYS, days);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                /* Handling <operation> section */
                tempBundle = wizardBundle.getBundle("Blind Option");
                if (tempBundle != null) {
                    option = tempBundle.getString("_");
                    bundle.putString(SchedulesActivity.KEY_RESULT_OPTION, option);
                } else {
                    Log.e(TAG, "convertWizardDataToScheduleData: wizard data not complete. " + wizardBundle.toString());
                    return null;
                }

                break;
        }

        return bundle;
    }


    @Override
    public WizardPage getPageData(String key) {
        // Page fragments look up their data through this method; it resolves the key in the
        // controller.
        return controller.getPage(key);
    }


    // Limits navigation to the first required page that is not completed yet
    private boolean applyPageLimit() {
        // The limit is the index of the first required, incomplete page, or the page count if
        // there is none. For pages [done, required-incomplete, optional] it is 1, so getCount() = min(2,
        // 3) = 2 pages can be reached.
        int pageLimit = wizardPages.size();
        for (int i = 0; i < wizardPages.size(); i++) {
            final WizardPage page = wizardPages.get(i);
            if ((page.isRequired() && !page.isCompleted())) {
                pageLimit = i;
                break;
            }
        }
        // Returns true only on a change, so callers refresh the adapter and buttons only when the
        // reachable range actually moved.
        if (adapter.getPageLimit() != pageLimit) {
            adapter.setPageLimit(pageLimit);
            return true;
        }
        return false;
    }

    /**
     * On the last page Next becomes Finish. Elsewhere it is disabled while the pager stands on the
     * limit page, which is the first incomplete required page. Example: with limit 1 at position
     * 1, Next is disabled; at position 0 it is enabled.
     */
    private void updateNavigationButtons() {
        int position = pager.getCurrentItem();
        if (position == wizardPages.size() - 1) {
            nextButton.setText(R.string.finish);
            nextButton.setBackgroundResource(R.drawable.finish_background);
        } else {
            nextButton.setText(reviewMode ? R.string.review : R.string.next);
            nextButton.setBackgroundResource(R.drawable.selectable_item_background);
            new TypedValue();
            nextButton.setEnabled(position == adapter.getPageLimit() ? false : true);
        }
        prevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Inner class that reads the activity's wizardPages directly, so notifyDataSetChanged must
     * follow every change to that list.
     */
    public class WizardPagerAdapter extends FragmentStatePagerAdapter {
        private int pageLimit;

        private Fragment primaryFragment;

        public WizardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (i >= wizardPages.size()) {
                return new ReviewFragment();
            }
            // Each call builds a new fragment from its page; FragmentStatePagerAdapter restores
            // any state it saved for that position.
            return wizardPages.get(i).createFragment();
        }

        @Override
        public int getCount() {
            if (wizardPages == null) return 0;
            // Example: limit 2 with 5 pages gives min(3, 5) = 3 reachable pages, the last being
            // the incomplete one.
            return Math.min(pageLimit + 1, wizardPages.size()); // don't allow clients to overscroll past the limit + 1
        }

        public void setPageLimit(int pageLimit) {
            this.pageLimit = pageLimit >= 0 ? pageLimit : Integer.MAX_VALUE;
        }

        public int getPageLimit() {
            return pageLimit;
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the primary fragment keeps its place. All others report POSITION_NONE, so
            // notifyDataSetChanged recreates them from current page data.
            return object == primaryFragment // still here
                    ? POSITION_UNCHANGED
                    : POSITION_NONE; // either we were removed or we moved
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the fragment shown as primary; getItemPosition compares against it.
            primaryFragment = (Fragment) object;
        }
    }
}
