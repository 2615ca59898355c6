package com.peltador.pk.eighthclassresult.dataadapters;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.datamodel.CategoryEntry;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.viewholders.CategoryViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

/**
 * A failing tap sends an error report to the app's server. (The screens' Firebase Analytics events
 * cannot be observed here: without a google_app_id the real package disables measurement and drops them.)
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void aTileWhoseCategoryHasNoNameIsReportedAndOpensNothing() {
        ActivityMain main = openHome();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop screens started before the tap
        }
        StubServer.clearErrorReports();
        AppUtils.interstitialCounter = 0;
        // A home strip tile as the server may send it: a PDF category without its name
        CategoryEntry entry = new Gson().fromJson("{\"id\": 4, \"category\": {\"id\": 105, \"type\": 3}}", CategoryEntry.class);
        PanelCategoriesListAdapter strip = new PanelCategoriesListAdapter(main, main,
                new ArrayList<>(Collections.singletonList(entry)), 100, 100, "Popular", "", "#FFFFFF", "strip", "horizontal");
        CategoryViewHolder tile = strip.onCreateViewHolder(new FrameLayout(main), strip.getItemViewType(0));
        strip.onBindViewHolder(tile, 0);

        tile.titleView.performClick();
        idleUntil(() -> StubServer.errorReportCount() == 1);
        Map<String, String> report = StubServer.errorReports().get(0);
        assertEquals(main.getString(R.string.app_uname), report.get("username"));
        assertEquals(main.getPackageName(), report.get("packageName"));
        assertEquals("105", report.get("referenceId"));
        assertTrue(report.get("message"), report.get("message").contains("Exception On Click Listner of Categories"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, AppUtils.interstitialCounter);
    }
}
