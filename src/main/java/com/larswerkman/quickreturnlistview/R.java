package com.larswerkman.quickreturnlistview;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020091;
    }
    public static final class dimen {
        public static final int page_margin=0x7f06002b;
        public static final int sticky_height=0x7f060035;
        public static final int top_height=0x7f06003f;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0000;
        public static final int Item=0x7f0b0001;
        public static final int Item_Sticky=0x7f0b0002;
    }
    public static final class id {
        public static final int footer=0x7f09009e;
        public static final int pager=0x7f090047;
        public static final int placeholder=0x7f0900a6;
        public static final int sticky=0x7f0900a2;
        public static final int text1=0x7f0900c8;
    }
    public static final class string {
        public static final int animation_fragment=0x7f050067;
        public static final int app_name=0x7f050069;
        public static final int default_fragment=0x7f050088;
        public static final int footer=0x7f05008a;
        public static final int footer_fragment=0x7f05008b;
        public static final int title_activity_main=0x7f050092;
    }
    public static final class color {
        public static final int sticky_item=0x7f080025;
        public static final int sticky_item_text=0x7f080026;
        public static final int top_item=0x7f080028;
    }
    public static final class layout {
        public static final int activity_main=0x7f030011;
        public static final int footer_fragment=0x7f030047;
        public static final int fragment=0x7f030049;
        public static final int header=0x7f03004f;
        public static final int list_item=0x7f030060;
    }
}
