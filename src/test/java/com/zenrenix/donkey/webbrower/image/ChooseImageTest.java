/*
 * Exercises the image-picking page commands on a WebViewActivity opened at publish.html, from the
 * call through the picker result to the upload reply. setUp logs in through the real LoginActivity
 * form so uploads carry a valid token, grants camera and storage permissions, and keeps the
 * ActivityController so a test can recreate the screen. call sends a command and returns what it
 * started for a result, answer feeds back RESULT_OK, and reply waits for a new javascript: URL and
 * unwraps it. Uploads are checked by fetching uploadUrl or previewUrl and comparing bytes or
 * dimensions.
 */
package com.zenrenix.donkey.webbrower.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.ui.WebViewActivity;
import com.zenrenix.donkey.ui.image.ChooseImageActivity;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.zenrenix.donkey.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** chooseImage and batchChooseImage as a page calls them, uploaded to the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {

    /**
     * Kept so a test can recreate the screen and send results to the new instance.
     */
    private ActivityController<WebViewActivity> screen;
    private WebViewActivity page;
    /**
     * reply() waits for a loaded URL different from this one, so each call sees a new answer.
     */
    private String lastReply;

    @Before
    public void setUp() {
        Host.backend();
        Host.clearBridge();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_accounts_edittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("secret1");
        login.findViewById(R.id.login_sumit_btn).performClick();
        assertTrue(Host.runUntil(LoginManager::isLoggedIn, 5000));
        // Drops the MainWebActivity start left by the login so it is not read as the page's own
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://webapp.example/pig/publish.html")).setup();
        page = screen.get();
    }

    /** The page's call, written with ' for "; returns what it started for a result. */
    private IntentForResult call(String json) {
        // Writing ' for " avoids escaping, so no value in a call may contain '.
        page.jsBridge.invoke(json.replace('\'', '"'));
        // When the command only shows a menu or asks for permission, nothing is started, the
        // one-second wait ends, and null is returned.
        Host.runUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 1000);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private JSONObject reply() {
        assertTrue(Host.runUntil(() -> {
            String url = shadowOf(page.webView).getLastLoadedUrl();
            return url != null && url.startsWith("javascript:") && !url.equals(lastReply);
        }, 10000));
        lastReply = shadowOf(page.webView).getLastLoadedUrl();
        // Cuts from the ( before the opening quote to the last character, then parses twice: once
        // to decode the JS string and once to read the object.
        return JSON.parseObject((String) JSON.parse(lastReply.substring(lastReply.indexOf("(\"") + 1, lastReply.length() - 1)));
    }

    private void answer(IntentForResult started, Intent data) {
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * Writes a black w×h JPEG, creating parent folders, and returns its bytes for byte-for-byte
     * comparison with the upload.
     */
    private static byte[] jpeg(String path, int w, int h) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] fetch(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    @Test
    public void cameraPhotoIsUploadedAsItIs() throws Exception {
        // sourceType 1 is the camera and sizeType 1 keeps the original; m "pic.done" becomes the
        // path ["pic"]["done"].
        IntentForResult camera = call("{'cmd':'chooseImage','m':'pic.done','sourceType':'1','sizeType':'1','uploadSource':'pig'}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1007, camera.requestCode);
        // The photo is written where the camera is told to save it, and the null result data
        // matches a camera that returns only the file.
        byte[] photo = jpeg(AppConfig.cameraPhotoPath, 40, 30);
        answer(camera, null);
        JSONObject data = reply().getJSONObject("data");
        assertTrue(lastReply.startsWith("javascript:znt.fn[\"pic\"][\"done\"]("));
        // Both URLs return the exact bytes written, so sizeType 1 uploads without re-encoding.
        assertArrayEquals(photo, fetch(data.getString("uploadUrl")));
        assertArrayEquals(photo, fetch(data.getString("previewUrl")));
    }

    @Test
    public void failedUploadRepliesItsError() throws Exception {
        LoginInfo info = LoginManager.getLoginInfo();
        // A token the backend will not accept makes the upload fail and the reply carry the
        // upload-failure message.
        info.getUserInfo().setToken("gone");
        LoginManager.saveLoginInfo(info);
        IntentForResult camera = call("{'cmd':'chooseImage','m':'pic.done','sourceType':'1','sizeType':'1'}");
        jpeg(AppConfig.cameraPhotoPath, 40, 30);
        answer(camera, null);
        assertEquals("图片上传失败", reply().getJSONObject("error").getString("msg"));
    }

    @Test
    public void galleryPhotoIsScaledToFitTheMaxSizeAndABadSizeRepliesAnError() throws Exception {
        Uri picked = media(1, 400, 300);
        // A non-numeric maxWidth is answered with an error whose message names
        // NumberFormatException.
        answer(call("{'cmd':'chooseImage','m':'pic','sourceType':'2','sizeType':'3','maxWidth':'wide','maxHeight':'40'}"),
                new Intent().setData(picked));
        assertTrue(reply().getJSONObject("error").getString("msg").contains("NumberFormatException"));

        IntentForResult gallery = call("{'cmd':'chooseImage','m':'pic','sourceType':'2','sizeType':'3','maxWidth':'40','maxHeight':'40'}");
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1008, gallery.requestCode);
        answer(gallery, new Intent().setData(picked));
        // 400x300 fitted into 40x40 keeping its shape: the width limits the scale to 0.1, giving
        // 40x30.
        BufferedImage up = ImageIO.read(new URL(reply().getJSONObject("data").getString("uploadUrl")));
        assertEquals("40x30", up.getWidth() + "x" + up.getHeight());
    }

    @Test
    public void menuCancelRepliesItsErrorAndAlbumUploadsACopy() throws Exception {
        String json = "{'cmd':'chooseImage','m':'pic','sourceType':'3','sizeType':'2'}";
        // sourceType 3 shows a three-item menu and starts nothing; item 2 cancels with its own
        // error.
        assertNull(call(json));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("取消选择图片", reply().getJSONObject("error").getString("msg"));

        assertNull(call(json));
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // Item 1 opens the album with the same request code 1008 as a gallery pick, and the
        // uploaded bytes match the picked file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1008, album.requestCode);
        File file = File.createTempFile("album", ".jpg");
        byte[] photo = jpeg(file.getPath(), 20, 20);
        answer(album, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(photo, fetch(reply().getJSONObject("data").getString("uploadUrl")));
    }

    @Test
    public void cameraCancelledAfterTheScreenWasRecreatedIsDropped() {
        call("{'cmd':'chooseImage','m':'pic','sourceType':'1','sizeType':'1'}");
        // The recreated instance gets a cancelled camera result; 300 ms pass and the page URL is
        // still the last load, so nothing is replied.
        page = screen.recreate().get();
        shadowOf(page).callOnActivityResult(1007, Activity.RESULT_CANCELED, null);
        Host.runUntil(() -> false, 300);
        assertEquals("http://webapp.example/pig/publish.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void deniedPermissionDropsTheCommand() {
        shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("{'cmd':'chooseImage','m':'pic','sourceType':'1','sizeType':'1'}");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied; the command is shown a toast and
        // removed from RequestRegistry, so a later chooseImage is not blocked, and nothing is
        // started or replied.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Host.runUntil(() -> false, 300);
        assertEquals("没有相机或存储权限", ShadowToast.getTextOfLatestToast());
        assertFalse(RequestRegistry.containsCommand("chooseImage"));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertFalse(String.valueOf(shadowOf(page.webView).getLastLoadedUrl()).startsWith("javascript:"));
    }

    /**
     * Inserts a media row with this DATE_MODIFIED and writes a w×h JPEG at the file path the
     * resolver maps its URI to.
     */
    private Uri media(int modified, int w, int h) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + modified + ".jpg");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        jpeg(FileUtils.getPathFromUri(page, uri), w, h);
        return uri;
    }

    private ImageView tap(GridView cells, int cell) {
        ImageView image = cells.getChildAt(cell).findViewById(R.id.id_item_image);
        image.performClick();
        // Lets 100 ms of queued work run so the click's effects show before the caller checks.
        Host.runUntil(() -> false, 100);
        return image;
    }

    @Test
    public void batchGridChoiceGoesUpInOneRequest() throws Exception {
        // External storage must be mounted for the grid to load; the three images are sized 10x20,
        // 10x30 and 10x10 and indexed by their modified value.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] path = new String[4];
        for (int modified : new int[]{2, 3, 1}) {
            path[modified] = FileUtils.getPathFromUri(page, media(modified, 10, 10 * modified));
        }
        // count 2 caps the selection, and the grid screen is started with request code 100.
        IntentForResult grid = call("{'cmd':'batchChooseImage','m':'pics','sourceType':'2','sizeType':'1','count':'2'}");
        assertEquals(ChooseImageActivity.class.getName(), grid.intent.getComponent().getClassName());
        assertEquals(100, grid.requestCode);
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, grid.intent).setup().get();
        GridView cells = chooser.findViewById(R.id.imageGrid);
        Button done = chooser.findViewById(R.id.bar_btn);
        assertTrue(Host.runUntil(() -> cells.getChildCount() == 3, 3000));
        // The grid lists newest modified first: 3, 2, then 1.
        assertEquals(Arrays.asList(path[3], path[2], path[1]),
                Arrays.asList(cells.getAdapter().getItem(0), cells.getAdapter().getItem(1), cells.getAdapter().getItem(2)));
        assertFalse(done.isEnabled());
        // The first tap tints cell 0 and enables done as 1/2, the second reaches 2/2, and a third
        // tap is refused with a dialog and no tint.
        assertNotNull(tap(cells, 0).getColorFilter());
        assertEquals("完成(1/2)", done.getText().toString());
        tap(cells, 2);
        assertEquals("完成(2/2)", done.getText().toString());
        assertNull(tap(cells, 1).getColorFilter());
        assertEquals("最多还能选择2张图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        done.performClick();
        // The grid's own result is forwarded to the page, and imgList keeps the tap order:
        // path[3], then path[1].
        shadowOf(page).receiveResult(grid.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        JSONArray list = reply().getJSONObject("data").getJSONArray("imgList");
        assertEquals(2, list.size());
        assertArrayEquals(Files.readAllBytes(new File(path[3]).toPath()), fetch(list.getJSONObject(0).getString("uploadUrl")));
        assertArrayEquals(Files.readAllBytes(new File(path[1]).toPath()), fetch(list.getJSONObject(1).getString("previewUrl")));
    }

    @Test
    public void batchCameraOrMenuWithNoPictureRepliesItsError() {
        IntentForResult camera = call("{'cmd':'batchChooseImage','m':'pics','sourceType':'1','sizeType':'1'}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The batch camera uses request 10010, and cancelling it replies the no-picture error.
        assertEquals(10010, camera.requestCode);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("没有选择图片!", reply().getJSONObject("error").getString("msg"));

        // From the menu, item 1 opens the grid, and a requested count of 12 arrives as
        // imageAllSize 9.
        assertNull(call("{'cmd':'batchChooseImage','m':'pics','sourceType':'3','sizeType':'1','count':'12'}"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult grid = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, grid.requestCode);
        assertEquals(9, grid.intent.getIntExtra("imageAllSize", 0));
    }
}
