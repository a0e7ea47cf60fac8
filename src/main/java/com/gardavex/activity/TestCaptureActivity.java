/*
 * Scan screen that reads one barcode with DecoratedBarcodeView and returns its text to the caller.
 * The camera view follows the activity lifecycle, resuming in onResume and pausing in onPause, and
 * is resumed again once the camera permission is granted at run time.
 */
package com.gardavex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gardavex.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * 二维码扫描页：识别后以结果码 9999 返回，内容在 SCAN_RESULT 中
 */
public class TestCaptureActivity extends Activity implements BarcodeCallback {
    public static final int RESULT_CODE_SCAN = 9999;
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        mBarcodeView = findViewById(R.id.zxing_barcode_scanner);
        // decodeSingle hands only the first decoded result to barcodeResult.
        mBarcodeView.decodeSingle(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; the result handler below checks only the grant, not the code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Restarts the preview now that the camera may be opened.
            mBarcodeView.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBarcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, result.getText());
        // Uses the custom code rather than RESULT_OK, so the caller must compare against
        // RESULT_CODE_SCAN; backing out gives RESULT_CANCELED with no extra.
        setResult(RESULT_CODE_SCAN, intent);
        finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
