/*
 * Binds the fragment_float_setting layout to final typed fields: a ScrollView root containing a
 * RecyclerView, three SeekBars, a RelativeLayout and seven TextViews. Creation always goes through
 * bind, whether the caller inflates here or hands over an existing tree. bind resolves the twelve
 * children by id in a fixed order and calls the private constructor only when none is missing. The
 * fields expose the views directly, so listeners and adapters are attached by the caller, not
 * here.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class FragmentFloatSettingBinding implements ViewBinding {
  /**
   * Private and held as ScrollView; getRoot returns it with that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnConstantSpeed;

  @NonNull
  public final TextView btnSmartPrompt;

  @NonNull
  public final RecyclerView rvColors;

  @NonNull
  public final SeekBar seekbarAlpha;

  @NonNull
  public final SeekBar seekbarScrollSpeed;

  @NonNull
  public final SeekBar seekbarTextisze;

  @NonNull
  public final RelativeLayout toogle;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvModeDescription;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTextsize;

  private FragmentFloatSettingBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnConstantSpeed, @NonNull TextView btnSmartPrompt,
      @NonNull RecyclerView rvColors, @NonNull SeekBar seekbarAlpha,
      @NonNull SeekBar seekbarScrollSpeed, @NonNull SeekBar seekbarTextisze,
      @NonNull RelativeLayout toogle, @NonNull TextView tvAlpha, @NonNull TextView tvColor,
      @NonNull TextView tvModeDescription, @NonNull TextView tvSpeed, @NonNull TextView tvTextsize) {
    this.rootView = rootView;
    this.btnConstantSpeed = btnConstantSpeed;
    this.btnSmartPrompt = btnSmartPrompt;
    this.rvColors = rvColors;
    this.seekbarAlpha = seekbarAlpha;
    this.seekbarScrollSpeed = seekbarScrollSpeed;
    this.seekbarTextisze = seekbarTextisze;
    this.toogle = toogle;
    this.tvAlpha = tvAlpha;
    this.tvColor = tvColor;
    this.tvModeDescription = tvModeDescription;
    this.tvSpeed = tvSpeed;
    this.tvTextsize = tvTextsize;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the view is created detached, and its root
   * layout_ attributes are not applied until the caller gives it layout params.
   */
  @NonNull
  public static FragmentFloatSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when present, is passed to LayoutInflater only for building layout params. Attaching
   * is done by addView afterwards, so that root is the inflated ScrollView and not parent. A true
   * attachToParent needs a non-null parent.
   */
  @NonNull
  public static FragmentFloatSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_float_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloatSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so when one returns null and breaks out of the labelled block,
    // id identifies exactly that view; lookups after it are never attempted.
    missingId: {
      id = R.id.btn_constant_speed;
      TextView btnConstantSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnConstantSpeed == null) {
        break missingId;
      }

      id = R.id.btn_smart_prompt;
      TextView btnSmartPrompt = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartPrompt == null) {
        break missingId;
      }

      id = R.id.rv_colors;
      RecyclerView rvColors = ViewBindings.findChildViewById(rootView, id);
      if (rvColors == null) {
        break missingId;
      }

      id = R.id.seekbar_alpha;
      SeekBar seekbarAlpha = ViewBindings.findChildViewById(rootView, id);
      if (seekbarAlpha == null) {
        break missingId;
      }

      id = R.id.seekbar_scroll_speed;
      SeekBar seekbarScrollSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekbarScrollSpeed == null) {
        break missingId;
      }

      id = R.id.seekbar_textisze;
      SeekBar seekbarTextisze = ViewBindings.findChildViewById(rootView, id);
      if (seekbarTextisze == null) {
        break missingId;
      }

      id = R.id.toogle;
      // The RelativeLayout is required like every other child; a null here ends the search with id
      // set to R.id.toogle.
      RelativeLayout toogle = ViewBindings.findChildViewById(rootView, id);
      if (toogle == null) {
        break missingId;
      }

      id = R.id.tv_alpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tv_color;
      TextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tv_mode_description;
      TextView tvModeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvModeDescription == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_textsize;
      TextView tvTextsize = ViewBindings.findChildViewById(rootView, id);
      if (tvTextsize == null) {
        break missingId;
      }

      // The cast to ScrollView is checked only at run time; a root of another type throws
      // ClassCastException.
      return new FragmentFloatSettingBinding((ScrollView) rootView, btnConstantSpeed, btnSmartPrompt,
          rvColors, seekbarAlpha, seekbarScrollSpeed, seekbarTextisze, toogle, tvAlpha, tvColor,
          tvModeDescription, tvSpeed, tvTextsize);
    }
    // Example: if both seekbar_alpha and tv_speed are absent, seekbar_alpha is tried first, so
    // only its resource name appears in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
