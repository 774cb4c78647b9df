/*
 * Applies a fixed contrast-then-sepia chain to a bitmap and lets callers tune each stage by
 * percentage. The constructor builds both filters, puts them in one group on a single GPUImage
 * instance, then wraps each of those same filter objects in an adjuster. Callers set a source
 * bitmap, adjust either stage, and read back the rendered result.
 */
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class FilterImageHelper {
    private Context mContext;
    private GPUImage mGPUImage;
    
    /**
     * Contrast is added before sepia, and that list is what the group is built from.
     */
    private ArrayList<GPUImageFilter> mFilterList;
    private GPUImageFilterGroup mFilterGroup;
    private GPUImageFilterTools.FilterAdjuster mContrastAdjuster;
    private GPUImageFilterTools.FilterAdjuster mSepiaAdjuster;
    
    private GPUImageFilter mContrastFilter;
    private GPUImageFilter mSepiaFilter;

    public FilterImageHelper(Context context) {
        mContext = context;
        mGPUImage = new GPUImage(mContext, null);
        mContrastFilter = new GPUImageContrastFilter();
        mSepiaFilter = new GPUImageSepiaFilter();

        mFilterList = new ArrayList<>();
        mFilterList.add(mContrastFilter);
        mFilterList.add(mSepiaFilter);
        mFilterGroup = new GPUImageFilterGroup(mFilterList);
        mGPUImage.setFilter(mFilterGroup);
        
        // Each adjuster wraps the same filter instance held by the group, so adjusting it affects
        // the group's filters.
        mContrastAdjuster = new GPUImageFilterTools.FilterAdjuster(mContrastFilter);
        mSepiaAdjuster = new GPUImageFilterTools.FilterAdjuster(mSepiaFilter);
    }

    public void setBitmap(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    /**
     * Renders the image last given to setBitmap through the filter group.
     */
    public Bitmap getBitmap() {
        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Accepts only 0 to 100 inclusive: -1 or 101 returns false and leaves the filter untouched,
     * while 50 is passed to the adjuster and returns true.
     */
    public boolean setContrast(int percentage) {
        boolean success = true;
        if (percentage < 0 || percentage > 100) {
            success = false;
        } else {
            mContrastAdjuster.adjust(percentage);
        }
        return success;
    }

    /**
     * Uses the same 0 to 100 check as setContrast, but for the sepia adjuster.
     */
    public boolean setSepia(int percentage) {
        boolean success = true;
        if (percentage < 0 || percentage > 100) {
            success = false;
        } else {
            mSepiaAdjuster.adjust(percentage);
        }
        return success;
    }

}
