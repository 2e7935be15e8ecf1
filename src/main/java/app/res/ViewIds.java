/*
 * Defines one holder of named int constants, each a fixed number that other code can pass or
 * compare to pick out one item. There are no methods, no instance state and no order of calls:
 * every member is a public static final int read straight off the class. Most constants follow
 * name order with values rising by one, and four names placed last carry values that fill gaps
 * inside that run. Because the class is final and every field is final, an id can only change by
 * editing its literal here.
 */
package app.res;

/**
 * Each field is a compile-time constant int, so the Java compiler copies its value into every
 * class that reads it. A changed value only takes effect in those classes once they are
 * recompiled. The 1021 fields cover every integer from 2131296256 to 2131297276 exactly once, so
 * no two names share an id. A new field needs a value outside that range, or it will collide with
 * an existing one.
 */
public final class ViewIds {
    /**
     * Values go up by one in the order of the names sorted by character code. The upper-case names
     * ALT to TOP_START therefore take the lowest ids, 2131296256 to 2131296270, and accelerate
     * follows at 2131296271.
     */
    public static final int ALT = 2131296256;
    
    /**
     * Every value is well above zero, so code that uses 0 or a negative number to mean no id can
     * never confuse that marker with any field here. BOTTOM_END is ALT plus one, 2131296256 + 1 =
     * 2131296257, because 'B' follows 'A'.
     */
    public static final int BOTTOM_END = 2131296257;
    
    /**
     * Adding two of these ids in int arithmetic overflows. ALT + BOTTOM_END is 4262592513, which
     * is more than Integer.MAX_VALUE, so the int result wraps to 4262592513 - 4294967296 =
     * -32374783. Differences between ids stay small: at most 1020 across the whole range.
     */
    public static final int BOTTOM_START = 2131296258;
    
    /**
     * CTRL is at offset 3 from the lowest value (2131296259 - 2131296256 = 3), which matches its
     * fourth place after ALT, BOTTOM_END and BOTTOM_START.
     */
    public static final int CTRL = 2131296259;
    
    /**
     * FUNCTION at offset 4 follows CTRL with no skipped value, since no upper-case-first name
     * begins with 'D' or 'E'.
     */
    public static final int FUNCTION = 2131296260;
    
    /**
     * LinearLayout1 falls among the upper-case names because 'L' sorts before every lower-case
     * letter, which places it between FUNCTION and META.
     */
    public static final int LinearLayout1 = 2131296261;

    /**
     * Each value is written out as a literal and is not computed from the field's position. Moving
     * or deleting LinearLayout1 would therefore leave META at 2131296262.
     */
    public static final int META = 2131296262;

    /**
     * NO_DEBUG (2131296263) comes after META because 'N' follows 'M'. The underscore inside it
     * never has to be compared, because the first letters already differ.
     */
    public static final int NO_DEBUG = 2131296263;

    /**
     * SHIFT comes before the three SHOW_ names because, at the third character, 'I' has a lower
     * code than 'O'.
     */
    public static final int SHIFT = 2131296264;

    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold three consecutive values, 2131296265 to
     * 2131296267, and share the prefix SHOW_.
     */
    public static final int SHOW_ALL = 2131296265;

    /**
     * SHOW_PATH comes before SHOW_PROGRESS because, at the seventh character, 'A' is lower than
     * 'R'.
     */
    public static final int SHOW_PATH = 2131296266;

    public static final int SHOW_PROGRESS = 2131296267;

    /**
     * SYM comes after every SHOW_ name because its second character 'Y' is higher than 'H'.
     */
    public static final int SYM = 2131296268;

    /**
     * TOP_END and TOP_START sit one apart, 2131296269 and 2131296270, with 'E' ranking below 'S'
     * just as in the BOTTOM_ pair.
     */
    public static final int TOP_END = 2131296269;

    /**
     * TOP_START is at offset 14, so exactly fifteen names begin with an upper-case letter.
     */
    public static final int TOP_START = 2131296270;

    /**
     * Every upper-case letter has a lower code than every lower-case letter. A new name starting
     * with a capital would therefore sort into the block above, not among the lower-case names
     * that begin here at offset 15.
     */
    public static final int accelerate = 2131296271;

    /**
     * accessibility_action_clickable_span comes just before the custom action block because
     * "action" beats "custom" at their first differing letter, 'a' against 'c'.
     */
    public static final int accessibility_action_clickable_span = 2131296272;

    /**
     * The custom action numbers follow string order, not numeric order. _0 is 2131296273, _1 is
     * 2131296274, _10 is 2131296275 and _2 is 2131296285. Adding n to the _0 value gives the
     * matching field only for n of 0 or 1.
     */
    public static final int accessibility_custom_action_0 = 2131296273;

    public static final int accessibility_custom_action_1 = 2131296274;

    /**
     * To get the id for a custom action number, look the field up and do not compute it. For n =
     * 10 the answer is 2131296275, which is the _0 value plus 2, not plus 10.
     */
    public static final int accessibility_custom_action_10 = 2131296275;

    /**
     * _11 to _19 take the nine consecutive values 2131296276 to 2131296284, so _19 sits at the _0
     * value plus 11.
     */
    public static final int accessibility_custom_action_11 = 2131296276;

    public static final int accessibility_custom_action_12 = 2131296277;

    public static final int accessibility_custom_action_13 = 2131296278;

    public static final int accessibility_custom_action_14 = 2131296279;

    public static final int accessibility_custom_action_15 = 2131296280;

    public static final int accessibility_custom_action_16 = 2131296281;

    public static final int accessibility_custom_action_17 = 2131296282;

    public static final int accessibility_custom_action_18 = 2131296283;

    public static final int accessibility_custom_action_19 = 2131296284;

    /**
     * _2 comes after _19 and before _20 because the names compare character by character, so '2'
     * is weighed against '1' before any later digit.
     */
    public static final int accessibility_custom_action_2 = 2131296285;

    /**
     * _20 at 2131296286 comes directly after _2 at 2131296285. _20 to _29 then run one apart up to
     * 2131296295.
     */
    public static final int accessibility_custom_action_20 = 2131296286;

    public static final int accessibility_custom_action_21 = 2131296287;

    public static final int accessibility_custom_action_22 = 2131296288;

    public static final int accessibility_custom_action_23 = 2131296289;

    public static final int accessibility_custom_action_24 = 2131296290;

    public static final int accessibility_custom_action_25 = 2131296291;

    public static final int accessibility_custom_action_26 = 2131296292;

    public static final int accessibility_custom_action_27 = 2131296293;

    public static final int accessibility_custom_action_28 = 2131296294;

    public static final int accessibility_custom_action_29 = 2131296295;

    /**
     * _3 is the _0 value plus 23, 2131296296. Twenty-three names come before it: _0, _1, _10 to
     * _19, _2 and _20 to _29.
     */
    public static final int accessibility_custom_action_3 = 2131296296;

    /**
     * _30 follows _3 directly, one higher at 2131296297, because "_3" is the start of "_30".
     */
    public static final int accessibility_custom_action_30 = 2131296297;

    /**
     * _31 is the highest suffix. The 32 names _0 to _31 take the block 2131296273 to 2131296304.
     */
    public static final int accessibility_custom_action_31 = 2131296298;

    /**
     * _4 to _9 take the last six values of the block, 2131296299 to 2131296304. None of those
     * suffixes has a two-digit name after it, so each is only one above the one before.
     */
    public static final int accessibility_custom_action_4 = 2131296299;

    public static final int accessibility_custom_action_5 = 2131296300;

    public static final int accessibility_custom_action_6 = 2131296301;

    public static final int accessibility_custom_action_7 = 2131296302;

    public static final int accessibility_custom_action_8 = 2131296303;

    /**
     * _9 at 2131296304 closes the block, and actionAddFAB begins a new run at 2131296305. A value
     * added inside the block would collide with an existing id.
     */
    public static final int accessibility_custom_action_9 = 2131296304;

    /**
     * actionAddFAB sorts before action_bar because 'A' has a lower character code than '_'.
     */
    public static final int actionAddFAB = 2131296305;

    /**
     * action_bar at 2131296306 is the shared prefix of the six action_bar_ names after it, so it
     * sorts ahead of all of them.
     */
    public static final int action_bar = 2131296306;

    public static final int action_bar_activity_content = 2131296307;

    public static final int action_bar_container = 2131296308;

    public static final int action_bar_root = 2131296309;

    public static final int action_bar_spinner = 2131296310;

    public static final int action_bar_subtitle = 2131296311;

    public static final int action_bar_title = 2131296312;

    /**
     * action_container comes after action_bar_title because, after "action_", 'c' follows 'b'.
     */
    public static final int action_container = 2131296313;

    public static final int action_context_bar = 2131296314;

