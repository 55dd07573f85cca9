// Stand-in for Baidu Frontia: no Frontia service here, a plain Application
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
