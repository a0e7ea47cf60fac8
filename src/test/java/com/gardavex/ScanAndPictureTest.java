/*
 * Runs each test twice, once per web view type: 0 uses the MSWebView and 1 uses the X5WebView,
 * whose inner android WebView the shadows act on. It checks the long-press menu on images and the
 * hand-off to and from the QR scanner. The images are real PNGs drawn from a ZXing QR matrix, so
 * the app's decoder has real content to read. NATIVE graphics mode lets bitmap decoding run for
 * real. start() must run before longPressImage because it sets main and inner, and the popup test
 * repoints inner at the popup's web view.
 */
package com.gardavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.gardavex.activity.MainActivity;
import com.gardavex.activity.TestCaptureActivity;
import com.gardavex.view.X5WebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Long press on an image (save, read its QR code) in both kernels; QR scan. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAndPictureTest extends AppTestBase {

    /**
     * Each test instance is built once with 0 and once with 1.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "webViewType {0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][]{{0}, {1}});
    }

    private final int type;
    private MainActivity main;
    private WebView inner;

    public ScanAndPictureTest(int type) {
        this.type = type;
    }

    private void start() {
        config().setWebViewType(type);
        main = startMain();
        // Shadow calls need an android.webkit.WebView, so for X5 the test uses the view that
        // getView() returns.
        inner = type == 1 ? (WebView) ((X5WebView) main.findViewById(R.id.webview)).getView()
                : (WebView) main.findViewById(R.id.mswebview);
        licensed();
        // Drains work posted during launch so the long-press listener and dialogs act on a settled
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] qrPng(String text) throws Exception {
        // Encodes the text as a 200×200 module matrix. Each pixel is black (0x000000) where the
        // matrix bit is set and white (0xFFFFFF) where it is not, with no alpha channel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG bytes are kept in memory because the same array is both served and compared byte
        // for byte with the saved file.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Long-presses an image served at path and picks item (0 save, 1 read QR code). */
    private void longPressImage(String path, byte[] png, int item) {
        routes.put(path, png);
        // An IMAGE_TYPE hit-test result with the image address makes the long-press listener treat
        // the press as one on a picture.
        shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://img.example" + path));
        // The listener must consume the press. The dialog it opens is then the latest one, and its
        // list row at position item is clicked with id item.
        assertTrue(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    @Test
    public void savedPictureIsWrittenAndHandedToGallery() throws Exception {
        start();
        byte[] png = qrPng("saved");
        longPressImage("/photo.png", png, 0);
        // Saving finishes asynchronously, so the test waits until the media scanner has a path.
        // The file name is the URL's last segment ("photo.png"), and the toast carries its
        // absolute path.
        waitUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("photo.png", saved.getName());
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        assertEquals("下载完成，保存路径：" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressInPopupWindowSavesThePopupsPicture() throws Exception {
        start();
        View popup = openPopup(main, type);
        // The long press must now target the popup's own web view, so the popup's inner view
        // replaces inner.
        inner = type == 1 ? (WebView) ((X5WebView) popup).getView() : (WebView) popup;
        longPressImage("/popup.png", qrPng("popup"), 0);
        waitUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().iterator().next().endsWith("popup.png"));
    }

    @Test
    public void qrCodeInPictureLoadsWebAddressAndOnlyShowsText() throws Exception {
        start();
        // Item 1 reads the QR code. An address is loaded into the same web view.
        longPressImage("/qr-url.png", qrPng("http://scan.example/"), 1);
        waitUntil(() -> "http://scan.example/".equals(shadowOf(inner).getLastLoadedUrl()));

        // Text that is not an address only raises a toast, so the last loaded URL stays the one
        // from the first scan.
        longPressImage("/qr-text.png", qrPng("hello"), 1);
        waitUntil(() -> "扫描结果：hello,不是网址，无法打开".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://scan.example/", shadowOf(inner).getLastLoadedUrl());
    }

    @Test
    public void scanResultLoadsWebAddressOrOffersCopy() {
        start();
        // The right header image starts the scanner for a result; 9999 is the code the scanner
        // returns, as the last test checks.
        main.findViewById(R.id.rightFirstImageView).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scanner, 9999, new Intent().putExtra("SCAN_RESULT", "https://scan.example/"));
        assertEquals("https://scan.example/", shadowOf(inner).getLastLoadedUrl());

        main.findViewById(R.id.rightFirstImageView).performClick();
        scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        // Text padded with spaces is not an address. The dialog shows it as received, and
        // confirming copies the trimmed text to the clipboard.
        shadowOf(main).receiveResult(scanner, 9999, new Intent().putExtra("SCAN_RESULT", "  WIFI:T:WPA;S:home;;  "));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("  WIFI:T:WPA;S:home;;  ", dialog.getContentText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WIFI:T:WPA;S:home;;", clipboard.getText().toString());
    }

    @Test
    public void scannerReturnsDecodedTextWithResultCode9999() {
        // A decoded result with no raw bytes or points is enough for the scanner to set result
        // 9999 with the text under SCAN_RESULT and finish.
        TestCaptureActivity scanner = track(Robolectric.buildActivity(TestCaptureActivity.class).setup()).get();
        scanner.barcodeResult(new BarcodeResult(new Result("https://scan.example/", null, null, BarcodeFormat.QR_CODE), null));
        assertEquals(9999, shadowOf(scanner).getResultCode());
        assertEquals("https://scan.example/", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertTrue(scanner.isFinishing());
    }
}