    public static final int action_divider = 2131296315;

    public static final int action_image = 2131296316;

    public static final int action_menu_divider = 2131296317;

    public static final int action_menu_presenter = 2131296318;

    public static final int action_mode_bar = 2131296319;

    public static final int action_mode_bar_stub = 2131296320;

    public static final int action_mode_close_button = 2131296321;

    public static final int action_text = 2131296322;

    /**
     * actions (2131296323) comes after action_text because 's' (115) is higher than '_' (95). Any
     * name with a letter right after "action" sorts after every "action_" name.
     */
    public static final int actions = 2131296323;

    /**
     * activities_list comes before activity_card because, at the eighth character, 'i' is lower
     * than 'y'.
     */
    public static final int activities_list = 2131296324;

    public static final int activity_card = 2131296325;

    public static final int activity_chooser_view_content = 2131296326;

    public static final int activity_company = 2131296327;

    public static final int activity_company_label = 2131296328;

    public static final int activity_company_name = 2131296329;

    public static final int activity_company_row = 2131296330;

    public static final int activity_complete = 2131296331;

    public static final int activity_complete_label = 2131296332;

    public static final int activity_complete_row = 2131296333;

    public static final int activity_contact = 2131296334;

    public static final int activity_contact_label = 2131296335;

    public static final int activity_contact_row = 2131296336;

    /**
     * activity_contacts_name (2131296337) sorts after activity_contact_label (2131296335) and
     * activity_contact_row (2131296336), because after the shared "activity_contact", '_' (95) is
     * lower than 's' (115).
     */
    public static final int activity_contacts_name = 2131296337;

    public static final int activity_description = 2131296338;

    public static final int activity_description_label = 2131296339;

    public static final int activity_description_row = 2131296340;

    /**
     * activity_details_toolbar follows activity_description_row because "det" outranks "des" at
     * the third letter, 't' against 's'.
     */
    public static final int activity_details_toolbar = 2131296341;

    public static final int activity_due_date = 2131296342;

    public static final int activity_due_date_label = 2131296343;

    public static final int activity_due_date_row = 2131296344;

    /**
     * A name that is a prefix of another sorts first. activity_end_date (2131296345) therefore
     * comes just before activity_end_datetime (2131296346).
     */
    public static final int activity_end_date = 2131296345;

    public static final int activity_end_datetime = 2131296346;

    public static final int activity_end_datetime_row = 2131296347;

    /**
     * activity_end_time (2131296348) comes after activity_end_datetime_row, since 't' follows 'd'.
     * The end date and time names thus hold four consecutive values from 2131296345.
     */
    public static final int activity_end_time = 2131296348;

    public static final int activity_footer_day = 2131296349;

    public static final int activity_footer_day_container = 2131296350;

    public static final int activity_footer_day_of_week = 2131296351;

    public static final int activity_header_day = 2131296352;

    public static final int activity_header_day_container = 2131296353;

    public static final int activity_header_day_of_week = 2131296354;

    /**
     * activity_header_month_year ends the header group after the day_of_week name because 'm' is
     * higher than 'd'.
     */
    public static final int activity_header_month_year = 2131296355;

    public static final int activity_location = 2131296356;

    public static final int activity_location_label = 2131296357;

    public static final int activity_location_row = 2131296358;

    public static final int activity_opportunity = 2131296359;

    public static final int activity_pcnt_complete = 2131296360;

    public static final int activity_pcnt_complete_label = 2131296361;

    public static final int activity_pcnt_complete_row = 2131296362;

    public static final int activity_priority = 2131296363;

    public static final int activity_priority_label = 2131296364;

    public static final int activity_priority_row = 2131296365;

    /**
     * activity_priority_spinner is one above activity_priority_row, 2131296366 against 2131296365,
     * because 's' follows 'r' after the shared prefix.
     */
    public static final int activity_priority_spinner = 2131296366;

    public static final int activity_project_opportunity = 2131296367;

    public static final int activity_project_opportunity_label = 2131296368;

    public static final int activity_project_opportunity_row = 2131296369;

    /**
     * activity_project_opportunity_viewonly (2131296370) is an id of its own, separate from
     * activity_project_opportunity (2131296367) and from activity_opportunity (2131296359).
     */
    public static final int activity_project_opportunity_viewonly = 2131296370;

    public static final int activity_recurrence = 2131296371;

    public static final int activity_recurrence_date = 2131296372;

    public static final int activity_recurrence_label = 2131296373;

    public static final int activity_recurrence_row = 2131296374;

    public static final int activity_reminder = 2131296375;

    public static final int activity_reminder_date = 2131296376;

    /**
     * activity_reminder_datetime falls between activity_reminder_date and activity_reminder_label,
     * because a name that starts another sorts first and "dat" is lower than "lab".
     */
    public static final int activity_reminder_datetime = 2131296377;

    public static final int activity_reminder_label = 2131296378;

    public static final int activity_reminder_row = 2131296379;

    public static final int activity_reminder_time = 2131296380;

    public static final int activity_start_date = 2131296381;

    public static final int activity_start_datetime = 2131296382;

    /**
     * activity_start_end_time (2131296383) sits between activity_start_datetime and
     * activity_start_time, in the order 'd', 'e', 't' of the letter that follows
     * "activity_start_".
     */
    public static final int activity_start_end_time = 2131296383;

    public static final int activity_start_time = 2131296384;

    public static final int activity_status = 2131296385;

    public static final int activity_status_label = 2131296386;

    public static final int activity_status_row = 2131296387;

    public static final int activity_status_spinner = 2131296388;

    /**
     * The four activity_sticky_ names come after activity_status_spinner because "sti" outranks
     * "sta" at the third letter of the word.
     */
    public static final int activity_sticky_header_day = 2131296389;

    public static final int activity_sticky_header_day_container = 2131296390;

    public static final int activity_sticky_header_day_of_week = 2131296391;

    public static final int activity_sticky_header_month_year = 2131296392;

    public static final int activity_subject = 2131296393;

    public static final int activity_subject_label = 2131296394;

    public static final int activity_type = 2131296395;

    public static final int activity_type_label = 2131296396;

    /**
     * activity_type_spinner at 2131296397 is the last activity_ name. From activity_card at
     * 2131296325 to here is 2131296397 - 2131296325 + 1 = 73 values.
     */
    public static final int activity_type_spinner = 2131296397;

    /**
     * add is 2131296398 and add_button is 2131296400. The skipped value 2131296399 belongs to
     * addFab near the end of the class, so the range has no hole.
     */
    public static final int add = 2131296398;

    public static final int add_button = 2131296400;

    /**
     * add_fab (2131296401) and addFab (2131296399) are separate ids. The names differ only by an
     * underscore and letter case, and one cannot stand in for the other.
     */
    public static final int add_fab = 2131296401;

    /**
     * add_meeting and add_task follow add_fab in letter order, at 2131296402 and 2131296403.
     */
    public static final int add_meeting = 2131296402;

    public static final int add_task = 2131296403;

    /**
     * address (2131296404) comes after every add_ name because, at the fourth character, '_' (95)
     * is lower than 'r' (114).
     */
    public static final int address = 2131296404;

    /**
     * Digits sort below '_'. address1 to address4, with their _label and _row names, therefore
     * come before address_row, which lands at 2131296414, ten above address.
     */
    public static final int address1 = 2131296405;

    public static final int address1_row = 2131296406;

    public static final int address2 = 2131296407;

    public static final int address2_label = 2131296408;

    public static final int address2_row = 2131296409;

    public static final int address3 = 2131296410;

    public static final int address3_row = 2131296411;

    public static final int address4 = 2131296412;

    public static final int address4_row = 2131296413;

    public static final int address_row = 2131296414;

    /**
     * alertTitle (2131296415) comes before alert_message because 'T' (84) is lower than '_' (95).
     */
    public static final int alertTitle = 2131296415;

    public static final int alert_message = 2131296416;

    public static final int alignBounds = 2131296417;

    public static final int alignMargins = 2131296418;

    /**
     * aligned comes after alignBounds and alignMargins because the capitals 'B' and 'M' rank below
     * the lower-case 'e'.
     */
    public static final int aligned = 2131296419;

    public static final int all = 2131296420;

    public static final int always = 2131296421;

    public static final int animateToEnd = 2131296422;

    public static final int animateToStart = 2131296423;

    public static final int app_logo = 2131296424;

    public static final int asConfigured = 2131296425;

    public static final int async = 2131296426;

    public static final int auto = 2131296427;

    /**
     * autoComplete, autoCompleteToEnd and autoCompleteToStart take 2131296428 to 2131296430. The
     * shortest comes first, and 'E' comes before 'S' for the other two.
     */
    public static final int autoComplete = 2131296428;

