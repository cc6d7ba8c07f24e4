package com.alipay.sdk;

public final class R {

  private R() {}

  public static final class attr {

    private attr() {}

    public static int alpha = 2130968628;

    public static int font = 2130969179;

    public static int fontProviderAuthority = 2130969181;

    public static int fontProviderCerts = 2130969182;

    public static int fontProviderFetchStrategy = 2130969184;

    public static int fontProviderFetchTimeout = 2130969185;

    public static int fontProviderPackage = 2130969186;

    public static int fontProviderQuery = 2130969187;

    public static int fontStyle = 2130969189;

    public static int fontVariationSettings = 2130969190;

    public static int fontWeight = 2130969191;

    public static int ttcIndex = 2130970126;
  }

  public static final class color {

    private color() {}

    public static int notification_action_color_filter = 2131100646;

    public static int notification_icon_bg_color = 2131100647;

    public static int ripple_material_light = 2131100672;

    public static int secondary_text_default_material_light = 2131100676;
  }

  public static final class dimen {

    private dimen() {}

    public static int compat_button_inset_horizontal_material = 2131165283;

    public static int compat_button_inset_vertical_material = 2131165284;

    public static int compat_button_padding_horizontal_material = 2131165285;

    public static int compat_button_padding_vertical_material = 2131165286;

    public static int compat_control_corner_material = 2131165287;

    public static int compat_notification_large_icon_max_height = 2131165288;

    public static int compat_notification_large_icon_max_width = 2131165289;

    public static int notification_action_icon_size = 2131166330;

    public static int notification_action_text_size = 2131166331;

    public static int notification_big_circle_margin = 2131166332;

    public static int notification_content_margin_start = 2131166333;

    public static int notification_large_icon_height = 2131166334;

    public static int notification_large_icon_width = 2131166335;

    public static int notification_main_column_padding_top = 2131166336;

    public static int notification_media_narrow_margin = 2131166337;

    public static int notification_right_icon_size = 2131166338;

    public static int notification_right_side_padding_top = 2131166339;

    public static int notification_small_icon_background_padding = 2131166340;

    public static int notification_small_icon_size_as_large = 2131166341;

    public static int notification_subtext_size = 2131166342;

    public static int notification_top_pad = 2131166343;

    public static int notification_top_pad_large_text = 2131166344;
  }

  public static final class drawable {

    private drawable() {}

    public static int notification_action_background = 2131232253;

    public static int notification_bg = 2131232254;

    public static int notification_bg_low = 2131232255;

    public static int notification_bg_low_normal = 2131232256;

    public static int notification_bg_low_pressed = 2131232257;

    public static int notification_bg_normal = 2131232258;

    public static int notification_bg_normal_pressed = 2131232259;

    public static int notification_icon_background = 2131232260;

    public static int notification_template_icon_bg = 2131232262;

    public static int notification_template_icon_low_bg = 2131232263;

    public static int notification_tile_bg = 2131232264;

    public static int notify_panel_notification_icon_bg = 2131232265;
  }

  public static final class id {

    private id() {}

    public static int action_container = 2131361866;

    public static int action_divider = 2131361868;

    public static int action_image = 2131361869;

    public static int action_text = 2131361875;

    public static int actions = 2131361876;

    public static int async = 2131361897;

    public static int blocking = 2131361917;

    public static int chronometer = 2131361960;

    public static int forever = 2131362126;

    public static int icon = 2131362155;

    public static int icon_group = 2131362159;

    public static int info = 2131362173;

    public static int italic = 2131362178;

    public static int line1 = 2131362214;

    public static int line3 = 2131362215;

    public static int normal = 2131362351;

    public static int notification_background = 2131362353;

    public static int notification_main_column = 2131362356;

    public static int notification_main_column_container = 2131362357;

    public static int right_icon = 2131362432;

    public static int right_side = 2131362433;

    public static int tag_transition_group = 2131362563;

    public static int tag_unhandled_key_event_manager = 2131362564;

    public static int tag_unhandled_key_listeners = 2131362565;

    public static int text = 2131362567;

    public static int text2 = 2131362568;

    public static int time = 2131362588;

    public static int title = 2131362589;
  }

  public static final class integer {

    private integer() {}

    public static int status_bar_notification_info_maxnum = 2131427406;
  }

  public static final class layout {

    private layout() {}

    public static int notification_action = 2131558556;

    public static int notification_action_tombstone = 2131558557;

    public static int notification_template_custom_big = 2131558564;

    public static int notification_template_icon_group = 2131558565;

    public static int notification_template_part_chronometer = 2131558569;

    public static int notification_template_part_time = 2131558570;
  }

  public static final class string {

    private string() {}

    public static int alipay_standard_sdk_loading = 2131886112;

    public static int alipay_standard_sdk_loading_go_auth = 2131886113;

    public static int alipay_standard_sdk_loading_go_pay = 2131886114;

    public static int status_bar_notification_info_overflow = 2131886731;
  }

  public static final class style {

    private style() {}

    public static int TextAppearance_Compat_Notification = 2131952241;

    public static int TextAppearance_Compat_Notification_Info = 2131952242;

    public static int TextAppearance_Compat_Notification_Line2 = 2131952244;

    public static int TextAppearance_Compat_Notification_Time = 2131952247;

    public static int TextAppearance_Compat_Notification_Title = 2131952249;

    public static int Widget_Compat_NotificationActionContainer = 2131952744;

    public static int Widget_Compat_NotificationActionText = 2131952745;
  }

  public static final class styleable {

    private styleable() {}

    public static int[] ColorStateListItem = {
      16843173, 16843551, 16844359, 2130968628, 2130969320
    };

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 0;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = {
      2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188
    };

    public static int FontFamily_fontProviderAuthority = 0;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int[] FontFamilyFont = {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130969179,
      2130969189,
      2130969190,
      2130969191,
      2130970126
    };

    public static int FontFamilyFont_android_font = 0;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] GradientColor = {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
    };

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor = 0;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] GradientColorItem = {16843173, 16844052};

    public static int GradientColorItem_android_color = 0;

    public static int GradientColorItem_android_offset = 1;
  }
}
