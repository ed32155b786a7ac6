/*
 * Maps each name to a fixed int identifier, held as public static final fields that callers read
 * directly. Most fields are initialized where they are declared, so they are compile-time
 * constants that javac copies into every class that reads them. The twelve left blank are each set
 * once in the static block when the class initializes. In declaration order, every value is one
 * greater than the one before it except at the jumps between name groups, so no two fields share a
 * value.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; it has no methods and no instance state, and no field
 * changes after class initialization.
 */
public final class DimenRes {
  /**
   * Starts a contiguous run where values rise by one per field through 2131100485 on the last
   * text-size field, 78 identifiers in all, with the blank fields below taking their places in the
   * sequence.
   */
  public static final int abc_action_bar_content_inset_material = 2131100408;
  public static final int abc_action_bar_content_inset_with_nav = 2131100409;
  public static final int abc_action_bar_default_height_material = 2131100410;
  public static final int abc_action_bar_default_padding_end_material = 2131100411;
  public static final int abc_action_bar_default_padding_start_material = 2131100412;
  public static final int abc_action_bar_elevation_material = 2131100413;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131100414;
  public static final int abc_action_bar_overflow_padding_end_material = 2131100415;
  public static final int abc_action_bar_overflow_padding_start_material = 2131100416;
  /**
   * Blank final whose value, 2131100417, sits between its neighbours 2131100416 and 2131100419 but
   * is assigned in the static block. It therefore can't serve as a switch case label or an
   * annotation value, which need constant expressions.
   */
  public static final int abc_action_bar_stacked_max_height;
  public static final int abc_action_bar_stacked_tab_max_width;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100419;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131100420;
  public static final int abc_action_button_min_height_material = 2131100421;
  public static final int abc_action_button_min_width_material = 2131100422;
  public static final int abc_action_button_min_width_overflow_material = 2131100423;
  public static final int abc_alert_dialog_button_bar_height = 2131100424;
  public static final int abc_alert_dialog_button_dimen = 2131100425;
  public static final int abc_button_inset_horizontal_material = 2131100426;
  public static final int abc_button_inset_vertical_material = 2131100427;
  public static final int abc_button_padding_horizontal_material = 2131100428;
  public static final int abc_button_padding_vertical_material = 2131100429;
  /**
   * Also blank; 2131100430 and 2131100431 from the static block close the gap between 2131100429
   * and 2131100432.
   */
  public static final int abc_cascading_menus_min_smallest_width;
  public static final int abc_config_prefDialogWidth;
  public static final int abc_control_corner_material = 2131100432;
  public static final int abc_control_inset_material = 2131100433;
  public static final int abc_control_padding_material = 2131100434;
  public static final int abc_dialog_corner_radius_material = 2131100435;
  public static final int abc_dialog_fixed_height_major = 2131100436;
  public static final int abc_dialog_fixed_height_minor = 2131100437;
  public static final int abc_dialog_fixed_width_major = 2131100438;
  public static final int abc_dialog_fixed_width_minor = 2131100439;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100440;
  public static final int abc_dialog_list_padding_top_no_title = 2131100441;
  public static final int abc_dialog_min_width_major = 2131100442;
  public static final int abc_dialog_min_width_minor = 2131100443;
  public static final int abc_dialog_padding_material = 2131100444;
  public static final int abc_dialog_padding_top_material = 2131100445;
  public static final int abc_dialog_title_divider_material = 2131100446;
  public static final int abc_disabled_alpha_material_dark = 2131100447;
  public static final int abc_disabled_alpha_material_light = 2131100448;
  /**
   * Set to 2131100449 and 2131100450 in the static block. A class that reads either field triggers
   * initialization of this class on first access, unlike the initialized fields, whose values are
   * copied into the reader at compile time.
   */
  public static final int abc_dropdownitem_icon_width;
  public static final int abc_dropdownitem_text_padding_left;
  public static final int abc_dropdownitem_text_padding_right = 2131100451;
  public static final int abc_edit_text_inset_bottom_material = 2131100452;
  public static final int abc_edit_text_inset_horizontal_material = 2131100453;
  public static final int abc_edit_text_inset_top_material = 2131100454;
  public static final int abc_floating_window_z = 2131100455;
  public static final int abc_list_item_height_large_material = 2131100456;
  public static final int abc_list_item_height_material = 2131100457;
  public static final int abc_list_item_height_small_material = 2131100458;
  public static final int abc_list_item_padding_horizontal_material = 2131100459;
  public static final int abc_panel_menu_list_width = 2131100460;
  public static final int abc_progress_bar_height_material = 2131100461;
  /**
   * 2131100462 and 2131100463 come from the static block, filling the slot between 2131100461 and
   * 2131100464.
   */
  public static final int abc_search_view_preferred_height;
  public static final int abc_search_view_preferred_width;
  public static final int abc_seekbar_track_background_height_material = 2131100464;
  public static final int abc_seekbar_track_progress_height_material = 2131100465;
  public static final int abc_select_dialog_padding_start_material = 2131100466;
  public static final int abc_switch_padding = 2131100467;
  public static final int abc_text_size_body_1_material = 2131100468;
  public static final int abc_text_size_body_2_material = 2131100469;
  public static final int abc_text_size_button_material = 2131100470;
  public static final int abc_text_size_caption_material = 2131100471;
  public static final int abc_text_size_display_1_material = 2131100472;
  public static final int abc_text_size_display_2_material = 2131100473;
  public static final int abc_text_size_display_3_material = 2131100474;
  public static final int abc_text_size_display_4_material = 2131100475;
  public static final int abc_text_size_headline_material = 2131100476;
  public static final int abc_text_size_large_material = 2131100477;
  public static final int abc_text_size_medium_material = 2131100478;
  public static final int abc_text_size_menu_header_material = 2131100479;
  public static final int abc_text_size_menu_material = 2131100480;
  public static final int abc_text_size_small_material = 2131100481;
  public static final int abc_text_size_subhead_material = 2131100482;
  public static final int abc_text_size_subtitle_material_toolbar = 2131100483;
  public static final int abc_text_size_title_material = 2131100484;
  public static final int abc_text_size_title_material_toolbar = 2131100485;
  /**
   * The dense run breaks here: the previous field ends at 2131100485 and this group restarts at
   * 2131100505. Values stay ascending in declaration order but are not consecutive across groups.
   */
  public static final int compat_button_inset_horizontal_material = 2131100505;
  public static final int compat_button_inset_vertical_material = 2131100506;
  public static final int compat_button_padding_horizontal_material = 2131100507;
  public static final int compat_button_padding_vertical_material = 2131100508;
  public static final int compat_control_corner_material = 2131100509;
  public static final int compat_notification_large_icon_max_height = 2131100510;
  public static final int compat_notification_large_icon_max_width = 2131100511;
  /**
   * Another jump, from 2131100511 to 2131100560, and a further one after these two values to
   * 2131100567.
   */
  public static final int disabled_alpha_material_dark = 2131100560;
  public static final int disabled_alpha_material_light = 2131100561;
  public static final int highlight_alpha_material_colored = 2131100567;
  public static final int highlight_alpha_material_dark = 2131100568;
  public static final int highlight_alpha_material_light = 2131100569;
  public static final int hint_alpha_material_dark = 2131100570;
  public static final int hint_alpha_material_light = 2131100571;
  public static final int hint_pressed_alpha_material_dark = 2131100572;
  public static final int hint_pressed_alpha_material_light = 2131100573;
  /**
   * Fifteen consecutive values, 2131100789 through 2131100803, one per field down to the top-pad
   * fields.
   */
  public static final int notification_action_icon_size = 2131100789;
  public static final int notification_action_text_size = 2131100790;
  public static final int notification_big_circle_margin = 2131100791;
  public static final int notification_content_margin_start = 2131100792;
  public static final int notification_large_icon_height = 2131100793;
  public static final int notification_large_icon_width = 2131100794;
  public static final int notification_main_column_padding_top = 2131100795;
  public static final int notification_media_narrow_margin = 2131100796;
  public static final int notification_right_icon_size = 2131100797;
  public static final int notification_right_side_padding_top = 2131100798;
  public static final int notification_small_icon_background_padding = 2131100799;
  public static final int notification_small_icon_size_as_large = 2131100800;
  public static final int notification_subtext_size = 2131100801;
  public static final int notification_top_pad = 2131100802;
  public static final int notification_top_pad_large_text = 2131100803;
  /**
   * Last group, 2131100809 through 2131100816, with four of its eight values supplied by the
   * static block.
   */
  public static final int tooltip_corner_radius = 2131100809;
  public static final int tooltip_horizontal_padding = 2131100810;
  public static final int tooltip_margin = 2131100811;
  /**
   * Blank pair set to 2131100812 and 2131100813, between the inline values 2131100811 and
   * 2131100814.
   */
  public static final int tooltip_precise_anchor_extra_offset;
  public static final int tooltip_precise_anchor_threshold;
  public static final int tooltip_vertical_padding = 2131100814;
  /**
   * The final two fields are blank as well and take the two highest values in the class,
   * 2131100815 and 2131100816.
   */
  public static final int tooltip_y_offset_non_touch;
  public static final int tooltip_y_offset_touch;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each blank final above must be assigned exactly once here, or compilation fails. A value
    // changed in this block reaches callers without recompiling them, whereas a change to an
    // initialized field reaches only classes compiled against the new value.
    abc_action_bar_stacked_max_height = 2131100417;
    abc_action_bar_stacked_tab_max_width = 2131100418;
    abc_cascading_menus_min_smallest_width = 2131100430;
    abc_config_prefDialogWidth = 2131100431;
    abc_dropdownitem_icon_width = 2131100449;
    abc_dropdownitem_text_padding_left = 2131100450;
    abc_search_view_preferred_height = 2131100462;
    abc_search_view_preferred_width = 2131100463;
    tooltip_precise_anchor_extra_offset = 2131100812;
    tooltip_precise_anchor_threshold = 2131100813;
    tooltip_y_offset_non_touch = 2131100815;
    tooltip_y_offset_touch = 2131100816;
  }
}
