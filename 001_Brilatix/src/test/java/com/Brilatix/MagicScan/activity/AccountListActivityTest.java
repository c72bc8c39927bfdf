/*
 * Robolectric tests of the account list screen opened with no extras. Each test seeds three
 * accounts, two of them under one user code, one with a nickname. Each then waits for the rows and
 * their background-loaded info before tapping. The tests check row text and the intent a row
 * starts, the deletion of one row or of all rows, and deletion and opening while a row's info is
 * still missing. Deletion runs off the main thread, so the tests wait on the adapter count instead
 * of asserting at once.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;

/** Account management as the scan screen's drawer opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountListActivityTest {

    /**
     * Storage is marked mounted before the accounts and the user-code folder are set up, and the
     * screen is built only after that, so its list reads all three accounts.
     */
    private AccountListActivity open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountDBUtil.addAccount("1460700001736", "1460700001736");
        AccountDBUtil.addAccount("brilatix", "1460700002222");
        AccountDBUtil.addAccount("brilatix", "1460700003333");
        // Gives the account with true name 1460700002222 a nickname, which listOpensAnAccount
        // expects as that row's title.
        AccountDBUtil.setRecourceNickname("brilatix", "私密相册", "1460700002222");
        new File(PathUtil.getUserRootPath("brilatix")).mkdirs();
        final AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        final ListView view = (ListView) list.findViewById(R.id.listview_accounts);
        // each row's size is worked out in the background
        Screens.await(() -> view.getChildCount() == 3 && list.accountInfos.size() == 3);
        return list;
    }

    @Test
    public void listOpensAnAccount() throws Exception {
        AccountListActivity list = open();
        ListView view = (ListView) list.findViewById(R.id.listview_accounts);
        assertEquals("私密相册", ((TextView) view.getChildAt(1).findViewById(R.id.txt_account_name)).getText().toString());
        assertEquals("魔扫号:1460700002222", ((TextView) view.getChildAt(1).findViewById(R.id.txt_account_subtitle)).getText().toString());
        Screens.save(list, "account_list");
        // The tap must start the download screen with both the true name and the user code as
        // extras.
        view.performItemClick(view.getChildAt(1), 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1460700002222", next.getStringExtra("truename"));
        assertEquals("brilatix", next.getStringExtra("usercode"));
    }

    @Test
    public void rowsUsedBeforeTheirSizeIsWorkedOutDeleteAndOpen() throws Exception {
        final AccountListActivity list = open();
        final ListView view = (ListView) list.findViewById(R.id.listview_accounts);
        // as when a row is used at once: its size, worked out in the background, is not in yet
        list.accountInfos.clear();
        // Deletes the third row's account while the info list is empty, then waits for the adapter
        // to drop to two rows.
        view.getChildAt(2).findViewById(R.id.item_right).performClick();
        Screens.await(() -> view.getAdapter().getCount() == 2);
        // The sleep and idle let the background deletion's last posts reach the main thread before
        // the info list is emptied again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        list.accountInfos.clear();
        // With the info list emptied a second time, the tap must still open the account with true
        // name 1460700002222.
        view.performItemClick(view.getChildAt(1), 1, 1);
        assertEquals("1460700002222", shadowOf(list).getNextStartedActivity().getStringExtra("truename"));
    }

    @Test
    public void selectAllThenDeleteRemovesEveryAccount() throws Exception {
        AccountListActivity list = open();
        final ListView view = (ListView) list.findViewById(R.id.listview_accounts);
        // Selects every row, and the idle lets the selection reach the views before delete is
        // pressed.
        list.findViewById(R.id.btn_selectaLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.btn_delete).performClick();
        // the deletion runs in the background; meanwhile the list binds its rows again, as a frame does
        for (int i = 0; i < 500 && AccountDBUtil.getAccountList().size() > 0; i++) Thread.sleep(10);
        // The loop above bounds the wait at 500 tries of 10 ms, about five seconds, and this sleep
        // gives the worker time to post its result.
        Thread.sleep(200);
        for (int i = 0; i < view.getChildCount(); i++) view.getAdapter().getView(i, view.getChildAt(i), view);
        Screens.await(() -> view.getAdapter().getCount() == 0 && view.getChildCount() == 0);
        assertFalse(AccountDBUtil.Accountscontains("1460700001736"));
        assertFalse(AccountDBUtil.Accountscontains("brilatix"));
    }

    @Test
    public void aRowsDeleteRemovesOnlyThatAccount() throws Exception {
        AccountListActivity list = open();
        final ListView view = (ListView) list.findViewById(R.id.listview_accounts);
        // the account held as the current one (as the more screen leaves it) takes its loaded items with it
        AccountMap.setUserName("1460700003333");
        ResourceMap.setARAssets("1460700003333", new HashMap<String, ImageAndVideoPair>());
        // the second account of a user code goes, the first stays with its folder; then another row's
        view.getChildAt(2).findViewById(R.id.item_right).performClick();
        Screens.await(() -> view.getAdapter().getCount() == 2);
        // Deleting the current account must also drop its entry in the resource map.
        assertNull(ResourceMap.getARAssets("1460700003333"));
        AccountMap.setUserName("");
        view.getChildAt(0).findViewById(R.id.item_right).performClick();
        Screens.await(() -> view.getAdapter().getCount() == 1);
        // Only the nickname account remains, and the brilatix folder stays because that user code
        // still has an account.
        assertEquals("1460700002222", AccountDBUtil.getAccountList().getJSONObject(0).getString("truename"));
        assertTrue(new File(PathUtil.getUserRootPath("brilatix")).isDirectory());
    }
}
