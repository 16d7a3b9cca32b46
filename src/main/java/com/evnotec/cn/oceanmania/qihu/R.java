package com.evnotec.cn.oceanmania.qihu;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class color {
        public static final int gc_black=0x7f070004;
        public static final int gc_gray=0x7f070003;
        public static final int gc_green=0x7f070000;
        public static final int gc_light_green=0x7f070001;
        public static final int gc_white=0x7f070002;
    }
    public static final class drawable {
        public static final int gc_anim_title=0x7f020000;
        public static final int gc_arrow_big=0x7f020001;
        public static final int gc_arrow_little=0x7f020002;
        public static final int gc_arrow_text=0x7f020003;
        public static final int gc_center_about=0x7f020004;
        public static final int gc_center_edit=0x7f020005;
        public static final int gc_center_gameshare=0x7f020006;
        public static final int gc_center_help=0x7f020007;
        public static final int gc_center_look=0x7f020008;
        public static final int gc_center_online_service=0x7f020009;
        public static final int gc_center_recharge=0x7f02000a;
        public static final int gc_center_safely=0x7f02000b;
        public static final int gc_center_save=0x7f02000c;
        public static final int gc_center_transaction_details=0x7f02000d;
        public static final int gc_compact_logo=0x7f02000e;
        public static final int gc_contract_press=0x7f02000f;
        public static final int gc_default_icon=0x7f020010;
        public static final int gc_drag_hide=0x7f020011;
        public static final int gc_edit_del=0x7f020012;
        public static final int gc_exit_share=0x7f020013;
        public static final int gc_game_service_tel=0x7f020014;
        public static final int gc_gamehall=0x7f020015;
        public static final int gc_icon_extend=0x7f020016;
        public static final int gc_icon_shrink=0x7f020017;
        public static final int gc_member_green=0x7f020018;
        public static final int gc_member_yellow=0x7f020019;
        public static final int gc_more_game=0x7f02001a;
        public static final int gc_notification_icon=0x7f02001b;
        public static final int gc_online_service_logo=0x7f02001c;
        public static final int gc_piccode=0x7f02001d;
        public static final int gc_piccode_refresh=0x7f02001e;
        public static final int gc_recharge_sale=0x7f02001f;
        public static final int gc_recommend_flow_two=0x7f020020;
        public static final int gc_recommend_hall=0x7f020021;
        public static final int gc_share_qq=0x7f020022;
        public static final int gc_share_sina=0x7f020023;
        public static final int gc_share_sms=0x7f020024;
        public static final int gc_share_weixin_timeline=0x7f020025;
        public static final int gc_share_weixinfriend=0x7f020026;
        public static final int gc_sound_off=0x7f020027;
        public static final int gc_sound_on=0x7f020028;
        public static final int gc_start_cmcc=0x7f020029;
        public static final int gc_start_game=0x7f02002a;
        public static final int gc_start_login=0x7f02002b;
        public static final int gc_start_logo=0x7f02002c;
        public static final int gc_step_focused=0x7f02002d;
        public static final int gc_step_unfocus=0x7f02002e;
        public static final int gc_title_arrow=0x7f02002f;
        public static final int gc_title_exit=0x7f020030;
        public static final int gc_title_logo=0x7f020031;
        public static final int gc_user_center=0x7f020032;
        public static final int gc_window=0x7f020033;
        public static final int icon=0x7f020034;
    }
    public static final class id {
        public static final int ad_layout_bottom=0x7f0a0004;
        public static final int ad_layout_top=0x7f0a0003;
        public static final int game_view=0x7f0a0002;
        public static final int input=0x7f0a0000;
        public static final int loadingImageView=0x7f0a0006;
        public static final int loadingTextView=0x7f0a0005;
        public static final int notification_content=0x7f0a0008;
        public static final int notification_img=0x7f0a0007;
        public static final int textField=0x7f0a0001;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f060000;
        public static final int ga_sessionTimeout=0x7f060001;
    }
    public static final class layout {
        public static final int input_text=0x7f030000;
        public static final int main=0x7f030001;
        public static final int notification_message_pic=0x7f030002;
    }
    public static final class raw {
        public static final int opening_sound=0x7f040000;
    }
    public static final class string {
        public static final int access_token_invalid=0x7f080021;
        public static final int alarm_7days_desc=0x7f08000f;
        public static final int alarm_7days_title=0x7f08000e;
        public static final int alarm_fish_desc=0x7f08000d;
        public static final int alarm_fish_title=0x7f08000c;
        public static final int alarm_life_desc=0x7f08000b;
        public static final int alarm_life_title=0x7f08000a;
        public static final int alarm_tomorrow_desc=0x7f080011;
        public static final int alarm_tomorrow_title=0x7f080010;
        public static final int app_name=0x7f080001;
        public static final int back_from_pay=0x7f08001e;
        public static final int billing_not_supported_message=0x7f080005;
        public static final int billing_not_supported_title=0x7f080004;
        public static final int buy_coins=0x7f080003;
        public static final int cannot_connect_message=0x7f080007;
        public static final int cannot_connect_title=0x7f080006;
        public static final int data_format_error=0x7f080024;
        public static final int demo_pay_app_ext1=0x7f080015;
        public static final int demo_pay_app_ext2=0x7f080016;
        public static final int demo_pay_app_name=0x7f080012;
        public static final int demo_pay_app_user_name=0x7f080013;
        public static final int demo_pay_product_name=0x7f080014;
        public static final int enter_safe_env_failed=0x7f08001f;
        public static final int entering_safe_pay=0x7f080020;
        public static final int g_class_name=0x7f080000;
        public static final int get_code_fail=0x7f08001b;
        public static final int get_token_fail=0x7f08001c;
        public static final int get_token_message=0x7f080018;
        public static final int get_token_title=0x7f080017;
        public static final int get_user_fail=0x7f08001d;
        public static final int get_user_message=0x7f08001a;
        public static final int get_user_title=0x7f080019;
        public static final int help_url=0x7f080009;
        public static final int learn_more=0x7f080008;
        public static final int pay_callback_toast=0x7f080023;
        public static final int pay_cancel=0x7f080002;
        public static final int qt_invalid=0x7f080022;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090001;
        public static final int AppTheme=0x7f090002;
        public static final int Theme_billing_dialog=0x7f090000;
        public static final int Transparent=0x7f090003;
    }
}
