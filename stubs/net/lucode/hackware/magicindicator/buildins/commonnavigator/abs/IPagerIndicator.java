// Stand-in for MagicIndicator's IPagerIndicator (not served by any registry): a view drawn under the titles
// that follows the pages; it is given the title views to place itself by.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPositionDataProvide(List<View> titleViews);
}
