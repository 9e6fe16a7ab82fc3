package com.taobao.taopai.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.tixel.magicwand.ProgramDriver;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.local.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An engine resource (the picture-enhance model, which the main page prepares at start) that is not on the device
 * is asked of the material service by its name and fetched; a name the service doesn't know fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterTest {
    private static String prepare(String name) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        MaterialCenter.prepareResource(name, new IMaterialRequestListener<String>() {
            @Override
            public void onSuccess(String dir) {
                result.set(dir);
            }

            @Override
            public void onFail(String id, String error) {
                result.set("failed " + id);
            }
        });
        ProgramDriver.idleWhile(500, () -> result.get() == null);
        return result.get();
    }

    @Test
    public void aResourceIsFetchedByItsName() throws Exception {
        // the material downloader speaks only HTTP
        LoopbackServer.start(0);
        new ProgramDriver(null, false).startToMainPage();

        String dir = prepare("algorithm_PixelAIHDRNet");
        assertTrue(dir, new File(dir, "material.json").isFile());
        assertTrue(MaterialCenter.isResourceAvailable("algorithm_PixelAIHDRNet"));
        assertEquals("failed algorithm_Unknown", prepare("algorithm_Unknown"));
    }
}
