/*
 * Gives names fixed int values as public constants in one final class with no methods. Most fields
 * have literal initializers, so they are compile-time constants that a caller copies into its own
 * code when it is compiled. Three fields are blank finals that the static block sets, so callers
 * read those from this class at run time.
 */
package editor.resources;

public final class StringIds {
  public static final int abc_action_bar_home_description = 2131820565;
  public static final int abc_action_bar_up_description = 2131820566;
  public static final int abc_action_menu_overflow_description = 2131820567;
  public static final int abc_action_mode_done = 2131820568;
  public static final int abc_activity_chooser_view_see_all = 2131820569;
  public static final int abc_activitychooserview_choose_application = 2131820570;
  public static final int abc_capital_off = 2131820571;
  public static final int abc_capital_on = 2131820572;
  public static final int abc_search_hint = 2131820583;
  public static final int abc_searchview_description_clear = 2131820584;
  public static final int abc_searchview_description_query = 2131820585;
  public static final int abc_searchview_description_search = 2131820586;
  public static final int abc_searchview_description_submit = 2131820587;
  public static final int abc_searchview_description_voice = 2131820588;
  public static final int abc_shareactionprovider_share_with = 2131820589;
  public static final int abc_shareactionprovider_share_with_application = 2131820590;
  public static final int abc_toolbar_collapse_description = 2131820591;

  public static final int color_picker_exact = 2131820625;
  public static final int color_picker_wheel = 2131820626;
  public static final int rte_add_image_error = 2131820954;
  public static final int rte_create_a_link = 2131820955;
  public static final int rte_invalid_link = 2131820956;
  public static final int rte_link_enter_url = 2131820957;
  public static final int rte_link_enter_url_text = 2131820958;
  public static final int rte_pick_audio = 2131820959;
  /**
   * rte_pick_image, rte_pick_video and rte_processing_image are blank finals, so no switch case
   * label can use them, and reading one from another class first runs the static initializer if it
   * has not run yet.
   */
  public static final int rte_pick_image;
  public static final int rte_pick_video;
  public static final int rte_processing = 2131820962;
  public static final int rte_processing_image;
  public static final int rte_remove_action = 2131820964;
  public static final int status_bar_notification_info_overflow = 2131821066;

  static {
    // Each blank final gets exactly one assignment here, and leaving one out would stop
    // compilation; a change to one of these three values reaches callers without recompiling them,
    // unlike the literal constants above.
    rte_pick_image = 2131820960;
    rte_pick_video = 2131820961;
    rte_processing_image = 2131820963;
  }
}
