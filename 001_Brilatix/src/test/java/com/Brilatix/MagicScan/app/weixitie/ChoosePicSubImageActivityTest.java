/*
 * Checks the folder picture grid: built from a "data" list of paths and a "folderName" for its
 * header, it shows one cell per path and finishes with RESULT_OK and the tapped path under
 * "picpath".
 */
package com.Brilatix.MagicScan.app.weixitie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.activity.ChoosePicSubImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** A folder's pictures, as the folder pickers open them: the tapped one is returned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosePicSubImageActivityTest {

    @Test
    public void returnsTheTappedPicture() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        ChoosePicSubImageActivity folder = Robolectric.buildActivity(ChoosePicSubImageActivity.class, new Intent()
                .putStringArrayListExtra("data", paths).putExtra("folderName", "DCIM")).setup().get();
        assertEquals("DCIM", ((TextView) folder.findViewById(R.id.txt_head_center)).getText().toString());
        GridView grid = (GridView) folder.findViewById(R.id.grid_subimage);
        assertEquals(2, grid.getAdapter().getCount());
        Screens.save(folder, "choosepic_subimage");
        // The view argument is null: only the position, 1, picks the result, which is the second
        // path of the list.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        // The extra is named "picpath", the same name the other picture choosers return their path
        // under.
        assertEquals("/sdcard/DCIM/b.jpg", shadowOf(folder).getResultIntent().getStringExtra("picpath"));
    }
}
