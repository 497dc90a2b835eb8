/*
 * Gives typed access to the seven child views of the audio layout and to its ConstraintLayout
 * root. inflate creates the tree from fragment_light_bug_audio and passes it to bind. bind checks
 * each required id in turn and fails fast with the missing view's resource name, so the private
 * constructor only ever receives non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;
import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

public final class AudioBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBarLayout;

  public final Button btnPlay;

  public final ImageView ivAlbumCover;

  public final Slider slider;

  public final MaterialToolbar topAppBar;

  public final TextView tvSinger;

  public final TextView tvSong;

  /**
   * Reached only from bind once all seven lookups are non-null; it stores them unchanged.
   */
  private AudioBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
      Button btnPlay, ImageView ivAlbumCover, Slider slider,
      MaterialToolbar topAppBar, TextView tvSinger, TextView tvSong) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnPlay = btnPlay;
    this.ivAlbumCover = ivAlbumCover;
    this.slider = slider;
    this.topAppBar = topAppBar;
    this.tvSinger = tvSinger;
    this.tvSong = tvSong;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null, since parent.addView is called on it.
   */
  public static AudioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_light_bug_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in field order and reports the first one missing. If slider and tvSong were
   * both absent, the error names slider, because it is looked up earlier.
   */
  public static AudioBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.ivAlbumCover;
      ImageView ivAlbumCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumCover == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.tvSinger;
      TextView tvSinger = ViewBindings.findChildViewById(rootView, id);
      if (tvSinger == null) {
        break missingId;
      }

      id = R.id.tvSong;
      TextView tvSong = ViewBindings.findChildViewById(rootView, id);
      if (tvSong == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout,
      // even when all children were found.
      return new AudioBinding((ConstraintLayout) rootView, appBarLayout, btnPlay, ivAlbumCover,
          slider, topAppBar, tvSinger, tvSong);
    }
    // Only a break reaches this point, and id still holds the lookup that returned null, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
