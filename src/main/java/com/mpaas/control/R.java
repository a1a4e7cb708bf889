package com.mpaas.control;

public final class R {

    private R() {
        // empty constructor
    }

    public static final class string {
        public static final int license_tip_illegal = 0x7f1102b9;
        public static final int license_tip_illegal_overdue = 0x7f1102ba;
        public static final int license_tip_illegal_properties = 0x7f1102bb;
        public static final int license_tip_illegal_success = 0x7f1102bc;
        public static final int license_tip_illegal_trial = 0x7f1102bd;
        public static final int license_tip_illegal_version = 0x7f1102be;

        private string() {
        }
    }
}
