package com.branoro.common.crop;

import android.app.Activity;

/**
 * The image crop screen. Nothing in this app starts it; MdBaseActivity names it among the screens
 * that the gesture pattern lock skips.
 */
public class CropImageActivity extends Activity {
}
