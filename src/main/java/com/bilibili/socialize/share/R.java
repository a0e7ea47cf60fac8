package com.bilibili.socialize.share;

public final class R {

    public static final class layout {
        public static final int webo_web_layout = 2130968641;
    }

    public static final class drawable {
        public static final int default_share_image = 2130837606;
        public static final int retry_btn_default = 2130837705;
        public static final int retry_btn_press = 2130837706;
        public static final int retry_btn_selector = 2130837707;
        public static final int weibosdk_common_shadow_top = 2130837723;
        public static final int weibosdk_empty_failed = 2130837724;
    }

    public static final class string {
        public static final int bili_share_sdk_compress_image_failed = 2131165224;
        public static final int bili_share_sdk_not_install_qq = 2131165227;
        public static final int bili_share_sdk_not_install_wechat = 2131165228;
        public static final int bili_share_sdk_progress_compress_image = 2131165231;
        public static final int bili_share_sdk_share_copy = 2131165233;
    }

    public static final class id {
        public static final int load_bar = 2131558621;
        public static final int retry_btn = 2131558624;
        public static final int retry_layout = 2131558622;
        public static final int retry_title = 2131558623;
        public static final int title_layout = 2131558618;
        public static final int title_left_btn = 2131558619;
        public static final int title_text = 2131558568;
        public static final int web_view = 2131558620;
    }
}
