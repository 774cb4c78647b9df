// Stand-in for the GPU image-filter library: grayscale, nothing to adjust.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter
{
}
