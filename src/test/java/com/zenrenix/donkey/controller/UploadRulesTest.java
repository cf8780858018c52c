package com.zenrenix.donkey.controller;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.model.file.FormFile;
import com.zenrenix.donkey.model.js.UploadModel;
import com.zenrenix.donkey.util.FileCopyUtil;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.webbrower.plugin.ImagePicker;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The rules the photo jobs rest on: the upload replies, the multipart body, the scaled copy, the picker's codes. */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    private static UploadController controller() {
        return new UploadController(RuntimeEnvironment.getApplication(), Host.saveLogin("1001", "t"));
    }

    private static String q(String json) {
        return json.replace('\'', '"');
    }

    private static void assertFails(String message, ThrowingRunnable run) {
        assertEquals(message, assertThrows(Exception.class, run).getMessage());
    }

    @Test
    public void singleUploadReplyIsParsedAndItsErrorsThrown() throws Exception {
        UploadController c = controller();
        UploadModel m = c.parseUploadResult(q("{'code':0,'data':{'fileUrl':'http://h/a.jpg','key':'a.jpg','hash':'ab',"
                + "'uploadType':'image','attrs':{'smallIcon':'http://h/a.jpg?size=small','fileSize':'12'}}}"));
        assertEquals(Arrays.asList("http://h/a.jpg", "http://h/a.jpg?size=small", "image", "12", "a.jpg"),
                Arrays.asList(m.getFilepath(), m.getSmallIcon(), m.getUploadType(), m.getFileSize(), m.getFileName()));
        assertFails("登录已失效", () -> c.parseUploadResult(q("{'code':1,'exception':'登录已失效','data':{}}")));
        assertFails("服务器未知错误", () -> c.parseUploadResult(q("{'code':1,'data':{}}")));
    }

    @Test
    public void batchUploadReplyIsParsedAndItsErrorsThrown() throws Exception {
        UploadController c = controller();
        List<UploadModel> list = c.parseUploadList(q("{'r':0,'d':{'attrs':{'filelist':[{'filePath':'http://h/1.jpg'},"
                + "{'filePath':'http://h/2.jpg','smallIcon':'http://h/2s.jpg','fileName':'2.jpg'}]}}}"));
        assertEquals(2, list.size());
        assertEquals("http://h/1.jpg", list.get(0).getFilepath());
        assertEquals(Arrays.asList("http://h/2.jpg", "http://h/2s.jpg", "2.jpg"),
                Arrays.asList(list.get(1).getFilepath(), list.get(1).getSmallIcon(), list.get(1).getFileName()));
        assertFails("登录已失效", () -> c.parseUploadList(q("{'r':1,'msg':'登录已失效'}")));
        assertFails("没有上传文件", () -> c.parseUploadList(q("{'r':1,'m':'没有上传文件'}")));
        assertFails("服务器未知错误", () -> c.parseUploadList(q("{'r':1}")));
    }

    @Test
    public void filesGoUpAsOneMultipartForm() throws Exception {
        String[] seen = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders().getFirst("Content-Type");
            seen[1] = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes(ISO_8859_1));
            ex.close();
        });
        server.start();
        try {
            File a = File.createTempFile("one", ".jpg"), b = File.createTempFile("two", ".jpg");
            Files.write(a.toPath(), new byte[]{1, 2, 3});
            Files.write(b.toPath(), new byte[]{(byte) 0xff, 13, 10});
            byte[] reply = NetworkUtils.postFiles("http://127.0.0.1:" + server.getAddress().getPort() + "/up", null,
                    new FormFile[]{new FormFile(a, "file1", "jpg"), new FormFile(b, "file2", "jpg")});
            assertEquals("ok", new String(reply, ISO_8859_1));
            assertTrue(seen[0].startsWith("multipart/form-data; boundary="));
            String dash = "--" + seen[0].substring(seen[0].indexOf('=') + 1);
            String part = "\r\nContent-Type: image/jpg\r\nContent-Length: 3\r\n\r\n";
            assertEquals(dash + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + a.getName() + "\"" + part + "\u0001\u0002\u0003\r\n"
                    + dash + "\r\nContent-Disposition: form-data; name=\"file2\"; filename=\"" + b.getName() + "\"" + part + "\u00ff\r\n\r\n"
                    + dash + "--\r\n", seen[1]);
        } finally {
            server.stop(0);
        }
    }

    private static File jpeg(int w, int h) throws Exception {
        File file = File.createTempFile("src", ".jpg");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String scaled(File src, int maxW, int maxH) throws Exception {
        File dst = File.createTempFile("dst", ".jpg");
        assertTrue(FileCopyUtil.copyImageScaled(src.getPath(), dst.getPath(), maxW, maxH));
        BufferedImage out = ImageIO.read(dst);
        return out.getWidth() + "x" + out.getHeight();
    }

    @Test
    public void scaledCopyKeepsWithinTheBoundsAndTheShape() throws Exception {
        assertEquals("100x75", scaled(jpeg(1600, 1200), 100, 100));
        assertEquals("38x50", scaled(jpeg(300, 400), 100, 50));
        assertEquals("60x40", scaled(jpeg(60, 40), 100, 100));
    }

    private static Object[] pick(int requestCode, int resultCode, Intent data) {
        Object[][] got = new Object[1][];
        ImagePicker picker = new ImagePicker(RuntimeEnvironment.getApplication());
        picker.setListener((code, message, paths) -> got[0] = new Object[]{code, message, paths});
        picker.onActivityResult(requestCode, resultCode, data);
        return got[0];
    }

    @Test
    public void pickerReportsCodeOneWithCopiesAndZeroWithoutPictures() throws Exception {
        File a = jpeg(8, 8);
        Object[] chosen = pick(100, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(a.getPath()))));
        assertEquals(1, chosen[0]);
        String copy = ((List<?>) chosen[2]).get(0).toString();
        assertNotEquals(a.getPath(), copy);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(copy).toPath()));

        AppConfig.cameraPhotoPath = a.getPath();
        assertEquals(Arrays.asList(1, "", Arrays.asList(a.getPath())), Arrays.asList(pick(10010, Activity.RESULT_OK, null)));
        // A second pick with the same picker carries only its own photo.
        List<Object> twice = new ArrayList<>();
        ImagePicker picker = new ImagePicker(RuntimeEnvironment.getApplication());
        picker.setListener((code, message, paths) -> twice.add(paths));
        picker.onActivityResult(10010, Activity.RESULT_OK, null);
        picker.onActivityResult(10010, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(Arrays.asList(a.getPath()), Arrays.asList(a.getPath())), twice);

        List<Object> none = Arrays.asList(0, "没有选择图片!", null);
        assertEquals(none, Arrays.asList(pick(100, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageList", new ArrayList<>()))));
        assertEquals(none, Arrays.asList(pick(100, Activity.RESULT_CANCELED, null)));
        assertEquals(none, Arrays.asList(pick(10010, Activity.RESULT_CANCELED, null)));
    }
}