    public static final int autoCompleteToEnd = 2131296429;

    public static final int autoCompleteToStart = 2131296430;

    public static final int barcode_image_view = 2131296431;

    public static final int barrier = 2131296432;

    public static final int baseline = 2131296433;

    public static final int beginOnFirstDraw = 2131296434;

    public static final int beginning = 2131296435;

    public static final int bid_due_label = 2131296436;

    public static final int blocking = 2131296437;

    public static final int bottom = 2131296438;

    public static final int bounce = 2131296439;

    public static final int browser_actions_header_text = 2131296440;

    public static final int browser_actions_menu_item_icon = 2131296441;

    public static final int browser_actions_menu_item_text = 2131296442;

    public static final int browser_actions_menu_items = 2131296443;

    public static final int browser_actions_menu_view = 2131296444;

    public static final int buttonPanel = 2131296445;

    public static final int cache_measures = 2131296446;

    public static final int cancel_button = 2131296447;

    public static final int cardsRecyclerView = 2131296448;

    public static final int center = 2131296449;

    public static final int center_horizontal = 2131296450;

    public static final int center_vertical = 2131296451;

    public static final int chain = 2131296452;

    /**
     * chains is one above chain, 2131296453 against 2131296452. The two names differ by one letter
     * but are separate ids.
     */
    public static final int chains = 2131296453;

    public static final int checkbox = 2131296454;

    public static final int checked = 2131296455;

    public static final int chip = 2131296456;

    /**
     * chip1 to chip3 (2131296457 to 2131296459) come before chip_group at 2131296460 because
     * digits rank below '_'.
     */
    public static final int chip1 = 2131296457;

    public static final int chip2 = 2131296458;

    public static final int chip3 = 2131296459;

    public static final int chip_group = 2131296460;

    public static final int chronometer = 2131296461;

    public static final int circle_center = 2131296462;

    public static final int clear_text = 2131296463;

    public static final int client_contact_name = 2131296464;

    public static final int client_contact_name_label = 2131296465;

    public static final int client_contact_name_row = 2131296466;

    public static final int client_office_name = 2131296467;

    public static final int client_office_name_label = 2131296468;

    public static final int client_office_name_row = 2131296469;

    public static final int clip_horizontal = 2131296470;

    public static final int clip_vertical = 2131296471;

    public static final int clockwise = 2131296472;

    public static final int close_date = 2131296473;

    public static final int close_date_label = 2131296474;

    public static final int close_date_row = 2131296475;

    public static final int close_label = 2131296476;

    public static final int collapseActionView = 2131296477;

    public static final int common_auth_webview = 2131296478;

    public static final int common_auth_webview_progressbar = 2131296479;

    public static final int company = 2131296480;

    public static final int company_card = 2131296481;

    public static final int company_contacts_number = 2131296482;

    public static final int company_facebook = 2131296483;

    public static final int company_is_my_star = 2131296484;

    public static final int company_linkedin = 2131296485;

    public static final int company_logo_image = 2131296486;

    /**
     * company_name, company_name_label, company_name_layout and company_name_row run from
     * 2131296487 to 2131296490. label comes before layout because 'b' is lower than 'y'.
     */
    public static final int company_name = 2131296487;

    public static final int company_name_label = 2131296488;

    public static final int company_name_layout = 2131296489;

    public static final int company_name_row = 2131296490;

    public static final int company_offices_number = 2131296491;

    public static final int company_twitter = 2131296492;

    public static final int company_type = 2131296493;

    public static final int company_type_label = 2131296494;

    public static final int company_type_row = 2131296495;

    public static final int company_web_site = 2131296496;

    public static final int company_web_site_label = 2131296497;

    public static final int company_web_site_row = 2131296498;

    public static final int company_youtube = 2131296499;

    public static final int confirm_button = 2131296500;

    /**
     * coninue_create_contact (2131296501) sorts between confirm_button and contact_address_row.
     * Its name is used as it stands, and its value follows from that spelling.
     */
    public static final int coninue_create_contact = 2131296501;

    public static final int contact_address_row = 2131296502;

    public static final int contact_card = 2131296503;

    public static final int contact_company = 2131296504;

    public static final int contact_company_address = 2131296505;

    public static final int contact_company_name_label_id = 2131296506;

    public static final int contact_company_row = 2131296507;

    public static final int contact_contact_twitter1_label_id = 2131296508;

    public static final int contact_contact_twitter1_row = 2131296509;

    public static final int contact_contact_twitter2_label_id = 2131296510;

    public static final int contact_contact_twitter2_row = 2131296511;

    /**
     * contact_contact_youtube_row at 2131296512 is the last contact_contact_ name. contact_email
     * follows at 2131296513 because 'c' is lower than 'e'.
     */
    public static final int contact_contact_youtube_row = 2131296512;

    public static final int contact_email = 2131296513;

    public static final int contact_email_label_id = 2131296514;

    public static final int contact_email_row = 2131296515;

    public static final int contact_extension = 2131296516;

    public static final int contact_extension_label_id = 2131296517;

    public static final int contact_extension_row = 2131296518;

    public static final int contact_facebook = 2131296519;

    public static final int contact_facebook_label_id = 2131296520;

    public static final int contact_facebook_row = 2131296521;

    public static final int contact_fax = 2131296522;

    public static final int contact_fax_label_id = 2131296523;

    public static final int contact_fax_row = 2131296524;

    public static final int contact_first_name = 2131296525;

    public static final int contact_first_name_label = 2131296526;

    /**
     * contact_first_name_label (2131296526), contact_first_name_label_id (2131296527) and
     * contact_first_name_row (2131296528) are three distinct ids even though the first two names
     * nearly match.
     */
    public static final int contact_first_name_label_id = 2131296527;

    public static final int contact_first_name_row = 2131296528;

    public static final int contact_grade = 2131296529;

    public static final int contact_grade_label = 2131296530;

    public static final int contact_grade_row = 2131296531;

    public static final int contact_is_my_star = 2131296532;

    public static final int contact_job_title = 2131296533;

    public static final int contact_job_title_label_id = 2131296534;

    /**
     * contact_job_title_name_row comes after contact_job_title_label_id because 'n' follows 'l'.
     * The job title fields take 2131296533 to 2131296535.
     */
    public static final int contact_job_title_name_row = 2131296535;

    public static final int contact_last_name = 2131296536;

    public static final int contact_last_name_label = 2131296537;

    /**
     * contact_last_name_label (2131296537) and contact_last_name_label_id (2131296538) are
     * distinct. Using one in place of the other refers to a different item.
     */
    public static final int contact_last_name_label_id = 2131296538;

    public static final int contact_last_name_row = 2131296539;

    public static final int contact_letters = 2131296540;

    public static final int contact_letters_label_id = 2131296541;

    public static final int contact_letters_row = 2131296542;

    public static final int contact_linkedin = 2131296543;

    public static final int contact_linkedin_label_id = 2131296544;

    public static final int contact_linkedin_row = 2131296545;

    public static final int contact_marketeer = 2131296546;

    public static final int contact_marketeer_label_id = 2131296547;

    public static final int contact_marketeer_row = 2131296548;

    public static final int contact_middle_name = 2131296549;

    public static final int contact_middle_name_label_id = 2131296550;

    public static final int contact_middle_name_row = 2131296551;

    public static final int contact_mobile = 2131296552;

    public static final int contact_mobile_label_id = 2131296553;

    public static final int contact_mobile_row = 2131296554;

    public static final int contact_nickname = 2131296555;

    public static final int contact_nickname_label_id = 2131296556;

    public static final int contact_nickname_name_row = 2131296557;

    public static final int contact_office_name = 2131296558;

    public static final int contact_office_name_label_id = 2131296559;

    public static final int contact_office_name_row = 2131296560;

    public static final int contact_phone = 2131296561;

    public static final int contact_phone_label_id = 2131296562;

    public static final int contact_phone_row = 2131296563;

    public static final int contact_photo = 2131296564;

    public static final int contact_private = 2131296565;

    public static final int contact_subgroup = 2131296566;

    /**
     * contact_subgroup2 (2131296567) comes before contact_subgroup_label (2131296573) because
     * digits rank below '_'. Six fields for the 2 and 3 variants fall between contact_subgroup and
     * its label.
     */
    public static final int contact_subgroup2 = 2131296567;

    public static final int contact_subgroup2_label = 2131296568;

    public static final int contact_subgroup2_row = 2131296569;

    public static final int contact_subgroup3 = 2131296570;

    public static final int contact_subgroup3_label = 2131296571;

    public static final int contact_subgroup3_row = 2131296572;

    public static final int contact_subgroup_label = 2131296573;

    public static final int contact_subgroup_row = 2131296574;

    public static final int contact_title = 2131296575;

    public static final int contact_title_label_id = 2131296576;

