package com.bq.lyjg.aligames;

public final class R {
    public static final class anim {
        public static final int sp_pd_loading_animation=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int dome_splash=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int sp_pd_loading_bg=0x7f020002;
        public static final int sp_pd_loading_img=0x7f020003;
    }
    public static final class id {
        public static final int dialog_view=0x7f070000;
        public static final int iv_sp_pd_loading_img=0x7f070001;
        public static final int tv_sp_pd_loading_tx=0x7f070002;
    }
    public static final class layout {
        public static final int sp_pd_loading_layout=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int sp_pd_lading=0x7f050000;
    }
}
