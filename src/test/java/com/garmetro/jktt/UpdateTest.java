/*
 * Checks the update prompt that the main screen raises from the version answer the content server
 * gives. A newer version shows a dialog whose button opens the download link. A version that is
 * not newer, or a last prompt still within the cycle, shows nothing. Offline, the stored answer is
 * returned at once and nothing is sent. The answer is stored in shared preferences under the MD5
 * of the version URL, and startAndCheck empties that entry before each start and waits for it to
 * be filled again.
 */
package com.garmetro.jktt;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.api.APICommon;
import com.garmetro.jktt.api.VolleyCallback;
import com.garmetro.jktt.bean.UpdateVersion;
import com.garmetro.jktt.config.UrlConfig;
import com.garmetro.jktt.utils.AbMd5;
import com.garmetro.jktt.utils.SharedUtil;
import com.garmetro.jktt.utils.SystemDate;
import com.garmetro.jktt.widget.CustomUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stored version answer lives under the MD5 of the version URL.
     */
    private final String key = AbMd5.MD5(UrlConfig.versionUrlString);

    /** Starts the main screen and lets its update check run: the answer, then the two seconds. */
    private MainActivity startAndCheck() {
        // Emptying the entry first means the wait below ends only once a fresh answer has been
        // written.
        SharedUtil.putString(app, key, "");
        MainActivity main = Jobs.startMain(new Intent(app, MainActivity.class));
        Jobs.waitFor(() -> !TextUtils.isEmpty(SharedUtil.getString(app, key)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void newerVersionPromptsAndOpensDownload() {
        MainActivity main = startAndCheck();
        // The latest dialog is the update dialog, whose title is the offered version name and
        // whose body holds the change notes.
        CustomUpdateDialog dialog = (CustomUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.1.2", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("1. 新增题库\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.contentTextView)).getText().toString());

        // button1 confirms and starts a view intent on the download link.
        dialog.findViewById(R.id.button1).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("http://download.jkhub.example/jktt.apk"), download.getData());
    }

    @Test
    public void noPromptWhenNotNewerOrWithinTheCycle() {
        // With the installed version code raised to 2, the offered version is not newer, so no
        // dialog appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        startAndCheck();
        assertNull(ShadowDialog.getLatestDialog());

        // Back at version 1 the offer is newer, but a prompt recorded a minute ago keeps it inside
        // the cycle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        // The time is written with SystemDate.formatDates so the app can read it back as its last
        // prompt time.
        String lastPrompt = SystemDate.formatDates(new Date(System.currentTimeMillis() - 60000));
        SharedUtil.putString(app, "app_last_update_time", lastPrompt);
        startAndCheck();
        assertNull(ShadowDialog.getLatestDialog());
        // the cycle still counts from the last prompt
        assertEquals(lastPrompt, SharedUtil.getString(app, "app_last_update_time"));
    }

    @Test
    public void offlineServesTheStoredAnswer() throws Exception {
        SharedUtil.putString(app, key, "{\"versionCode\":7,\"versionName\":\"2.0\"}");
        // With no active network, the call can only use the stored answer.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final List<UpdateVersion> answers = new ArrayList<UpdateVersion>();
        APICommon.getUpdateVersion(new VolleyCallback<UpdateVersion>() {
            @Override
            public void onSuccess(UpdateVersion t) {
                answers.add(t);
            }
        });
        // The answer is read right after the call, with no wait, so the stored answer must be
        // delivered straight away.
        assertEquals(7, answers.get(0).getVersionCode());
        // nothing is sent, so no second answer follows
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
    }
}
