// Part of the uCrop stand-in (see UCrop.java for why the served uCrop cannot load here): crops the centre of
// the input image to the asked aspect ratio, scales it down to the maximum size and saves it as JPEG at the
// asked quality to the output file Uri (as uCrop does), then returns RESULT_OK (or UCrop.RESULT_ERROR). It
// has no gesture controls, so there are no bottom controls to hide.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(intent, output);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent intent, Uri output) throws IOException {
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Bitmap source;
        try (InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath())
                : getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("cannot decode " + input);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        float scale = 1;
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write " + output);
            }
        }
    }
}
