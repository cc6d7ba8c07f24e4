/*
 * Gives typed access to the views of the fragment_camera_setting layout: a ScrollView root holding
 * one SeekBar, four SwitchCompat toggles and eight TextViews. Both inflate overloads funnel into
 * bind, which looks up every child by id and only then calls the private constructor, so a binding
 * exists only when all thirteen views were found. The fields are final, so a binding stays tied to
 * the one view tree it was built from.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class FragmentCameraSettingBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot can return the narrower type instead of plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SeekBar seekbarReadingArea;

  @NonNull
  public final SwitchCompat switchbtn1;

  @NonNull
  public final SwitchCompat switchbtn2;

  @NonNull
  public final SwitchCompat switchbtn3;

  @NonNull
  public final SwitchCompat switchbtn4;

  @NonNull
  public final TextView tvBlueTooth;

  @NonNull
  public final TextView tvBlueToothControl;

  @NonNull
  public final TextView tvConcision;

  @NonNull
  public final TextView tvConcisionExplain;

  @NonNull
  public final TextView tvReadingArea;

  @NonNull
  public final TextView tvReadingLine;

  @NonNull
  public final TextView tvRoll;

  @NonNull
  public final TextView tvRollDeatil;

  /**
   * Private so instances come only from bind, which has already found each argument; the
   * constructor only stores them.
   */
  private FragmentCameraSettingBinding(@NonNull ScrollView rootView,
      @NonNull SeekBar seekbarReadingArea, @NonNull SwitchCompat switchbtn1,
      @NonNull SwitchCompat switchbtn2, @NonNull SwitchCompat switchbtn3,
      @NonNull SwitchCompat switchbtn4, @NonNull TextView tvBlueTooth,
      @NonNull TextView tvBlueToothControl, @NonNull TextView tvConcision,
      @NonNull TextView tvConcisionExplain, @NonNull TextView tvReadingArea,
      @NonNull TextView tvReadingLine, @NonNull TextView tvRoll, @NonNull TextView tvRollDeatil) {
    this.rootView = rootView;
    this.seekbarReadingArea = seekbarReadingArea;
    this.switchbtn1 = switchbtn1;
    this.switchbtn2 = switchbtn2;
    this.switchbtn3 = switchbtn3;
    this.switchbtn4 = switchbtn4;
    this.tvBlueTooth = tvBlueTooth;
    this.tvBlueToothControl = tvBlueToothControl;
    this.tvConcision = tvConcision;
    this.tvConcisionExplain = tvConcisionExplain;
    this.tvReadingArea = tvReadingArea;
    this.tvReadingLine = tvReadingLine;
    this.tvRoll = tvRoll;
    this.tvRollDeatil = tvRollDeatil;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so LayoutInflater does not apply the root's layout_ attributes; the
   * caller must supply layout params when adding the view somewhere.
   */
  @NonNull
  public static FragmentCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, because with true LayoutInflater would
   * return parent rather than the new root and bind would search the wrong view. Parent then only
   * supplies layout params, and addView attaches afterwards. Passing attachToParent true with a
   * null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraSettingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being tried, so breaking out of this labelled block on the first null
    // lookup leaves it naming the missing view for the error below. The block cannot fall through
    // because it ends in a return.
    missingId: {
      id = R.id.seekbar_reading_area;
      // findChildViewById searches the views below rootView, not rootView itself.
      SeekBar seekbarReadingArea = ViewBindings.findChildViewById(rootView, id);
      if (seekbarReadingArea == null) {
        break missingId;
      }

      id = R.id.switchbtn1;
      SwitchCompat switchbtn1 = ViewBindings.findChildViewById(rootView, id);
      if (switchbtn1 == null) {
        break missingId;
      }

      id = R.id.switchbtn2;
      SwitchCompat switchbtn2 = ViewBindings.findChildViewById(rootView, id);
      if (switchbtn2 == null) {
        break missingId;
      }

      id = R.id.switchbtn3;
      SwitchCompat switchbtn3 = ViewBindings.findChildViewById(rootView, id);
      if (switchbtn3 == null) {
        break missingId;
      }

      id = R.id.switchbtn4;
      SwitchCompat switchbtn4 = ViewBindings.findChildViewById(rootView, id);
      if (switchbtn4 == null) {
        break missingId;
      }

      id = R.id.tv_blue_tooth;
      TextView tvBlueTooth = ViewBindings.findChildViewById(rootView, id);
      if (tvBlueTooth == null) {
        break missingId;
      }

      id = R.id.tv_blue_tooth_control;
      TextView tvBlueToothControl = ViewBindings.findChildViewById(rootView, id);
      if (tvBlueToothControl == null) {
        break missingId;
      }

      id = R.id.tv_concision;
      TextView tvConcision = ViewBindings.findChildViewById(rootView, id);
      if (tvConcision == null) {
        break missingId;
      }

      id = R.id.tv_concision_explain;
      TextView tvConcisionExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvConcisionExplain == null) {
        break missingId;
      }

      id = R.id.tv_reading_area;
      TextView tvReadingArea = ViewBindings.findChildViewById(rootView, id);
      if (tvReadingArea == null) {
        break missingId;
      }

      id = R.id.tv_reading_line;
      TextView tvReadingLine = ViewBindings.findChildViewById(rootView, id);
      if (tvReadingLine == null) {
        break missingId;
      }

      id = R.id.tv_roll;
      TextView tvRoll = ViewBindings.findChildViewById(rootView, id);
      if (tvRoll == null) {
        break missingId;
      }

      id = R.id.tv_roll_deatil;
      TextView tvRollDeatil = ViewBindings.findChildViewById(rootView, id);
      if (tvRollDeatil == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ScrollView, even after all children
      // were found.
      return new FragmentCameraSettingBinding((ScrollView) rootView, seekbarReadingArea, switchbtn1,
          switchbtn2, switchbtn3, switchbtn4, tvBlueTooth, tvBlueToothControl, tvConcision,
          tvConcisionExplain, tvReadingArea, tvReadingLine, tvRoll, tvRollDeatil);
    }
    // Example: with switchbtn3 absent, id is still R.id.switchbtn3, and the message ends with its
    // full resource name of the form package:id/switchbtn3. Only the first missing view in lookup
    // order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
