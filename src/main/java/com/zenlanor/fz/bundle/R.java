package com.zenlanor.fz.bundle;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int bundle_detatil_download_bg=0x7f040001;
        public static final int bundle_detatil_download_fg=0x7f040000;
    }
    public static final class drawable {
        public static final int bundle_ad_download_check_bg=0x7f020000;
        public static final int bundle_detatil_download_fg=0x7f020001;
        public static final int bundle_download_btn_c=0x7f020002;
        public static final int bundle_download_btn_u=0x7f020003;
        public static final int bundle_download_check_btn=0x7f020004;
        public static final int bundle_download_default=0x7f020005;
        public static final int bundle_global_broke=0x7f020006;
        public static final int bundle_logo_icon=0x7f020007;
        public static final int bundle_progress_bg=0x7f020008;
        public static final int bundle_sec_01=0x7f020009;
        public static final int bundle_sec_02=0x7f02000a;
        public static final int bundle_sec_03=0x7f02000b;
        public static final int bundle_sec_04=0x7f02000c;
        public static final int bundle_sec_05=0x7f02000d;
        public static final int bundle_sec_06=0x7f02000e;
        public static final int bundle_sec_07=0x7f02000f;
        public static final int bundle_sec_08=0x7f020010;
        public static final int bundle_sec_09=0x7f020011;
        public static final int bundle_sec_bg=0x7f020012;
        public static final int portal_index_bg=0x7f020013;
    }
    public static final class id {
        public static final int btnStart=0x7f08000c;
        public static final int bundle_ad_download_check=0x7f080002;
        public static final int bundle_ad_download_check_layout=0x7f080003;
        public static final int bundle_ad_imgs=0x7f080000;
        public static final int bundle_ad_index=0x7f080001;
        public static final int bundle_alarm_logo=0x7f080008;
        public static final int bundle_alarm_title=0x7f080009;
        public static final int bundle_notify_image=0x7f080004;
        public static final int bundle_notify_progresbar=0x7f080007;
        public static final int bundle_notify_progress=0x7f080006;
        public static final int bundle_notify_title=0x7f080005;
        public static final int bundle_shorcut_off=0x7f08000b;
        public static final int bundle_shorcut_on=0x7f08000a;
    }
    public static final class layout {
        public static final int bundle_ad_activity=0x7f030000;
        public static final int bundle_alarm_content=0x7f030001;
        public static final int bundle_home_ac=0x7f030002;
        public static final int bundle_main_ac=0x7f030003;
        public static final int bundle_main_activity=0x7f030004;
        public static final int bundle_notify_content=0x7f030005;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int install_to_phone=0x7f050003;
    }
    public static final class style {
        public static final int bundle_download_progress=0x7f060000;
    }
}
