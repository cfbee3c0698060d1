/*
 * Declares an empty subclass of BaseActivity that adds no members of its own.
 */
package com.belrero.syjjxcy;

import com.belrero.syjjxcy.common.BaseActivity;

public class BaseHighwayActivity extends BaseActivity {
}
