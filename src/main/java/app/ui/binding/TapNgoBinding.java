/*
 * Inflates or wraps the activity_tap_ngo layout and exposes five children: an animated
 * GifTextView, a nested RelativeLayout section, a button, a text view and an image view. inflate
 * passes its root to bind. bind looks up the children by id in declaration order and throws
 * NullPointerException with the resource name of the first one it cannot find. When all are
 * present, it casts the root to RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

import pl.droidsonroids.gif.GifTextView;

public final class TapNgoBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifTextView bleLoading;

  @NonNull
  public final RelativeLayout discovering;

  @NonNull
  public final Button manuSet;

  @NonNull
  public final TextView pairText;

  @NonNull
  public final ImageView scan;

  private TapNgoBinding(@NonNull RelativeLayout rootView, @NonNull GifTextView bleLoading,
      @NonNull RelativeLayout discovering, @NonNull Button manuSet, @NonNull TextView pairText,
      @NonNull ImageView scan) {
    this.rootView = rootView;
    this.bleLoading = bleLoading;
    this.discovering = discovering;
    this.manuSet = manuSet;
    this.pairText = pairText;
    this.scan = scan;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TapNgoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TapNgoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so parent contributes only layout parameters. The addView below
    // attaches the view, so a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_tap_ngo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TapNgoBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.ble_loading;
      // GifTextView comes from the pl.droidsonroids.gif library. Because of the typed assignment,
      // a plain TextView with this id throws ClassCastException instead of reaching the null
      // check.
      GifTextView bleLoading = ViewBindings.findChildViewById(rootView, id);
      if (bleLoading == null) {
        break missingId;
      }

      id = R.id.discovering;
      // A RelativeLayout nested inside the layout, separate from the root that getRoot returns.
      RelativeLayout discovering = ViewBindings.findChildViewById(rootView, id);
      if (discovering == null) {
        break missingId;
      }

      id = R.id.manu_set;
      Button manuSet = ViewBindings.findChildViewById(rootView, id);
      if (manuSet == null) {
        break missingId;
      }

      id = R.id.pair_text;
      TextView pairText = ViewBindings.findChildViewById(rootView, id);
      if (pairText == null) {
        break missingId;
      }

      id = R.id.scan;
      ImageView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      // The cast runs only after all five lookups pass. A root that is not a RelativeLayout throws
      // ClassCastException here.
      return new TapNgoBinding((RelativeLayout) rootView, bleLoading, discovering, manuSet,
          pairText, scan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
