package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of wph_overview: the flow that lays out one card per probe, and the cover and
 * countdown text shown over the cards while the hub reconnects probes. The cards themselves are
 * added to the root at run time.
 */
public final class WphOverviewBinding {
  private final ConstraintLayout rootView;

  public final TextView countdownText;

  public final View cover;

  public final Flow flow;

  private WphOverviewBinding(ConstraintLayout rootView, TextView countdownText, View cover,
      Flow flow) {
    this.rootView = rootView;
    this.countdownText = countdownText;
    this.cover = cover;
    this.flow = flow;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WphOverviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so bind gets this layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.wph_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static WphOverviewBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.cover;
      View cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      return new WphOverviewBinding((ConstraintLayout) rootView, countdownText, cover, flow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
