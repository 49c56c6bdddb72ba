/*
 * Loads defaultstability.json through the FILE string loader with the application context and
 * checks that its "real" section holds appKey "gamebase-report-real".
 */
package com.pridalio.android.gamebase.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pridalio.android.gamebase.base.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The report's bundled stability loads from res/raw through the file loader, as the report
 * loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultStabilityLoadTest {
    @Test
    @SuppressWarnings("unchecked")
    public void fileLoaderReadsDefaultStabilityWithRealZone() throws Exception {
        // GamebaseStringLoaderFactory exposes createLoader through its Companion object.
        String json = GamebaseStringLoaderFactory.Companion.createLoader(GamebaseStringSourceType.FILE)
                .loadWithStringFuture(RuntimeEnvironment.getApplication(), "defaultstability.json", true);
        assertNotNull(json);

        // toMap gives nested objects as maps, so the "real" section needs an unchecked cast, hence
        // the SuppressWarnings.
        Map<String, Object> real = (Map<String, Object>) JsonUtil.toMap(json).get("real");
        assertNotNull(real);
        assertEquals("gamebase-report-real", real.get("appKey"));
    }
}
