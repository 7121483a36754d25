package jp.nordenex.kamikami_celeb;

public final class R {
    public static final class styleable {
        public static final int[] RepeatableImageButton = {0x7f010000};
        public static final int RepeatableImageButton_repeatInterval = 0;
    }
    public static final class style {
        public static final int mode_selector = 0x7f080000;
        public static final int pallete = 0x7f080001;
        public static final int reservation_notice = 0x7f080005;
        public static final int tool_color_picker = 0x7f080003;
        public static final int tool_color_picket_text = 0x7f080004;
        public static final int tool_crop = 0x7f080002;
    }
    public static final class string {
        public static final int album = 0x7f070002;
        public static final int app_name = 0x7f070000;
        public static final int camera = 0x7f070001;
        public static final int catalog = 0x7f070003;
        public static final int catalog_popup = 0x7f070005;
        public static final int catalog_title = 0x7f070004;
        public static final int filesaved = 0x7f070007;
        public static final int filter_all = 0x7f07000c;
        public static final int filter_aply = 0x7f07000d;
        public static final int filter_title = 0x7f07000b;
        public static final int mail_extra_text = 0x7f070010;
        public static final int mail_inten_title = 0x7f070011;
        public static final int nosdcard = 0x7f070006;
        public static final int reservation_aply = 0x7f070014;
        public static final int reservation_body_format = 0x7f070019;
        public static final int reservation_cancel = 0x7f070015;
        public static final int reservation_date = 0x7f070013;
        public static final int reservation_date_prompt = 0x7f070016;
        public static final int reservation_format_date = 0x7f070018;
        public static final int reservation_subject = 0x7f07001a;
        public static final int reservation_time_prompt = 0x7f070017;
        public static final int reservation_title = 0x7f070012;
        public static final int tool_check_apply_off = 0x7f07000f;
        public static final int tool_check_apply_on = 0x7f07000e;
        public static final int tool_seek_hue = 0x7f070008;
        public static final int tool_seek_saturation = 0x7f070009;
        public static final int tool_seek_value = 0x7f07000a;
    }
    public static final class raw {
        public static final int camera = 0x7f050000;
        public static final int charin = 0x7f050001;
        public static final int dhuttu = 0x7f050002;
        public static final int kirahn = 0x7f050003;
    }
    public static final class layout {
        public static final int frame = 0x7f030000;
        public static final int hair_grid = 0x7f030001;
        public static final int main = 0x7f030002;
        public static final int mode_selector = 0x7f030003;
        public static final int pallete_face_inner = 0x7f030004;
        public static final int pallete_hair_inner = 0x7f030005;
        public static final int pallete_save_inner = 0x7f030006;
        public static final int picture_picker = 0x7f030007;
        public static final int reservation = 0x7f030008;
        public static final int tool_color_picker = 0x7f030009;
        public static final int tool_crop = 0x7f03000a;
        public static final int tool_selector = 0x7f03000b;
    }
    public static final class id {
        public static final int Image_face_overlay = 0x7f090002;
        public static final int KamiKami = 0x7f09000c;
        public static final int image_face = 0x7f090001;
        public static final int image_hair = 0x7f090003;
        public static final int image_mannequin = 0x7f090000;
        public static final int mode_face = 0x7f09000f;
        public static final int mode_hair = 0x7f090010;
        public static final int mode_picture = 0x7f09000e;
        public static final int mode_save = 0x7f090011;
        public static final int mode_selector = 0x7f090006;
        public static final int pallte_face = 0x7f090009;
        public static final int pallte_hair = 0x7f09000a;
        public static final int pallte_save = 0x7f09000b;
        public static final int picture_picker = 0x7f090005;
        public static final int progress = 0x7f09000d;
        public static final int reservation_date = 0x7f090013;
        public static final int reservation_time = 0x7f090014;
        public static final int reserve_button = 0x7f090012;
        public static final int tool_check_apply = 0x7f09001b;
        public static final int tool_color_picker = 0x7f090007;
        public static final int tool_crop = 0x7f090008;
        public static final int tool_crop_down = 0x7f090023;
        public static final int tool_crop_left = 0x7f090021;
        public static final int tool_crop_orientation = 0x7f09001c;
        public static final int tool_crop_right = 0x7f090024;
        public static final int tool_crop_rotatel = 0x7f090020;
        public static final int tool_crop_rotater = 0x7f09001f;
        public static final int tool_crop_up = 0x7f090022;
        public static final int tool_crop_zoomin = 0x7f09001d;
        public static final int tool_crop_zoomout = 0x7f09001e;
        public static final int tool_seek_hue = 0x7f090016;
        public static final int tool_seek_hue_text = 0x7f090015;
        public static final int tool_seek_saturation = 0x7f090018;
        public static final int tool_seek_saturation_text = 0x7f090017;
        public static final int tool_seek_value = 0x7f09001a;
        public static final int tool_seek_value_text = 0x7f090019;
        public static final int tool_selector = 0x7f090004;
        public static final int tool_selector_left = 0x7f090025;
        public static final int tool_selector_right = 0x7f090026;
    }
    public static final class drawable {
        public static final int album = 0x7f020000;
        public static final int album_normal = 0x7f020001;
        public static final int album_pressed = 0x7f020002;
        public static final int animations = 0x7f020003;
        public static final int anime_1 = 0x7f020004;
        public static final int anime_2 = 0x7f020005;
        public static final int anime_3 = 0x7f020006;
        public static final int anime_4 = 0x7f020007;
        public static final int anime_5 = 0x7f020008;
        public static final int btn_toggle_green = 0x7f020009;
        public static final int btn_toggle_off = 0x7f02000a;
        public static final int btn_toggle_red = 0x7f02000b;
        public static final int check = 0x7f02000c;
        public static final int check_normal = 0x7f02000d;
        public static final int check_pressed = 0x7f02000e;
        public static final int face_overlay = 0x7f02000f;
        public static final int face_overlay_2 = 0x7f020010;
        public static final int face_overlay_3 = 0x7f020011;
        public static final int icon = 0x7f020012;
        public static final int idi_banner = 0x7f020013;
        public static final int kami_face001 = 0x7f020014;
        public static final int kami_face002 = 0x7f020015;
        public static final int kami_face003 = 0x7f020016;
        public static final int kami_face004 = 0x7f020017;
        public static final int kami_face005 = 0x7f020018;
        public static final int kami_face006 = 0x7f020019;
        public static final int kami_face007 = 0x7f02001a;
        public static final int kami_face008 = 0x7f02001b;
        public static final int kami_face009 = 0x7f02001c;
        public static final int kami_face010 = 0x7f02001d;
        public static final int kami_face011 = 0x7f02001e;
        public static final int kami_hair001 = 0x7f02001f;
        public static final int kami_hair001_color = 0x7f020020;
        public static final int kami_hair002 = 0x7f020021;
        public static final int kami_hair002_color = 0x7f020022;
        public static final int kami_hair003 = 0x7f020023;
        public static final int kami_hair003_color = 0x7f020024;
        public static final int kami_hair004 = 0x7f020025;
        public static final int kami_hair004_color = 0x7f020026;
        public static final int kami_hair005 = 0x7f020027;
        public static final int kami_hair005_color = 0x7f020028;
        public static final int kami_hair006 = 0x7f020029;
        public static final int kami_hair006_color = 0x7f02002a;
        public static final int kami_hair007 = 0x7f02002b;
        public static final int kami_hair007_color = 0x7f02002c;
        public static final int kami_hair008 = 0x7f02002d;
        public static final int kami_hair008_color = 0x7f02002e;
        public static final int kami_hair009 = 0x7f02002f;
        public static final int kami_hair009_color = 0x7f020030;
        public static final int kami_hair010 = 0x7f020031;
        public static final int kami_hair010_color = 0x7f020032;
        public static final int kami_hair011 = 0x7f020033;
        public static final int kami_hair011_color = 0x7f020034;
        public static final int kami_hair_brank = 0x7f020035;
        public static final int kamikami0 = 0x7f020036;
        public static final int kamikami_ageha_logo = 0x7f020037;
        public static final int kamikami_celeb_logo = 0x7f020038;
        public static final int kamix2_banner = 0x7f020039;
        public static final int mannequin = 0x7f02003a;
        public static final int mannequin_old = 0x7f02003b;
        public static final int mode_back0 = 0x7f02003c;
        public static final int mode_back1 = 0x7f02003d;
        public static final int mode_back2 = 0x7f02003e;
        public static final int mode_back3 = 0x7f02003f;
        public static final int mode_face = 0x7f020040;
        public static final int mode_hair = 0x7f020041;
        public static final int mode_picture = 0x7f020042;
        public static final int mode_save = 0x7f020043;
        public static final int pallete_face_crop = 0x7f020044;
        public static final int pallete_face_ok = 0x7f020045;
        public static final int pallete_hair_color = 0x7f020046;
        public static final int pallete_hair_crop = 0x7f020047;
        public static final int pallete_hair_filter = 0x7f020048;
        public static final int pallete_hair_list = 0x7f020049;
        public static final int pallete_hair_ok = 0x7f02004a;
        public static final int pallete_save_file = 0x7f02004b;
        public static final int pallete_save_mail0 = 0x7f02004c;
        public static final int pallete_save_reservation = 0x7f02004d;
        public static final int pallete_save_shair = 0x7f02004e;
        public static final int photo = 0x7f02004f;
        public static final int photo_normal = 0x7f020050;
        public static final int photo_pressed = 0x7f020051;
        public static final int popup_full_dark = 0x7f020052;
        public static final int race = 0x7f020053;
        public static final int race_clear = 0x7f020054;
        public static final int reserve = 0x7f020055;
        public static final int t_banner = 0x7f020056;
        public static final int tool_crop_down = 0x7f020057;
        public static final int tool_crop_left = 0x7f020058;
        public static final int tool_crop_orientation = 0x7f020059;
        public static final int tool_crop_right = 0x7f02005a;
        public static final int tool_crop_rotatel = 0x7f02005b;
        public static final int tool_crop_rotater = 0x7f02005c;
        public static final int tool_crop_up = 0x7f02005d;
        public static final int tool_crop_zoomin = 0x7f02005e;
        public static final int tool_crop_zoomout = 0x7f02005f;
        public static final int tool_seek_hue = 0x7f020060;
        public static final int tool_seek_hue_red = 0x7f020061;
        public static final int tool_seek_saturation = 0x7f020062;
        public static final int tool_seek_value = 0x7f020063;
        public static final int tool_selector_left = 0x7f020064;
        public static final int tool_selector_right = 0x7f020065;
        public static final int top = 0x7f020066;
    }
    public static final class attr {
        public static final int repeatInterval = 0x7f010000;
    }
    public static final class array {
        public static final int day_of_week = 0x7f060002;
        public static final int hair_styles = 0x7f060000;
        public static final int reservation_time = 0x7f060001;
    }
    public static final class anim {
        public static final int hair_left_in = 0x7f040000;
        public static final int hair_left_out = 0x7f040001;
        public static final int hair_right_in = 0x7f040002;
        public static final int hair_right_out = 0x7f040003;
        public static final int hairstyle_fade_in = 0x7f040004;
        public static final int save_flash = 0x7f040005;
        public static final int top_in = 0x7f040006;
        public static final int top_out = 0x7f040007;
    }
}
