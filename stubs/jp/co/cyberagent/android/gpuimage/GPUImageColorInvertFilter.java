// Stand-in for the GPU image-filter library: colour invert, nothing to adjust.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter
{
}