    public static final int contact_title_row = 2131296577;

    /**
     * contact_twitter1 (2131296578) is a separate value from contact_contact_twitter1_label_id
     * (2131296508) and contact_contact_twitter1_row (2131296509), despite the shared "twitter1".
     */
    public static final int contact_twitter1 = 2131296578;

    public static final int contact_twitter2 = 2131296579;

    public static final int contact_workgroup = 2131296580;

    public static final int contact_workgroup_label_id = 2131296581;

    public static final int contact_youtube = 2131296582;

    public static final int contact_youtube_label_id = 2131296583;

    public static final int container = 2131296584;

    /**
     * content, contentPanel and contents_supplement_text_view run from 2131296585. 'P' (80) ranks
     * below 's' (115), so contentPanel comes before contents_.
     */
    public static final int content = 2131296585;

    public static final int contentPanel = 2131296586;

    public static final int contents_supplement_text_view = 2131296587;

    public static final int contents_text_view = 2131296588;

    public static final int contiguous = 2131296589;

    public static final int coordinator = 2131296590;

    public static final int cos = 2131296591;

    public static final int counterclockwise = 2131296592;

    public static final int country = 2131296593;

    public static final int country_label = 2131296594;

    public static final int custom = 2131296595;

    public static final int customPanel = 2131296596;

    public static final int cut = 2131296597;

    /**
     * dateTextView (2131296598), dateTimePicker (2131296599), date_picker (2131296601) and
     * date_time_picker (2131296605) are four different ids, though their names are alike.
     */
    public static final int dateTextView = 2131296598;

    public static final int dateTimePicker = 2131296599;

    public static final int date_label = 2131296600;

    public static final int date_picker = 2131296601;

    public static final int date_picker_actions = 2131296602;

    public static final int date_row = 2131296603;

    public static final int date_time_dialog = 2131296604;

    public static final int date_time_picker = 2131296605;

    /**
     * date_time_picker_vs is one above date_time_picker because a name that starts another sorts
     * first.
     */
    public static final int date_time_picker_vs = 2131296606;

    public static final int days_open = 2131296607;

    public static final int days_open_label = 2131296608;

    public static final int decelerate = 2131296609;

    /**
     * decelerateAndComplete follows decelerate at 2131296610, for the same reason.
     */
    public static final int decelerateAndComplete = 2131296610;

    public static final int decor_content_parent = 2131296611;

    public static final int default_activity_button = 2131296612;

    public static final int deltaRelative = 2131296613;

    public static final int dependency_ordering = 2131296614;

    public static final int design_bottom_sheet = 2131296615;

    public static final int design_menu_item_action_area = 2131296616;

    public static final int design_menu_item_action_area_stub = 2131296617;

    public static final int design_menu_item_text = 2131296618;

    public static final int design_navigation_view = 2131296619;

    public static final int development = 2131296620;

    public static final int dialog_button = 2131296621;

    public static final int dialog_cancel = 2131296622;

    public static final int dialog_ok = 2131296623;

    public static final int dialog_other = 2131296624;

    public static final int dimensions = 2131296625;

    public static final int direct = 2131296626;

    public static final int disableHome = 2131296627;

    public static final int disablePostScroll = 2131296628;

    /**
     * disablePostScroll comes before disableScroll because 'P' is lower than 'S'. disableHome,
     * disablePostScroll and disableScroll hold 2131296627 to 2131296629.
     */
    public static final int disableScroll = 2131296629;

    public static final int disjoint = 2131296630;

    public static final int distance = 2131296631;

    /**
     * dragDown to dragUp take six consecutive values, 2131296632 to 2131296637, in the order of
     * the capital after "drag": D, E, L, R, S, U.
     */
    public static final int dragDown = 2131296632;

    public static final int dragEnd = 2131296633;

    public static final int dragLeft = 2131296634;

    public static final int dragRight = 2131296635;

    public static final int dragStart = 2131296636;

    public static final int dragUp = 2131296637;

    public static final int drawer_layout = 2131296638;

    public static final int dropdown_menu = 2131296639;

    public static final int dual_screen_content = 2131296640;

    public static final int dual_screen_empty_view = 2131296641;

    public static final int dual_screen_layout = 2131296642;

    /**
     * easeIn, easeInOut and easeOut take 2131296643 to 2131296645. easeIn comes first because it
     * starts easeInOut, and 'I' ranks below 'O'.
     */
    public static final int easeIn = 2131296643;

    public static final int easeInOut = 2131296644;

    public static final int easeOut = 2131296645;

    /**
     * editPassword is 2131296647, one past easeOut at 2131296645. The value between them,
     * 2131296646, is held by editFab at the end of the class.
     */
    public static final int editPassword = 2131296647;

    public static final int editUserName = 2131296648;

    /**
     * edit_query and edit_text (2131296649, 2131296650) come after editUserName because '_' ranks
     * above every capital letter.
     */
    public static final int edit_query = 2131296649;

    public static final int edit_text = 2131296650;

    public static final int elastic = 2131296651;

    public static final int email = 2131296652;

    public static final int end = 2131296653;

    public static final int endToStart = 2131296654;

    public static final int enterAlways = 2131296655;

    public static final int enterAlwaysCollapsed = 2131296656;

    /**
     * est_close_label (2131296657) comes before estimated_close_date because, at the fourth
     * character, '_' (95) is lower than 'i' (105).
     */
    public static final int est_close_label = 2131296657;

    public static final int estimated_close_date = 2131296658;

    public static final int estimated_close_date_label = 2131296659;

    public static final int estimated_close_date_row = 2131296660;

    public static final int even = 2131296661;

    public static final int exception_message = 2131296662;

    public static final int exitUntilCollapsed = 2131296663;

    public static final int expand_activities_button = 2131296664;

    public static final int expanded_menu = 2131296665;

    /**
     * facebook (2131296666) is its own id, apart from company_facebook (2131296483) and
     * contact_facebook (2131296519).
     */
    public static final int facebook = 2131296666;

    public static final int fade = 2131296667;

    public static final int fax = 2131296668;

    public static final int fax_label = 2131296669;

    public static final int fax_row = 2131296670;

    public static final int fill = 2131296671;

    public static final int fill_horizontal = 2131296672;

    public static final int fill_vertical = 2131296673;

    /**
     * filled (2131296674) comes after fill_horizontal and fill_vertical because '_' (95) is lower
     * than 'e' (101).
     */
    public static final int filled = 2131296674;

    public static final int fingerprint_description = 2131296675;

    public static final int fingerprint_error = 2131296676;

    public static final int fingerprint_icon = 2131296677;

    public static final int fingerprint_subtitle = 2131296678;

    public static final int fitToContents = 2131296679;

    public static final int fixed = 2131296680;

    public static final int flip = 2131296681;

    public static final int floating = 2131296682;

    public static final int footer = 2131296683;

    public static final int footer_layout = 2131296684;

    public static final int forever = 2131296685;

    public static final int format_text_view = 2131296686;

    public static final int fragment_container_view_tag = 2131296687;

    public static final int full_company_address = 2131296688;

    public static final int full_office_address = 2131296689;

    public static final int getMoreFooter = 2131296690;

    public static final int ghost_view = 2131296691;

    public static final int ghost_view_holder = 2131296692;

    public static final int gone = 2131296693;

    public static final int graph = 2131296694;

    public static final int graph_wrap = 2131296695;

    public static final int group_divider = 2131296696;

    public static final int grouping = 2131296697;

    public static final int groups = 2131296698;

    public static final int guideline = 2131296699;

    public static final int header_title = 2131296700;

    public static final int hideable = 2131296701;

    public static final int home = 2131296702;

    public static final int homeAsUp = 2131296703;

    public static final int honorRequest = 2131296704;

    public static final int horizontal = 2131296705;

    public static final int horizontal_guideline = 2131296706;

    public static final int icon = 2131296707;

    public static final int icon_group = 2131296708;

    public static final int ifRoom = 2131296709;

    public static final int ignore = 2131296710;

    public static final int ignoreRequest = 2131296711;

    public static final int image = 2131296712;

    public static final int info = 2131296713;

    /**
     * The info_ names after info take 2131296714 to 2131296729, which is 16 values.
     */
    public static final int info_app_name = 2131296714;

    public static final int info_coins_version = 2131296715;

    public static final int info_configuration_card = 2131296716;

    public static final int info_configuration_code = 2131296717;

    public static final int info_configuration_company = 2131296718;

    public static final int info_configuration_placeholder = 2131296719;

    public static final int info_configuration_recyclerview = 2131296720;

    public static final int info_configuration_value = 2131296721;

    public static final int info_domain = 2131296722;

    public static final int info_kco = 2131296723;

    public static final int info_pending_submissions = 2131296724;

