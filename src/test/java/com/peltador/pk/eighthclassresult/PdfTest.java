/*
 * Robolectric tests of the PDF listing screen and the viewer its rows open. A category's list
 * shows a header plus its PDFs, a row opens the viewer on VIEWER plus the file name, and a
 * category holding one PDF skips the list, opening the viewer and finishing itself. Offline, both
 * screens show their retry layouts and send nothing until retry is pressed online; a server error
 * shows the maintenance dialog, whose negative button closes the list; and a recreate while the
 * one-PDF request is held must start the viewer once only.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.startNext;
import static com.peltador.pk.eighthclassresult.ListingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.DetailPDFActivityTwo;
import com.peltador.pk.eighthclassresult.allactivities.PdfListingActivity;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/** The PDF list of a PDF category and the viewer a row opens. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /**
     * Category JSON as a tile puts it in the CatgeroryObject extra.
     */
    static final String PAPERS = "{\"id\":105,\"name\":\"Past Papers\",\"type\":3,\"description\":\"Papers of earlier years\"}";
    /**
     * Prefix of the URL the viewer loads; the PDF's file name is appended to it.
     */
    static final String VIEWER = "https://docs.google.com/viewer?url=http://127.0.0.1:18089/files/pdf/";

    @Test
    public void listShowsThePdfsAndARowOrASinglePdfOpensTheViewer() {
        AppUtils.interstitialCounter = 0;
        PdfListingActivity list = openListing(PdfListingActivity.class, PAPERS);
        RecyclerView rows = loaded(list, R.id.pdfList);
        // Position 0 is the header, so three PDFs make four items.
        assertEquals("header and three PDFs", 4, rows.getAdapter().getItemCount());
        // Position 2 is the second PDF after the header.
        assertEquals("Science 2023", text(row(rows, 2), R.id.pdfTitle));

        row(rows, 2).findViewById(R.id.contentLinearlayout).performClick();
        DetailPDFActivityTwo viewer = startNext(list, DetailPDFActivityTwo.class);
        assertEquals(VIEWER + "science-2023.pdf", shadowOf((WebView) viewer.findViewById(R.id.pdfWebView)).getLastLoadedUrl());

        // A category of one PDF opens it at once.
        PdfListingActivity single = openListing(PdfListingActivity.class, "{\"id\":106,\"name\":\"Date Sheet\",\"type\":3}");
        // With one PDF the list finishes itself, and the viewer it starts gets that file's name.
        idleUntil(single::isFinishing);
        assertEquals("datesheet-2024.pdf", startNext(single, DetailPDFActivityTwo.class).getIntent().getStringExtra("sourceName"));
    }

    @Test
    public void offlineListAndViewerShowRetryAndLoadWhenBack() {
        // Counts earlier requests so the check below shows that none was added while offline.
        long asked = requestsTo("api/pdfs");
        online(false);
        PdfListingActivity list = openListing(PdfListingActivity.class, PAPERS);
        assertEquals(View.VISIBLE, list.findViewById(R.id.pdf_list_no_internet_layout).getVisibility());
        assertEquals(asked, requestsTo("api/pdfs"));
        Intent open = new Intent(list, DetailPDFActivityTwo.class).putExtra("sourceName", "math-2023.pdf");
        DetailPDFActivityTwo viewer = Robolectric.buildActivity(DetailPDFActivityTwo.class, open).setup().get();
        WebView page = viewer.findViewById(R.id.pdfWebView);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdf_detail_no_internet_layout).getVisibility());
        // Offline, the viewer loads no URL at all.
        assertNull(shadowOf(page).getLastLoadedUrl());

        online(true);
        // Back online, retry must fetch the list and fill all four items.
        list.findViewById(R.id.pdf_list_retry_button).performClick();
        assertEquals(4, loaded(list, R.id.pdfList).getAdapter().getItemCount());
        viewer.findViewById(R.id.pdf_detail_retry_button).performClick();
        assertEquals(VIEWER + "math-2023.pdf", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void serverErrorShowsTheMaintenanceDialog() throws Exception {
        AppTestSupport.server();
        ListingSupport.serverAnswersErrors(true);
        try {
            PdfListingActivity list = openListing(PdfListingActivity.class, PAPERS);
            // The negative button must close the listing screen.
            ListingSupport.maintenanceDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleUntil(list::isFinishing);
        } finally {
            ListingSupport.serverAnswersErrors(false);
        }
    }

    @Test
    public void rotatingWhileASinglePdfLoadsOpensItOnce() throws Exception {
        AppTestSupport.server();
        CountDownLatch answer = serverAnswersLate();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfListingActivity.class)
                    .putExtra("CatgeroryObject", "{\"id\":106,\"name\":\"Date Sheet\",\"type\":3}");
            // Built without the source extra that openListing adds.
            ActivityController<PdfListingActivity> screen = Robolectric.buildActivity(PdfListingActivity.class, intent).setup();
            PdfListingActivity old = recreateWhileLoading(screen, answer);
            idleUntil(screen.get()::isFinishing);
            // The first queued start is the viewer; a second one would mean it opened twice.
            assertNotNull(shadowOf(old).getNextStartedActivity());
            assertNull("the viewer opened twice", shadowOf(old).getNextStartedActivity());
        } finally {
            serverAnswersErrors(false);
        }
    }
}
