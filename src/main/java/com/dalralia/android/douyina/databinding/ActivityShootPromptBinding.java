/*
 * Gives typed access to the twenty views with ids in activity_shoot_prompt. Each view is held in a
 * final field that the constructor sets once. The subclass supplies each view by casting a slot of
 * its mapped bindings array and passes them in the alphabetical order of these fields. Adding or
 * reordering a field therefore means changing both constructors together. The inflate overloads
 * inflate the layout and return its binding, and bind wraps a view that was inflated elsewhere.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;

/**
 * Base for activity_shoot_prompt: the camera preview, the prompt text over it, and the controls
 * before and during recording.
 */
public abstract class ActivityShootPromptBinding extends ViewDataBinding {
  /**
   * The only CheckBox here, so unlike the TextView controls it has a checked state of its own; it
   * comes from slot 8.
   */
  @NonNull
  public final CheckBox aibutton;

  @NonNull
  public final TextView areaPrompt;

  @NonNull
  public final TextView boardHide;

  @NonNull
  public final TextView iconDeleteBack;

  @NonNull
  public final TextView iconFinish;

  /**
   * iconRecord and iconRecording are separate views, taken from slots 14 and 18.
   */
  @NonNull
  public final TextView iconRecord;

  @NonNull
  public final TextView iconRecording;

  @NonNull
  public final TextView ivBack;

  @NonNull
  public final TextView ivCameraSwitch;

  /**
   * Mapped from R.id.layout_befor_recored in slot 9, and is a LinearLayout. layoutRecoreding comes
   * from slot 15 and is a RelativeLayout.
   */
  @NonNull
  public final LinearLayout layoutBeforRecored;

  @NonNull
  public final RelativeLayout layoutRecoreding;

  /**
   * Slot 2 in the id table, between previewview in slot 1 and textcontext in slot 3.
   */
  @NonNull
  public final NestedScrollView nestedscrollview;

  /**
   * The camera preview surface from androidx.camera, taken from slot 1.
   */
  @NonNull
  public final PreviewView previewview;

  @NonNull
  public final TextView settingText;

  @NonNull
  public final TextView shootRatio;

  @NonNull
  public final TextView textcontext;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvRecoredTime;

  /**
   * Taken from slot 4. tvCountdown and tvRecoredTime come from slots 5 and 16.
   */
  @NonNull
  public final TextView tvToast;

  /**
   * _localFieldCount counts observed fields, and the subclass passes 0. The twenty view parameters
   * follow the field order, with aibutton first and tvToast last.
   */
  protected ActivityShootPromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox aibutton, TextView areaPrompt, TextView boardHide, TextView iconDeleteBack,
      TextView iconFinish, TextView iconRecord, TextView iconRecording, TextView ivBack,
      TextView ivCameraSwitch, LinearLayout layoutBeforRecored, RelativeLayout layoutRecoreding,
      NestedScrollView nestedscrollview, PreviewView previewview, TextView settingText,
      TextView shootRatio, TextView textcontext, TextView tvContinue, TextView tvCountdown,
      TextView tvRecoredTime, TextView tvToast) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aibutton = aibutton;
    this.areaPrompt = areaPrompt;
    this.boardHide = boardHide;
    this.iconDeleteBack = iconDeleteBack;
    this.iconFinish = iconFinish;
    this.iconRecord = iconRecord;
    this.iconRecording = iconRecording;
    this.ivBack = ivBack;
    this.ivCameraSwitch = ivCameraSwitch;
    this.layoutBeforRecored = layoutBeforRecored;
    this.layoutRecoreding = layoutRecoreding;
    this.nestedscrollview = nestedscrollview;
    this.previewview = previewview;
    this.settingText = settingText;
    this.shootRatio = shootRatio;
    this.textcontext = textcontext;
    this.tvContinue = tvContinue;
    this.tvCountdown = tvCountdown;
    this.tvRecoredTime = tvRecoredTime;
    this.tvToast = tvToast;
  }

  @NonNull
  public static ActivityShootPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShootPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_shoot_prompt against root, attaching the view only when
    // attachToRoot is true, and returns the binding created for the new view.
    return ViewDataBinding.<ActivityShootPromptBinding>inflateInternal(inflater, R.layout.activity_shoot_prompt, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShootPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShootPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the root view comes back detached.
    return ViewDataBinding.<ActivityShootPromptBinding>inflateInternal(inflater, R.layout.activity_shoot_prompt, null, false, component);
  }

  @NonNull
  public static ActivityShootPromptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShootPromptBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout. The cast assumes the
    // mapper recognises R.layout.activity_shoot_prompt.
    return (ActivityShootPromptBinding)bind(component, view, R.layout.activity_shoot_prompt);
  }
}
