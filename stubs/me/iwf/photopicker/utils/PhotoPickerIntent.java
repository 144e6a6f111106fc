// Stand-in for PhotoPicker's PhotoPickerIntent (me.iwf.photopicker, not served by any registry): opens the
// stand-in PhotoPickerActivity; the picked paths come back under "SELECTED_PHOTOS".
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    public void setColumn(int columnNumber) {
        putExtra(PhotoPickerActivity.EXTRA_GRID_COLUMN, columnNumber);
    }
}
