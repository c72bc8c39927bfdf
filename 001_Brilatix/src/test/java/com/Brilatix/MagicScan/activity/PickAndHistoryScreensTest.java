/*
 * Two screens built straight from intents, without a server. MosaoHistoryActivity's list wraps the
 * named scanners between a head row with the total and a foot row with the unnamed count, and its
 * function button opens the wishes wall for the same picture. ChoosePhotoActivity lists only the
 * phone's JPEGs, keeps at most one selected, and returns that one's path.
 */
package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.app.weixitie.ZhufuActivity;
import com.Brilatix.MagicScan.entity.MosaoHistoryEntity;
import com.Brilatix.MagicScan.entity.PhotoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A picture's scan history → its wishes wall; one phone photo picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndHistoryScreensTest {

    @Test
    public void historyCountsEveryoneAndOpensThePicturesWishes() throws Exception {
        ArrayList<MosaoHistoryEntity> history = new ArrayList<>();
        history.add(new MosaoHistoryEntity("小王", ""));
        history.add(new MosaoHistoryEntity("小李", ""));
        // Two named entries plus noNamePersonCount 3 give a total of 5 for the head row.
        Activity activity = Robolectric.buildActivity(MosaoHistoryActivity.class, new Intent()
                .putParcelableArrayListExtra("historyList", history).putExtra("noNamePersonCount", 3)
                .putExtra("imgId", "mosao_a")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        // head, two names, foot
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 is the head with 2 names + 3 unnamed = 5, row 2 is the second name, and row 3 is
        // the foot with the unnamed count.
        assertEquals("共有5人扫描过", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("小李", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("还有3位未留名的朋友", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_name)).getText().toString());
        // a row that showed someone's icon, recycled for a name without one
        View row = list.getAdapter().getView(1, null, list);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
        // Puts a bitmap on the icon, then rebinds the row to a name with an empty icon; the
        // adapter has to clear the old image.
        icon.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        list.getAdapter().getView(2, row, list);
        assertNull(icon.getDrawable());
        Screens.save(activity, "history");
        activity.findViewById(R.id.bt_function).performClick();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhufuActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("mosao_a", wall.getStringExtra("imgId"));
        // isEntryBySinglePic marks the wall as opened for a single picture, identified by the same
        // imgId.
        assertTrue(wall.getBooleanExtra("isEntryBySinglePic", false));
    }

    @Test
    public void onlyAJpgCanBePickedAndItsPathReturned() throws Exception {
        // Of the three pictures one is a PNG, so only the two JPEGs appear as grid children.
        ChangeResourceActivityTest.phonePictures("DCIM/a.jpg", "DCIM/b.png", "DCIM/c.jpg");
        final ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_photo);
        Screens.await(() -> grid.getChildCount() == 2);
        // Complete stays disabled while nothing is selected.
        assertFalse(activity.findViewById(R.id.ib_complete).isEnabled());
        // a second photo takes the selection; tapping it again clears it
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Read after the tap on item 1, which took the selection from item 0.
        String picked = ((PhotoEntity) grid.getAdapter().getItem(1)).getPhotoPath();
        Screens.save(activity, "choose_photo");
        // A tap on the selected item clears the selection and disables complete; the following tap
        // selects it again.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertFalse(activity.findViewById(R.id.ib_complete).isEnabled());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        activity.findViewById(R.id.ib_complete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the picked path under photoPath together with RESULT_OK.
        assertEquals(picked, shadowOf(activity).getResultIntent().getStringExtra("photoPath"));
        assertTrue(picked, picked.endsWith("jpg"));
    }

    @Test
    public void noPhotosSaysSo() throws Exception {
        // With no pictures added, the activity reports that none were found.
        Robolectric.buildActivity(ChoosePhotoActivity.class).setup();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有找到照片", ShadowToast.getTextOfLatestToast());
    }
}
