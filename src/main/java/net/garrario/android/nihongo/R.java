package net.garrario.android.nihongo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int adBgColor=0x7f040000;
    }
    public static final class drawable {
        public static final int ic_menu_browser=0x7f020000;
        public static final int ic_menu_home=0x7f020001;
        public static final int ic_menu_other_apps=0x7f020002;
        public static final int ic_menu_share=0x7f020003;
        public static final int ic_simeji=0x7f020004;
    }
    public static final class id {
        public static final int adView=0x7f070000;
        public static final int webview=0x7f070001;
        public static final int webview_pgbLoad=0x7f070002;
    }
    public static final class layout {
        public static final int webview=0x7f030000;
    }
    public static final class string {
        public static final int adUnitId=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int menuBrowserHome=0x7f050002;
        public static final int menuOtherApps=0x7f050003;
        public static final int resEnjoyGame=0x7f050004;
        public static final int resPerfect=0x7f050005;
        public static final int resTryJapaneseQuiz=0x7f050006;
        public static final int resTryJapaneseWords=0x7f050007;
        public static final int resTryNestLevel=0x7f050008;
        public static final int resTryPaidVersion=0x7f050009;
        public static final int resTryPrevLevel=0x7f05000a;
        public static final int resVisitBlog=0x7f05000b;
        public static final int msg_operation_not_supported=0x7f05000c;
        public static final int btn_ok=0x7f05000d;
        public static final int btn_cancel=0x7f05000e;
        public static final int btn_install=0x7f05000f;
        public static final int dlg_install_japanese_ime_tile=0x7f050010;
        public static final int dlg_install_japanese_ime_msg=0x7f050011;
        public static final int txt_correct=0x7f050012;
        public static final int txt_wrond=0x7f050013;
        public static final int txt_next_quiz=0x7f050016;
        public static final int txt_result=0x7f050017;
        public static final int txt_back_quiz=0x7f050014;
        public static final int txt_send_quiz=0x7f050018;
        public static final int txt_menu=0x7f050015;
        public static final int resultTmpl=0x7f050019;
        public static final int msg_recommended_app=0x7f05001a;
        public static final int app_japanese_quiz=0x7f05001b;
        public static final int app_nihongo1=0x7f05001c;
        public static final int app_nihongo2=0x7f05001d;
        public static final int app_nihongo3=0x7f05001e;
        public static final int app_nihongo4=0x7f05001f;
        public static final int app_nihongo5=0x7f050020;
        public static final int app_words_ja=0x7f050021;
        public static final int msg_try_next_app=0x7f050027;
        public static final int app_translate_enja=0x7f050022;
        public static final int app_translate_koja=0x7f050023;
        public static final int app_translate_zhja=0x7f050024;
        public static final int app_simeji=0x7f050025;
        public static final int app_smalllight=0x7f050026;
    }
    public static final class style {
        public static final int LightThemeSelector=0x7f060000;
    }
}
