/*
 * Tests the app update flow, from the update dialog through the download into the temp directory,
 * the move to the default path and the start of the package installer. The tests drive
 * UpdateHelper either through platform init or by setting its fields directly. The stub server
 * records each download's Range header in UpdateRoutes.lastRange, so the tests can tell whether a
 * request was made at all and whether a download resumed. Each test runs an Activity with a bound
 * DownLoadService. Waits pump the main looper while the download runs on other threads.
 */
package com.selvaren.inner.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvaren.inner.download.dbcontrol.FileHelper;
import com.selvaren.inner.download.install.InstallUtils;
import com.selvaren.inner.download.view.UpdateDialog;
import com.selvaren.inner.maneger.UpdateHelper;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkstub.AccountRoutes;
import sdkstub.StubServer;
import sdkstub.UpdateRoutes;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The name the tests expect for the package, both in the temp directory while downloading and
     * in the default download path once it is complete.
     */
    private static final String APK_NAME = "(1)game_update.apk";
    private Activity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // A sentinel that a request overwrites: a download without a Range header leaves it null,
        // so "no request" shows that no download happened.
        UpdateRoutes.lastRange = "no request";
        // Clears any dialog left by an earlier test so waits only see a dialog that this test
        // creates.
        ControlUI.getInstance().mUpdateDialog = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadService service = Robolectric.setupService(DownLoadService.class);
        // Makes a bindService call for DownLoadService return this real service's binder, so the
        // update code talks to a working download service under Robolectric.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownLoadService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // These AccountRoutes fields are static and shape the init answer, so they are reset for
        // the tests that follow.
        AccountRoutes.forceLevel = 0;
        AccountRoutes.apkUrl = "";
    }

    @Test
    public void initWithForceLevelDownloadsAndStartsInstaller() throws Exception {
        // Level 1 together with an apk URL makes the init answer offer an optional update.
        AccountRoutes.forceLevel = 1;
        AccountRoutes.apkUrl = UpdateRoutes.APK_URL;
        // Sets the same three agreement preferences to false as CoreTestSupport does, so init is
        // not held up by those steps.
        for (String step : new String[]{"bx_privacy_selected", "bx_request_device_info", "bx_request_storage"}) {
            PreferenceUtil.putBoolean(activity, step, false);
        }
        ControlCenter.getInstance().init(activity, "10001", "key10001");
        waitFor(() -> ControlUI.getInstance().mUpdateDialog != null && ControlUI.getInstance().mUpdateDialog.isShowing());
        UpdateDialog dialog = ControlUI.getInstance().mUpdateDialog;
        // At level 1 the cancel button stays visible, unlike the forced level 2 case below.
        assertEquals(View.VISIBLE, view(dialog, "cancel").getVisibility());
        TextView install = (TextView) view(dialog, "install");
        assertEquals("开始下载", install.getText().toString());

        install.performClick();
        // The percentage label is short-lived and gets replaced by the final label, so each poll
        // ORs in whether it was seen at any point.
        boolean[] progressShown = new boolean[1];
        waitFor(() -> {
            progressShown[0] |= install.getText().toString().matches("已下载\\d+%");
            return install.getText().toString().equals("开始安装");
        });
        assertTrue(progressShown[0]);
        // Null means the whole file came from one request without a Range header.
        assertNull(UpdateRoutes.lastRange);
        assertInstallerStarted(new File(FileHelper.getFileDefaultPath(), APK_NAME));
    }

    @Test
    public void fileAlreadyThereInstallsAtOnceAndLevelZeroShowsNothing() throws Exception {
        UpdateHelper helper = UpdateHelper.getInstance();
        // Level 0 with a download URL shows no dialog at all.
        helper.mForceLevel = 0;
        helper.mDownloadUrl = UpdateRoutes.APK_URL;
        helper.checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ControlUI.getInstance().mUpdateDialog);

        File apk = new File(FileHelper.getFileDefaultPath(), APK_NAME);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(UpdateRoutes.APK);
        }
        // With the complete file already in the default path, level 1 opens the dialog straight at
        // the install step.
        helper.mForceLevel = 1;
        helper.checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        TextView install = (TextView) view(ControlUI.getInstance().mUpdateDialog, "install");
        assertEquals("开始安装", install.getText().toString());
        install.performClick();
        assertInstallerStarted(apk);
        // The sentinel is still there, so installing from the existing file made no download
        // request.
        assertEquals("no request", UpdateRoutes.lastRange);
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndResumesFromBytesOnDisk() throws Exception {
        UpdateHelper.getInstance().mForceLevel = 2;
        UpdateHelper.getInstance().mDownloadUrl = UpdateRoutes.APK_URL;
        UpdateHelper.getInstance().checkUpdate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialog dialog = ControlUI.getInstance().mUpdateDialog;
        // Level 2 hides cancel and makes the dialog non-cancelable, so the player cannot leave
        // without updating.
        assertEquals(View.GONE, view(dialog, "cancel").getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        TextView install = (TextView) view(dialog, "install");

        install.performClick();
        waitFor(() -> install.getText().toString().startsWith("已下载"));
        // A second click during the download pauses it; the label then offers to continue, and the
        // partial bytes remain in the temp directory.
        install.performClick();
        waitFor(() -> install.getText().toString().equals("继续下载"));
        long onDisk = new File(FileHelper.getTempDirPath(), APK_NAME).length();
        assertTrue(onDisk > 0 && onDisk < UpdateRoutes.APK.length);
        assertNull(UpdateRoutes.lastRange);

        install.performClick();
        waitFor(() -> install.getText().toString().equals("开始安装"));
        // Resuming asks only for the missing tail. For example, 4096 bytes on disk send
        // "bytes=4096-". The finished file must still equal the full package.
        assertEquals("bytes=" + onDisk + "-", UpdateRoutes.lastRange);
        assertInstallerStarted(new File(FileHelper.getFileDefaultPath(), APK_NAME));
    }

    @Test
    public void installUtilsInstallsOnlyAnExistingFile() throws Exception {
        // Returns false when no such file exists in the default download path.
        assertFalse(InstallUtils.install("1", "missing.apk", activity));

        File apk = new File(FileHelper.getFileDefaultPath(), "game.apk");
        Files.write(apk.toPath(), UpdateRoutes.APK);
        assertTrue(InstallUtils.install("1", "game.apk", activity));
        // The installer activity is started on the main looper, so it is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallerStarted(apk);
        // Removes the package file from the default path, as the following exists check shows.
        InstallUtils.rmoveInstalledFile(activity);
        assertFalse(apk.exists());
    }

    /**
     * Other activities may have been started first, so started intents are skipped until an
     * ACTION_VIEW appears. That intent must carry the apk MIME type and point at this file, and
     * the file must hold exactly the stub package bytes.
     */
    private void assertInstallerStarted(File apk) throws Exception {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertNotNull("installer not started", intent);
        assertEquals(ApkUtil.APK_MIME_TYPE, intent.getType());
        assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
        assertArrayEquals(UpdateRoutes.APK, Files.readAllBytes(apk.toPath()));
    }

    private View view(UpdateDialog dialog, String id) {
        // Resolves the view id by name at run time from the app's resources, since tests refer to
        // dialog views by their resource names.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Polls up to 300 times, draining the main looper before each check and sleeping 50 ms after
     * each failed one, so it allows about 15 seconds. The final assertion reports a timeout if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
