/*
 * Wraps an already-inflated function page: the caller inflates the layout and passes its root to
 * bind, the only way to build an instance because the constructor is private. bind finds each view
 * under that root, and the binding keeps the eight views as final fields, so they stay the same
 * objects for the instance's life. No root view is kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the function page (function_page.xml), the panel the Mertik and Sky Smart screens open
 * for flame, light or fan. upButton and downButton are the groups around the arrow images
 * upArrowButton and downArrowButton, so a touch listener works on either.
 */
public final class FunctionPageBinding {
    public final ImageButton backButton;
    public final RelativeLayout downButton;
    public final ImageView downArrowButton;
    public final ImageView functionIcon;
    public final TextView functionLabel;
    public final RelativeLayout functionPanel;
    public final RelativeLayout upButton;
    public final ImageView upArrowButton;

    /**
     * Only bind calls this, after each view has been found, so none of these fields is null.
     */
    private FunctionPageBinding(ImageButton backButton, RelativeLayout downButton,
                                ImageView downArrowButton, ImageView functionIcon,
                                TextView functionLabel, RelativeLayout functionPanel,
                                RelativeLayout upButton, ImageView upArrowButton) {
        this.backButton = backButton;
        this.downButton = downButton;
        this.downArrowButton = downArrowButton;
        this.functionIcon = functionIcon;
        this.functionLabel = functionLabel;
        this.functionPanel = functionPanel;
        this.upButton = upButton;
        this.upArrowButton = upArrowButton;
    }

    /**
     * Looks up the views in field order and throws a NullPointerException naming the first id
     * that is absent.
     */
    public static FunctionPageBinding bind(View rootView) {
        int id;
        // A labelled block: each failed lookup breaks out of it, skips the return at its end and
        // falls through to the error below, with id still holding the view that was not found.
        missingId: {
            // The ids are checked in a fixed order, so if backButton and upButton were both
            // absent, the message would name backButton only.
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.downButton;
            RelativeLayout downButton = ViewBindings.findChildViewById(rootView, id);
            if (downButton == null) {
                break missingId;
            }

            id = R.id.downArrowButton;
            // The lookup's generic type sets the result type without a cast, so a view of another
            // type under this id fails with ClassCastException here rather than with the
            // missing-view error.
            ImageView downArrowButton = ViewBindings.findChildViewById(rootView, id);
            if (downArrowButton == null) {
                break missingId;
            }

            id = R.id.functionIcon;
            ImageView functionIcon = ViewBindings.findChildViewById(rootView, id);
            if (functionIcon == null) {
                break missingId;
            }

            id = R.id.functionLabel;
            TextView functionLabel = ViewBindings.findChildViewById(rootView, id);
            if (functionLabel == null) {
                break missingId;
            }

            id = R.id.functionPanel;
            RelativeLayout functionPanel = ViewBindings.findChildViewById(rootView, id);
            if (functionPanel == null) {
                break missingId;
            }

            id = R.id.upButton;
            RelativeLayout upButton = ViewBindings.findChildViewById(rootView, id);
            if (upButton == null) {
                break missingId;
            }

            id = R.id.upArrowButton;
            ImageView upArrowButton = ViewBindings.findChildViewById(rootView, id);
            if (upArrowButton == null) {
                break missingId;
            }

            return new FunctionPageBinding(backButton, downButton, downArrowButton, functionIcon,
                    functionLabel, functionPanel, upButton, upArrowButton);
        }
        // getResourceName gives the id in package:type/entry form, which is what the message
        // shows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