    public static final int info_session = 2131296725;

    public static final int info_update_frequency = 2131296726;

    public static final int info_update_frequency_label = 2131296727;

    public static final int info_user = 2131296728;

    public static final int info_version = 2131296729;

    public static final int invisible = 2131296730;

    public static final int inward = 2131296731;

    public static final int italic = 2131296732;

    /**
     * item1 to item4 hold 2131296733 to 2131296736. item_touch_helper_previous_elevation follows
     * at 2131296737 because '_' ranks above the digits.
     */
    public static final int item1 = 2131296733;

    public static final int item2 = 2131296734;

    public static final int item3 = 2131296735;

    public static final int item4 = 2131296736;

    public static final int item_touch_helper_previous_elevation = 2131296737;

    public static final int jumpToEnd = 2131296738;

    public static final int jumpToStart = 2131296739;

    public static final int labelGroup = 2131296740;

    public static final int labeled = 2131296741;

    public static final int largeLabel = 2131296742;

    public static final int layout = 2131296743;

    public static final int left = 2131296744;

    public static final int leftToRight = 2131296745;

    public static final int line1 = 2131296746;

    public static final int line3 = 2131296747;

    /**
     * linear (2131296748) comes directly after line3 (2131296747) because the digits rank below
     * the letter 'a'.
     */
    public static final int linear = 2131296748;

    public static final int linkedin = 2131296749;

    /**
     * listMode (2131296750) comes before list_dialog_checked because 'M' (77) is lower than '_'
     * (95).
     */
    public static final int listMode = 2131296750;

    public static final int list_dialog_checked = 2131296751;

    public static final int list_dialog_code = 2131296752;

    public static final int list_dialog_desc = 2131296753;

    public static final int list_item = 2131296754;

    public static final int loading_item_desc = 2131296755;

    public static final int loading_item_progress_bar = 2131296756;

    public static final int loading_item_status = 2131296757;

    public static final int loading_progress_bar = 2131296758;

    public static final int loading_progress_list = 2131296759;

    public static final int lockImage = 2131296760;

    public static final int login_screen = 2131296761;

    public static final int logo_image = 2131296762;

    public static final int masked = 2131296763;

    /**
     * The material_ names run from material_clock_display at 2131296764 to material_value_index at
     * 2131296782, which is 19 values.
     */
    public static final int material_clock_display = 2131296764;

    public static final int material_clock_face = 2131296765;

    public static final int material_clock_hand = 2131296766;

    public static final int material_clock_period_am_button = 2131296767;

    public static final int material_clock_period_pm_button = 2131296768;

    public static final int material_clock_period_toggle = 2131296769;

    public static final int material_hour_text_input = 2131296770;

    public static final int material_hour_tv = 2131296771;

    public static final int material_label = 2131296772;

    public static final int material_minute_text_input = 2131296773;

    public static final int material_minute_tv = 2131296774;

    public static final int material_textinput_timepicker = 2131296775;

    public static final int material_timepicker_cancel_button = 2131296776;

    public static final int material_timepicker_container = 2131296777;

    public static final int material_timepicker_edit_text = 2131296778;

    public static final int material_timepicker_mode_button = 2131296779;

    public static final int material_timepicker_ok_button = 2131296780;

    public static final int material_timepicker_view = 2131296781;

    public static final int material_value_index = 2131296782;

    /**
     * The eleven camel-case mcm names, 2131296783 to 2131296793, come before mcm_activity_content
     * at 2131296794, because every capital ranks below '_'.
     */
    public static final int mcmChangeButton = 2131296783;

    public static final int mcmConstrainsView = 2131296784;

    public static final int mcmDrawerSettings = 2131296785;

    public static final int mcmPhotoItemToggle = 2131296786;

    public static final int mcmPhotoItemToggleLabel = 2131296787;

    public static final int mcmPhotoItemToggleLayout = 2131296788;

    public static final int mcmPleaseWaitConnectionMessage = 2131296789;

    public static final int mcmSecondToggle = 2131296790;

    public static final int mcmSecondToggleLabel = 2131296791;

    public static final int mcmSecondToggleLayout = 2131296792;

    public static final int mcmSingleConstraintView = 2131296793;

    public static final int mcm_activity_content = 2131296794;

    public static final int mcm_activity_toolbar = 2131296795;

    public static final int mcm_arrow_button = 2131296796;

    public static final int mcm_base_info = 2131296797;

    public static final int mcm_calendar_header = 2131296798;

    public static final int mcm_calendar_month_view_id = 2131296799;

    public static final int mcm_calendar_view_pager = 2131296800;

    /**
     * mcm_calendar_weekday n equals 2131296800 + n for n from 1 to 7, so weekday1 is 2131296801
     * and weekday7 is 2131296807. Only single-digit suffixes exist here, so string order and
     * number order agree, unlike the custom action block.
     */
    public static final int mcm_calendar_weekday1 = 2131296801;

    public static final int mcm_calendar_weekday2 = 2131296802;

    public static final int mcm_calendar_weekday3 = 2131296803;

    public static final int mcm_calendar_weekday4 = 2131296804;

    public static final int mcm_calendar_weekday5 = 2131296805;

    public static final int mcm_calendar_weekday6 = 2131296806;

    public static final int mcm_calendar_weekday7 = 2131296807;

    public static final int mcm_card_content = 2131296808;

    public static final int mcm_card_icon = 2131296809;

    public static final int mcm_card_label = 2131296810;

    public static final int mcm_card_num = 2131296811;

    public static final int mcm_change_company = 2131296812;

    public static final int mcm_change_password = 2131296813;

    public static final int mcm_circle_button = 2131296814;

    public static final int mcm_color_picker = 2131296815;

    public static final int mcm_dialog_title = 2131296816;

    public static final int mcm_document_image = 2131296817;

    public static final int mcm_drawer = 2131296818;

    public static final int mcm_drawer_appname = 2131296819;

    public static final int mcm_drawer_footer = 2131296820;

    public static final int mcm_drawer_info = 2131296821;

    public static final int mcm_drawer_item_badge = 2131296822;

    public static final int mcm_drawer_item_text = 2131296823;

    public static final int mcm_drawer_list = 2131296824;

    public static final int mcm_drawer_logout = 2131296825;

    public static final int mcm_drawer_top_panel = 2131296826;

    public static final int mcm_drawer_username = 2131296827;

    public static final int mcm_drawing_view = 2131296828;

    public static final int mcm_fab_label_tag = 2131296829;

    public static final int mcm_image_edit = 2131296830;

    public static final int mcm_image_edit_redo = 2131296831;

    public static final int mcm_image_edit_save = 2131296832;

    public static final int mcm_image_edit_undo = 2131296833;

    public static final int mcm_line_button = 2131296834;

    public static final int mcm_list_dialog_list = 2131296835;

    public static final int mcm_list_viewpager = 2131296836;

    public static final int mcm_list_with_search_dialog_controls = 2131296837;

    public static final int mcm_list_with_search_dialog_list = 2131296838;

    public static final int mcm_list_with_search_dialog_search = 2131296839;

    public static final int mcm_login_button = 2131296840;

    public static final int mcm_login_container = 2131296841;

    public static final int mcm_login_logo = 2131296842;

    public static final int mcm_login_message = 2131296843;

    public static final int mcm_login_placeholder = 2131296844;

    public static final int mcm_login_privacy_policy = 2131296845;

    public static final int mcm_login_title = 2131296846;

    public static final int mcm_login_via_azure_button = 2131296847;

    public static final int mcm_login_via_touch_id_button = 2131296848;

    public static final int mcm_login_via_touch_id_layout = 2131296849;

    public static final int mcm_logout_button = 2131296850;

    public static final int mcm_menu_clear_buffer = 2131296851;

    public static final int mcm_menu_dialog_save = 2131296852;

    public static final int mcm_menu_info = 2131296853;

    public static final int mcm_menu_refresh = 2131296854;

    public static final int mcm_menu_search = 2131296855;

    public static final int mcm_menu_settings = 2131296856;

    public static final int mcm_next_month = 2131296857;

    public static final int mcm_oval_button = 2131296858;

    public static final int mcm_password = 2131296859;

    public static final int mcm_password_layout = 2131296860;

    public static final int mcm_password_repeated = 2131296861;

    public static final int mcm_pencil_button = 2131296862;

    public static final int mcm_photo_actions_list = 2131296863;

    public static final int mcm_photo_capture = 2131296864;

    public static final int mcm_photo_fab = 2131296865;

    public static final int mcm_photo_item_delete = 2131296866;

    public static final int mcm_photo_item_image = 2131296867;

    public static final int mcm_photo_item_notes = 2131296868;

    public static final int mcm_photo_item_switch = 2131296869;

