package com.zenrenix.donkey.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest {

    @Test
    public void listsNewestFirstAndReturnsTheChosenPaths() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        for (long modified : new long[]{100, 300, 200}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + modified + ".jpg");
            row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
            paths.add(FileUtils.getPathFromUri(RuntimeEnvironment.getApplication(),
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)
                .putExtra("imageSize", 1).putExtra("imageAllSize", 3);
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, intent).setup().get();
        GridView grid = chooser.findViewById(R.id.imageGrid);
        Button done = chooser.findViewById(R.id.bar_btn);
        assertTrue(Host.runUntil(() -> grid.getChildCount() == 3, 3000));
        assertEquals(Arrays.asList(paths.get(1), paths.get(2), paths.get(0)),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
        assertFalse(done.isEnabled());

        ImageView first = grid.getChildAt(0).findViewById(R.id.id_item_image);
        first.performClick();
        Host.runUntil(() -> false, 100);
        assertNotNull(first.getColorFilter());
        assertTrue(done.isEnabled());
        assertEquals("完成(1/2)", done.getText().toString());

        tap(grid, 2);
        assertEquals("完成(2/2)", done.getText().toString());
        tap(grid, 1);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("最多还能选择2张图片", shadowOf(tip).getMessage().toString());
        assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.id_item_image)).getColorFilter());

        tap(grid, 2);
        assertEquals("完成(1/2)", done.getText().toString());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList(paths.get(1)), shadowOf(chooser).getResultIntent().getStringArrayListExtra("imageList"));
        assertTrue(chooser.isFinishing());
    }

    private static void tap(GridView grid, int cell) {
        grid.getChildAt(cell).findViewById(R.id.id_item_image).performClick();
        Host.runUntil(() -> false, 100);
    }
}
