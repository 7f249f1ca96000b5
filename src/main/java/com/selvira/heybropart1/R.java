package com.selvira.heybropart1;

public final class R {
    public static final class attr {
        public static final int typeface=0x7f010000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int big_bulldog=0x7f020000;
        public static final int big_giraffe=0x7f020001;
        public static final int big_hippo=0x7f020002;
        public static final int big_kitty=0x7f020003;
        public static final int big_panda=0x7f020004;
        public static final int big_parrot=0x7f020005;
        public static final int big_rabbit=0x7f020006;
        public static final int guide_1=0x7f020007;
        public static final int guide_2=0x7f020008;
        public static final int guide_3=0x7f020009;
        public static final int guide_4=0x7f02000a;
        public static final int guide_5=0x7f02000b;
        public static final int guide_6=0x7f02000c;
        public static final int guide_7=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int icon_ban=0x7f02000f;
        public static final int icon_launcher=0x7f020010;
        public static final int icon_speak_off=0x7f020011;
        public static final int icon_speak_on=0x7f020012;
        public static final int icon_status_bar=0x7f020013;
        public static final int icon_status_bar_bulldog=0x7f020014;
        public static final int icon_status_bar_giraffe=0x7f020015;
        public static final int icon_status_bar_hippo=0x7f020016;
        public static final int icon_status_bar_kitty=0x7f020017;
        public static final int icon_status_bar_panda=0x7f020018;
        public static final int icon_status_bar_parrot=0x7f020019;
        public static final int icon_status_bar_rabbit=0x7f02001a;
        public static final int kitty=0x7f02001b;
        public static final int logo=0x7f02001c;
        public static final int medium_bulldog=0x7f02001d;
        public static final int medium_giraffe=0x7f02001e;
        public static final int medium_hippo=0x7f02001f;
        public static final int medium_kitty=0x7f020020;
        public static final int medium_panda=0x7f020021;
        public static final int medium_parrot=0x7f020022;
        public static final int medium_rabbit=0x7f020023;
        public static final int popup_button_a=0x7f020024;
    }
    public static final class id {
        public static final int action_settings=0x7f090039;
        public static final int back_layout=0x7f090037;
        public static final int et_addid=0x7f090020;
        public static final int et_addmsg=0x7f090028;
        public static final int et_id=0x7f090005;
        public static final int et_pw=0x7f090006;
        public static final int et_signid=0x7f09002a;
        public static final int et_signpass=0x7f09002c;
        public static final int fl_friends_1=0x7f09000a;
        public static final int fl_friends_2=0x7f09000c;
        public static final int fl_friends_3=0x7f09000e;
        public static final int fl_friends_4=0x7f090010;
        public static final int fl_friends_5=0x7f090012;
        public static final int fl_friends_6=0x7f090014;
        public static final int fl_friends_7=0x7f090016;
        public static final int frame=0x7f090001;
        public static final int guide_pager=0x7f090000;
        public static final int imageView1=0x7f090002;
        public static final int iv_guide=0x7f090003;
        public static final int iv_msg=0x7f09002f;
        public static final int iv_sound=0x7f09001b;
        public static final int ll_backmsg=0x7f090034;
        public static final int ll_backoption=0x7f09001f;
        public static final int ll_cancle=0x7f090023;
        public static final int ll_deluser=0x7f09001d;
        public static final int ll_friends_1=0x7f090009;
        public static final int ll_friends_2=0x7f09000b;
        public static final int ll_friends_3=0x7f09000d;
        public static final int ll_friends_4=0x7f09000f;
        public static final int ll_friends_5=0x7f090011;
        public static final int ll_friends_6=0x7f090013;
        public static final int ll_friends_7=0x7f090015;
        public static final int ll_guide=0x7f09001e;
        public static final int ll_guide_end=0x7f090004;
        public static final int ll_id_next=0x7f09002b;
        public static final int ll_join=0x7f090036;
        public static final int ll_login=0x7f090035;
        public static final int ll_login_check=0x7f090008;
        public static final int ll_logout=0x7f09001c;
        public static final int ll_msg_1=0x7f090031;
        public static final int ll_msg_2=0x7f090032;
        public static final int ll_msg_3=0x7f090033;
        public static final int ll_option=0x7f090017;
        public static final int ll_share=0x7f090019;
        public static final int ll_sound=0x7f09001a;
        public static final int ll_submit=0x7f09002d;
        public static final int progressBar1=0x7f09002e;
        public static final int show_name=0x7f090018;
        public static final int text=0x7f090038;
        public static final int tv_add=0x7f090021;
        public static final int tv_autologin=0x7f090007;
        public static final int tv_ban=0x7f090025;
        public static final int tv_cancle=0x7f090022;
        public static final int tv_delfriend=0x7f090026;
        public static final int tv_errormsg=0x7f090024;
        public static final int tv_msg_name=0x7f090030;
        public static final int tv_ok=0x7f090029;
        public static final int tv_signup=0x7f090027;
    }
    public static final class layout {
        public static final int activity_guide=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int ban_layout=0x7f030002;
        public static final int guide_image=0x7f030003;
        public static final int loading=0x7f030004;
        public static final int login=0x7f030005;
        public static final int main=0x7f030006;
        public static final int mypage=0x7f030007;
        public static final int option=0x7f030008;
        public static final int popup_add_id=0x7f030009;
        public static final int popup_add_id_error=0x7f03000a;
        public static final int popup_add_id_error_2=0x7f03000b;
        public static final int popup_friend_ban=0x7f03000c;
        public static final int popup_id_error=0x7f03000d;
        public static final int popup_lay=0x7f03000e;
        public static final int popup_massage_input=0x7f03000f;
        public static final int popup_out=0x7f030010;
        public static final int popup_pass_error=0x7f030011;
        public static final int popup_sign_id=0x7f030012;
        public static final int popup_sign_id_error=0x7f030013;
        public static final int popup_sign_id_error_2=0x7f030014;
        public static final int popup_sign_pass=0x7f030015;
        public static final int popup_sign_pass_error=0x7f030016;
        public static final int progress=0x7f030017;
        public static final int sendpage=0x7f030018;
        public static final int start_up=0x7f030019;
        public static final int toast_layout=0x7f03001a;
        public static final int toast_logout_finished=0x7f03001b;
        public static final int toast_out_finished=0x7f03001c;
        public static final int toast_sign_finished=0x7f03001d;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int bark=0x7f040000;
        public static final int heybro_bass=0x7f040001;
        public static final int heybro_hihat=0x7f040002;
        public static final int heybro_snare=0x7f040003;
    }
    public static final class string {
        public static final int Do_you_really_want_to_remove_your_account=0x7f060028;
        public static final int He_she_has_already_been_added=0x7f060027;
        public static final int The_password_is_wrong=0x7f060029;
        public static final int You_cant_use_the_user_name=0x7f06002a;
        public static final int action_settings=0x7f060002;
        public static final int add=0x7f060011;
        public static final int addinputuserid=0x7f060010;
        public static final int app_name=0x7f060000;
        public static final int autologin=0x7f060005;
        public static final int back=0x7f06000b;
        public static final int block=0x7f060014;
        public static final int cancle=0x7f060012;
        public static final int delete=0x7f060016;
        public static final int duplicateusername=0x7f06001a;
        public static final int friendfull=0x7f060024;
        public static final int guide=0x7f06000c;
        public static final int hello_world=0x7f060001;
        public static final int inputausernametouse=0x7f06001b;
        public static final int inputhere=0x7f060023;
        public static final int inputid=0x7f060003;
        public static final int inputmessages=0x7f060017;
        public static final int inputpassword=0x7f06001f;
        public static final int inputpw=0x7f060004;
        public static final int invite=0x7f060008;
        public static final int invite_no1=0x7f06002b;
        public static final int invite_no2=0x7f06002c;
        public static final int invite_no3=0x7f06002d;
        public static final int join=0x7f06000d;
        public static final int joincomplete=0x7f060021;
        public static final int lessthan10letters=0x7f06001c;
        public static final int lessthan20letters=0x7f060018;
        public static final int login=0x7f060006;
        public static final int logout=0x7f060009;
        public static final int logoutsuccess=0x7f060022;
        public static final int morethan8letters=0x7f060020;
        public static final int newversion=0x7f06002e;
        public static final int newversionmsg=0x7f06002f;
        public static final int next=0x7f06001d;
        public static final int nodataid=0x7f06000f;
        public static final int ok=0x7f060019;
        public static final int option=0x7f060007;
        public static final int passwordshort=0x7f06001e;
        public static final int signout=0x7f06000a;
        public static final int signoutsuccese=0x7f060026;
        public static final int signupsuccese=0x7f060025;
        public static final int tryagain=0x7f06000e;
        public static final int unblock=0x7f060015;
        public static final int whatdoyouwant=0x7f060013;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int[] StyledTextView=new int[]{0x7f010000};
        public static final int StyledTextView_typeface=0;
    }
}
