/*
 * Tests the QR code sheet, the QR scanner overlay inside MainActivity and the share sheet. NATIVE
 * graphics gives the generated QR bitmaps real pixels, so ZXing can decode what the app draws and
 * saves. DecodingMedia makes an album pick decode the bytes the test serves, and gallery()
 * collects what the app writes so saved images can be decoded back. Sheets are looked up by
 * fragment tag after an idle. Permission answers are given by calling onRequestPermissionsResult
 * with the request codes the activity is checked to use.
 */
package com.rallabex.android.scenes.tabpages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.playlist.sheet.BaseBottomSheet;
import app.playlist.sheet.QrCodeSheet;
import app.playlist.sheet.ShareBottomSheet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import sound.SoundPlayer;
import testsupport.Backend;
import testsupport.Screens;

/** My QR code, the QR scanner, and the share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = QrAndShareTest.DecodingMedia.class)
public class QrAndShareTest {
    /** Robolectric's MediaStore hands back a blank bitmap; a device decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Decodes whatever bytes the content resolver serves for the URI; pickFromAlbum registers
         * those bytes, so the picked QR image reaches the app intact.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static final String ANA = "ana@example.com", ANA_PASS = "ana-pass-1";
    /**
     * The full link expected for the shared episode card, on the clipboard and in the sent text.
     */
    private static final String E22 = "https://www.podcasts.example/episodes/e22";

    @Before
    public void startServer() {
        Backend.start();
        // A sheet of an earlier test stays in this static; the next test's new process would not have it
        BaseBottomSheet.current = null;
    }

    private static <T extends Fragment> T sheet(MainActivity main, String tag) {
        // Idles first so a sheet shown through a pending fragment transaction is committed before
        // it is looked up by tag.
        Screens.idle();
        @SuppressWarnings("unchecked")
        T sheet = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no sheet " + tag, sheet);
        return sheet;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills ARGB ints row by row with stride equal to the width; the binarizer turns
        // luminance into black and white, and the reader throws if no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static MainActivity meTab() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        // The avatar menu item opens the Me tab.
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        return main;
    }

    /** Gives each new media-store entry a stream the test can read. */
    private static Map<Uri, ByteArrayOutputStream> gallery(MainActivity main) {
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        Map<Uri, ByteArrayOutputStream> files = new HashMap<>();
        // Output suppliers are registered for ids 1 to 3 under the external images URI; the first
        // saved image is expected at id 1.
        for (int id = 1; id <= 3; id++) {
            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
            // computeIfAbsent gives each URI a single buffer, so the test reads the same bytes the
            // app wrote.
            resolver.registerOutputStreamSupplier(uri, () -> files.computeIfAbsent(uri, u -> new ByteArrayOutputStream()));
        }
        return files;
    }

    private static String decode(ByteArrayOutputStream file) throws Exception {
        return decode(BitmapFactory.decodeByteArray(file.toByteArray(), 0, file.size()));
    }

    @Test
    public void myCodeShowsTheUsersLinkAsAQrThatSavesToTheGalleryAndShares() throws Exception {
        MainActivity main = meTab();
        Screens.click(main, R.id.myRallabexCodeContainer);
        QrCodeSheet qr = sheet(main, "qr_code");
        ImageView image = qr.getDialog().findViewById(R.id.qrCodeImageView);
        // The sheet's QR image decodes to the signed-in user's path.
        assertEquals("/users/u1", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));

        // Storage permission is granted first so Save writes at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Map<Uri, ByteArrayOutputStream> files = gallery(main);
        Screens.clickText(qr.getDialog().getWindow().getDecorView(), "Save");
        // The first insert is the saved image, filed under Pictures/QR_Code through its
        // RELATIVE_PATH.
        ContentValues saved = shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/QR_Code", saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        Uri first = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        assertEquals("/users/u1", decode(files.get(first)));

        Screens.clickText(qr.getDialog().getWindow().getDecorView(), "Share");
        ShareBottomSheet share = sheet(main, "share");
        assertEquals(List.of("More", "SMS", "Email"), Screens.texts(share.getDialog().getWindow().getDecorView()));
        Screens.clickText(share.getDialog().getWindow().getDecorView(), "Email");
        // The Email choice starts a chooser; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("Ana Silva", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attached stream is one of the gallery URIs, and its PNG decodes to the same path as
        // the on-screen code.
        assertEquals("/users/u1", decode(files.get(picture)));
    }

    /** The scanner overlay, reached from the Me tab's scan icon with the camera permission granted. */
    private static MainActivity scanner() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = meTab();
        shadowOf(main).clickMenuItem(R.id.scanQRCode);
        Screens.idle();
        // The first tap only requests CAMERA, and the overlay stays hidden until the answer
        // arrives.
        assertEquals(List.of(Manifest.permission.CAMERA),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertEquals(View.GONE, main.findViewById(R.id.qrCodeScanner).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 10 is answered as granted, which shows the overlay.
        main.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Screens.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.qrCodeScanner).getVisibility());
        return main;
    }

    /** Picks an image holding this text as a QR code from the album, as the gallery would return it. */
    private static void pickFromAlbum(MainActivity main, String text) throws Exception {
        Screens.click(main, R.id.albumButton);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes the text as a 600-pixel QR image and writes it as PNG.
        qr(text, 600).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42");
        // The picked URI serves those PNG bytes, which DecodingMedia decodes when the app asks for
        // the bitmap.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.idle();
    }

    @Test
    public void aQrCodePickedInTheScannerOpensItsPodcast() throws Exception {
        MainActivity main = scanner();
        View overlay = main.findViewById(R.id.qrCodeScanner);
        assertEquals(List.of("Tap to turn light on", "My code", "From album"), Screens.texts(overlay));
        // A tap on the frame switches the light, and its label changes from on to off.
        Screens.click(main, R.id.scannerFrameView);
        assertEquals(List.of("Tap to turn light off", "My code", "From album"), Screens.texts(overlay));

        // The QR text has no scheme, yet the app opens podcast p3 from it.
        pickFromAlbum(main, "podcasts.example/podcasts/p3");
        assertEquals(View.GONE, overlay.getVisibility());
        // The podcast page's title arrives from the server asynchronously.
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).contains("Ciência Hoje"));
    }

    @Test
    public void anEpisodeCardSharesItsLinkByCopyAndToAnInstalledApp() throws Exception {
        // Registers an extra activity that accepts ACTION_SEND of text/plain, so the share sheet
        // lists it as an installed app.
        ComponentName telegram = new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(telegram);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        packages.addIntentFilterForActivity(telegram, sends);
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        SubscriptionsFragment tab = SubscriptionsTest.openTab(main);
        View card = null;
        // Takes the first attached row that has a shareContainer, which is the episode card.
        for (int i = 0; card == null; i++) {
            View row = tab.getRecyclerView().getChildAt(i);
            card = row.findViewById(R.id.shareContainer) != null ? row : null;
        }
        assertEquals("Wednesday headlines", ((TextView) card.findViewById(R.id.titleTextView)).getText().toString());
        card.findViewById(R.id.shareContainer).performClick();
        ShareBottomSheet share = sheet(main, "share");
        // Opening the share sheet plays the share sound through the static sound pool.
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.share));
        // The registered app's label appears between Copy link and SMS.
        assertEquals(List.of("More", "QR code", "Copy link", "Telegram", "SMS", "Email"),
                Screens.texts(share.getDialog().getWindow().getDecorView()));
        Screens.clickText(share.getDialog().getWindow().getDecorView(), "Copy link");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(E22, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The sheet is opened again for each choice and looked up by tag each time, so the current
        // instance is used.
        card.findViewById(R.id.shareContainer).performClick();
        Screens.clickText(QrAndShareTest.<ShareBottomSheet>sheet(main, "share").getDialog().getWindow().getDecorView(), "Telegram");
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("org.telegram.messenger", send.getPackage());
        // The sent text is the episode title, one space, then the full link.
        assertEquals("Wednesday headlines " + E22, send.getStringExtra(Intent.EXTRA_TEXT));

        card.findViewById(R.id.shareContainer).performClick();
        Screens.clickText(QrAndShareTest.<ShareBottomSheet>sheet(main, "share").getDialog().getWindow().getDecorView(), "QR code");
        QrCodeSheet qr = sheet(main, "qr_code");
        ImageView image = qr.getDialog().findViewById(R.id.qrCodeImageView);
        // An episode's QR holds only host and path, not the full link in E22.
        assertEquals("podcasts.example/episodes/e22", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void meSharesTheAppsAddressByTextMessage() {
        MainActivity main = meTab();
        Screens.click(main, R.id.shareRallabexContainer);
        ShareBottomSheet share = sheet(main, "share");
        Screens.clickText(share.getDialog().getWindow().getDecorView(), "SMS");
        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS is addressed by the mms-sms type and carries the app's address in sms_body.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("https://www.podcasts.example", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sharingMyCodeAsksForStorageAndARefusalSaysWhy() throws Exception {
        MainActivity main = meTab();
        Screens.click(main, R.id.myRallabexCodeContainer);
        QrCodeSheet qr = sheet(main, "qr_code");
        Screens.clickText(qr.getDialog().getWindow().getDecorView(), "Save");
        // Without storage permission Save asks with request code 24 and inserts nothing.
        assertEquals(24, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());

        Screens.clickText(qr.getDialog().getWindow().getDecorView(), "Share");
        // Share asks with request code 23 and still opens its sheet.
        assertEquals(23, shadowOf(main).getLastRequestedPermission().requestCode);
        ShareBottomSheet share = sheet(main, "share");
        assertEquals(List.of("More", "QR code", "Copy link", "SMS", "Email"), Screens.texts(share.getDialog().getWindow().getDecorView()));
        // Denying request 23 shows the write-permission message, and still nothing is inserted.
        main.onRequestPermissionsResult(23, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        Screens.idle();
        assertTrue(Screens.texts(main.findViewById(R.id.activityMain)).contains(main.getString(R.string.write_permission_is_required)));
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void theScannerStaysClosedWithoutTheCameraAndOpensWhatTheCameraReads() throws Exception {
        MainActivity main = meTab();
        shadowOf(main).clickMenuItem(R.id.scanQRCode);
        // Denying the camera keeps the overlay hidden and shows the denial text.
        main.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        Screens.idle();
        assertEquals(View.GONE, main.findViewById(R.id.qrCodeScanner).getVisibility());
        assertTrue(Screens.texts(main.findViewById(R.id.activityMain)).contains("Permission denied"));

        main = scanner();
        // A QR whose text is not a link closes the overlay, and the next lines open it again.
        pickFromAlbum(main, "not a link");
        assertEquals(View.GONE, main.findViewById(R.id.qrCodeScanner).getVisibility());
        shadowOf(main).clickMenuItem(R.id.scanQRCode);
        Screens.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.qrCodeScanner).getVisibility());
        // Back closes the open overlay.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.qrCodeScanner).getVisibility());

        shadowOf(main).clickMenuItem(R.id.scanQRCode);
        Screens.idle();
        // handleResult is called with a QR Result directly, as if the camera had read it.
        main.handleResult(new Result("podcasts.example/users/u2", null, null, BarcodeFormat.QR_CODE));
        Screens.idle();
        assertEquals(View.GONE, main.findViewById(R.id.qrCodeScanner).getVisibility());
        // main was reassigned above, so its value is copied into an effectively final local for
        // the lambda.
        MainActivity shown = main;
        Backend.await(() -> Screens.texts(shown.getWindow().getDecorView()).contains("Ben Okafor"));
    }

    private static Bitmap qr(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // The bitmap takes the matrix's size; each set module becomes a black pixel and every
        // other one white.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
