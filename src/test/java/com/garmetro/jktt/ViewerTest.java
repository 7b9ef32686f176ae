/*
 * Drives the two image viewers, SlideImageActivity and SlideImageMiniActivity, under Robolectric
 * with native graphics, so the fetched images decode into real bitmaps whose size can be checked.
 * Each test builds an intent carrying image_urls and, where needed, image_index, image_intros,
 * image_title, image_share or share_url. It runs the activity through setup and then checks the
 * pager indicator, the overlays and text panel, saving, and sharing. Saving is checked end to end
 * by assertSaved. Jobs is used for its static setup, for finding the pager's current page and for
 * polling waits.
 */
package com.garmetro.jktt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jktt.slide.SlideImageActivity;
import com.garmetro.jktt.slide.SlideImageMiniActivity;
import com.garmetro.jktt.utils.AbMd5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * Most tests open their viewer on the second page, so B is the URL that gets saved or shared.
     */
    private static final String A = "http://img.jkhub.example/a.png";
    private static final String B = "http://img.jkhub.example/b.png";

    @Before
    public void startContentServer() throws Exception {
        // Class.forName loads and initializes Jobs, so its static initializer has run before any
        // activity in the test asks for an image.
        Class.forName(Jobs.class.getName()); // its static block puts the server behind the proxy
    }

    /**
     * The intent has no component yet; start adds one.
     */
    private static Intent urls(String... urls) {
        return new Intent().putExtra("image_urls", urls);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so the views and the first
        // page exist when the test reads them.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ImageView image(Activity a) {
        // Looks up the image view inside the page that Jobs.currentPage returns for the pager,
        // rather than the first child, because the pager also keeps neighbouring pages.
        return (ImageView) Jobs.currentPage((ViewPager) a.findViewById(R.id.view_pager)).findViewById(R.id.image);
    }

    /** The file holds the server's 64x48 image and goes to the gallery; the toast says so. */
    private static void assertSaved(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected path is derived only from the URL: "yktt/file/" plus the MD5 of the URL
        // plus ".png", under external storage. Saving the same URL twice therefore targets the
        // same file.
        File file = new File(Environment.getExternalStorageDirectory(), "yktt/file/" + AbMd5.MD5(url) + ".png");
        // Both signals are awaited together, so the file, the gallery entry and the toast are only
        // checked after the save has reported back.
        Jobs.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty() && ShadowToast.getLatestToast() != null);
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Width and height are joined into one string, so a failure shows both numbers at once.
        assertEquals("64x48", saved.getWidth() + "x" + saved.getHeight());
        // Only one save happens in each test, so the first insert is the one to check.
        InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getName(), insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());
        // The toast text is read from its view, so this line requires that view to be a TextView.
        assertEquals("已保存图片到相册", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void slideViewerPagesTogglesOverlaysAndSaves() throws Exception {
        SlideImageActivity a = start(SlideImageActivity.class, urls(A, B, "http://img.jkhub.example/c.png")
                .putExtra("image_intros", new String[]{"一", "二", "三"}));
        // The indicator is split over two views, "1" and "/3"; joining them gives the full label.
        assertEquals("1/3", text(a, R.id.tv_indicator) + text(a, R.id.tv_total_indicator));
        assertEquals("一", text(a, R.id.image_pager_intro));

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idling the main looper runs the work posted by the page change before the indicator and
        // intro are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(a, R.id.tv_indicator));
        assertEquals("二", text(a, R.id.image_pager_intro));
        ImageView page = image(a);
        // The test waits for the image to load before tapping it, so the taps act on a shown
        // picture.
        Jobs.waitFor(() -> page.getDrawable() != null);

        // A tap on the image toggles these three overlays together. The first tap hides them all
        // and the second shows them again.
        int[] overlays = {R.id.layout_photo_header, R.id.layout_photo_bottom, R.id.photo_text_layout};
        page.performClick();
        for (int id : overlays) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        page.performClick();
        for (int id : overlays) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }

        // The download button saves the page that is shown now, which is the second page, B.
        a.findViewById(R.id.imgview_photo_download).performClick();
        assertSaved(B);
    }

    @Test
    public void textPanelFitsTitleAndIntro() {
        SlideImageActivity a = start(SlideImageActivity.class, urls(A, B)
                .putExtra("image_title", "车展").putExtra("image_intros", new String[]{"", "二"}));
        View panel = a.findViewById(R.id.photo_text_layout);
        assertEquals("车展", text(a, R.id.image_pager_title));
        // With a title and an empty intro, the panel is 40 high; with both, as on page two, it is
        // 100; with only an intro it is 70.
        assertEquals(40, panel.getLayoutParams().height);
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(100, panel.getLayoutParams().height);

        a = start(SlideImageActivity.class, urls(A).putExtra("image_intros", new String[]{"一"}));
        assertEquals(70, a.findViewById(R.id.photo_text_layout).getLayoutParams().height);
        a = start(SlideImageActivity.class, urls(A));
        // When there is neither a title nor any intro, the panel is hidden instead of being sized.
        assertEquals(View.GONE, a.findViewById(R.id.photo_text_layout).getVisibility());
    }

    @Test
    public void slideViewerKeepsThePageWhenRecreated() {
        Intent intent = urls(A, B, "http://img.jkhub.example/c.png").putExtra("image_index", 1)
                .putExtra("image_intros", new String[]{"一", "二", "三"});
        ActivityController<SlideImageActivity> viewer = Robolectric.buildActivity(SlideImageActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SlideImageActivity.class)).setup();
        ((ViewPager) viewer.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        // The intent still says image_index 1, so staying on page 2 shows that the saved state
        // wins over the extra.
        SlideImageActivity a = viewer.recreate().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        // Indicator and pager differ by one: pager item 2 shows as "3".
        assertEquals("3", text(a, R.id.tv_indicator));
        assertEquals("三", text(a, R.id.image_pager_intro));
    }

    @Test
    public void miniViewerSavesOnLongPressAndClosesOnTap() throws Exception {
        SlideImageMiniActivity a = start(SlideImageMiniActivity.class, urls(A));
        // With a single URL, the bottom bar is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_photo_bottom).getVisibility());
        a = start(SlideImageMiniActivity.class, urls(A, B).putExtra("image_index", 1));
        assertEquals("2/2", text(a, R.id.tv_indicator) + text(a, R.id.tv_total_indicator));

        // performLongClick returns true only if the long press was handled. Here it opens a dialog
        // whose list starts with the save entry.
        assertTrue(image(a).performLongClick());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("保存图片", list.getAdapter().getItem(0));
        // Clicks list position 0 with no view and an id of 0.
        list.performItemClick(null, 0, 0);
        assertSaved(B);

        image(a).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void viewersWithoutUrlsFinishAtOnce() {
        // An intent without image_urls makes either viewer finish during setup.
        assertTrue(start(SlideImageActivity.class, new Intent()).isFinishing());
        assertTrue(start(SlideImageMiniActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void shareFallsBackFromJsonToTitleToDefault() {
        String alt = "http://alt.example";
        // Fallback chain: a non-empty title and url in the image_share JSON win. Empty strings
        // fall back to image_title and share_url. With no image_title at all, the title falls back
        // to "驾考头条".
        assertShared("分享题", "http://s.example", new Intent().putExtra("image_title", "车展").putExtra("share_url", alt)
                .putExtra("image_share", "{\"title\":\"分享题\",\"url\":\"http://s.example\"}"));
        assertShared("车展", alt, new Intent().putExtra("image_title", "车展").putExtra("share_url", alt)
                .putExtra("image_share", "{\"title\":\"\",\"url\":\"\"}"));
        assertShared("驾考头条", alt, new Intent().putExtra("share_url", alt).putExtra("image_share", "{}"));
    }

    /** Shares from the second of two pages, opened at image_index 1, through the sheet's QQ button. */
    private static void assertShared(String title, String url, Intent intent) {
        // The image_urls extra is put onto the caller's intent, so every case shares from page B.
        SlideImageActivity a = start(SlideImageActivity.class, intent.putExtra("image_urls", new String[]{A, B})
                .putExtra("image_index", 1));
        a.findViewById(R.id.iv_photo_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvQQ).performClick();
        // getNextStartedActivity takes the intent that the QQ button started.
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertEquals(title, qq.getStringExtra("title"));
        assertEquals(url, qq.getStringExtra("targetUrl"));
        assertEquals(B, qq.getStringExtra("imageUrl"));
    }
}
