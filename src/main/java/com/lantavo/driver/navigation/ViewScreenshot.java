/*
 * Writes a view's drawing cache to a file as a JPEG at quality 100, optionally rotated first. Both
 * methods return true once the stream closes and false when the file cannot be opened or written;
 * other exceptions are not caught.
 */
package com.lantavo.driver.navigation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewScreenshot {

    /**
     * 将视图保存为JPEG图片
     *
     * @param view     视图
     * @param filePath 保存路径
     * @return 保存成功返回true
     */
    public static boolean saveViewAsJpeg(View view, String filePath) {
        // The cache must be enabled and built before getDrawingCache returns the rendered bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap;
        try {
            bitmap = view.getDrawingCache();
            FileOutputStream fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            view.destroyDrawingCache();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将视图旋转后保存为JPEG图片
     *
     * @param view     视图
     * @param filePath 保存路径
     * @param rotation 旋转角度
     * @return 保存成功返回true
     */
    public static boolean saveRotatedViewAsJpeg(View view, String filePath, int rotation) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap;
        try {
            bitmap = view.getDrawingCache();
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(rotation);
            // createBitmap sizes the result to the rotated bounds, e.g. 400x300 rotated 90 degrees
            // becomes 300x400; filtering smooths angles that are not right angles.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            bitmap.recycle();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
