package com.valberex.ph;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 2131099758;
  }
  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131230890;
    public static int ic_launcher_foreground = 2131230891;
    public static int splash = 2131230974;
  }
  public static final class layout {
    private layout() {}

    public static int activity_main = 2131492893;
  }
  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;
    public static int ic_launcher_foreground = 2131623937;
    public static int ic_launcher_round = 2131623938;
  }
  public static final class string {
    private string() {}

    public static int app_name = 2131886108;
    public static int custom_url_scheme = 2131886146;
    public static int package_name = 2131886275;
    public static int title_activity_main = 2131886291;
  }
  public static final class style {
    private style() {}

    public static int AppTheme = 2131951627;
    public static int AppTheme_NoActionBar = 2131951629;
    public static int AppTheme_NoActionBarLaunch = 2131951630;
  }
  public static final class xml {
    private xml() {}

    public static int config = 2132082688;
    public static int file_paths = 2132082689;
  }
}
