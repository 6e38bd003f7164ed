package ai.lanbezo.app;

/**
 * Application resources are provided to code through a generated {@code R} class.
 */
public final class R {
    private R() {}

    /**
     * Defines color values used throughout the app.
     */
    public static final class color {
        public static int black = 2131099682;
        public static int ic_launcher_background = 2131099714;
        public static int purple_200 = 2131099737;
        public static int purple_500 = 2131099738;
        public static int purple_700 = 2131099739;
        public static int teal_200 = 2131099752;
        public static int teal_700 = 2131099753;
        public static int white = 2131099758;

        private color() {}
    }

    /**
     * Defines drawable values used throughout the app.
     */
    public static final class drawable {
        public static int ai = 2131230859;
        public static int ic_chat = 2131230836;
        public static int ic_history = 2131230837;
        public static int ic_launcher_background = 2131230838;
        public static int ic_launcher_foreground = 2131230839;
        public static int ic_setting = 2131230843;
        public static int login = 2131230844;
        public static int onboarding = 2131230858;

        private drawable() {}
    }

    /**
     * Defines font values used throughout the app.
     */
    public static final class font {
        public static int baloo2_bold = 2131296256;
        public static int baloo2_extrabold = 2131296257;
        public static int baloo2_medium = 2131296258;
        public static int baloo2_regular = 2131296259;
        public static int baloo2_semibold = 2131296260;

        private font() {}
    }

    /**
     * Defines mipmap values used throughout the app.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    /**
     * Defines string values used throughout the app.
     */
    public static final class string {
        public static int app_name = 2131689502;
        public static int btn_add_kid = 2131689504;
        public static int btn_allow = 2131689505;
        public static int btn_cancel = 2131689506;
        public static int btn_close = 2131689507;
        public static int btn_delete = 2131689508;
        public static int btn_google_login = 2131689509;
        public static int btn_logout = 2131689510;
        public static int btn_save = 2131689511;
        public static int btn_share = 2131689512;
        public static int btn_try_again = 2131689513;
        public static int label_active = 2131689558;
        public static int label_age = 2131689559;
        public static int label_birth_year = 2131689560;
        public static int label_boy = 2131689561;
        public static int label_change_number_of_device = 2131689562;
        public static int label_change_plan = 2131689563;
        public static int label_chat_language = 2131689564;
        public static int label_current_plan = 2131689565;
        public static int label_expired = 2131689566;
        public static int label_expired_date = 2131689567;
        public static int label_fast = 2131689568;
        public static int label_get_started = 2131689569;
        public static int label_girl = 2131689570;
        public static int label_high = 2131689571;
        public static int label_kid_info = 2131689572;
        public static int label_label_speech_rate_desc = 2131689573;
        public static int label_low = 2131689574;
        public static int label_manage_kids = 2131689575;
        public static int label_name = 2131689576;
        public static int label_number_of_devices = 2131689577;
        public static int label_pitch = 2131689578;
        public static int label_pitch_desc = 2131689579;
        public static int label_privacy_policy = 2131689580;
        public static int label_remove_kid = 2131689581;
        public static int label_slow = 2131689582;
        public static int label_speak_now = 2131689583;
        public static int label_speech_rate = 2131689584;
        public static int label_terms_of_use = 2131689585;
        public static int label_thinking = 2131689586;
        public static int label_your_email = 2131689587;
        public static int menu_add_kid = 2131689646;
        public static int menu_chat_histories = 2131689647;
        public static int menu_settings = 2131689648;
        public static int msg_account_expired = 2131689649;
        public static int msg_ask_name = 2131689650;
        public static int msg_confirm_remove_kid = 2131689651;
        public static int msg_login_required = 2131689652;
        public static int msg_no_internet_try_again = 2131689653;
        public static int msg_something_is_wrong_try_again = 2131689654;
        public static int msg_wait = 2131689655;
        public static int nav_chat = 2131689656;
        public static int nav_history = 2131689657;
        public static int nav_setting = 2131689658;
        public static int start_talking = 2131689666;

        private string() {}
    }

    /**
     * Defines style values used throughout the app.
     */
    public static final class style {
        public static int Theme_PeekTheme = 2131755280;

        private style() {}
    }

    /**
     * Defines xml values used throughout the app.
     */
    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        public static int file_paths = 2131886082;

        private xml() {}
    }
}
