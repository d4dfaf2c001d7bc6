package com.allerel.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.allerel.main.AppTestSupport;
import com.allerel.main.model.Container;
import com.allerel.main.model.IProcessCallback;
import com.allerel.maps.MwmApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules under the start and city jobs: downloads, unpacking, language codes and prices. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aStoppedDownloadReportsStopAndLeavesNoFileAndAMissingFileThrows() throws Exception {
        // The city list from this server names the map URL downloaded below.
        AppTestSupport.server();
        JSONArray cities = Utils.SendURLRequestArray("http://mapserver.example/api/?v=2&mode=vmaps");
        String mapUrl = cities.getJSONObject(0).getString("map");
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "map.part");
        final List<String> calls = new ArrayList<String>();
        // StopContentDown is called from inside start, so the transfer stops before any progress:
        // the callbacks must be exactly start then stop, and the partial file is removed.
        Utils.ContentsDown(mapUrl, target.getPath(), new IProcessCallback() {
            @Override
            public void start() {
                calls.add("start");
                Utils.StopContentDown();
            }

            @Override
            public void stop() {
                calls.add("stop");
            }

            @Override
            public void complete() {
                calls.add("complete");
            }

            @Override
            public void processState(int process, int currentStep) {
                calls.add("progress");
            }
        }, true);
        assertEquals("[start, stop]", calls.toString());
        assertFalse(target.exists());

        try {
            // The callback is null here, yet a missing file must still end in IOException rather
            // than another error.
            Utils.ContentsDown("http://mapserver.example/files/no-such-file.map", target.getPath(), null, false);
            fail("a missing file must fail the download");
        } catch (IOException expected) {
            assertFalse(target.exists());
        }
    }

    @Test
    public void unpackingRefusesEntriesOutsideTheFolderAndFilesThatAreNoZip() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File zip = new File(dir, "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The assets folder lies under dir, so this entry would resolve to dir/outside.txt, the
        // file checked below.
        out.putNextEntry(new ZipEntry("../outside.txt"));
        out.write(1);
        out.close();
        File assets = new File(dir, "assets");
        try {
            // UnZipManager unpacks in its constructor, so the refusal comes from new.
            new UnZipManager(zip.getPath(), assets.getPath());
            fail("an entry outside the folder must be refused");
        } catch (IOException expected) {
            assertFalse(new File(dir, "outside.txt").exists());
        }

        FileOutputStream notZip = new FileOutputStream(zip);
        // An HTML error page saved in place of the archive.
        notZip.write("<html>error</html>".getBytes("UTF-8"));
        notZip.close();
        try {
            new UnZipManager(zip.getPath(), assets.getPath());
            fail("a file that is no zip must fail");
        } catch (IOException expected) {
            // the download is then not recorded as done
        }
    }

    @Test
    public void chineseLocalesGiveTheLanguageCodesThatTheAppComparesWith() {
        // The default locale is global to the JVM, so it is restored in finally for the tests that
        // follow.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertEquals("zh-CN", MwmApplication.getLanguageManager().getLocaleString());
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("zh-TW", MwmApplication.getLanguageManager().getLocaleString());
        } finally {
            Locale.setDefault(before);
        }
        // replaceHyphenWithUnderLine turns the hyphen into an underscore: maintitlezh-CN becomes
        // maintitlezh_CN.
        assertEquals("maintitlezh_CN", Utils.replaceHyphenWithUnderLine("maintitlezh-CN"));
    }

    @Test
    public void storePricesWithSymbolsAndSeparatorsBecomeNumbers() throws Exception {
        assertEquals(1.99f, price("$1.99"), 0.001f);
        // The won sign and the thousands comma are dropped: ₩1,100 gives 1100.
        assertEquals(1100f, price("₩1,100"), 0.001f);
        // A prefix with letters and a space, as in US$ 0.99, still gives 0.99.
        assertEquals(0.99f, price("US$ 0.99"), 0.001f);
        assertEquals(0f, price("$0"), 0.001f);
    }

    private static float price(String text) throws Exception {
        Container container = new Container();
        // getPrice parses the price text set here.
        container.price = text;
        return container.getPrice();
    }
}
