// Stand-in for the Umeng share SDK (com.umeng.socialize), a share service: the activity a Weibo share returns to,
// here a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
