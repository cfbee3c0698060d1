package com.belrero.common;

import android.app.Application;

/**
 * The library's base for the app's Application classes.
 */
public class BaseApplication extends Application {
}