    public static final int mcm_photo_item_tag = 2131296870;

    public static final int mcm_photo_list_cards = 2131296871;

    public static final int mcm_photo_pick = 2131296872;

    public static final int mcm_photo_text_info = 2131296873;

    public static final int mcm_pick_color_button = 2131296874;

    public static final int mcm_previous_month = 2131296875;

    public static final int mcm_settings = 2131296876;

    public static final int mcm_square_button = 2131296877;

    public static final int mcm_text_button = 2131296878;

    public static final int mcm_text_to_draw = 2131296879;

    public static final int mcm_toolbar = 2131296880;

    public static final int mcm_username = 2131296881;

    /**
     * mcm_username_layout at 2131296882 ends the mcm block. From mcmChangeButton at 2131296783 to
     * here is 100 values.
     */
    public static final int mcm_username_layout = 2131296882;

    public static final int message = 2131296883;

    public static final int meta_text_view = 2131296884;

    public static final int meta_text_view_label = 2131296885;

    public static final int middle = 2131296886;

    public static final int mini = 2131296887;

    public static final int mk2_group = 2131296888;

    public static final int mk2_group_row = 2131296889;

    public static final int mk3_group = 2131296890;

    /**
     * mk2_group and mk3_group, each followed by a _row name, take 2131296888 to 2131296891,
     * ordered by the digit.
     */
    public static final int mk3_group_row = 2131296891;

    public static final int mkg_code = 2131296892;

    public static final int mkg_code_row = 2131296893;

    public static final int mobile_number = 2131296894;

    public static final int month_grid = 2131296895;

    public static final int month_navigation_bar = 2131296896;

    public static final int month_navigation_fragment_toggle = 2131296897;

    public static final int month_navigation_next = 2131296898;

    public static final int month_navigation_previous = 2131296899;

    public static final int month_title = 2131296900;

    public static final int motion_base = 2131296901;

    public static final int msg_code = 2131296902;

    public static final int msg_code_row = 2131296903;

    /**
     * The mtrl_ names span 2131296904 to 2131296926, which is 23 values.
     */
    public static final int mtrl_anchor_parent = 2131296904;

    public static final int mtrl_calendar_day_selector_frame = 2131296905;

    public static final int mtrl_calendar_days_of_week = 2131296906;

    public static final int mtrl_calendar_frame = 2131296907;

    public static final int mtrl_calendar_main_pane = 2131296908;

    public static final int mtrl_calendar_months = 2131296909;

    public static final int mtrl_calendar_selection_frame = 2131296910;

    public static final int mtrl_calendar_text_input_frame = 2131296911;

    public static final int mtrl_calendar_year_selector_frame = 2131296912;

    public static final int mtrl_card_checked_layer_id = 2131296913;

    public static final int mtrl_child_content_container = 2131296914;

    public static final int mtrl_internal_children_alpha_tag = 2131296915;

    public static final int mtrl_motion_snapshot_view = 2131296916;

    public static final int mtrl_picker_fullscreen = 2131296917;

    public static final int mtrl_picker_header = 2131296918;

    public static final int mtrl_picker_header_selection_text = 2131296919;

    public static final int mtrl_picker_header_title_and_selection = 2131296920;

    public static final int mtrl_picker_header_toggle = 2131296921;

    public static final int mtrl_picker_text_input_date = 2131296922;

    public static final int mtrl_picker_text_input_range_end = 2131296923;

    public static final int mtrl_picker_text_input_range_start = 2131296924;

    public static final int mtrl_picker_title_text = 2131296925;

    public static final int mtrl_view_tag_bottom_padding = 2131296926;

    public static final int multiply = 2131296927;

    public static final int nameTextView = 2131296928;

    public static final int nav_controller_view_tag = 2131296929;

    public static final int navigation_header_container = 2131296930;

    public static final int never = 2131296931;

    public static final int next_action_date = 2131296932;

    public static final int next_action_label = 2131296933;

    public static final int noScroll = 2131296934;

    public static final int none = 2131296935;

    public static final int normal = 2131296936;

    public static final int note_item = 2131296937;

    public static final int notesTextView = 2131296938;

    public static final int notes_by = 2131296939;

    public static final int notes_by_label = 2131296940;

    public static final int notes_by_row = 2131296941;

    public static final int notes_label = 2131296942;

    public static final int notes_row = 2131296943;

    public static final int notification_background = 2131296944;

    public static final int notification_main_column = 2131296945;

    public static final int notification_main_column_container = 2131296946;

    public static final int off = 2131296947;

    public static final int office_card = 2131296948;

    public static final int office_is_favourite_star = 2131296949;

    public static final int office_name = 2131296950;

    public static final int office_name_label = 2131296951;

    public static final int office_name_row = 2131296952;

    public static final int office_phone = 2131296953;

    public static final int office_type = 2131296954;

    public static final int office_type_label = 2131296955;

    public static final int office_type_row = 2131296956;

    /**
     * on (2131296957) and off (2131296947) are ten apart, because the office_ and opportunity
     * names fall between them.
     */
    public static final int on = 2131296957;

    public static final int opportunity_is_my_star = 2131296958;

    public static final int opportunity_item = 2131296959;

    public static final int outline = 2131296960;

    public static final int outward = 2131296961;

    public static final int packed = 2131296962;

    public static final int parallax = 2131296963;

    public static final int parent = 2131296964;

    public static final int parentPanel = 2131296965;

    public static final int parentRelative = 2131296966;

    public static final int parent_matrix = 2131296967;

    public static final int passwordInput = 2131296968;

    /**
     * passwordInput (2131296968) and passwordRepeatedValidationMatchTick (2131296969) come before
     * the passwordValidation names because 'I' and 'R' rank below 'V'.
     */
    public static final int passwordRepeatedValidationMatchTick = 2131296969;

    public static final int passwordValidationAtLeastLowerCaseTextView = 2131296970;

    public static final int passwordValidationAtLeastLowerCaseTick = 2131296971;

    public static final int passwordValidationAtLeastNumCharsTextView = 2131296972;

    public static final int passwordValidationAtLeastNumCharsTick = 2131296973;

    public static final int passwordValidationAtLeastOneNumberTextView = 2131296974;

    public static final int passwordValidationAtLeastOneNumberTick = 2131296975;

    public static final int passwordValidationAtLeastOneSpecCharTextView = 2131296976;

    public static final int passwordValidationAtLeastOneSpecCharTick = 2131296977;

    public static final int passwordValidationAtLeastUpperCaseTextView = 2131296978;

    public static final int passwordValidationAtLeastUpperCaseTick = 2131296979;

    /**
     * passwordValidationMatchTick (2131296980) comes after AtLeastUpperCaseTick, since 'M' follows
     * 'A', and before MinSixLengthTextView, since 'a' is lower than 'i'.
     */
    public static final int passwordValidationMatchTick = 2131296980;

    public static final int passwordValidationMinSixLengthTextView = 2131296981;

    public static final int passwordValidationMinSixLengthTick = 2131296982;

    /**
     * password_toggle at 2131296983 comes after every camel-case password name because '_' ranks
     * above all capitals.
     */
    public static final int password_toggle = 2131296983;

    public static final int path = 2131296984;

    public static final int pathRelative = 2131296985;

    public static final int peekHeight = 2131296986;

    public static final int percent = 2131296987;

    public static final int personImageView = 2131296988;

    public static final int person_name = 2131296989;

    public static final int phone = 2131296990;

    public static final int phone_label = 2131296991;

    public static final int phone_number = 2131296992;

    public static final int phone_row = 2131296993;

    /**
     * The pij_ names span 2131296994 to 2131297029, which is 36 values.
     */
    public static final int pij_biddue = 2131296994;

    public static final int pij_biddue_label = 2131296995;

    public static final int pij_biddue_row = 2131296996;

    public static final int pij_contractno = 2131296997;

    public static final int pij_contractno_label = 2131296998;

    public static final int pij_contractno_row = 2131296999;

    /**
     * pij_desc__1 contains a double underscore and sorts like any other name: after
     * pij_contractno_row, since 'd' follows 'c', and before pij_dispno, since 'e' is lower than
     * 'i'.
     */
    public static final int pij_desc__1 = 2131297000;

    public static final int pij_desc__1_label = 2131297001;

    public static final int pij_desc__1_row = 2131297002;

    /**
     * pij_dispno (2131297003) has no label or row name next to it, so the very next value goes to
     * pij_edate.
     */
    public static final int pij_dispno = 2131297003;

    public static final int pij_edate = 2131297004;

    public static final int pij_edate_label = 2131297005;

    public static final int pij_edate_row = 2131297006;

    public static final int pij_leadno = 2131297007;

    public static final int pij_leadno_label = 2131297008;

    public static final int pij_leadno_row = 2131297009;

