// Stand-in for OssLicensesMenuActivity of play-services-oss-licenses (no registry serves it): a
// plain screen that lists the open-source libraries the app is built with and their licences, as
// their Maven POMs state them.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {
    private static final String[] LICENSES = {
            "AndroidX, Material Components: Apache License 2.0",
            "Kotlin standard library: Apache License 2.0",
            "OkHttp, Okio: Apache License 2.0",
            "Gson: Apache License 2.0",
            "Joda-Time: Apache License 2.0",
            "Apache Sanselan: Apache License 2.0",
            "ZXing: Apache License 2.0",
            "Lottie: Apache License 2.0",
            "RoundedImageView: Apache License 2.0",
            "Blurry: Apache License 2.0",
            "Hawk: Apache License 2.0",
            "ReLinker: Apache License 2.0",
            "CleverTap Android SDK: Apache License 2.0",
            "android-gif-drawable: MIT License",
            "App Center SDK: MIT License",
            "Facebook SDK for Android: Facebook Platform License",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(list);
    }
}
