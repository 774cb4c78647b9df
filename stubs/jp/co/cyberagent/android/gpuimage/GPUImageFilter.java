// Stand-in for the GPU image-filter library: the base filter. It renders nothing; filters only keep their parameters.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter
{
}
