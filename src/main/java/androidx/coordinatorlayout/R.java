package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968721;
        public static int keylines = 2130968780;
        public static int layout_anchor = 2130968784;
        public static int layout_anchorGravity = 2130968785;
        public static int layout_behavior = 2130968786;
        public static int layout_dodgeInsetEdges = 2130968787;
        public static int layout_insetEdge = 2130968788;
        public static int layout_keyline = 2130968789;
        public static int statusBarBackground = 2130968860;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131361934;
        public static int end = 2131361965;
        public static int left = 2131361999;
        public static int none = 2131362018;
        public static int right = 2131362042;
        public static int start = 2131362076;
        public static int top = 2131362106;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131952016;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;

        private styleable() {
        }
    }
}
