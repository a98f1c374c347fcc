package com.tortemex.news2.exception;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tortemex.news2.Ui;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppLogger2;

/** The error report that the settings screen asks for is uploaded to the server, which keeps it: the log is then gone. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void theErrorLogIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLogger2.getInstance(app);
        AppLogger2.logException(new IllegalStateException("列表加载失败"));
        File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("ifeng_log_"));
        assertTrue(logs != null && logs.length == 1 && logs[0].length() > 0);

        // as SettingActivity.onDestroy asks for it
        Intent intent = new Intent("com.tortemex.intent.SEND_ERR_LOG").putExtra("type", "log").setPackage(app.getPackageName());
        SendErrorReportService service = Robolectric.buildService(SendErrorReportService.class, intent).create().get();
        service.onHandleIntent(intent);

        assertFalse("the uploaded log is deleted", logs[0].exists());
    }
}
