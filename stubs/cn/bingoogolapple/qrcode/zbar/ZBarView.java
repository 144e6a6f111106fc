// Stand-in for BGAQRCode's ZBarView (cn.bingoogolapple.qrcode, not served by any registry; a camera scanner is
// not rebuilt): the plain QRCodeView stand-in under the name the layouts use.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
