/*
 * Turns inflated layout roots into their generated binding objects and converts between layout
 * tags, layout resource IDs and binding property names for this app's ten data-bound layouts.
 * getDataBinder maps a resource ID to a small internal code through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag against the expected string and builds the matching BindingImpl.
 * getLayoutId runs the reverse path, from tag string to resource ID, through a separate table held
 * in a nested class. The layout codes, both tables and the switch cases must list the same layouts
 * with the same tag strings, so adding a layout means changing all four.
 */
package com.dalralia.android.douyina;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.databinding.ActivityPromptBoardBindingImpl;
import com.dalralia.android.douyina.databinding.ActivityShootPromptBindingImpl;
import com.dalralia.android.douyina.databinding.DialogDeleteBackBindingImpl;
import com.dalralia.android.douyina.databinding.FloatSuspendSettingBindingImpl;
import com.dalralia.android.douyina.databinding.FloatSuspendwindowBindingImpl;
import com.dalralia.android.douyina.databinding.PromptBoardContentBindingImpl;
import com.dalralia.android.douyina.databinding.PromptBoardSettingBindingImpl;
import com.dalralia.android.douyina.databinding.ShootPromptSettingBindingImpl;
import com.dalralia.android.douyina.databinding.ShootRatioSettingBindingImpl;
import com.dalralia.android.douyina.databinding.ShootTextSettingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as a layout not handled here; each value must stay unique and have its own switch
   * case.
   */
  private static final int LAYOUT_ACTIVITYPROMPTBOARD = 1;

  private static final int LAYOUT_ACTIVITYSHOOTPROMPT = 2;

  private static final int LAYOUT_DIALOGDELETEBACK = 3;

  private static final int LAYOUT_FLOATSUSPENDSETTING = 4;

  private static final int LAYOUT_FLOATSUSPENDWINDOW = 5;

  private static final int LAYOUT_PROMPTBOARDCONTENT = 6;

  private static final int LAYOUT_PROMPTBOARDSETTING = 7;

  private static final int LAYOUT_SHOOTPROMPTSETTING = 8;

  private static final int LAYOUT_SHOOTRATIOSETTING = 9;

  private static final int LAYOUT_SHOOTTEXTSETTING = 10;

  /**
   * Filled once during class initialization and only read afterwards; the capacity of 10 matches
   * the ten entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.activity_prompt_board, LAYOUT_ACTIVITYPROMPTBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.activity_shoot_prompt, LAYOUT_ACTIVITYSHOOTPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.dialog_delete_back, LAYOUT_DIALOGDELETEBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.float_suspend_setting, LAYOUT_FLOATSUSPENDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.float_suspendwindow, LAYOUT_FLOATSUSPENDWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.prompt_board_content, LAYOUT_PROMPTBOARDCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.prompt_board_setting, LAYOUT_PROMPTBOARDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.shoot_prompt_setting, LAYOUT_SHOOTPROMPTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.shoot_ratio_setting, LAYOUT_SHOOTRATIOSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalralia.android.douyina.R.layout.shoot_text_setting, LAYOUT_SHOOTTEXTSETTING);
  }

  /**
   * Returns null for a layout ID outside this table, and throws when the root view has no tag or a
   * tag other than the expected one. For example, R.layout.dialog_delete_back looks up to code 3,
   * so a root tagged "layout/dialog_delete_back_0" yields a DialogDeleteBackBindingImpl, while
   * "layout/dialog_delete_back_1" raises IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the layout is known to be one of these ten, so untagged
      // views of other layouts still get null rather than an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag of its layout; equals is called on the string literal,
      // so a tag of any object type is compared without a cast.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPROMPTBOARD: {
          if("layout/activity_prompt_board_0".equals(tag)) {
            return new ActivityPromptBoardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prompt_board is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOOTPROMPT: {
          if("layout/activity_shoot_prompt_0".equals(tag)) {
            return new ActivityShootPromptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shoot_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEBACK: {
          if("layout/dialog_delete_back_0".equals(tag)) {
            return new DialogDeleteBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_back is invalid. Received: " + tag);
        }
        case  LAYOUT_FLOATSUSPENDSETTING: {
          if("layout/float_suspend_setting_0".equals(tag)) {
            return new FloatSuspendSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for float_suspend_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FLOATSUSPENDWINDOW: {
          if("layout/float_suspendwindow_0".equals(tag)) {
            return new FloatSuspendwindowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for float_suspendwindow is invalid. Received: " + tag);
        }
        case  LAYOUT_PROMPTBOARDCONTENT: {
          if("layout/prompt_board_content_0".equals(tag)) {
            return new PromptBoardContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for prompt_board_content is invalid. Received: " + tag);
        }
        case  LAYOUT_PROMPTBOARDSETTING: {
          if("layout/prompt_board_setting_0".equals(tag)) {
            return new PromptBoardSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for prompt_board_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOOTPROMPTSETTING: {
          if("layout/shoot_prompt_setting_0".equals(tag)) {
            return new ShootPromptSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shoot_prompt_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOOTRATIOSETTING: {
          if("layout/shoot_ratio_setting_0".equals(tag)) {
            return new ShootRatioSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shoot_ratio_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOOTTEXTSETTING: {
          if("layout/shoot_text_setting_0".equals(tag)) {
            return new ShootTextSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shoot_text_setting is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * For a known layout ID this only verifies that the first view is tagged; every path, including
   * one with a valid tag, ends in null, and a null or empty array returns null before any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its layout resource ID; a null or unrecognized tag
   * yields 0 rather than an exception.
   */
  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here is what first initializes its map, so the HashMap is built
    // only when a tag lookup is actually needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only ID 0, the _all entry declared in BR, has a name; SparseArray.get returns null for any
   * other ID.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Each call builds a fresh one-element list holding a new instance of the base adapters
   * library's mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder whose static map is built on first access through convertBrIdToString, not when
   * the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys are the exact tag strings tested in getDataBinder, and values are the same resource IDs
   * keyed in INTERNAL_LAYOUT_ID_LOOKUP. A tag resolved here therefore leads to a binding in
   * getDataBinder, as long as both tables stay in step.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_prompt_board_0", com.dalralia.android.douyina.R.layout.activity_prompt_board);
      sKeys.put("layout/activity_shoot_prompt_0", com.dalralia.android.douyina.R.layout.activity_shoot_prompt);
      sKeys.put("layout/dialog_delete_back_0", com.dalralia.android.douyina.R.layout.dialog_delete_back);
      sKeys.put("layout/float_suspend_setting_0", com.dalralia.android.douyina.R.layout.float_suspend_setting);
      sKeys.put("layout/float_suspendwindow_0", com.dalralia.android.douyina.R.layout.float_suspendwindow);
      sKeys.put("layout/prompt_board_content_0", com.dalralia.android.douyina.R.layout.prompt_board_content);
      sKeys.put("layout/prompt_board_setting_0", com.dalralia.android.douyina.R.layout.prompt_board_setting);
      sKeys.put("layout/shoot_prompt_setting_0", com.dalralia.android.douyina.R.layout.shoot_prompt_setting);
      sKeys.put("layout/shoot_ratio_setting_0", com.dalralia.android.douyina.R.layout.shoot_ratio_setting);
      sKeys.put("layout/shoot_text_setting_0", com.dalralia.android.douyina.R.layout.shoot_text_setting);
    }
  }
}
