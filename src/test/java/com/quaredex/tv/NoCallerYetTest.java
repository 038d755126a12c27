/*
 * Robolectric tests, with native graphics so that bitmaps really encode and decode. They cover
 * binding JSON replies onto views, emoji image spans, storage path setup, the string cipher,
 * network kind checks, view lookup and style grouping. Helpers write real PNG files of a known
 * size for the loaders to read, and they give child views fixed ids that binding specs can
 * address. Tests that read static state first set it themselves: the emoji map and the cipher
 * keys.
 */
package com.quaredex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaredex.tv.adapter.MapAdapter;
import com.quaredex.tv.adapter.Style;
import com.quaredex.tv.adapter.StyleBox;
import com.quaredex.tv.adapter.ViewUtil;
import com.quaredex.tv.emoj.EmojUtil;
import com.quaredex.tv.security.DesUtil;
import com.quaredex.tv.sysnet.WIFIUtil;

import in.srain.cube.views.PullToRefreshGridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** J33-J37: public calls of the first commit that nothing calls yet, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoCallerYetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A PNG of this size written to the cache dir, as a file:// URI. */
    private String png(String name, int width, int height) throws Exception {
        // Writes a blank bitmap of the given size; PNG is lossless, so the decoded image keeps
        // exactly this size.
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    /**
     * Sets the id and appends the view, then returns it with its own type so the test keeps a
     * typed handle.
     */
    private static <T extends View> T add(LinearLayout root, T view, int id) {
        view.setId(id);
        root.addView(view);
        return view;
    }

    @Test
    public void viewSetterBindsReplyOntoImageTextCheckBoxAndLists() throws Exception {
        // The emoji map is static and shared across tests, so it is cleared and then seeded with
        // one 12x18 code.
        EmojUtil.emojis.clear();
        EmojUtil.emojis.put("/smile", png("smile", 12, 18));
        LinearLayout root = new LinearLayout(app);
        ImageView head = add(root, new ImageView(app), 1);
        ImageView cover = add(root, new ImageView(app), 2);
        TextView name = add(root, new TextView(app), 3);
        TextView sign = add(root, new TextView(app), 4);
        CheckBox vip = add(root, new CheckBox(app), 5);
        ListView rows = add(root, new ListView(app), 6);
        PullToRefreshGridViewWithHeaderAndFooter grid =
                add(root, new PullToRefreshGridViewWithHeaderAndFooter(app, null), 7);
        String reply = "{\"data\":{\"head\":\"" + png("head", 30, 20) + "\",\"cover\":\" \",\"name\":\"Alice\","
                + "\"sign\":\"hi /smile ok\",\"vip\":\"true\","
                + "\"rows\":[{\"text\":\"Ben\",\"value\":12},{\"text\":\"Cat\",\"value\":7}]}}";
        ViewSetter setter = new ViewSetter();
        // Each spec row holds a dash-joined JSON path and a view id, plus an item layout for list
        // views; the last row's id 99 matches no view, and the call still completes.
        setter.findObjectToView(new Object[][]{{"data-head", 1}, {"data-cover", 2}, {"data-name", 3},
                {"data-sign", 4}, {"data-vip", 5}, {"data-rows", 6, R.layout.widget_item},
                {"data-rows", 7, R.layout.widget_item}, {"data-name", 99}}, root, reply);

        // The head image loads asynchronously, so the test polls until the drawable is the 30 px
        // wide file.
        ServerTest.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 30);
        // A blank URL falls back to the loading placeholder; drawables are compared by constant
        // state because each getDrawable call builds a new object.
        assertSame(app.getDrawable(R.drawable.load).getConstantState(), cover.getDrawable().getConstantState());
        assertEquals("Alice", name.getText().toString());
        // Binding text inserts one extra space after an emoji code, and that code gets one image
        // span sized from its 18 px high file.
        assertEquals("hi /smile  ok", sign.getText().toString());
        ImageSpan[] spans = ((Spanned) sign.getText()).getSpans(0, sign.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(18, ((BitmapDrawable) spans[0].getDrawable()).getBitmap().getHeight());
        assertTrue(vip.isChecked());
        setter.setView(name, "2016/05/05", -1); // a "/" with no space after it is text
        assertEquals("2016/05/05", name.getText().toString());
        // Only the registered code is spanned; the trailing 5/6 stays plain text and gets no added
        // space.
        setter.setView(sign, "hi /smile at 5/6", -1);
        assertEquals("hi /smile  at 5/6", sign.getText().toString());
        assertEquals(1, ((Spanned) sign.getText()).getSpans(0, sign.length(), ImageSpan.class).length);

        // A JSON array bound to a ListView installs a MapAdapter with one entry per element, and a
        // numeric value shows as its decimal text.
        MapAdapter adapter = (MapAdapter) rows.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, rows);
        assertEquals("Cat", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.value)).getText().toString());
        // For the pull-to-refresh grid, the adapter is set on its inner refreshable view and not
        // on the wrapper.
        ListAdapter cells = grid.getRefreshableView().getAdapter();
        assertEquals(2, cells.getCount());
        View cell = cells.getView(0, null, grid.getRefreshableView());
        assertEquals("Ben", ((TextView) cell.findViewById(R.id.text)).getText().toString());

        // A second reply only refreshes the list's adapter; the grid gets a new one each time.
        setter.setView(rows, new JSONArray("[{\"text\":\"Dan\"}]"), R.layout.widget_item);
        setter.setView(grid, new JSONArray(), R.layout.widget_item);
        assertSame(adapter, rows.getAdapter());
        assertEquals(1, adapter.getCount());
        assertNotEquals(cells, grid.getRefreshableView().getAdapter());
        assertEquals(0, grid.getRefreshableView().getAdapter().getCount());
        // A plain string bound to a ListView is rejected with a RuntimeException.
        assertThrows(RuntimeException.class, () -> setter.setView(new ListView(app), "", -1));
    }

    @Test
    public void setViewOtherTakesAViewOverAndBlankValuesSetNothing() {
        TextView taken = new TextView(app);
        // The override writes its own text into any TextView and returns false, and it returns
        // true for a CheckBox.
        ViewSetter setter = new ViewSetter() {
            @Override
            public boolean setViewOther(View theView, Object value, int itemlayout, Object item) {
                if (theView instanceof CheckBox) {
                    return true;
                }
                ((TextView) theView).setText("<" + value + ">");
                return false;
            }
        };
        // A false from setViewOther ends the binding: setView returns false and the hook's text
        // stays in place.
        assertFalse(setter.setView(taken, "Eve", -1));
        assertEquals("<Eve>", taken.getText().toString());

        TextView plain = new TextView(app);
        plain.setText("kept");
        CheckBox box = new CheckBox(app);
        box.setChecked(true);
        // Without an override, a value of only spaces leaves the text alone and setView returns
        // false.
        assertFalse(new ViewSetter().setView(plain, "  ", -1));
        // A true from the hook lets the default binding run, so "no" unchecks the box and setView
        // returns true.
        assertTrue(setter.setView(box, "no", -1));
        assertEquals("kept", plain.getText().toString());
        assertFalse(box.isChecked());
    }

    @Test
    public void emojUtilDrawsTheFirstCodeFoundAndRecordsItsHeight() throws Exception {
        EmojUtil.emojis.clear();
        EmojUtil.emojis.put("/smile", png("smile", 12, 18));
        EmojUtil.emojis.put("/cry", png("cry", 10, 14));
        EmojUtil util = new EmojUtil();
        SpannableString text = new SpannableString("/smile /cry ");
        // setImageSpan edits the given string in place and returns that same object; its int
        // argument is the key for the stored height.
        assertSame(text, util.setImageSpan(text, app, 4));
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // Only one span is added, and it covers the whole text rather than one code.
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
        // Its image is the 14 px high file, and the height stored for key 4 is that height plus 5
        // dp rounded: at density 1.0, 14 + 5 = 19.
        assertEquals(14, ((BitmapDrawable) spans[0].getDrawable()).getBitmap().getHeight());
        int fiveDip = (int) (5 * app.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(14 + fiveDip, util.getHeight(4));

        SpannableString none = new SpannableString("no code ");
        // Text with no code gets no spans of any kind and a stored height of 0.
        util.setImageSpan(none, app, 5);
        assertEquals(0, none.getSpans(0, none.length(), Object.class).length);
        assertEquals(0, util.getHeight(5));
        // This URI names a file that was never written, so its image cannot load and no span is
        // added.
        EmojUtil.emojis.put("/gone", "file://" + new File(app.getCacheDir(), "gone.png").getPath());
        SpannableString unloaded = new SpannableString("/gone ");
        util.setImageSpan(unloaded, app, 6);
        assertEquals(0, unloaded.getSpans(0, unloaded.length(), Object.class).length);
    }

    @Test
    public void sdCnstTakesTheFirstVolumeOnceAndSavesJpeg() throws Exception {
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        File first = new File(app.getCacheDir(), "vol0");
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", first, "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        SdCnst.init(app);
        // init appends /wimi to the first volume's path and puts the logo under its imagecache
        // folder.
        assertEquals(first.getPath() + "/wimi", SdCnst.SD);
        assertEquals(first.getPath() + "/wimi/imagecache/logostarted.png", SdCnst.LOGO);

        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("other", new File(app.getCacheDir(), "vol1"),
                "Card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // The volume list was replaced, yet the base folder stays on the first volume, so only the
        // first init takes effect.
        SdCnst.init(app);
        assertEquals(first.getPath() + "/wimi", SdCnst.SD);

        // saveFile writes JPEG data even when the target name ends in .png.
        SdCnst.saveFile(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), SdCnst.LOGO);
        byte[] jpeg = Files.readAllBytes(new File(SdCnst.LOGO).toPath());
        // The first two bytes, combined low byte first, must form the JPEG start marker FF D8, and
        // the file must decode back to the 8 px width.
        assertEquals(0xD8FF, (jpeg[0] & 0xFF) | (jpeg[1] & 0xFF) << 8);
        assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void desUtilPassesJsonAndDecodesWithTheKeyTheFlagPicks() {
        // The cipher reads its keys from static fields on Init, so both are set before encoding.
        Init.apiPublicKey = "api-key";
        Init.staticPublicKey = "static-key";
        String sealed = DesUtil.encode("[1,2]");
        assertNotEquals("[1,2]", sealed);
        // encode and the false flag use apiPublicKey, while the true flag uses staticPublicKey, so
        // the true flag decodes only once that key is set to the same value.
        assertEquals("[1,2]", DesUtil.decode(sealed, false));
        assertNotEquals("[1,2]", DesUtil.decode(sealed, true));
        Init.staticPublicKey = "api-key";
        assertEquals("[1,2]", DesUtil.decode(sealed, true));
        // decode passes JSON input through unchanged, and an empty string encodes to an empty
        // string.
        assertEquals("{\"a\":1}", DesUtil.decode("{\"a\":1}", false));
        assertEquals("", DesUtil.encode(""));
    }

    private String kinds(NetworkInfo info) {
        // Sets the shadowed active network and returns the WIFI, mobile and connected answers
        // joined by spaces.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return WIFIUtil.isWIFI(app) + " " + WIFIUtil.isMobile(app) + " " + WIFIUtil.isConnected(app);
    }

    private static NetworkInfo network(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(null, type, 0, true, state);
    }

    @Test
    public void wifiUtilNamesTheActiveNetworkKind() {
        assertEquals("true false true", kinds(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED)));
        assertEquals("false true true", kinds(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED)));
        // An Ethernet network counts as connected, but neither as WIFI nor as mobile.
        assertEquals("false false true", kinds(network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED)));
        assertEquals("true false true", kinds(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED)));
        // With no active network, all three checks are false.
        assertEquals("false false false", kinds(null));
    }

    @Test
    public void viewUtilFindsDescendantsOrTheViewItselfAndStyleBoxKeysByItem() {
        LinearLayout root = new LinearLayout(app);
        LinearLayout inner = add(root, new LinearLayout(app), 1);
        TextView deep = add(inner, new TextView(app), 2);
        // findViewById searches nested descendants and also matches the start view itself; an id
        // that is not found, or an argument that is not a View, gives null.
        assertSame(deep, ViewUtil.findViewById(root, 2));
        assertNull(ViewUtil.findViewById(root, 3));
        assertSame(deep, ViewUtil.findViewById(deep, 2));
        assertNull(ViewUtil.findViewById(deep, 1));
        assertNull(ViewUtil.findViewById("not a view", 2));

        Style plain = new Style(), later = new Style(), selected = new Style();
        plain.styleitem = later.styleitem = selected.styleitem = 1;
        selected.selectedItem = true;
        StyleBox box = new StyleBox(plain);
        box.addStyle(selected);
        box.addStyle(later);
        // Three styles share item 1. The later plain style replaces the first in handlers, the
        // selected one goes only into selectedStyle, and handlers keeps a single entry.
        assertSame(later, box.handlers.get(1));
        assertSame(selected, box.selectedStyle.get(1));
        assertEquals(1, box.handlers.size());
    }
}
