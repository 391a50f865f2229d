package torvonor.iosdialog;

public final class R {
    private R() {}

    public static final class anim {
        public static final int actionsheet_dialog_in = 2130771980;
        public static final int actionsheet_dialog_out = 2130771981;
        public static final int menuhide = 2130772011;
        public static final int menushow = 2130772012;

        private anim() {}
    }

    public static final class color {
        public static final int actionsheet_blue = 2131099676;
        public static final int actionsheet_gray = 2131099677;
        public static final int actionsheet_gray1 = 2131099678;
        public static final int actionsheet_red = 2131099679;
        public static final int alertdialog_line = 2131099680;
        public static final int black = 2131099690;
        public static final int trans = 2131100427;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;

        private dimen() {}
    }

    public static final class drawable {
        public static final int actionsheet_bottom_normal = 2131230839;
        public static final int actionsheet_bottom_pressed = 2131230840;
        public static final int actionsheet_bottom_selector = 2131230841;
        public static final int actionsheet_middle_normal = 2131230842;
        public static final int actionsheet_middle_pressed = 2131230843;
        public static final int actionsheet_middle_selector = 2131230844;
        public static final int actionsheet_single_normal = 2131230845;
        public static final int actionsheet_single_pressed = 2131230846;
        public static final int actionsheet_single_selector = 2131230847;
        public static final int actionsheet_top_normal = 2131230848;
        public static final int actionsheet_top_pressed = 2131230849;
        public static final int actionsheet_top_selector = 2131230850;
        public static final int alert_bg = 2131230852;
        public static final int alert_btn_left_pressed = 2131230853;
        public static final int alert_btn_right_pressed = 2131230854;
        public static final int alert_btn_single_pressed = 2131230855;
        public static final int alertdialog_left_selector = 2131230856;
        public static final int alertdialog_right_selector = 2131230857;
        public static final int alertdialog_single_selector = 2131230858;
        public static final int trans_bg = 2131231056;

        private drawable() {}
    }

    public static final class id {
        public static final int btn1 = 2131296438;
        public static final int btn2 = 2131296439;
        public static final int btn3 = 2131296440;
        public static final int btn4 = 2131296441;
        public static final int btn5 = 2131296442;
        public static final int btn_neg = 2131296459;
        public static final int btn_pos = 2131296462;
        public static final int img_line = 2131296849;
        public static final int lLayout_bg = 2131296953;
        public static final int lLayout_content = 2131296954;
        public static final int sLayout_content = 2131297369;
        public static final int txt_cancel = 2131297773;
        public static final int txt_msg = 2131297774;
        public static final int txt_title = 2131297776;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131492927;
        public static final int view_actionsheet = 2131493193;
        public static final int view_alertdialog = 2131493194;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820659;

        private string() {}
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 2131886081;
        public static final int ActionSheetDialogStyle = 2131886082;
        public static final int AlertDialogStyle = 2131886085;
        public static final int AppBaseTheme = 2131886096;
        public static final int AppTheme = 2131886097;
        public static final int popwin_animyh_style = 2131887215;

        private style() {}
    }
}
