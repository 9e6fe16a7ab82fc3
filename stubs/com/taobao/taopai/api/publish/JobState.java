// Stand-in for the taopai SDK's publish API: states of a publish job (-2 cancelled, -1 failed, 0 waiting, 1 done, 2 running, 3 paused).
package com.taobao.taopai.api.publish;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({-2, -1, 0, 1, 2, 3})
public @interface JobState {
}
