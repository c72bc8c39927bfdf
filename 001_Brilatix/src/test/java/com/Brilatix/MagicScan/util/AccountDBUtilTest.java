package com.Brilatix.MagicScan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Brilatix.MagicScan.entity.AccountInfo;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account table, opened by the application as at every start. */
@RunWith(RobolectricTestRunner.class)
public class AccountDBUtilTest {

    @Test
    public void accountsAreAddedFoundListedAndDeleted() throws Exception {
        assertTrue(AccountDBUtil.addAccount("anna", "1460700001736"));
        assertTrue(AccountDBUtil.addAccount("ben", "1470000000002"));
        // the same pair again is not stored twice
        assertFalse(AccountDBUtil.addAccount("anna", "1460700001736"));

        AccountInfo found = AccountDBUtil.getAccountInfoByTruename("1470000000002");
        assertEquals("ben", found.getUsername());
        assertEquals("-1", AccountDBUtil.getResourceVer("ben", "1470000000002"));
        AccountDBUtil.setResourceVer("ben", 3, "1470000000002");
        AccountDBUtil.setRecourceNickname("ben", "Ben's studio", "1470000000002");
        assertEquals("3", AccountDBUtil.getResourceVer("ben", "1470000000002"));
        assertEquals("Ben's studio", AccountDBUtil.getResouceNickName("ben", "1470000000002"));

        JSONArray list = AccountDBUtil.getAccountList();
        assertEquals(2, list.size());
        assertEquals("anna", list.getJSONObject(0).getString("usercode"));
        assertEquals("1470000000002", list.getJSONObject(1).getString("truename"));
        assertTrue(AccountDBUtil.Accountscontains("ben"));

        assertTrue(AccountDBUtil.deleteAccount("anna", "1460700001736"));
        assertFalse(AccountDBUtil.deleteAccount("anna", "1460700001736"));
        assertFalse(AccountDBUtil.Accountscontains("anna"));
        assertEquals(1, AccountDBUtil.getStoredAccounts().size());
        // an unknown account comes back as a new, empty one
        assertEquals("", AccountDBUtil.getAccountInfoByTruename("1460700001736").getUsername());
    }

    @Test
    public void defaultAccountIsTheStoredTruenamesUsername() throws Exception {
        // nothing stored: the preset account
        assertEquals("1460700001736", AccountDBUtil.getDefaultAccount(RuntimeEnvironment.getApplication()));
        AccountDBUtil.addAccount("ben", "1470000000002");
        AccountDBUtil.setDefaultAccount(RuntimeEnvironment.getApplication(), "1470000000002");
        assertEquals("ben", AccountDBUtil.getDefaultAccount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anOlderDatabaseGetsTheCoverColumns() throws Exception {
        // the table as an older version made it, without coverUrl and coverUrl_big
        String older = "CREATE TABLE AccountInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, username, nickName, resourceHost,"
                + " verNum, remark, truename, studioid, accountType, addVideoUrl, stored, startIndex, groupAccount";
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication()).execNonQuery(older + ")");
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication()).getDatabase().setVersion(9);

        // the next start upgrades it, so that whole accounts (with their cover columns) can be stored
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication());
        assertTrue(AccountDBUtil.addAccount("anna", "1460700001736"));
        assertEquals("anna", AccountDBUtil.getAccountInfoByTruename("1460700001736").getUsername());
        assertEquals(10, AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication()).getDatabase().getVersion());

        // an older table that already has coverUrl still gets coverUrl_big
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication()).execNonQuery("DROP TABLE AccountInfo");
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication()).execNonQuery(older + ", coverUrl)");
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication()).getDatabase().setVersion(9);
        AccountDBUtil.getDbUtils(RuntimeEnvironment.getApplication());
        assertTrue(AccountDBUtil.addAccount("ben", "1470000000002"));
    }

    @Test
    public void anUpdatedAccountWritesOntoTheRowOfItsTruename() throws Exception {
        AccountDBUtil.addAccount("anna", "1460700001736");
        AccountInfo login = new AccountInfo();
        login.setTruename("1460700001736");
        login.setUsername("anna2");
        AccountDBUtil.UpdateAccount(login);
        assertEquals(1, AccountDBUtil.getStoredAccounts().size());
        assertEquals("anna2", AccountDBUtil.getAccountInfoByTruename("1460700001736").getUsername());
        // a new truename is stored once
        login = new AccountInfo();
        login.setTruename("1470000000002");
        AccountDBUtil.UpdateAccount(login);
        assertEquals(2, AccountDBUtil.getStoredAccounts().size());
    }
}
