/*
 * Builds the Intents that open the download screen, the embedded web view and the system
 * insert-contact screen. Extras are looked up by key on the receiving side, so renaming a key such
 * as truename, title or usercode needs the same change there.
 */
package com.Brilatix.MagicScan.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.Brilatix.MagicScan.activity.DownloadContentActivity;
import com.Brilatix.MagicScan.activity.EmbedWebViewActivity;
import com.Brilatix.MagicScan.entity.ContractEntity;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.google.zxing.client.result.AddressBookParsedResult;

import java.util.ArrayList;

/**
 * Activity意图工厂
 *
 */
public class ActivityIntentFactory {

    /**
     * The entity's user code goes under the key truename, and no usercode extra is set.
     */
    public static Intent RecommandItemIntent(Context context, RecommendedEntity recommandedEntity) {
        Intent intent = new Intent(context, DownloadContentActivity.class);
        intent.putExtra("truename", recommandedEntity.getUserCode());
        intent.putExtra("title", recommandedEntity.getTitle());

        return intent;
    }


    public static Intent toDownloadActivity(Context context, String truename, String userName) {
        Intent intent = new Intent(context, DownloadContentActivity.class);
        intent.putExtra("truename", truename);
        intent.putExtra("usercode", userName);
        return intent;
    }

    public static Intent toWebViewIntent(Context context) {
        Intent intent = new Intent(context, EmbedWebViewActivity.class);
        intent.putExtra("title", "消息");
        // machineNum carries the value from UUID.getUUIDNoNULL, appended to the query string
        // without encoding.
        intent.putExtra("url", "http://messages.example/action/ms/Message.aspx?machineNum=" + UUID.getUUIDNoNULL(context));
        return intent;
    }

    /**
     * Takes only the first name, phone number and URL. An empty or null array makes the indexing
     * throw.
     */
    public static Intent getContactInsertIntent(AddressBookParsedResult parsedResult) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.NAME, parsedResult.getNames()[0]);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, parsedResult.getPhoneNumbers()[0]);

        ArrayList<ContentValues> data = new ArrayList<>();

        // The website is passed as a ContentValues data row tagged with the Website MIME type
        // through the DATA extra.
        ContentValues row3 = new ContentValues();
        row3.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        row3.put(ContactsContract.CommonDataKinds.Website.URL, parsedResult.getURLs()[0]);
        data.add(row3);

        intent.putExtra(ContactsContract.Intents.Insert.DATA, data);
        return intent;
    }

    /**
     * 静态联系人
     */
    public static Intent getContactInsertIntent(ContractEntity entity) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.NAME, entity.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, entity.phoneNumber);

        ArrayList<ContentValues> data = new ArrayList<>();

        ContentValues row3 = new ContentValues();
        row3.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        row3.put(ContactsContract.CommonDataKinds.Website.URL, entity.url);
        data.add(row3);

        intent.putExtra(ContactsContract.Intents.Insert.DATA, data);
        return intent;
    }

}
