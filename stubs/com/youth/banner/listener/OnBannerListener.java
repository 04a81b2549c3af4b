// Stand-in for the banner library's click listener: receives the clicked page's position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
