/*
 * Empty subclass of the UMeng share callback activity, giving it a class in this app's package.
 */
package com.brirozo.zhuangshiyigou.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
