/*
 * Background task that fills a caller-supplied list with contact display names and then email
 * addresses, skipping empty values. When it finishes it posts message 2 to the handler on the main
 * thread to report completion. Both queries run only while READ_CONTACTS is granted, and the
 * permission is checked again before posting. Values are appended to the passed list in place, so
 * its owner sees entries arrive while the task runs.
 */
package com.lge.ime.util.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lge.ime.util.common.PermissionUtil;

import java.util.List;

public class ContactLoaderTask extends AsyncTask<List<String>, Void, Void> {
    private Context context;
    private Handler handler;

    public ContactLoaderTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void addEmailAddresses(ContentResolver resolver, List<String> valuesList) {
        if (resolver != null && valuesList != null) {
            // Column 0 of this projection is data1, which holds the address in the email data
            // table.
            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1", "mimetype"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(0);
                    if (!TextUtils.isEmpty(value) && valuesList != null) {
                        valuesList.add(value);
                    }
                }
                cursor.close();
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (hasContactsPermission()) {
            this.handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected Void doInBackground(List<String>... list) {
        // A null argument array, a null first list or missing permission leave the list untouched,
        // but onPostExecute still runs and may post message 2.
        if (!(list == null || list[0] == null || !hasContactsPermission())) {
            ContentResolver resolver = this.context.getContentResolver();
            addContactNames(resolver, list[0]);
            addEmailAddresses(resolver, list[0]);
        }
        return null;
    }

    private boolean hasContactsPermission() {
        return PermissionUtil.hasSelfPermission(this.context, "android.permission.READ_CONTACTS");
    }

    private void addContactNames(ContentResolver resolver, List<String> valuesList) {
        if (resolver != null && valuesList != null) {
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "display_name"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Index 1 reads display_name from this projection.
                    String value = cursor.getString(1);
                    if (!TextUtils.isEmpty(value) && valuesList != null) {
                        valuesList.add(value);
                    }
                }
                cursor.close();
            }
        }
    }
}