    public static final int pij_marketSector = 2131297010;

    public static final int pij_marketSector_label = 2131297011;

    public static final int pij_marketSector_row = 2131297012;

    public static final int pij_name = 2131297013;

    public static final int pij_name_label = 2131297014;

    public static final int pij_sdate = 2131297015;

    public static final int pij_sdate_label = 2131297016;

    public static final int pij_sdate_row = 2131297017;

    public static final int pij_tend_value = 2131297018;

    public static final int pij_tend_value_label = 2131297019;

    public static final int pij_tend_value_row = 2131297020;

    public static final int pij_tenderno = 2131297021;

    public static final int pij_tenderno_label = 2131297022;

    public static final int pij_tenderno_row = 2131297023;

    public static final int pij_value = 2131297024;

    public static final int pij_value_label = 2131297025;

    public static final int pij_value_row = 2131297026;

    public static final int pij_winprob = 2131297027;

    public static final int pij_winprob_label = 2131297028;

    public static final int pij_winprob_row = 2131297029;

    public static final int pin = 2131297030;

    public static final int por_type = 2131297031;

    public static final int por_type_label = 2131297032;

    public static final int por_type_row = 2131297033;

    public static final int position = 2131297034;

    public static final int postLayout = 2131297035;

    public static final int postcode = 2131297036;

    public static final int postcode_label = 2131297037;

    public static final int postcode_row = 2131297038;

    public static final int preview_view = 2131297039;

    public static final int private_number = 2131297040;

    public static final int progress_circular = 2131297041;

    public static final int progress_horizontal = 2131297042;

    public static final int project_box = 2131297043;

    public static final int radio = 2131297044;

    public static final int ratio = 2131297045;

    public static final int rectangles = 2131297046;

    /**
     * redFlagImageView (2131297047), red_flag_label (2131297048) and reg_flag_row (2131297049) are
     * separate ids. "red" sorts before "reg" because 'd' is lower than 'g'.
     */
    public static final int redFlagImageView = 2131297047;

    public static final int red_flag_label = 2131297048;

    public static final int reg_flag_row = 2131297049;

    public static final int result_view = 2131297050;

    public static final int reverseSawtooth = 2131297051;

    public static final int right = 2131297052;

    /**
     * rightToLeft (2131297053) comes before right_icon and right_side because 'T' ranks below '_'.
     */
    public static final int rightToLeft = 2131297053;

    public static final int right_icon = 2131297054;

    public static final int right_side = 2131297055;

    public static final int root = 2131297056;

    public static final int rounded = 2131297057;

    public static final int row_index_key = 2131297058;

    public static final int sales_rep_name = 2131297059;

    public static final int sales_rep_name_label = 2131297060;

    public static final int sales_rep_name_row = 2131297061;

    /**
     * The three sales_rep_ names (2131297059 to 2131297061) come before salesrep because, at the
     * sixth character, '_' (95) is lower than 'r' (114).
     */
    public static final int salesrep = 2131297062;

    public static final int salesrep_label = 2131297063;

    public static final int salesrep_row = 2131297064;

    public static final int save_non_transition_alpha = 2131297065;

    public static final int save_overlay_view = 2131297066;

    public static final int sawtooth = 2131297067;

    public static final int scale = 2131297068;

    public static final int screen = 2131297069;

    public static final int scroll = 2131297070;

    public static final int scrollIndicatorDown = 2131297071;

    public static final int scrollIndicatorUp = 2131297072;

    public static final int scrollView = 2131297073;

    public static final int scrollable = 2131297074;

    /**
     * The search_ names span 2131297075 to 2131297106, which is 32 values.
     */
    public static final int search_another_boolean_filter_checkbox = 2131297075;

    public static final int search_another_boolean_filter_label = 2131297076;

    public static final int search_badge = 2131297077;

    public static final int search_bar = 2131297078;

    public static final int search_barcode_button = 2131297079;

    public static final int search_boolean_filter_checkbox = 2131297080;

    public static final int search_boolean_filter_label = 2131297081;

    public static final int search_button = 2131297082;

    public static final int search_close_btn = 2131297083;

    /**
     * search_close_btn (2131297083) and search_close_button (2131297084) are distinct. Both may
     * appear as case labels in one switch, since switch labels must be distinct constants. Two
     * fields with equal values in one switch would not compile.
     */
    public static final int search_close_button = 2131297084;

    public static final int search_edit_frame = 2131297085;

    public static final int search_edittext = 2131297086;

    public static final int search_filter_button = 2131297087;

    public static final int search_filter_label = 2131297088;

    public static final int search_filter_spinner = 2131297089;

    public static final int search_fragment_placeholder = 2131297090;

    public static final int search_fragment_text_view = 2131297091;

    public static final int search_go_btn = 2131297092;

    public static final int search_group_by_frame = 2131297093;

    public static final int search_group_by_label = 2131297094;

    public static final int search_group_by_text = 2131297095;

    public static final int search_mag_icon = 2131297096;

    public static final int search_multi_filter_list = 2131297097;

    public static final int search_plate = 2131297098;

    public static final int search_reset_button = 2131297099;

    public static final int search_sort_by_frame = 2131297100;

    public static final int search_sort_by_label = 2131297101;

    public static final int search_sort_by_text = 2131297102;

    public static final int search_sort_order_number = 2131297103;

    public static final int search_sort_order_type = 2131297104;

    public static final int search_src_text = 2131297105;

    public static final int search_voice_btn = 2131297106;

    public static final int select_dialog_listview = 2131297107;

    public static final int selected = 2131297108;

    public static final int selection_list = 2131297109;

    public static final int selection_list_item_descr = 2131297110;

    public static final int selection_list_item_id = 2131297111;

    public static final int selection_list_title = 2131297112;

    public static final int selection_type = 2131297113;

    public static final int shortcut = 2131297114;

    public static final int showCustom = 2131297115;

    public static final int showHome = 2131297116;

    public static final int showTitle = 2131297117;

    /**
     * signature_canvas_container is one above signature_canvas, 2131297119 against 2131297118,
     * because a name that starts another sorts first.
     */
    public static final int signature_canvas = 2131297118;

    public static final int signature_canvas_container = 2131297119;

    public static final int sin = 2131297120;

    public static final int skipCollapsed = 2131297121;

    public static final int slide = 2131297122;

    /**
     * sliding_tabs is 2131297124, one past slide at 2131297122. The value between them,
     * 2131297123, is held by slidingTabs at the end of the class.
     */
    public static final int sliding_tabs = 2131297124;

    public static final int smallLabel = 2131297125;

    public static final int snackbar_action = 2131297126;

    public static final int snackbar_text = 2131297127;

    public static final int snap = 2131297128;

    /**
     * snapMargins follows snap at 2131297129, one higher.
     */
    public static final int snapMargins = 2131297129;

    public static final int spacer = 2131297130;

    public static final int special_effects_controller_view_tag = 2131297131;

    public static final int spinner_list = 2131297132;

    public static final int spinner_message = 2131297133;

    public static final int spline = 2131297134;

    public static final int split_action_bar = 2131297135;

    public static final int spread = 2131297136;

    /**
     * spread_inside at 2131297137 is a separate id from spread at 2131297136.
     */
    public static final int spread_inside = 2131297137;

    public static final int square = 2131297138;

    public static final int src_atop = 2131297139;

    public static final int src_in = 2131297140;

    public static final int src_over = 2131297141;

    public static final int standard = 2131297142;

    /**
     * start, startHorizontal, startToEnd and startVertical hold 2131297143 to 2131297146 in the
     * order H, T, V. start_screen follows at 2131297147 because '_' outranks 'V'.
     */
    public static final int start = 2131297143;

    public static final int startHorizontal = 2131297144;

    public static final int startToEnd = 2131297145;

    public static final int startVertical = 2131297146;

    public static final int start_screen = 2131297147;

    public static final int staticLayout = 2131297148;

    public static final int staticPostLayout = 2131297149;

    /**
     * status (2131297150) comes after staticPostLayout because, at the fifth character, 'i' is
     * lower than 'u'.
     */
    public static final int status = 2131297150;

    public static final int status_label = 2131297151;

    public static final int status_view = 2131297152;

    public static final int sticky_header_container = 2131297153;

    public static final int stop = 2131297154;

    public static final int stretch = 2131297155;

    /**
     * sub_group2_label, sub_group3_label and sub_group_label hold 2131297156 to 2131297158,
     * because the digits rank below '_'.
     */
    public static final int sub_group2_label = 2131297156;

    public static final int sub_group3_label = 2131297157;

    public static final int sub_group_label = 2131297158;

    public static final int sub_status = 2131297159;

    public static final int sub_status_label = 2131297160;

    public static final int sub_status_row = 2131297161;

