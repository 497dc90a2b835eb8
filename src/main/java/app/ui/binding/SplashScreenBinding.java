/*
 * Binds the splash_screen layout, whose only required child is the VideoView with ID videoView.
 * inflate builds the tree and passes its root to bind, which returns the binding or throws naming
 * the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewbinding.ViewBindings;

import com.smartshade_pro.R;

public final class SplashScreenBinding {
  private final RelativeLayout rootView;

  public final VideoView videoView;

  private SplashScreenBinding(RelativeLayout rootView, VideoView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SplashScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SplashScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the blind-screen bindings, this casts rootView to RelativeLayout only after the lookup
   * succeeds. A missing videoView is therefore reported before a wrong root type.
   */
  public static SplashScreenBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new SplashScreenBinding((RelativeLayout) rootView, videoView);
    }
    // Reached only when videoView is absent, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
