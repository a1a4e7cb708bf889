package com.mpaas.mriver.engine;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int mr_file_chooser = 0x7F110310;

    public static final int mr_h5_backward = 0x7F110311;

    public static final int mr_h5_close = 0x7F110312;

    public static final int mr_h5_error_page_network_unavailable = 0x7F110313;

    public static final int mr_h5_error_page_network_unavailable_sub = 0x7F110314;

    public static final int mr_h5_error_page_site_error = 0x7F110315;

    public static final int mr_h5_error_page_site_error_sub = 0x7F110316;

    public static final int mr_h5_error_page_unknown_error = 0x7F110317;

    public static final int mr_h5_error_page_unknown_error_sub = 0x7F110318;

    public static final int mr_h5_loading_failed = 0x7F110319;

    public static final int mr_h5_menu_refresh = 0x7F11031A;

    public static final int mr_h5_network_check = 0x7F11031B;
  }

  public static final class style {
    private style() {}

    public static final int mriver_transparent = 0x7F120311;
  }
}
