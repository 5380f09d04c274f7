/*
 * Maps names to fixed int values in a single flat table of public constants, with no methods and
 * no mutable state. Most fields have literal initializers, which makes them compile-time constants
 * that referencing classes copy into their own code when compiled. Five final fields are left
 * blank at their declaration and filled by the static block at the end, so other classes read
 * those five from ViewIds at run time instead.
 */
package editor.resources;

public final class ViewIds {
  /**
   * Because this initializer is a constant expression, a class that reads ViewIds.action0 gets
   * 2131296303 embedded when it is compiled; changing the number here reaches that class only
   * after it is recompiled too, and such a read never triggers initialization of ViewIds.
   */
  public static final int action0 = 2131296303;
  public static final int action_bar = 2131296344;
  public static final int action_bar_activity_content = 2131296345;
  public static final int action_bar_container = 2131296346;
  public static final int action_bar_root = 2131296347;
  public static final int action_bar_spinner = 2131296348;
  public static final int action_bar_subtitle = 2131296349;
  public static final int action_bar_title = 2131296350;
  public static final int action_context_bar = 2131296352;
  public static final int action_divider = 2131296353;
  public static final int action_menu_divider = 2131296355;
  public static final int action_menu_presenter = 2131296356;
  public static final int action_mode_bar = 2131296357;
  public static final int action_mode_bar_stub = 2131296358;
  public static final int action_mode_close_button = 2131296359;
  public static final int activity_chooser_view_content = 2131296362;
  public static final int add = 2131296369;
  public static final int alertTitle = 2131296374;
  public static final int always = 2131296376;
  public static final int beginning = 2131296395;
  public static final int bottom = 2131296397;
  public static final int buttonPanel = 2131296475;
  /**
   * Blank final whose value comes only from the static block, so it is not a constant expression
   * and cannot be a switch case label, while cancel_action on the next line can; for example case
   * ViewIds.cancel_action compiles and case ViewIds.cancel does not.
   */
  public static final int cancel;
  public static final int cancel_action = 2131296479;

  public static final int checkbox = 2131296518;
  public static final int chronometer = 2131296524;
  public static final int collapseActionView = 2131296529;
  public static final int contentPanel = 2131296535;
  public static final int custom = 2131296538;
  public static final int customPanel = 2131296539;
  public static final int decor_content_parent = 2131296548;
  public static final int default_activity_button = 2131296549;
  public static final int disableHome = 2131296562;
  public static final int edit_query = 2131296566;
  public static final int end = 2131296573;
  public static final int end_padder = 2131296574;
  public static final int exactA = 2131296586;
  public static final int exactB = 2131296587;
  public static final int exactG = 2131296588;
  public static final int exactR = 2131296589;
  public static final int expand_activities_button = 2131296592;
  public static final int expanded_menu = 2131296593;
  public static final int home = 2131296637;
  public static final int homeAsUp = 2131296638;
  public static final int icon = 2131296640;
  public static final int ifRoom = 2131296669;
  /**
   * Like cancel, image is assigned once in the static block; giving it an initializer here as well
   * would make the second assignment a compile error.
   */
  public static final int image;
  public static final int info = 2131296691;
  public static final int line1 = 2131296745;
  public static final int line3 = 2131296746;
  public static final int linearLayout = 2131296748;
  public static final int linkText = 2131296749;
  public static final int linkURL = 2131296750;
  public static final int listMode = 2131296751;
  public static final int list_item = 2131296753;
  public static final int media_actions = 2131296892;
  public static final int middle = 2131296894;
  public static final int multiply = 2131296934;
  public static final int never = 2131296945;
  public static final int none = 2131296949;
  public static final int normal = 2131296950;
  public static final int opacitybar = 2131296965;
  public static final int parentPanel = 2131296979;
  public static final int picker = 2131296988;
  public static final int picker_exact = 2131296989;
  public static final int progress_circular = 2131296997;
  public static final int progress_horizontal = 2131296998;
  public static final int radio = 2131297000;
  /**
   * rotate_left and rotate_right are both blank finals; the static block sets them to adjacent
   * values, 2131297063 and 2131297064.
   */
  public static final int rotate_left;
  public static final int rotate_right;
  public static final int saturationbar = 2131297085;
  /**
   * save is the fifth and last blank final; its first read from another class runs the static
   * block if ViewIds has not been initialized yet.
   */
  public static final int save;
  public static final int screen = 2131297090;
  public static final int scrollIndicatorDown = 2131297092;
  public static final int scrollIndicatorUp = 2131297093;
  public static final int scrollView = 2131297094;
  public static final int search_badge = 2131297097;
  public static final int search_bar = 2131297098;
  public static final int search_button = 2131297099;
  public static final int search_close_btn = 2131297100;
  public static final int search_edit_frame = 2131297101;
  public static final int search_go_btn = 2131297102;
  public static final int search_mag_icon = 2131297103;
  public static final int search_plate = 2131297104;
  public static final int search_src_text = 2131297105;
  public static final int search_voice_btn = 2131297106;
  public static final int select_dialog_listview = 2131297124;
  public static final int shortcut = 2131297130;
  public static final int showCustom = 2131297131;
  public static final int showHome = 2131297132;
  public static final int showTitle = 2131297133;
  public static final int spacer = 2131297152;
  public static final int split_action_bar = 2131297155;
  public static final int src_atop = 2131297158;
  public static final int src_in = 2131297159;
  public static final int src_over = 2131297160;
  public static final int status_bar_latest_event_content = 2131297163;
  public static final int submenuarrow = 2131297170;
  public static final int submit_area = 2131297171;
  public static final int tabMode = 2131297182;
  public static final int text = 2131297200;
  public static final int text2 = 2131297202;
  public static final int textSpacerNoButtons = 2131297205;
  public static final int time = 2131297215;
  public static final int title = 2131297221;
  public static final int title_template = 2131297229;
  public static final int top = 2131297258;
  public static final int topPanel = 2131297259;

  public static final int up = 2131297452;
  public static final int useLogo = 2131297453;
  public static final int valuebar = 2131297457;
  public static final int withText = 2131297503;
  /**
   * Constant fields such as this one are set before the static block below executes, so that block
   * could read any of them.
   */
  public static final int wrap_content = 2131297505;

  static {
    // Runs once, when ViewIds is initialized, and must assign each of the five blank finals
    // exactly once; leaving one out or assigning one twice stops compilation.
    cancel = 2131296478;
    image = 2131296670;
    rotate_left = 2131297063;
    rotate_right = 2131297064;
    // After this line all five blank finals hold their values; the order of these five assignments
    // does not change the result because none of them reads another field.
    save = 2131297086;
  }
}
