package com.elvevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final List<Integer> whats = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
        }
    };

    /** A project photo: saved locally, uploaded, deleted, downloaded back, then shown from its storage URL. */
    @Test
    public void photoRoundTripThroughStorage() throws Exception {
        server();
        Context ctx = RuntimeEnvironment.getApplication();
        SDCardDataUtils.saveBitmap(ctx, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "p1.png", "proj801");
        File local = new File(GlobalConsts.FILE_PATH + "/proj801/p1.png");
        byte[] saved = Files.readAllBytes(local.toPath());
        assertTrue(OSSUtils.uploadSynchFile("proj801/p1.png", local.getPath()));
        assertTrue(local.delete());
        OSSUtils.downLoadFileTAsk(local.getPath(), handler);
        waitForMessage();
        assertEquals(List.of(HandlerParameter.OSS_DOWNLOAD_FILE_SUCCESE), whats);
        assertArrayEquals(saved, Files.readAllBytes(local.toPath()));
        ImageView view = new ImageView(ctx);
        BitMapUtils.getBitMapUtil(ctx).display(view, OSSUtils.ossPathToUrl("proj801/p1.png"));
        idle(1000);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingObjectFailsDownload() throws Exception {
        server();
        OSSUtils.downLoadFileTAsk(GlobalConsts.FILE_PATH + "/proj802/none.png", handler);
        waitForMessage();
        assertEquals(List.of(HandlerParameter.OSS_DOWNLOAD_FILE_FAIL), whats);
    }

    private void waitForMessage() throws InterruptedException {
        for (int i = 0; i < 100 && whats.isEmpty(); i++) {
            idle(50);
        }
    }
}