    /**
     * subgroup (2131297162) comes after every sub_ name because, at the fourth character, '_' (95)
     * is lower than 'g' (103). It is a separate id from contact_subgroup (2131296566).
     */
    public static final int subgroup = 2131297162;

    public static final int subgroup2 = 2131297163;

    public static final int subgroup2_label = 2131297164;

    public static final int subgroup2_row = 2131297165;

    public static final int subgroup3 = 2131297166;

    public static final int subgroup3_label = 2131297167;

    public static final int subgroup3_row = 2131297168;

    public static final int subgroup_label = 2131297169;

    public static final int subgroup_row = 2131297170;

    public static final int submenuarrow = 2131297171;

    public static final int submit_area = 2131297172;

    public static final int switch_to_date = 2131297173;

    public static final int switch_to_time = 2131297174;

    public static final int swithEnableTouchId = 2131297175;

    public static final int tabMode = 2131297176;

    /**
     * The tag_ names hold 13 consecutive values, 2131297177 to 2131297189.
     */
    public static final int tag_accessibility_actions = 2131297177;

    public static final int tag_accessibility_clickable_spans = 2131297178;

    public static final int tag_accessibility_heading = 2131297179;

    public static final int tag_accessibility_pane_title = 2131297180;

    public static final int tag_on_apply_window_listener = 2131297181;

    public static final int tag_on_receive_content_listener = 2131297182;

    public static final int tag_on_receive_content_mime_types = 2131297183;

    public static final int tag_screen_reader_focusable = 2131297184;

    public static final int tag_state_description = 2131297185;

    public static final int tag_transition_group = 2131297186;

    public static final int tag_unhandled_key_event_manager = 2131297187;

    public static final int tag_unhandled_key_listeners = 2131297188;

    public static final int tag_window_insets_animation_callback = 2131297189;

    public static final int tb_toggle_id = 2131297190;

    public static final int test_checkbox_android_button_tint = 2131297191;

    public static final int test_checkbox_app_button_tint = 2131297192;

    public static final int test_radiobutton_android_button_tint = 2131297193;

    public static final int test_radiobutton_app_button_tint = 2131297194;

    public static final int text = 2131297195;

    /**
     * text, text2, textEnd, textSpacerNoButtons, textSpacerNoTitle, textStart and textTop run from
     * 2131297195 to 2131297201, ordered '2' < 'E' < 'S' < 'T'. textSpacer comes before textStart
     * because 'p' is lower than 't'.
     */
    public static final int text2 = 2131297196;

    public static final int textEnd = 2131297197;

    public static final int textSpacerNoButtons = 2131297198;

    public static final int textSpacerNoTitle = 2131297199;

    public static final int textStart = 2131297200;

    public static final int textTop = 2131297201;

    public static final int text_input_end_icon = 2131297202;

    public static final int text_input_error_icon = 2131297203;

    public static final int text_input_start_icon = 2131297204;

    /**
     * The textinput_ names (2131297205 to 2131297210) come after text_input_start_icon because '_'
     * (95) is lower than 'i' (105).
     */
    public static final int textinput_counter = 2131297205;

    public static final int textinput_error = 2131297206;

    public static final int textinput_helper_text = 2131297207;

    public static final int textinput_placeholder = 2131297208;

    public static final int textinput_prefix_text = 2131297209;

    public static final int textinput_suffix_text = 2131297210;

    public static final int time = 2131297211;

    public static final int time_picker = 2131297212;

    public static final int time_text_view = 2131297213;

    public static final int title = 2131297214;

    /**
     * titleDividerNoCustom (2131297215) falls between title and title_template because 'D' ranks
     * below '_'.
     */
    public static final int titleDividerNoCustom = 2131297215;

    public static final int title_template = 2131297216;

    public static final int toggle = 2131297217;

    public static final int toolbar_cancel_button = 2131297218;

    public static final int toolbar_edit_button = 2131297219;

    public static final int toolbar_save_button = 2131297220;

    public static final int toolbar_title = 2131297221;

    public static final int top = 2131297222;

    public static final int topPanel = 2131297223;

    public static final int touch_outside = 2131297224;

    public static final int transitionToEnd = 2131297225;

    /**
     * transitionToEnd and transitionToStart (2131297225, 2131297226) come before the transition_
     * names because capitals rank below '_'.
     */
    public static final int transitionToStart = 2131297226;

    public static final int transition_current_scene = 2131297227;

    public static final int transition_layout_save = 2131297228;

    public static final int transition_position = 2131297229;

    public static final int transition_scene_layoutid_cache = 2131297230;

    public static final int transition_transform = 2131297231;

    public static final int triangle = 2131297232;

    /**
     * The txt names take nine values, 2131297233 to 2131297241, ending with txtTitle.
     */
    public static final int txtManifest = 2131297233;

    public static final int txtManifestLabel = 2131297234;

    public static final int txtPackageLabel = 2131297235;

    public static final int txtPackageName = 2131297236;

    public static final int txtRedirect = 2131297237;

    public static final int txtRedirectLabel = 2131297238;

    public static final int txtSignature = 2131297239;

    public static final int txtSignatureLabel = 2131297240;

    public static final int txtTitle = 2131297241;

    public static final int type_text_view = 2131297242;

    public static final int unchecked = 2131297243;

    public static final int underline = 2131297244;

    public static final int uniform = 2131297245;

    public static final int unlabeled = 2131297246;

    public static final int up = 2131297247;

    public static final int useLogo = 2131297248;

    public static final int vertical = 2131297249;

    public static final int vertical_guideline = 2131297250;

    /**
     * view_offset_helper is 2131297252, one past vertical_guideline at 2131297250. The value
     * between them, 2131297251, is held by viewPager at the end of the class.
     */
    public static final int view_offset_helper = 2131297252;

    public static final int view_switch_buttons = 2131297253;

    public static final int view_tree_lifecycle_owner = 2131297254;

    public static final int view_tree_saved_state_registry_owner = 2131297255;

    public static final int view_tree_view_model_store_owner = 2131297256;

    /**
     * viewfinder_view (2131297257) comes after every view_ name because, at the fifth character,
     * '_' (95) is lower than 'f' (102).
     */
    public static final int viewfinder_view = 2131297257;

    /**
     * viewpager (2131297258) and viewPager (2131297251) are different ids. Code comparing against
     * one will not match the other.
     */
    public static final int viewpager = 2131297258;

    public static final int visible = 2131297259;

    public static final int visible_removing_fragment_view_tag = 2131297260;

    public static final int withText = 2131297261;

    /**
     * withinBounds (2131297262) comes after withText because 'T' (84) is lower than 'i' (105).
     */
    public static final int withinBounds = 2131297262;

    public static final int work_group_label = 2131297263;

    /**
     * work_group_label (2131297263) and workgroup_label (2131297265) are two distinct ids.
     * workgroup sits between them, because '_' is lower than 'g'.
     */
    public static final int workgroup = 2131297264;

    public static final int workgroup_label = 2131297265;

    public static final int workgroup_row = 2131297266;

    public static final int wrap = 2131297267;

    public static final int wrap_content = 2131297268;

    public static final int zero_corner_chip = 2131297269;

    /**
     * The zxing_ names take seven values, 2131297270 to 2131297276. zxing_decode comes first
     * because it starts zxing_decode_failed and zxing_decode_succeeded.
     */
    public static final int zxing_decode = 2131297270;

    public static final int zxing_decode_failed = 2131297271;

    public static final int zxing_decode_succeeded = 2131297272;

    public static final int zxing_launch_product_query = 2131297273;

    /**
     * The largest id leaves Integer.MAX_VALUE - 2131297276 = 16186371 of headroom. Adding an
     * offset that large or larger to an id in int arithmetic wraps to a negative number.
     */
    public static final int zxing_quit = 2131297274;

    public static final int zxing_restart_preview = 2131297275;

    /**
     * zxing_return_scan_result holds the largest value, 2131297276. The four fields after it break
     * name order because each fills one of the gaps left in the sorted run above.
     */
    public static final int zxing_return_scan_result = 2131297276;

    /**
     * addFab takes 2131296399, the gap between add and add_button. Moving it into sorted position
     * must keep this value, or the other ids would shift.
     */
    public static final int addFab = 2131296399;

    /**
     * editFab takes 2131296646, the gap between easeOut and editPassword.
     */
    public static final int editFab = 2131296646;

    /**
     * slidingTabs takes 2131297123, the gap between slide and sliding_tabs. It is a separate id
     * from sliding_tabs at 2131297124.
     */
    public static final int slidingTabs = 2131297123;

    /**
     * viewPager takes 2131297251, the gap between vertical_guideline and view_offset_helper. It is
     * a separate id from viewpager at 2131297258.
     */
    public static final int viewPager = 2131297251;
}
