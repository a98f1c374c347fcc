/*
 * Checks for the contacts-read permission and requests it when missing, then reads phone rows from
 * the system contacts provider into a JSON object. The object maps each normalized 11-character
 * number to its display name and leaves out the number bound to the stored user account. Call
 * readContacts only after requestContactsPermission reports access, because from Android 6.0 the
 * query needs that permission.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 读取手机通讯录业务处理类
 */
public class ContactsReader {

    private Activity activity;

    public ContactsReader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求读取通讯录权限
     *
     * @return 当前状态码: 17已有权限，19尚无权限并已发起申请，20SDK低于android6.0
     */
    public int requestContactsPermission() {
        int code = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readContactsPermission = activity.checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 identifies this request when the result returns to the activity.
                // Returning 19 means the dialog was launched, not that access was granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                code = 19;
            } else {
                code = 17;
            }
        } else {
            code = 20;
        }
        return code;
    }

    /**
     * 读取电话通讯录
     *
     * @return 通讯录数据
     */
    public JSONObject readContacts() {
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        Cursor cursor = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        // The resolver can return null, and in that case an empty object is returned.
        if (cursor == null) {
            return new JSONObject();
        }

        String boundPhoneNumber = UserAccountStore.getInstance().getString("user_bind_phone_num");
        JSONObject wholeObjData = new JSONObject();
        int count = 0;

        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = cursor.getString(nameFieldColumnIndex);
                // Spaces and hyphens are removed, so "+86 123-4567-8901" becomes "+8612345678901".
                // A null number throws here, and the catch then returns only the entries read so
                // far.
                String number = cursor.getString(numberFieldColumnIndex).replaceAll(" ", "").replaceAll("-", "");
                //过滤绑定手机号码
                if (!TextUtils.isEmpty(boundPhoneNumber) && boundPhoneNumber.equals(number)) {
                    // This match runs before "+86" is removed, so it only catches a contact whose
                    // number is stored in the same form as the bound number.
                    continue;
                }
                if (number.startsWith("+86")) {
                    number = number.replace("+86", "");
                }
                // Continuing the example, "12345678901" has 11 characters and is kept. The number
                // is the key, so a repeated number overwrites the earlier name but still counts
                // toward the limit of 500.
                if (number.length() == 11) {
                    wholeObjData.put(number, name);
                    count++;
                    if (count >= 500) break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return wholeObjData;
    }

}
