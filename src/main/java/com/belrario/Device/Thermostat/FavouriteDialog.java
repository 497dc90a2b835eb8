/*
 * Builds the favourites picker from four image buttons, each bound to one fixed preset key.
 * newInstance puts the title in the argument bundle, onAttach takes the host activity as the
 * listener, and a tap sends the button's key and closes the dialog. The dialog must be made
 * through newInstance and attached before any tap can be handled.
 */
package com.belrario.Device.Thermostat;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smartshade_pro.R;

/**
 * Lets the user pick one of the thermostat's favourite presets. The host activity must implement
 * Listener; it gets the preset's key (thermo_hotdog, thermo_icecream, thermo_eco,
 * thermo_favourite).
 */
public class FavouriteDialog extends DialogFragment {

    private static final String TITLE_KEY = "title";

    public interface Listener {
        void onFavouriteSelected(String createdAt);
    }

    private Listener listener;

    /**
     * The title travels in the arguments so the framework can restore it when it recreates the
     * fragment.
     */
    public static FavouriteDialog newInstance(String title) {
        FavouriteDialog dialog = new FavouriteDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement Listener.
        listener = (Listener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_thermo_favourite, container, false);
        // getArguments() is null unless the dialog was made through newInstance.
        getDialog().setTitle(getArguments().getString(TITLE_KEY));
        bindChoice(view, R.id.thermo_fav_ib_hotdog, "thermo_hotdog");
        bindChoice(view, R.id.thermo_fav_ib_icecream, "thermo_icecream");
        bindChoice(view, R.id.thermo_fav_ib_eco, "thermo_eco");
        bindChoice(view, R.id.thermo_fav_ib_favourite, "thermo_favourite");
        return view;
    }

    private void bindChoice(View view, int buttonId, final String createdAt) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is passed as createdAt, and dismissing right after means one tap gives
                // one selection.
                listener.onFavouriteSelected(createdAt);
                dismiss();
            }
        });
    }
}
