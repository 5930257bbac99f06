/*
 * Shows the app's version name, version code and distribution channel on a titled screen. onCreate
 * inflates the layout and reads this package's PackageInfo, then shows the version name prefixed
 * with "V" and the version code prefixed with "N". It then reads the application meta-data and
 * shows the UMENG_CHANNEL entry prefixed with "C". The title overrides give BaseActivity's
 * initTitle the title view id, the default left button, a right button with no icon, text or
 * listener, and the title string.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.controller.activity.sup.BaseActivity;

/**
 * @description 关于宠爱
 */
public class AboutFendazaActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_fendaza);
        initTitle(-1);

        TextView versionNameTv = (TextView) findViewById(R.id.about_fendaza_version_name);
        TextView versionCodeTv = (TextView) findViewById(R.id.about_fendaza_version_code);
        TextView channelTV = (TextView) findViewById(R.id.about_fendaza_channel);

        // Each lookup has its own try block, so a failure reading the version info still lets the
        // channel be shown, and the reverse.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo
                    (this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            versionNameTv.setText("V" + versionName);
            versionCodeTv.setText("N" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // GET_META_DATA is needed here, because without it the returned ApplicationInfo
            // carries no metaData bundle and the channel would never be found.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                Object object = info.metaData.get("UMENG_CHANNEL");
                // When the key is absent the channel view keeps whatever text the layout gives it.
                if (object != null)
                    channelTV.setText("C" + object);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.about_fendaza_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.about_fendaza;
    }
}
