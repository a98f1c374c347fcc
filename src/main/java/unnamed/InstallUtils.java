package unnamed;

import android.content.Intent;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

/**
 * Builds the intent that hands a downloaded apk to the system installer.
 */
public class InstallUtils {

    public static Intent getInstallIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ByteUtils.getUriForFile(IfengNewsApp.getInstance(), apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
