package com.telteza.kanzmedia;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 0x7f050040;
    public static int launch_bg = 0x7f050041;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_foreground = 0x7f070072;
    public static int ic_notification = 0x7f070073;
    public static int launch_background = 0x7f070074;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;
    public static int launcher_icon = 0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static int gcm_defaultSenderId = 0x7f0e0036;
    public static int google_api_key = 0x7f0e0037;
    public static int google_app_id = 0x7f0e0038;
    public static int google_crash_reporting_api_key = 0x7f0e0039;
    public static int google_storage_bucket = 0x7f0e003a;
    public static int project_id = 0x7f0e003b;
  }

  public static final class style {
    private style() {}

    public static int LaunchTheme = 0x7f0f00a1;
    public static int NormalTheme = 0x7f0f00a2;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f110000;
  }
}
