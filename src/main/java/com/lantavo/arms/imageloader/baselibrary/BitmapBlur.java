package com.lantavo.arms.imageloader.baselibrary;

import android.graphics.Bitmap;

public class BitmapBlur {

    // 栈模糊算法，先横向后纵向各做一次
    // radius 模糊半径，radius<1 则返回 null
    // radius越大，模糊效果越大
    public static Bitmap blur(Bitmap bmp, int radius) {
        if (bmp == null) {
            return null;
        }
        if (radius < 1) {
            return null;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Allocates four int[area] arrays. A 1000x1000 bitmap needs about 16 MB on top of the
        // result.
        int area = width * height;
        int[] pixels = new int[area];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int wm1 = width - 1;
        int hm1 = height - 1;
        int div = radius + radius + 1;// 算平均像素值使用

        int[] dd_r = new int[area];// 保存R像素均值
        int[] dd_g = new int[area];// 保存G像素均值
        int[] dd_b = new int[area];// 保存B像素均值
        int[] vmin = new int[Math.max(width, height)];// 保存滑入栈的像素位置

        // (div + 1) / 2 is radius + 1, so divisor = (radius + 1)^2, the sum of the triangle
        // weights. For radius 2: 1+2+3+2+1 = 9. The largest weighted sum is 255 * divisor, so it
        // stays inside the 256 * divisor table.
        int divisor = (div + 1) >> 1;
        divisor = divisor * divisor;// 权重之和
        int tableSize = 256 * divisor;
        int[] yinzi = new int[tableSize];// 加权和 -> 平均值 的查找表
        for (int i = 0; i < tableSize; i++) {
            yinzi[i] = i / divisor;
        }

        // Ring buffer of the div pixels in the window, reused by both passes. stackend is the
        // current center. (stackend - radius + div) % div is the oldest entry, which each step
        // overwrites.
        int[][] stack = new int[div][3];// 栈中存放半径范围内的像素值
        int q = radius + 1;
        int p00 = 0;// 当前像素下标
        int p0 = 0;// 当前行起始下标
        for (int y = 0; y < height; y++) {
            int bir_sum_r = 0;
            int bir_sum_g = 0;
            int bir_sum_b = 0;
            int p_r = 0;
            int p_g = 0;
            int p_b = 0;
            int bir_across_r = 0;
            int bir_across_g = 0;
            int bir_across_b = 0;
            // Out-of-range neighbours are clamped to the row's first and last pixel. Weight is
            // radius + 1 - |n|. p_* sums the left half plus the center, and bir_across_* the right
            // half.
            for (int n = -radius; n <= radius; n++) {
                int tmp = pixels[p00 + Math.min(wm1, Math.max(n, 0))];
                int[] stackpoint = stack[n + radius];
                stackpoint[0] = (tmp & 0xff0000) >> 16;
                stackpoint[1] = (tmp & 0xff00) >> 8;
                stackpoint[2] = tmp & 0xff;
                int rbs = q - Math.abs(n);
                bir_sum_r += stackpoint[0] * rbs;
                bir_sum_g += stackpoint[1] * rbs;
                bir_sum_b += stackpoint[2] * rbs;
                if (n > 0) {
                    bir_across_r += stackpoint[0];
                    bir_across_g += stackpoint[1];
                    bir_across_b += stackpoint[2];
                } else {
                    p_r += stackpoint[0];
                    p_g += stackpoint[1];
                    p_b += stackpoint[2];
                }
            }
            int stackend = radius;

            for (int x = 0; x < width; x++) {
                dd_r[p00] = yinzi[bir_sum_r];
                dd_g[p00] = yinzi[bir_sum_g];
                dd_b[p00] = yinzi[bir_sum_b];

                // Sliding the window one pixel: all left weights drop by 1, the oldest pixel
                // leaves, the incoming one joins the right half, and all right weights rise by 1.
                // The new center then moves from the right sum to the left.
                bir_sum_r -= p_r;
                bir_sum_g -= p_g;
                bir_sum_b -= p_b;

                int[] stackpoint = stack[(stackend - radius + div) % div];
                p_r -= stackpoint[0];
                p_g -= stackpoint[1];
                p_b -= stackpoint[2];

                // vmin depends only on x, so it is filled on the first row and reused. The clamp
                // to wm1 repeats the last pixel past the right edge.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm1);
                }
                int tmp = pixels[p0 + vmin[x]];

                stackpoint[0] = (tmp & 0xff0000) >> 16;
                stackpoint[1] = (tmp & 0xff00) >> 8;
                stackpoint[2] = tmp & 0xff;

                bir_across_r += stackpoint[0];
                bir_across_g += stackpoint[1];
                bir_across_b += stackpoint[2];

                bir_sum_r += bir_across_r;
                bir_sum_g += bir_across_g;
                bir_sum_b += bir_across_b;

                stackend++;
                stackend %= div;
                stackpoint = stack[stackend % div];

                p_r += stackpoint[0];
                p_g += stackpoint[1];
                p_b += stackpoint[2];

                bir_across_r -= stackpoint[0];
                bir_across_g -= stackpoint[1];
                bir_across_b -= stackpoint[2];
                p00++;
            }
            p0 += width;
        }
        // The vertical pass reads the horizontal results from dd_*, not the source pixels, which
        // makes the blur separable.
        for (int x = 0; x < width; x++) {
            int bir_sum_r = 0;
            int bir_sum_g = 0;
            int bir_sum_b = 0;
            int p_r = 0;
            int p_g = 0;
            int p_b = 0;
            int bir_across_r = 0;
            int bir_across_g = 0;
            int bir_across_b = 0;
            int yp = -radius * width;

            for (int y = -radius; y <= radius; y++) {
                int index = Math.max(0, yp) + x;
                int[] stackpoint = stack[y + radius];
                stackpoint[0] = dd_r[index];
                stackpoint[1] = dd_g[index];
                stackpoint[2] = dd_b[index];
                int rbs = q - Math.abs(y);
                bir_sum_r += dd_r[index] * rbs;
                bir_sum_g += dd_g[index] * rbs;
                bir_sum_b += dd_b[index] * rbs;
                if (y > 0) {
                    bir_across_r += stackpoint[0];
                    bir_across_g += stackpoint[1];
                    bir_across_b += stackpoint[2];
                } else {
                    p_r += stackpoint[0];
                    p_g += stackpoint[1];
                    p_b += stackpoint[2];
                }
                // Once the bottom row is reached, yp stops advancing, so short images repeat the
                // last row instead of indexing past the array.
                if (y < hm1) {
                    yp += width;
                }
            }
            int index = x;
            int stackend = radius;
            for (int y = 0; y < height; y++) {
                // 保留原 alpha，替换 RGB
                pixels[index] = pixels[index] & ~0xffffff | yinzi[bir_sum_r] << 16 | yinzi[bir_sum_g] << 8 | yinzi[bir_sum_b];

                bir_sum_r -= p_r;
                bir_sum_g -= p_g;
                bir_sum_b -= p_b;

                int[] stackpoint = stack[(stackend - radius + div) % div];
                p_r -= stackpoint[0];
                p_g -= stackpoint[1];
                p_b -= stackpoint[2];

                // The horizontal pass is finished, so vmin is reused here for row offsets (row *
                // width), filled on the first column.
                if (x == 0) {
                    vmin[y] = Math.min(y + q, hm1) * width;
                }
                int p1 = vmin[y] + x;

                stackpoint[0] = dd_r[p1];
                stackpoint[1] = dd_g[p1];
                stackpoint[2] = dd_b[p1];

                bir_across_r += stackpoint[0];
                bir_across_g += stackpoint[1];
                bir_across_b += stackpoint[2];

                bir_sum_r += bir_across_r;
                bir_sum_g += bir_across_g;
                bir_sum_b += bir_across_b;

                stackend++;
                stackend %= div;
                stackpoint = stack[stackend];

                p_r += stackpoint[0];
                p_g += stackpoint[1];
                p_b += stackpoint[2];

                bir_across_r -= stackpoint[0];
                bir_across_g -= stackpoint[1];
                bir_across_b -= stackpoint[2];
                index += width;
            }
        }
        // Returns a new ARGB_8888 bitmap with the source's alpha; bmp itself is not modified.
        return Bitmap.createBitmap(pixels, 0, width, width, height,
                Bitmap.Config.ARGB_8888);
    }
}
