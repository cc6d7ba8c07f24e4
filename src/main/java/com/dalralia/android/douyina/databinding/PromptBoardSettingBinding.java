/*
 * Declares typed view fields for the prompt board settings panel. It has a mode toggle with
 * smart-prompt and constant-speed buttons and a mode description. It has seek bars paired with
 * labels for text size, play speed, delay, highlight and non-highlight levels. It also has two
 * color lists and switches for loop roll, Bluetooth, reference line and highlight, with the
 * highlight controls grouped in one LinearLayout. The class is abstract. Its static inflate and
 * bind methods hand off to ViewDataBinding, which returns the binding registered for
 * R.layout.prompt_board_setting and fills these fields through the protected constructor.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralia.android.douyina.R;

public abstract class PromptBoardSettingBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat btnBlutTooth;

  @NonNull
  public final TextView btnConstantSpeed;

  @NonNull
  public final SwitchCompat btnHeightlight;

  @NonNull
  public final SwitchCompat btnLoopRoll;

  @NonNull
  public final SwitchCompat btnReference;

  @NonNull
  public final TextView btnSmartPrompt;

  @NonNull
  public final LinearLayout layoutHeightlight;

  @NonNull
  public final RecyclerView rvBgcolors;

  @NonNull
  public final RecyclerView rvTextcolors;

  @NonNull
  public final SeekBar seekbarHightlightcontrol;

  @NonNull
  public final SeekBar seekbarLazyplay;

  @NonNull
  public final SeekBar seekbarNoneHightlightControl;

  @NonNull
  public final SeekBar seekbarPlayspeed;

  @NonNull
  public final SeekBar seekbarTextsize;

  @NonNull
  public final RelativeLayout toogle;

  @NonNull
  public final TextView tvHeightlightcontrol;

  @NonNull
  public final TextView tvLazyplay;

  @NonNull
  public final TextView tvModeDescription;

  @NonNull
  public final TextView tvNoneHightlightControl;

  @NonNull
  public final TextView tvPlayspeed;

  @NonNull
  public final TextView tvTextsize;

  /**
   * The 21 view parameters are assigned positionally. A concrete subclass must pass them in
   * exactly this order, or a view ends up in the field of another view of the same type, for
   * example one SeekBar swapped for another, with no cast error to reveal it.
   */
  protected PromptBoardSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat btnBlutTooth, TextView btnConstantSpeed, SwitchCompat btnHeightlight,
      SwitchCompat btnLoopRoll, SwitchCompat btnReference, TextView btnSmartPrompt,
      LinearLayout layoutHeightlight, RecyclerView rvBgcolors, RecyclerView rvTextcolors,
      SeekBar seekbarHightlightcontrol, SeekBar seekbarLazyplay, SeekBar seekbarNoneHightlightControl,
      SeekBar seekbarPlayspeed, SeekBar seekbarTextsize, RelativeLayout toogle,
      TextView tvHeightlightcontrol, TextView tvLazyplay, TextView tvModeDescription,
      TextView tvNoneHightlightControl, TextView tvPlayspeed, TextView tvTextsize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBlutTooth = btnBlutTooth;
    this.btnConstantSpeed = btnConstantSpeed;
    this.btnHeightlight = btnHeightlight;
    this.btnLoopRoll = btnLoopRoll;
    this.btnReference = btnReference;
    this.btnSmartPrompt = btnSmartPrompt;
    this.layoutHeightlight = layoutHeightlight;
    this.rvBgcolors = rvBgcolors;
    this.rvTextcolors = rvTextcolors;
    this.seekbarHightlightcontrol = seekbarHightlightcontrol;
    this.seekbarLazyplay = seekbarLazyplay;
    this.seekbarNoneHightlightControl = seekbarNoneHightlightControl;
    this.seekbarPlayspeed = seekbarPlayspeed;
    this.seekbarTextsize = seekbarTextsize;
    this.toogle = toogle;
    this.tvHeightlightcontrol = tvHeightlightcontrol;
    this.tvLazyplay = tvLazyplay;
    this.tvModeDescription = tvModeDescription;
    this.tvNoneHightlightControl = tvNoneHightlightControl;
    this.tvPlayspeed = tvPlayspeed;
    this.tvTextsize = tvTextsize;
  }

  @NonNull
  public static PromptBoardSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component and forwards to the component overload, which does
    // the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PromptBoardSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates prompt_board_setting and returns the binding registered for it.
    // When attachToRoot is true, the view is also added to root, so root must then be non-null.
    return ViewDataBinding.<PromptBoardSettingBinding>inflateInternal(inflater, R.layout.prompt_board_setting, root, attachToRoot, component);
  }

  @NonNull
  public static PromptBoardSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, giving a detached view whose root layout params are not resolved
    // against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PromptBoardSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so this path never attaches the view.
    return ViewDataBinding.<PromptBoardSettingBinding>inflateInternal(inflater, R.layout.prompt_board_setting, null, false, component);
  }

  @NonNull
  public static PromptBoardSettingBinding bind(@NonNull View view) {
    // Supplies the default component before binding an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PromptBoardSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind(component, view, layoutId) returns the binding for this layout id; the
    // cast depends on the view having been inflated from prompt_board_setting.
    return (PromptBoardSettingBinding)bind(component, view, R.layout.prompt_board_setting);
  }
}
