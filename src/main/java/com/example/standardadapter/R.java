package com.example.standardadapter;

public final class R {

    public static final class attr {

        public static final int layoutManager = 2130772338;

        public static final int reverseLayout = 2130772340;

        public static final int spanCount = 2130772339;

        public static final int stackFromEnd = 2130772341;
    }

    public static final class dimen {

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361958;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131361959;

        public static final int item_touch_helper_swipe_escape_velocity = 2131361960;
    }

    public static final class id {

        public static final int item_touch_helper_previous_elevation = 2131755019;
    }

    public static final class string {

        public static final int app_name = 2131296405;
    }

    public static final class styleable {

        public static final int[] RecyclerView;

        public static final int RecyclerView_android_descendantFocusability = 1;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_layoutManager = 2;

        public static final int RecyclerView_reverseLayout = 4;

        public static final int RecyclerView_spanCount = 3;

        public static final int RecyclerView_stackFromEnd = 5;

        static  {
            int arrayOfInt[] = new int[6];
            arrayOfInt[0] = 0x10100c4;
            arrayOfInt[1] = 0x10100f1;
            arrayOfInt[2] = 0x7f010172;
            arrayOfInt[3] = 0x7f010173;
            arrayOfInt[4] = 0x7f010174;
            arrayOfInt[5] = 0x7f010175;
            RecyclerView = arrayOfInt;
        }
    }

}
